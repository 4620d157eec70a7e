/*
 * Reports the selected table row by its position and its row view.
 */
package com.garrirel.pia_framework.CallBack;

import com.garrirel.pia_framework.View.PIA_View;

public interface PIA_TableView_CallBack {

    void PIA_TableView_Selectrow(int position,PIA_View v);



}
