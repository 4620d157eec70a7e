/*
 * Supplies a list widget with rows built from one template view. Each row is a copy of that
 * template, sized from its stored height times the screen scale, filled with one key-value record
 * and then passed to the table callback to be adjusted. Records are added with import_data,
 * removed with delete_row and cleared with reset. The table's loading indicator is hidden after
 * the first row is built.
 */
package com.garrirel.pia_framework.Android;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.garrirel.pia_framework.API.PIA_API_TableView;
import com.garrirel.pia_framework.CallBack.PIA_API_TableView_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_Duplicate_PView;
import com.garrirel.pia_framework.View.PIA_View;

import java.util.ArrayList;

public class PIA_List_Adapter extends BaseAdapter {
    private static  final String TAG = "PIA_adapter";
    private ArrayList<PIA_KeyValue> sdata_array = new ArrayList<PIA_KeyValue>();
    private PIA_API_TableView_CallBack table_callback;
    /**
     * Stays true until the first getView call, so the loading indicator is hidden only once.
     */
    private Boolean firstload=true;
    private PIA_View pview;
    private PIA_API_TableView tableview;
    private float scale = PIA_Screen.ScaleValue();

    public PIA_List_Adapter(PIA_API_TableView TW,PIA_View pview, PIA_API_TableView_CallBack CB){
        this.pview =pview;
        table_callback = CB;

        tableview = TW;
    }

    /**
     * Appends each record after those already held and keeps their order; the first time a row is
     * shown, it reads its record by that same index.
     */
    public void import_data(ArrayList<PIA_KeyValue> data) {

        for(PIA_KeyValue sdata: data) {

            sdata_array.add(sdata);
            Log.i(TAG, " import :" + sdata.get("mission_id") +", count =" + sdata_array.size());
        }
    }

    /**
     * Position must be within the current size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void delete_row(int Position) {

        sdata_array.remove(Position);
    }

    public void reset() {
        sdata_array.clear();
    }

    @Override
    public int getCount() {
        Log.i(TAG, " get_count"+ sdata_array.size());
        return sdata_array.size();
    }



    @Override
    public Object getItem(int position) {
        Log.i(TAG, " get_object item " +position +", size " +sdata_array.size());

        return sdata_array.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        Log.i(TAG, " Getview "+position);

            if(convertView==null) {
                Log.i(TAG, " Init View");

                // Only runs when there is no recycled view, so each new row gets its own copy of
                // the template instead of sharing it.
                PIA_View pv = PIA_Duplicate_PView.get_view(pview);
                // A template height of 0 means wrap content; otherwise it is scaled, so a height
                // of 40 with scale 1.5 gives 60 pixels.
                pv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(pv.view_height==0?
                        ViewGroup.LayoutParams.WRAP_CONTENT:(int)((float)pv.view_height*scale) )));
                convertView = pv;
                // The tag holds the row itself, so a recycled convertView can be cast back to the
                // row view below.
                convertView.setTag(pv);

            }

            PIA_View v = ((PIA_View)convertView.getTag());

            // The record is applied before the callback runs, so the callback sees a filled row.
            v.setvalue(sdata_array.get(position));

            v.set_list_callback(position,table_callback);


        // The callback may return a different view, and that view is what the list displays.
        if(table_callback!=null)
            v = table_callback.API_TableView_Initrow(v,sdata_array.get(position),position);

        if(firstload){
            firstload = false;
            // Posting defers hiding the indicator until the row's queued work runs on the UI
            // thread.
            v.post(new Runnable() {

                @Override
                public void run() {

                    tableview.hidden_loading();
                }
            });

        }

            return v;

    }


}
