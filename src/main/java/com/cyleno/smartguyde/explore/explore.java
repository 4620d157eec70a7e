/*
 * Shows a scrolling grid of photos, three per row, loaded from the config.explore endpoint through
 * a PIA_API_TableView, and lets a logged-in member start an upload. API_TableView_Initrow fills
 * each row's three image slots. Tapping a slot stores its photo_id in PIA_Temp and opens
 * photo_detail, which reads that key. The upload path sets config.upload_page and starts
 * ImageActivity. On return, onResume reloads the table only when PIA_Temp's upload_success holds
 * "true", and API_TableView_LoadSuccess hides the loading popup that reload showed.
 */
package com.cyleno.smartguyde.explore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cyleno.smartguyde.activities.ImageActivity;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.member.member_login;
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


public class explore extends Activity implements PIA_API_TableView_CallBack,PIA_Button_CallBack {
    private static final String TAG = "explore";
    private PIA_API_TableView tablview;
    @Override
    public void API_TableView_Selectrow(int row, PIA_KeyValue sdata ) {

    }

    @Override
    public PIA_View API_TableView_Initrow(final PIA_View pview,final PIA_KeyValue sdata,int Position) {
        Log.i(TAG,sdata.get("photo_id1")+","+sdata.get("photo_id2")+","+sdata.get("photo_id3"));

        // Rows are reused by the table, so each slot's bitmap and click are cleared first. A slot
        // whose photo_id is empty then shows and opens nothing of a previous row's photo.
        for (int x=1;x<=3;x++){
        ImageView im = (ImageView)pview.get_item("xphoto"+x);
        im.setImageBitmap(null);
        im.setOnClickListener(null);
        if (sdata.get("photo_id"+x).length()>0){
            final String id = sdata.get("photo_id"+x);
            pview.setvalue("xphoto"+x, sdata.get("photo"+x));
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PIA_Temp.value.set("photo_id", id);
                    PIA_Open_Page.New_Page(explore.this, photo_detail.class);
                }
            });
        }
        }
        return pview;

    }


    @Override
    public void API_TableView_Scrolldown() {

    }

    @Override
    public void API_TableView_Scrollup() {

    }

    @Override
    public void API_TableView_LoadSuccess(int Page) {
        PIA_Loading.hide();
    }

    @Override
    public void API_TableView_ButtonClick(int row, String Buttonname, PIA_View pview) {

    }

    @Override
    public void PIA_Button_Click(String ButtonName) {
        Log.i(TAG,ButtonName);
        // The right top-bar button sends a user with no stored member_id to member_login instead
        // of the upload screen. config.upload_page is set only on the upload path, and onResume
        // clears it again.
        switch (ButtonName){
            case "back":
                PIA_Open_Page.Close_page(this);
                break;
            case "Topbar_RightButton":
                if (PIA_LocalValue.get("member_id").isEmpty()){
                    PIA_Open_Page.New_Page(this,member_login.class);
                }
                else {
                    config.upload_page = true;
                    Intent intent = new Intent(this, ImageActivity.class);
                    startActivity(intent);
                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PIA_init.rootview(this));
        // Clearing upload_success at creation means a value left from an earlier upload cannot
        // trigger a reload on this screen's first onResume.
        PIA_Temp.value.set("upload_success","");
        PIA_init.rootview.setBackgroundColor(Color.WHITE);



        PIA_TopBar topbar = new PIA_TopBar(this, PIA_LangString.get("explore"),this);
        topbar.BackButton("top_back");
        topbar.RightButton("upload");
        topbar.Background(config.top_bg);

        // The three 106-wide cells at x 0, 107 and 214 leave 1-unit gaps and end at 320 (214 +
        // 106), the full layout width. set_gap(1) gives the same 1-unit spacing between rows.
        int size = 106;
        PIA_View pview = new PIA_View(this, 0 , 0,320, size, null);
        pview.add_image("xphoto1",0,0,size,size,true,0,0,"'");
        pview.add_image("xphoto2",107,0,size,size,true,0,0,"'");
        pview.add_image("xphoto3",214,0,size,size,true,0,0,"'");

        PIA_KeyValue post = new PIA_KeyValue();
        // The table starts at y 41, just under the top bar, and takes the rest of the 320-based
        // screen height.
        tablview = new PIA_API_TableView(this, pview, 0, 41, 320, PIA_Screen.height_320-41, this);
        tablview.set_gap(1);
        tablview.load_api(config.explore,post,10);
        tablview.refresh_on(false);
        PIA_init.rootview.addView(tablview);
    }

    @Override
    public void onResume() {
        super.onResume();
        config.upload_page = false;
        // The flag is reset before the reload, so one upload reloads the table once. The loading
        // popup shown here is hidden in API_TableView_LoadSuccess.
        String s = PIA_Temp.value.get("upload_success");
        if (s.equals("true")){
            PIA_Temp.value.set("upload_success","");
            PIA_Loading.show(this);
            tablview.refresh();
        }


    }

}
