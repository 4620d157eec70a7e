/*
 * Seeds and reads back a local database table, then builds framework views whose buttons drive GPS
 * tracing, email sharing and an alert. onCreate opens the database, adds three rows, logs every
 * row, and places the button panel tw2 and the readout panel tw3 on the root view. Clicks reach
 * PIA_Button_Click because the activity is passed as each PIA_View's callback. The GPS callbacks
 * then write results into tw3's x and y fields, which onCreate must already have created.
 */
package com.garrirel.pia_framework;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_GPS_CallBack;
import com.garrirel.pia_framework.GPS.PIA_GPS_Location;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.SQL.PIA_Sql;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.Static.PIA_Share;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_View;

public class Main2Activity extends Activity implements PIA_GPS_CallBack,PIA_Button_CallBack{
    private static final String TAG = "";
    private PIA_View tw2;
    private PIA_View tw3;
    int id = 0;
    private PIA_GPS_Location pg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PIA_init.rootview(this));

        // The database is opened first so that the create, insert and query calls below have a
        // database to work on.
        PIA_Sql.DB_Open();
        // IF NOT EXISTS lets this statement run on every onCreate without failing once the table
        // exists; if the database persists, each creation of this screen adds three more rows.
        PIA_Sql.exe("CREATE TABLE IF NOT EXISTS education  (ID INTEGER PRIMARY KEY AUTOINCREMENT, session_id INT)");
        PIA_KeyValue k = new PIA_KeyValue();
        k.set("session_id",10);
        // The same PIA_KeyValue is passed three times, so each row gets session_id 10, and the
        // AUTOINCREMENT ID column is what tells the rows apart.
        PIA_Sql.insert("education",k);
        PIA_Sql.insert("education",k);
        PIA_Sql.insert("education",k);

        new PIA_TopBar(this,"Hello",this);

        // select * returns every row in the table, so the loop logs session_id and ID for each
        // one, including rows from earlier runs.
        PIA_KeyValue[] output =  PIA_Sql.query("select * from education");
        for(int n =0;n < output.length ; n++){
            Log.i(TAG," Session "+output[n].get("session_id") + ", " + output[n].get("ID"));
        }

        PIA_View view = new PIA_View(this,0,0,100,100,this);
        view.add_button("hello",0,0,100,50,"close","ffffff","999999",14,"");
        PIA_init.rootview.addView(view);

        PIA_View tw1 = new PIA_View(this,0,0,100,100,this);
        tw1.add_static_image("system_dot1",10,10,80,80,true);
        tw1.add_button("hello1",0,0,100,50,"close","ffffff","999999",14,"");
        tw1.setBackgroundColor(Color.GREEN);

        PIA_View pview1 = new PIA_View(this,0,0,320,100,null);
        pview1.add_center_text("text",5,5,320,20,"FF0000",20,"");
        pview1.setvalue("text","hello1");
        pview1.style("FFFF00",false);

        PIA_View pview2 = new PIA_View(this,0,0,320,100,null);
        pview2.add_right_text("text",5,5,320,20,"FF0000",20,"");
        pview2.setvalue("text","hello2");
        pview2.style("FFFF00",false);

        PIA_View pview3 = new PIA_View(this,0,0,320,100,null);
        pview3.style("EEE000",false);
        pview3.add_label("Hello3",5,5,100,50,"FF0000",20,"");
        pview3.style("FFFF00",false);

        PIA_View pview4 = new PIA_View(this,0,0,100,100,null);
        pview4.add_label("Hello4",5,5,100,20,"FF0000",20,"");
        pview4.style("FFFF00",false);

        tw2 = new PIA_View(this,0,0,200,300,this);
        tw2.add_static_image("system_dot1",10,10,80,80,true);
        tw2.add_button("b2",0,0,100,50,"gpS","ffffff","999999",14,"");
        tw2.add_button("b3",100,0,100,50,"Trace on","ffffff","999999",14,"");
        tw2.add_button("b4",0,50,100,50,"Trace off","ffffff","999999",14,"");
        tw2.add_button("b5",100,50,100,50,"b3","ffffff","999999",14,"");
        tw2.add_button("b6",0,100,100,50,"b3","ffffff","999999",14,"");
        tw2.setBackgroundColor(Color.YELLOW);

        tw3 = new  PIA_View(this,160,0,150,200,this);
        tw3.add_text("x",0,0,160,20,"FF0000",14,"");
        tw3.add_text("y",0,50,160,20,"FF0000",14,"");
        tw3.setBackgroundColor(Color.YELLOW);


        PIA_Func.root_addview(this,tw2);
        PIA_Func.root_addview(this,tw3);

    }

    @Override
    public void PIA_Button_Click(String ButtonName) {
        // The GPS helper is created on the first click of any button, so b2, b3 and b4 always find
        // pg set; names with no case here, such as b5 or b6, do nothing beyond that creation.
        if (pg == null) pg = new PIA_GPS_Location(this);
        switch (ButtonName){
            case "b3" :
                tw3.setvalue("x","Start");
                pg.Start_trace_location();
                break;
            case "b4" :
                tw3.setvalue("x","Stop");
                pg.Stop_trace_location();
                break;
            case "b2" :
                pg.get_current_location();
                break;
            case "hello" :
                PIA_Share.share_email(this,"title","message");
                break;
            case "hello1" :
                PIA_Alert.show_one_button(this,"title","message","button1",null);
                break;
        }
    }

    @Override
    public void PIA_GPS_GetLocation(Double latitiude,Double longitude){
        // id counts traced updates, so the third update shows "3 : x = " followed by the latitude.
        id++;
        tw3.setvalue("x",id+" : x = "+latitiude);
        tw3.setvalue("y","y = "+longitude);
    }

    @Override
    public void PIA_GPS_Get_Current_Location(Double latitiude,Double longitude){
        // The cx and cy prefixes mark a one-off reading from b2, and id is not advanced.
        tw3.setvalue("x","cx = "+latitiude);
        tw3.setvalue("y","cy = "+longitude);
    };

    @Override
    public void PIA_GPS_Error(){
        // Only x is overwritten, so y keeps the last longitude shown.
        tw3.setvalue("x","error");
    }
}
