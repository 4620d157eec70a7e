/*
 * Exercises the framework on one screen: it copies an image between two files, builds a button
 * panel and a readout panel holding a Facebook login button, adds a pan gesture, and shows the
 * login state in an alert. Button clicks go to GPS tracing, opening Main2Activity, a fade-out, or
 * a gallery pick. A picked photo returns through onActivityResult to PIA_GetPhoto, then to the
 * photo callback, which resizes, saves and uploads it using api_url. GPS callbacks write into
 * tw3's x and y fields, and most other callbacks only log.
 */
package com.garrirel.pia_framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.appevents.AppEventsLogger;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_CheckBox_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_FaceBook_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_GPS_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Gesture_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_GetPhoto_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Swipe_view_Button_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_upload_CallBack;
import com.garrirel.pia_framework.Controller.PIA_From_Check;
import com.garrirel.pia_framework.Controller.PIA_Gesture;
import com.garrirel.pia_framework.Device.PIA_GetPhoto;
import com.garrirel.pia_framework.FaceBook.PIA_FaceBook;
import com.garrirel.pia_framework.GPS.PIA_GPS_Location;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.Upload.PIA_Upload;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_Image;
import com.garrirel.pia_framework.View.PIA_TableView;
import com.garrirel.pia_framework.View.PIA_View;
import com.garrirel.pia_framework.View.PIA_View_Animate;
import com.garrirel.pia_framework.View.PIA_VscrollView;

import java.util.Map;

public class MainActivity extends Activity implements PIA_FaceBook_CallBack,PIA_GPS_CallBack,PIA_Gesture_CallBack , PIA_upload_CallBack, PIA_GetPhoto_CallBack, PIA_CheckBox_CallBack,PIA_Button_CallBack, PIA_Swipe_view_Button_CallBack {
	private static final String TAG ="PIA_main";
	private PIA_GetPhoto Gphoto;
	int id = 0;
	private PIA_View pview;
	PIA_TableView tw;
	PIA_From_Check fc;
	PIA_View tw2;
	PIA_View tw3;
	private PIA_VscrollView  vscrollView;
	private PIA_GPS_Location pg;

