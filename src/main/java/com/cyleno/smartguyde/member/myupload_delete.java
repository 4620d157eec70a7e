/*
 * Shows the same four-per-row grid of the member's uploads as myupload, but tapping a thumbnail
 * toggles it selected, marked by a red frame. photo_id maps each bound photo id to 0 or 1, and
 * photo_img keeps the view last bound for each id. The top bar's tick button rebuilds the
 * comma-separated list of selected ids into pid. When that list is not empty, it asks for
 * confirmation, and OK posts the list to config.delete. A status-1 reply clears the highlights and
 * both maps, sets "myupload_reload" to "true" for myupload, and refreshes this table.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garrirel.pia_framework.API.PIA_API;
import com.garrirel.pia_framework.API.PIA_API_Result;
import com.garrirel.pia_framework.API.PIA_API_TableView;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_API_TableView_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class myupload_delete extends Activity implements PIA_API_CallBack,PIA_Alert_CallBack,PIA_API_TableView_CallBack, PIA_Button_CallBack{

    private static final String TAG= "myupload";
    /**
     * Static, so it outlives this activity and is shared by any instance. PIA_Alert_CallBack_OK
     * sends whatever get_pid last stored here.
     */
    private static String pid= "";

    private PIA_View pview;
    private PIA_API_TableView tablview;
    private PIA_API api;
    /**
     * Maps photo id to selection, where 1 is selected and 0 is not. HashMap order is unspecified,
     * so the ids in pid come out in no fixed order.
     */
    private final Map<Integer, Integer> photo_id= new HashMap<Integer, Integer>();
    /**
     * Maps photo id to the view last bound for it, kept so a successful delete can clear each
     * highlight.
     */
    private final Map<Integer, ImageView> photo_img= new HashMap<Integer, ImageView>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PIA_init.rootview(this));

        // Reset here and set to "true" only after a successful delete, which makes myupload reload
        // when it is shown again.
        PIA_Temp.value.set("myupload_reload","");
        PIA_init.rootview.setBackgroundColor(Color.WHITE);

        PIA_TopBar topbar = new PIA_TopBar(this, PIA_LangString.get("title_delete"), this);
        topbar.BackButton("top_back");
        topbar.RightButton("tick");
        topbar.Background(config.top_bg);

        int img_height=77;

        pview = new PIA_View(this, 0, 0, 320, img_height, null);
        pview.add_image("xphoto1", 0, 0, img_height, img_height, true, 0, 0, "'");
        pview.add_image("xphoto2", 81, 0, img_height, img_height, true, 0, 0, "'");
        pview.add_image("xphoto3", 162, 0, img_height, img_height, true, 0, 0, "'");
        pview.add_image("xphoto4", 243, 0, img_height, img_height, true, 0, 0, "'");

        PIA_KeyValue post=new PIA_KeyValue();
        post.set("member_id", PIA_LocalValue.get("member_id"));
        post.set("session_id", PIA_LocalValue.get("session_id"));


        tablview=new PIA_API_TableView(this,pview,0,45,320,PIA_Screen.height_320-45,this);
        tablview.set_gap(4);
        tablview.load_api(config.myupload,post,10);
        tablview.refresh_on(false);
        PIA_init.rootview.addView(tablview);

        // This API helper carries only the delete request sent from PIA_Alert_CallBack_OK.
        api= new PIA_API(this,true);
    }

    @Override
    public void API_TableView_Selectrow(int row, PIA_KeyValue keyvalue) {

    }

    @Override
    public PIA_View API_TableView_Initrow(PIA_View pview, PIA_KeyValue sdata, int position) {

        for(int x=1;x<=4;x++) {
            // Final, so the click listener below can change this slot's look.
            final ImageView im=(ImageView) pview.get_item("xphoto"+x);
            im.setImageBitmap(null);
            im.setOnClickListener(null);
            // A recycled cell shows no selection but its own photo's.
            im.setBackgroundColor(Color.TRANSPARENT);
            im.setPadding(0,0,0,0);
            if(sdata.get("photo_id"+x).length()>0) {
                // Throws NumberFormatException if the id is not an integer. Binding a row
                // registers a new photo as unselected; a photo bound again keeps its selection.
                final int p=Integer.parseInt(sdata.get("photo_id" + x));
                if(!photo_id.containsKey(p)) photo_id.put(p, 0);
                if(photo_id.get(p)==1) {
                    im.setBackgroundColor(Color.RED);
                    im.setPadding(5,5,5,5);
                }
                // Overwrites any earlier view for the id, so the map follows the latest binding.
                photo_img.put(p, im);
                pview.setvalue("xphoto"+x,sdata.get("photo"+x));
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A selected cell gets a red background showing through 5px padding.
                        // Deselecting restores a transparent background and no padding.
                        // After a delete the map is empty until the rows are bound again: a tap
                        // then is on a cell about to be refreshed, and does nothing.
                        if(photo_id.get(p)==null) return;
                        if(photo_id.get(p)==0) {
                            im.setBackgroundColor(Color.RED);
                            photo_id.put(p, 1);
                            im.setPadding(5,5,5,5);
                        }
                        else {
                            im.setBackgroundColor(Color.TRANSPARENT);
                            photo_id.put(p, 0);
                            im.setPadding(0,0,0,0);
                        }
                        // Recomputes pid after each toggle; the returned string is not used here.
                        get_pid();
                    }
                });
            }
        }

        return pview;
    }

    @Override
    public void API_TableView_ButtonClick(int row, String Buttonname, PIA_View pview) {


    }

    @Override
    public void API_TableView_LoadSuccess(int Page) {
        PIA_Loading.hide();
    }

    @Override
    public void API_TableView_Scrollup() {

    }

    @Override
    public void API_TableView_Scrolldown() {

    }

    @Override
    public void PIA_Button_Click(String ButtonName) {
        switch (ButtonName)
        {
            case "Topbar_RightButton":
                String pid=get_pid();
                // With nothing selected the tick does nothing. Otherwise the dialog's answer
                // arrives in the PIA_Alert_CallBack methods below.
                if(pid.isEmpty()==false)
                    PIA_Alert2.show_ok_cancel(this,"", PIA_LangString.get("confirm_delete"),this);
                break;
        }
    }

    /**
     * Rebuilds pid from photo_id, joining the selected ids greater than zero with commas. For
     * example, {12:1, 7:0, 30:1} gives "12,30" or "30,12" depending on map order, and no selection
     * gives an empty string.
     */
    public String get_pid()
    {

        pid="";
        for(Map.Entry<Integer,Integer> entry:photo_id.entrySet())
        {
            int key=entry.getKey();
            int value=entry.getValue();
            if((value==1) && (key>0)) {
                if(pid.isEmpty())
                    pid=""+key;
                else
                    pid+=","+key;
            }

            Log.i(TAG, " PID " +pid);
        }

        return pid;

    }

    @Override
    public void PIA_API_CallBack(Boolean success, PIA_API_Result result, JSONObject original_result) {

        // Any other status leaves the selections and highlights as they were.
        if(result.status==1)
        {
            photo_id.clear();

            // Resets every remembered highlight before the maps are emptied and the rows are bound
            // again.
            for (Map.Entry<Integer, ImageView> entry : photo_img.entrySet())
            {
                ImageView im=entry.getValue();
                im.setBackgroundColor(Color.TRANSPARENT);
                im.setPadding(0,0,0,0);
            }
            photo_img.clear();


            // Tells myupload to reload on its next resume, then reloads this list.
            PIA_Temp.value.set("myupload_reload","true");
            tablview.refresh();

        }
    }

    /**
     * Cancel keeps the current selection.
     */
    @Override
    public void PIA_Alert_CallBack_cancel() {

    }

    @Override
    public void PIA_Alert_CallBack_OK() {

        // Sends the static pid from the most recent get_pid call.
        PIA_KeyValue post=new PIA_KeyValue();
        post.set("member_id", PIA_LocalValue.get("member_id"));
        post.set("session_id", PIA_LocalValue.get("session_id"));
        post.set("photo_id", pid);
        api.call(config.delete,post,this,true);


    }
}
