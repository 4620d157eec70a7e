/*
 * Receives the whole map of checkbox names, with 1 for checked and 0 for unchecked.
 */
package com.garrirel.pia_framework.CallBack;

import java.util.Map;

public interface PIA_CheckBox_CallBack {
    void PIA_CheckBox_CallBack(Map<String, Integer> checkbox_values);
}
