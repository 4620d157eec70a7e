/*
 * An empty public class in the framework's view package with no members.
 */
package com.garrirel.pia_framework.View;

public class PIA_VscrollView {
}
