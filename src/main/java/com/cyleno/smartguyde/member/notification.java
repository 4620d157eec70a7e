/*
 * Shows the signed-in member's notifications in a scrolling list loaded from a server endpoint,
 * and opens a photo detail page when a row is tapped. onCreate builds the top bar, then a row
 * template with a photo and an HTML message. It also builds a request body of the stored session
 * and member ids plus language, and hands both to a table view that loads the list with refresh
 * turned on. Row selection passes the row's photo_id to the next page through the shared PIA_Temp
 * store. PIA_Button_Click closes the page when it receives the button name "back".
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.os.Bundle;

import com.cyleno.smartguyde.explore.photo_detail;
import com.garrirel.pia_framework.API.PIA_API_TableView;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_TableView_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_View;

public class notification extends Activity implements PIA_API_TableView_CallBack, PIA_Button_CallBack {
    @Override protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( PIA_init.rootview( this ) );

	    PIA_TopBar topbar = new PIA_TopBar( this, PIA_LangString.get( "notification" ), this );
	    topbar.BackButton( "top_back" );
	    topbar.Background( config.top_bg );

	    // tableview
	    PIA_View pview = new PIA_View( this, 0, 0, 320, 0, null );
	    pview.add_image( "photo", 15, 10, 50, 50, true, 0, 0, "" );
	    pview.add_htmltext( "message", 90, 10, 220, config.black_text, 12, "" );
	    // The template is built once, and the table view fills a copy of it for each row of data
	    // it receives.
	    pview.add_row( 5 );

	    PIA_KeyValue post = new PIA_KeyValue();
	    // Both ids come from values kept on the device, so they identify the member to the list
	    // endpoint without anything passed in from the caller.
	    post.set( "session_id", PIA_LocalValue.get( "session_id" ) );
	    post.set( "member_id", PIA_LocalValue.get( "member_id" ) );
	    post.set( "lang", config.lang );

	    // The view starts 40 units down and is 40 units shorter than PIA_Screen.height_320, so the
	    // list fills the area below the top bar.
	    PIA_API_TableView tablview = new PIA_API_TableView( this, pview, 0, 40, 320, PIA_Screen.height_320 - 40, this );
	    tablview.set_gap( 0 );
	    tablview.load_api( config.notification_list, post, 20 );
	    tablview.refresh_on( true );

	    PIA_init.rootview.addView( tablview );
    }

	@Override public void API_TableView_Selectrow( int row, PIA_KeyValue keyvalue ) {
		// The id is stored before the page opens, so it is already in the shared map when the new
		// page starts.
		PIA_Temp.value.set( "photo_id", keyvalue.get( "photo_id" ) );

		PIA_Open_Page.New_Page( this, photo_detail.class );
	}

	@Override public PIA_View API_TableView_Initrow( PIA_View pview, PIA_KeyValue sdata, int position ) {
		// Alternates row shading by position: even rows (0, 2, 4…) get #f2f2f2 and odd rows get
		// #e6e6e6, so position 3 is #e6e6e6.
		String color = position % 2 == 0 ? "#f2f2f2" : "#e6e6e6";
		pview.style( color, false );
		return pview;
	}

	/**
	 * The remaining table callbacks are required by the interface and do nothing on this page.
	 */
	@Override public void API_TableView_ButtonClick( int row, String Buttonname, PIA_View pview ) {
	}

	@Override public void API_TableView_Scrollup() {
	}

	@Override public void API_TableView_Scrolldown() {
	}

	@Override public void API_TableView_LoadSuccess( int Page ) {
	}

	@Override public void PIA_Button_Click( String ButtonName ) {
		switch ( ButtonName ) {
			case "back":

				PIA_Open_Page.Close_page( this );
				break;
		}
	}
}
