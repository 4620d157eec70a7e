/*
 * Shows the member's uploaded photos as a paged table of rows, each row holding up to four square
 * thumbnails filled from config.myupload replies. Every row is bound from one template view.
 * Tapping a filled thumbnail stores its id under PIA_Temp "photo_id" and opens photo_detail. The
 * top bar's right button opens myupload_delete, which sets "myupload_reload" to "true" after a
 * successful delete; onResume then reloads the table and clears the flag.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyleno.smartguyde.explore.photo_detail;
import com.garrirel.pia_framework.API.PIA_API_TableView;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_TableView_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_View;

public class myupload extends Activity implements PIA_API_TableView_CallBack, PIA_Button_CallBack{

    private static final String TAG= "myupload";

    private PIA_View pview;
    private PIA_API_TableView tablview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PIA_init.rootview(this));

        // Cleared on create, so only a later delete triggers a reload in onResume.
        PIA_Temp.value.set("myupload_reload","");
        PIA_init.rootview.setBackgroundColor(Color.WHITE);

        PIA_TopBar topbar = new PIA_TopBar(this, PIA_LangString.get("myupload"), this);
        topbar.BackButton("top_back");
        topbar.RightButton("suspend");
        topbar.Background(config.top_bg);

        // Four 77px thumbnails with 4px gaps fill the 320 width exactly, at x 0, 81, 162 and 243,
        // since 243 + 77 = 320.
        int img_height=77;

        // This row template has no callback; the table view binds it for each row through
        // API_TableView_Initrow.
        pview = new PIA_View(this, 0, 0, 320, img_height, null);
        pview.add_image("xphoto1", 0, 0, img_height, img_height, true, 0, 0, "'");
        pview.add_image("xphoto2", 81, 0, img_height, img_height, true, 0, 0, "'");
        pview.add_image("xphoto3", 162, 0, img_height, img_height, true, 0, 0, "'");
        pview.add_image("xphoto4", 243, 0, img_height, img_height, true, 0, 0, "'");

        // The request body for every page carries the member and session ids.
        PIA_KeyValue post=new PIA_KeyValue();
        post.set("member_id", PIA_LocalValue.get("member_id"));
        post.set("session_id", PIA_LocalValue.get("session_id"));


        // Placed at y 45, below the top bar, and filling the rest of the screen.
        tablview=new PIA_API_TableView(this,pview,0,45,320,PIA_Screen.height_320-45,this);
        tablview.set_gap(4);
        tablview.load_api(config.myupload,post,10);
        tablview.refresh_on(false);
        PIA_init.rootview.addView(tablview);
    }

    public void onResume() {
        super.onResume();
        if(PIA_Temp.value.get("myupload_reload").equals("true")) {
            PIA_Temp.value.set("myupload_reload","");
            tablview.refresh();
        }
    }

    @Override
    public void API_TableView_Selectrow(int row, PIA_KeyValue keyvalue) {

    }

    @Override
    public PIA_View API_TableView_Initrow(PIA_View pview, PIA_KeyValue sdata, int position) {


        // Each row record carries photo_id1..4 and photo1..4. An empty photo_idN leaves that slot
        // blank and untappable.
        for(int x=1;x<=4;x++) {
            ImageView im=(ImageView) pview.get_item("xphoto"+x);
            // Cleared first so a blank cell does not keep an image or a click from an earlier
            // binding of this view.
            im.setImageBitmap(null);
            im.setOnClickListener(null);
            if(sdata.get("photo_id"+x).length()>0) {
                // Final, so the anonymous listener can capture it, and each slot's listener keeps
                // its own id.
                final String id=sdata.get("photo_id"+x);

                pview.setvalue("xphoto"+x,sdata.get("photo"+x));
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PIA_Temp.value.set("photo_id",id);
                        PIA_Open_Page.New_Page(myupload.this,photo_detail.class);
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
        // Hides the loading popup once a page has loaded.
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
            // Opens the delete screen, and returning from it runs onResume above.
            case "Topbar_RightButton":
                PIA_Open_Page.New_Page(this,myupload_delete.class);
                break;
        }
    }
}