	/** The demo's API address, from the setting pia_framework.api_url (which points it at the API stand-in). */
	static String api_url() {
		// Callers append a route such as image/upload or version/check directly to the returned
		// string, so the value must end where a route name can follow, as the default does with
		// its trailing query parameter.
		return System.getProperty("pia_framework.api_url", "http://api.example/test/api/api.php?p=");
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        PIA_init.init(this);
		setContentView(PIA_init.rootview(this));

		PIA_Image im = new PIA_Image(this,0,400,100,50);
		im.set_image("test");
		im.saveto("temp2.jpg");

		// im2 is given temp2.jpg, the name im was just saved under, so these steps keep their
		// order; im2 then writes its result to temp3.jpg.
		PIA_Image im2 = new PIA_Image(this,160,400,50,25);
		im2.set_image("temp2.jpg");
		im2.saveto("temp3.jpg");

		tw2 = new PIA_View(this,0,0,200,300,this);
		tw2.add_static_image("system_dot1",10,10,80,80,true);
		tw2.add_button("b2",0,0,100,50,"gpS","ffffff","999999",14,"");
		tw2.add_button("b3",100,0,100,50,"b3","ffffff","999999",14,"");
		tw2.add_button("b4",0,50,100,50,"b3","ffffff","999999",14,"");
		tw2.add_button("b5",100,50,100,50,"b3","ffffff","999999",14,"");
		tw2.add_button("b6",0,100,100,50,"b3","ffffff","999999",14,"");
		tw2.add_button("b7",0,150,100,50,"photo","ffffff","999999",14,"");

		tw2.setBackgroundColor(Color.BLUE);

		tw3 = new  PIA_View(this,160,0,150,200,this);
		tw3.add_text("x",0,0,160,20,"FF0000",14,"");
		tw3.add_text("y",0,50,160,20,"FF0000",14,"");
		tw3.setBackgroundColor(Color.BLUE);
		// add_view reserves a 100 by 40 slot named facebook in tw3, which setview fills below with
		// the Facebook login button.
		tw3.add_view("facebook",10,100,100,40);

		PIA_FaceBook facebook = new PIA_FaceBook(this,this);
		tw3.setview("facebook",facebook.get_login_button());

		// This local pg is a gesture helper that hides the GPS field of the same name only within
		// onCreate; the field stays null until the first button click.
		PIA_Gesture pg = new PIA_Gesture();
		pg.set_pan(tw3,this);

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

		// Gphoto is set here, before any click or activity result, because onActivityResult and
		// button b7 both call it without a null check.
		Gphoto = new PIA_GetPhoto(this,this);


		PIA_Func.root_addview(this,tw2);
		PIA_Func.root_addview(this,tw3);

		// check_islogin is read once, at creation, so the alert shows Login or Logout and is not
		// refreshed by the later login or logout callbacks.
		PIA_Alert.show_ok(this,"FaceBook",(facebook.check_islogin() ? "Login " : " Logout"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both handlers whatever its requestCode, so PIA_GetPhoto and the
		// Facebook callback manager each see results meant for the other.
		Gphoto.onActivityResult(requestCode, resultCode, data); //Take photo function must add this.
		PIA_FaceBook.callbackManager.onActivityResult(requestCode, resultCode, data);//facebook
	}

	//================= Start GetPhoto =======================//
	@Override
	public void PIA_GetPhoto_CallBack(Boolean success, PIA_Image pimage) {
		// On failure nothing happens. On success the image is fitted into 200 by 200 with
		// CENTER_INSIDE, saved as v1.jpg, and uploaded to the image/upload route with session_id
		// set to the string 123. It is then added to the root view. Passing this as the upload
		// callback sends progress and the finished file name to the upload methods below.
		if(success){
			pimage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			pimage.resize(200,200);
			pimage.saveto("v1.jpg");
			PIA_KeyValue p = new PIA_KeyValue();
			p.set("session_id","123");
			new PIA_Upload(this,this).upload_image(api_url() + "image/upload",pimage,p);
			PIA_Func.root_addview(this,pimage);
		}
	}
	//================= End GetPhoto =======================//

	//================= Start button =======================//
	@Override
	public void PIA_Button_Click(String ButtonName) {
		Log.i(TAG,ButtonName);
		// The GPS helper is made on the first click of any button, so b2, b3 and b4 always find pg
		// set.
		if (pg == null) pg = new PIA_GPS_Location(this);
		// b5 opens Main2Activity, b6 fades out tw3 and b7 picks a photo. Any other name is only logged above.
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
			case "b5" :
				PIA_Open_Page.New_Page(this,Main2Activity.class);
				break;
			case "b6" :
				PIA_View_Animate.FadeOut(tw3,null);
				break;
			case "b7" :
				Gphoto.from_gallery();
				break;
		}
	}
	//================= End button =======================//

	//================= Start Uipager View  =======================//
	@Override
	public void PIA_Swipe_view_Button_CallBack(Integer PageId) {
		Log.i(TAG," Swipe Button "+PageId);
	}
	//================= End Uipager view =======================//


	//================= Start CheckBox  =======================//
	@Override
	public void PIA_CheckBox_CallBack(Map<String, Integer> item) {
		// Each entry is logged as key = value, and an empty map logs nothing.
		for (Map.Entry<String, Integer> entry : item.entrySet()) {
			Log.i(TAG, entry.getKey() + " = " + String.valueOf(entry.getValue()));
		}
	}
	//================= End CheckBox =======================//

	//================= Start Upload =======================//
	@Override
	public void PIA_upload_CallBack(String filename) {
		Log.i(TAG," Upload filename :"+filename);
	}

	@Override
	public void PIA_Upload_CallBack_uploadProgress(int Upload_Percent) {
		Log.i(TAG," Upload Percent "+Upload_Percent+"%");
	}
	//================= End Upload =======================//

	//================= Start Gesture Matter =======================//
	@Override
	public void PIA_Gesture_Swipe_CallBack(String direction, View view) {
		Log.i(TAG, " Gesture " + direction);
	}
	@Override
	public void PIA_Gesture_Pan_CallBack(int status, int x, int y ,View view) {
		// Only tw3 was registered for pan in onCreate, so these logged status and x, y values come
		// from drags on that panel.
		Log.i(TAG," Pan :"+status+" x = "+x+","+y+",");
	}

	@Override
	public void PIA_Gesture_LongPress_CallBack(View view) {
		Log.i(TAG, " Long Pass ");
	}
	//================= End Gesture Matter =======================//

	//================= Start GPS Matter =======================//
	@Override
	public void PIA_GPS_GetLocation(Double latitiude,Double longitude){
		// id counts traced updates only, so the fifth update shows "5 : x = " and the latitude.
		id++;
		tw3.setvalue("x",id+" : x = "+latitiude);
		tw3.setvalue("y","y = "+longitude);
	}

	@Override
	public void PIA_GPS_Get_Current_Location(Double latitiude,Double longitude){
		// A one-off reading from b2 uses the cx and cy prefixes and leaves id unchanged.
		tw3.setvalue("x","cx = "+latitiude);
		tw3.setvalue("y","cy = "+longitude);
	};

	@Override
	public void PIA_GPS_Error(){
		// Only x is overwritten, so y keeps the last longitude shown.
		tw3.setvalue("x","error");
	}
	//================= End GPS Matter =======================//

	//================= Start FaceBook Matter =======================//
	@Override
	public void PIA_FaceBook_login(String facebooktoken) {
		Log.i(TAG," Facebook "+facebooktoken);
	}

	@Override
	public void PIA_FaceBook_login_error() {
		Log.i(TAG, " Facebook Login error");
	}

	@Override
	public void PIA_FaceBook_login_cancel() {
		Log.i(TAG, " Facebook cancel");
	}

	@Override
	public void PIA_FaceBook_logout() {
		Log.i(TAG, " Facebook Logout");
	}

	@Override
	public void PIA_FaceBook_UserData(String id, String name, String email) {
		Log.i(TAG, " Facebook date :" + id +", "+name +","+email);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(this);
	}
	//================= End FaceBook Matter =======================//

}
