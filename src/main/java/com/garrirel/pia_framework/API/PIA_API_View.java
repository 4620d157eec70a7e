/*
 * Fills a PIA_View with the sdata of one API reply. The constructor hides the view's Body and
 * covers it with a loading view. load_api calls in retry mode, so an offline device gets the retry
 * dialog rather than a callback. On status 1 with a non-empty sdata the values are set, Body is
 * shown, the loading view is removed in a posted runnable, and the caller's callback is invoked.
 * Any other reply shows an error alert and leaves the loading view in place.
 */
package com.garrirel.pia_framework.API;

import android.content.Context;
import android.view.View;

import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;

public class PIA_API_View implements PIA_API_CallBack{
    private PIA_API api;
    private PIA_View pview;
    private PIA_API_CallBack callback ;
    private View loading;
    private Context context;

    public PIA_API_View(Context C, PIA_View view, PIA_API_CallBack CB){

        context = C;
        pview = view;
        callback = CB;
        api = new PIA_API(C,false);

        pview.Body.setVisibility(View.INVISIBLE);
        loading = PIA_Loading.loading_view(C,0,0,pview.view_width,pview.view_height);
        pview.addView(loading);
    }
    public void load_api(String url, PIA_KeyValue post){
        api.call(url,post,this,true);
    }
    @Override
    public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result, JSONObject orignal_result) {
        // In retry mode every callback carries a result object, so status can be read without a
        // null check.
        if(PIA_result.status==1)
        {
            if( PIA_result.sdata.count() ==0 )
            {
                PIA_Alert.error(context," No Value Get from API");
            }else {
                pview.setvalue(PIA_result.sdata);
                pview.Body.setVisibility(View.VISIBLE);
                pview.Body.post(new Runnable() {
                    @Override
                    public void run() {
                        pview.removeView(loading);
                    }
                });

                if (callback != null) callback.PIA_API_CallBack(success, PIA_result, orignal_result);
            }
        }else {
            PIA_Alert.error(context," API status error");
        }
    }
}
