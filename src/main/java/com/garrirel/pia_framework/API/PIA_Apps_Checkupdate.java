/*
 * Asks a server whether the app needs an update as soon as it is constructed. Status 1 offers an
 * update with a cancel button, and status 2 offers it with a close button. Status 0, or a failed
 * call, goes straight to the caller's callback. The update button opens the app's store listing,
 * and both update and the status-2 close button end the process.
 */
package com.garrirel.pia_framework.API;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Apps_Checkupdate_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.Static.PIA_Config;
import com.garrirel.pia_framework.Variable.PIA_LangString;

import org.json.JSONObject;

public class PIA_Apps_Checkupdate implements PIA_API_CallBack, PIA_Alert_CallBack {
    private Context context;
    /**
     * Remembers which dialog is showing, so the cancel button knows whether to exit.
     */
    private int status=0;
    private PIA_Apps_Checkupdate_CallBack callback;

    public PIA_Apps_Checkupdate(Context C,String url, PIA_Apps_Checkupdate_CallBack cb)
    {
        context= C;
        status =0;
        callback = cb;
        PIA_API Api = new PIA_API(C);
        // Called without retry mode, so an offline device reports failure at once and the caller's
        // callback runs.
        Api.call(url,null,this,false);
    }
    @Override
    public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result, JSONObject orignal_result) {
       if(success){
            String lang = PIA_LangString.lang;
           if(PIA_result.status==1){
               status =1;
               PIA_Alert.show_two_button(context, "",PIA_Config.apps_update.get(lang),PIA_Config.cancel_string.get(lang),PIA_Config.update.get(lang),this);
           }
           if(PIA_result.status==2){
               status =2;
               PIA_Alert.show_two_button(context,"",PIA_Config.apps_update.get(lang),PIA_Config.close_string.get(lang),PIA_Config.update.get(lang),this);
           }
           if(PIA_result.status==0) {
               if(callback!=null) callback.PIA_Apps_Checkupdate_CallBack();
           }
       }else{
           if(callback!=null) callback.PIA_Apps_Checkupdate_CallBack();
       }
    }

    @Override
    public void PIA_Alert_CallBack_cancel() {
        // Close in the status-2 dialog ends the process. Cancel in the status-1 dialog continues
        // through the caller's callback.
        if(status==2)
            System.exit(0);
        else {
            if(callback!=null) callback.PIA_Apps_Checkupdate_CallBack();
        }
    }

    @Override
    public void PIA_Alert_CallBack_OK() {
        // Builds an ACTION_VIEW intent for the store entry named by PIA_init.PackageName, and
        // exits right after starting it.
        final String market_link = "market://details?id=" + PIA_init.PackageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(market_link));
        context.startActivity(intent);
        System.exit(0);
    }
}
