/*
 * Declares an empty class in the GPS package, with no members.
 */
package com.garrirel.pia_framework.GPS;

public class PIA_Mg_Direction {
}
