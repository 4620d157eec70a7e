/*
 * Sends form fields to a URL as a multipart request on a background task, parses the JSON reply
 * into a PIA_API_Result, and passes it to a PIA_API_CallBack on the main thread. call stores the
 * url, fields, callback and retry mode, then either runs the request or, when the device is
 * offline, goes to alert. Fields set through default_post are added before each call's own fields.
 * In retry mode an offline call shows a two-button dialog whose buttons come back to this object.
 * Retry repeats the network check with the stored request, and close finishes the hosting
 * Activity. The four static maps hold the dialog and error texts, looked up by
 * PIA_LangString.lang.
 */
package com.garrirel.pia_framework.API;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garrirel.pia_framework.Android.httpClients;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps only the last call's url, fields and callback. A second call overwrites
 * them, and a retry then resends whatever is stored at that moment.
 */
public class PIA_API implements PIA_Alert_CallBack {
    /**
     * Each map is keyed "en", "hk" or "zh". A PIA_LangString.lang outside these keys makes get
     * return null for that text.
     */
    public static Map<String, String> retry_string = new HashMap<String, String>();
    static {
        retry_string.put("en","Retry");
        retry_string.put("hk","重 試");
        retry_string.put("zh","重 试");
    }
    public static Map<String, String> quit_string;
    static {
        quit_string = new HashMap<String, String>();
        quit_string.put("en", "Close");
        quit_string.put("hk", "離 開");
        quit_string.put("zh", "离 开");
    }
    public static Map<String, String> error_title;
    static {
        error_title = new HashMap<String, String>();
        error_title.put("en", "Error");
        error_title.put("hk", "錯 誤");
        error_title.put("zh", "错 误");
    }
    public static Map<String, String> error_message;
    static {
        error_message = new HashMap<String, String>();
        error_message.put("en", "Server Cannot Connect !");
        error_message.put("hk", "連接伺服器錯誤 ！");
        error_message.put("zh", "连接伺服器错误 !");
    }
    private Context context;
    private PIA_API_CallBack callback;
    private PIA_Alert_CallBack alertcallback;
    /**
     * Replaced on every completed request. It is public, so a caller can read it after its
     * callback.
     */
    public PIA_API_Result js ;
    /**
     * Read only when run starts, so loading_show and loading_hide take effect for the next request
     * or retry.
     */
    private Boolean show_loading;
    private String api_url="";
    private Boolean retry_quit=false;
    private PIA_KeyValue post_value;
    private PIA_KeyValue default_post;
    /**
     * Setting alertcallback to this routes the retry and close buttons of the offline dialog back
     * to this instance.
     */
    public  PIA_API(Context C){
        context = C;show_loading = false;alertcallback = this;
    }
    public  PIA_API(Context C,Boolean Show_loading){
        context = C;show_loading=Show_loading;alertcallback = this;
    }
    /**
     * These fields go out with every later request from this instance, ahead of the per-call
     * fields. The map is kept by reference, not copied here.
     */
    public void default_post(PIA_KeyValue p)
    {default_post = p;}

    /**
     * Retry_Quit decides what happens offline. False calls CB at once with (false, null, null), so
     * the callback must accept a null result. True shows the retry/close dialog and does not call
     * CB.
     */
    public  void call(String url,PIA_KeyValue postvalue,PIA_API_CallBack CB,Boolean Retry_Quit){
        api_url = url;callback = CB;
        post_value = postvalue;
        retry_quit=Retry_Quit;
        Log.i("PIA API"," API Url  "+url);
        if(postvalue!=null)
        {Log.i("PIA_API"," Post :"+postvalue.item);}
        // The network check happens before any request, so an offline call never reaches run.
        if (!PIA_Func.isConnectedToNetwork(context))
        {
            alert();
        } else {
            run();
        }
    }

