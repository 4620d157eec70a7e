/*
 * Builds a radio-button popup of countries fetched from a server list and reports the member's
 * pick back to a caller. The constructor sends the request at once, and PIA_API_CallBack adds the
 * radios only when the response arrives, so calling popup() earlier shows the popup before any
 * radios are added. A pick stores the chosen code in the shared PIA_Temp map under "country_code"
 * and then signals the caller's callback with "select_country_radio". The caller reads the code
 * from PIA_Temp after that signal.
 */
package com.cyleno.smartguyde.member;

import android.content.Context;

import com.garrirel.pia_framework.API.PIA_API;
import com.garrirel.pia_framework.API.PIA_API_Result;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Popup_radio;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;

import org.json.JSONObject;

public class popup_country implements PIA_API_CallBack, PIA_Button_CallBack {
	private final PIA_Popup_radio popup_radio;
	private final Context context;
	private final String country_code;
	private final PIA_Button_CallBack callback;

	public popup_country( Context c, String Country_code, PIA_Button_CallBack radio_callback ) {
		this.context = c;
		this.country_code = Country_code;
		this.callback = radio_callback;
		// Passing this as the callback routes radio clicks to PIA_Button_Click below.
		this.popup_radio = new PIA_Popup_radio( context, this );

		PIA_API api = new PIA_API( this.context, true );
		PIA_KeyValue post = new PIA_KeyValue();
		post.set( "lang", config.lang );
		api.call( config.country_list, post, this, false );
	}

	public void popup() {
		this.popup_radio.show();
	}

	@Override public void PIA_API_CallBack( Boolean success, PIA_API_Result result, JSONObject jsonObject ) {
		// On a failed call nothing is added, and the popup stays empty.
		if ( success ) {
			for ( int n = 0; n < result.data.size(); n++ ) {
				// The radio name is the bare country code and the label prefixes it in brackets,
				// so code "JP" with name "Japan" gives the label "(JP) Japan".
				this.popup_radio.add_radio( result.data.get( n ).get( "country_code" ), "(" + result.data.get( n ).get( "country_code" ) + ")" + " " + result.data.get( n ).get( "country_name" ) );
				// A default is marked only when a returned code equals the one given to the
				// constructor; if none matches, no radio starts selected.
				if ( result.data.get( n ).get( "country_code" ).equals( country_code ) ) {
					this.popup_radio.set_default( country_code );
				}
			}

		}
	}

	@Override public void PIA_Button_Click( String buttonName ) {
		// buttonName is the radio name, which is the country code itself.
		PIA_Temp.value.set( "country_code", buttonName );
		callback.PIA_Button_Click( "select_country_radio" );
	}
}
