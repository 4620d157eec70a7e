/*
 * Asks a server whether the app needs updating and, when it does, shows a two-button alert. It
 * continues to the caller's callback only when no update is needed, the request fails, or an
 * update with status 1 is dismissed. The constructor fires the request at once, the result arrives
 * through PIA_API_CallBack, and the alert's buttons answer through the two alert callbacks. The
 * status field carries the server's answer from the API callback to the cancel handler.
 */
package com.cyleno.smartguyde.member;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garrirel.pia_framework.API.PIA_API;
import com.garrirel.pia_framework.API.PIA_API_Result;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Apps_Checkupdate_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.Static.PIA_Config;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;

import org.json.JSONObject;

public class Apps_Checkupdate implements PIA_API_CallBack, PIA_Alert_CallBack {
	private Context C;
	private PIA_Apps_Checkupdate_CallBack callback;
	/**
	 * Last status received: 0 none, 1 shown with a cancel label, 2 shown with a close label; the
	 * cancel handler reads it.
	 */
	private int status = 0;

	public Apps_Checkupdate(Context c, String url, PIA_KeyValue post,
			PIA_Apps_Checkupdate_CallBack CB) {
		C = c;
		status = 0;
		callback = CB;
		
		PIA_API Api = new PIA_API(c);
		// The result comes back through PIA_API_CallBack below, not as a return value.
		Api.call(url, post, this,false);
	}

	@Override
	public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result,
			JSONObject orignal_result) {
		if (success) {
			String lang=PIA_LangString.lang;
			if (PIA_result.status == 1) {
				status = 1;
				PIA_Alert.show_two_button(C, "",
						PIA_Config.apps_update.get(lang),
						PIA_Config.cancel_string.get(lang),
						PIA_Config.update.get(lang), this);
			}
			if (PIA_result.status == 2) {
				status = 2;
				PIA_Alert.show_two_button(C, "",
						PIA_Config.apps_update.get(lang),
						PIA_Config.close_string.get(lang),
						PIA_Config.update.get(lang), this);
			}
			// A status other than 0, 1 or 2 shows no alert and never calls the callback.
			if (PIA_result.status == 0 && callback != null) {
				callback.PIA_Apps_Checkupdate_CallBack();
			}

		} else {
			// A failed request is treated like having no update, so the caller still proceeds.
			if (callback != null) {
				callback.PIA_Apps_Checkupdate_CallBack();
			}
		}
	}

	@Override
	public void PIA_Alert_CallBack_cancel() {
		// status 2 is a forced update, so cancelling does not continue
		if (status != 2) {
			if (callback != null) {
				callback.PIA_Apps_Checkupdate_CallBack();
			}
		}

	}

	@Override
	public void PIA_Alert_CallBack_OK() {
		 // Both update statuses lead here; it opens the store page for this package through a
		 // market: URI.
		 String market_link="market://details?id="+PIA_init.PackageName;
		 Intent intent = new Intent (Intent.ACTION_VIEW);
		 intent.setData(Uri.parse(market_link));
		 C.startActivity(intent);
		 // The process ends right after the store view is started, so the caller's callback is
		 // never reached on this path.
		 System.exit(0);

	}

}