    public void loading_hide(){
        show_loading = false;
    }
    public void loading_show(){
        show_loading = true;
    }
    /**
     * Handles the offline case for both the first call and each retry press.
     */
    private void alert()
    {
        if(!retry_quit)
        {
            if(callback!=null) callback.PIA_API_CallBack(false,null,null);
        }else{
            // PIA_Loading.hide runs in doInBackground, and the dialog is built in onPostExecute,
            // which runs on the main thread.
            new AsyncTask<Void,String,String>() {
                @Override
                protected String doInBackground(Void... params) {
                    PIA_Loading.hide();
                    return null;
                }
                @Override
                protected void onPostExecute(String msg){
                    super.onPostExecute(msg);
                    String lang = PIA_LangString.lang;
                    String title = error_title.get(lang);
                    String message =  error_message.get(lang);
                    String retry,close;

                    retry = retry_string.get(lang);
                    close = quit_string.get(lang);
                    PIA_Alert.show_two_button(context,title,message,close,retry, alertcallback);

                }
            }.execute(null, null, null);
        }
    }
    /**
     * The loading popup is shown before the task starts and hidden in onPostExecute whatever the
     * outcome.
     */
    private void run(){
        if(show_loading)
            PIA_Loading.show(context);
        new AsyncTask<Void,String,String>() {
            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try
                {
                    httpClients client = new httpClients(api_url,null);
                    client.connectForMultipart();
                    if(default_post!=null)
                    {
                        // Each value is sent as its toString text. Default fields are added first,
                        // then the call's own fields.
                        for(Map.Entry<String, Object> entry : default_post.item.entrySet()) {
                            client.addFormPart(entry.getKey(),entry.getValue().toString());
                        }
                    }
                    if(post_value!=null)
                    {
                        for(Map.Entry<String, Object> entry : post_value.item.entrySet()) {
                            client.addFormPart(entry.getKey(),entry.getValue().toString());
                        }
                    }
                    client.finishMultipart();

                    s = client.getResponse();
                }catch (Throwable t){
                    t.printStackTrace();
                }
                return s;
            }
            @Override
            protected void onPostExecute(String msg){
                super.onPostExecute(msg);
                PIA_Loading.hide();
                // No response when the request failed
                if(msg==null)
                {
                    Log.e("PIA API"," No response");
                    // The callback hears of the failure, with an empty result that carries the
                    // connection error as err_message.
                    js = new PIA_API_Result();
                    js.err_message = error_message.get(PIA_LangString.lang);
                    if(callback!=null) callback.PIA_API_CallBack(false,js,null);
                    return;
                }
                Log.i("PIA API"," length "+ msg.length() + " Result "+msg);
                js = new PIA_API_Result();
                try
                {
                    // Only keys present in the reply are copied, and missing ones keep the
                    // PIA_API_Result defaults. Example: {"status":1,"data":[{..},{..}]} gives
                    // status 1, two data entries, an empty sdata and an empty err_message.
                    JSONObject JSON = new JSONObject(msg);
                    if(JSON.has("status")) js.status = JSON.getInt("status");
                    if(JSON.has("err_message")) js.err_message = JSON.getString("err_message");
                    if(JSON.has("sdata")) js.sdata.json_import(JSON.getJSONObject("sdata"));
                    if(JSON.has("data"))
                    {
                        JSONArray jsa = JSON.getJSONArray("data");
                        for(int i =0;i<jsa.length();i++)
                        {
                            PIA_KeyValue pk = new PIA_KeyValue();
                            pk.json_import(jsa.getJSONObject(i));
                            js.data.add(pk);
                        }
                    }
                    // The callback with true is reached only if the whole reply parsed. A
                    // JSONException calls back false with an empty result.
                    if(callback!=null) callback.PIA_API_CallBack(true,js,JSON);
                }catch (JSONException e){
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                    if(callback!=null) callback.PIA_API_CallBack(false,new PIA_API_Result(),null);
                }
            }
        }.execute(null, null, null);
    }
    /**
     * Close button of the offline dialog. context must be an Activity for this cast to work.
     */
    @Override
    public void PIA_Alert_CallBack_cancel() {
        PIA_Open_Page.Close_page((Activity)context);
    }

    /**
     * Retry button. It checks the network again, so a still-offline device shows the dialog once
     * more.
     */
    @Override
    public void PIA_Alert_CallBack_OK() {
        if (!PIA_Func.isConnectedToNetwork(context)) {
            alert();
        } else {
            run();
        }
    }
}
