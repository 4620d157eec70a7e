/*
 * Reports a table cell button tap by its tag and its row position.
 */
package com.garrirel.pia_framework.CallBack;

public interface PIA_TabelCell_Button_CallBack {
    void PIA_TabelCell_Button_CallBack(String tag,int position);
}
