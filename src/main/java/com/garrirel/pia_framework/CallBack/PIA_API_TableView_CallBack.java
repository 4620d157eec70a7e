/*
 * Lets list owners react to row selection, adjust rows as they are built, and handle row button
 * taps, page loads and scrolling.
 */
package com.garrirel.pia_framework.CallBack;

import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_View;

public interface PIA_API_TableView_CallBack {

    void API_TableView_Selectrow(int position, PIA_KeyValue value);

    /**
     * PIA_List_Adapter shows the returned view in place of v.
     */
    PIA_View API_TableView_Initrow(PIA_View v,PIA_KeyValue value,int position);

    void API_TableView_ButtonClick(int position,String tag, PIA_View v);

    void API_TableView_LoadSuccess(int page);

    void API_TableView_Scrolldown();

    void API_TableView_Scrollup();
}
