/*
 * Runs a single upload of a PIA_Image's bitmap and a set of form fields as a multipart request on
 * a background thread. upload_image stores the inputs and starts the task. doInBackground
 * JPEG-encodes the bitmap at quality 100, adds each field and the file part, and returns the
 * response text, or null on failure. onPostExecute runs on the main thread, parses the reply as
 * JSON, stores it in result, and passes its "filename" value to the callback.
 */
package com.garrirel.pia_framework.Upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.garrirel.pia_framework.Android.httpClients;
import com.garrirel.pia_framework.CallBack.PIA_upload_CallBack;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_Image;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PIA_Upload extends AsyncTask<Void, Integer, String>{
	private static final String TAG = "PIA_Upload";
	
	private Context root;
	private PIA_Image pimage;
	private PIA_KeyValue post;
	private String api_url;
	private PIA_upload_CallBack callback;
	/** The reply as parsed, set before the callback runs. */
	public JSONObject result;

	public PIA_Upload(Context Root,PIA_upload_CallBack cb)
	{		
		root=Root;	
		callback=cb;
	}
	
	public void upload_image(String url,PIA_Image Pimage,PIA_KeyValue Post)
	{
		api_url=url;
		pimage=Pimage;
		post=Post;
		// An AsyncTask can be executed only once, so each upload needs a new PIA_Upload; a second
		// call on the same instance throws IllegalStateException.
		execute(new Void[] {null,null,null});		
	}
	
	
	@Override
	protected String doInBackground(Void... params) {
		String response=null;
		if (pimage.Bm == null) {
			// A toast needs a looper, so it is shown from the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(root, " Error ! Upload Image is Null ", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			pimage.Bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			try {	
			    httpClients client = new httpClients(api_url,callback);
				client.connectForMultipart();			
				// Post Property
				for (Map.Entry<String, Object> entry : post.item.entrySet()) {
					// Every field value is cast to String; any other type throws here, the catch
					// below handles it, and the response stays null.
					client.addFormPart(entry.getKey(),(String) entry.getValue());
				}
				// The image is always sent under the part name "upload" with the file name
				// "profile.jpg".
				client.addFilePart("upload", "profile.jpg",baos.toByteArray());
				client.finishMultipart();
				response= client.getResponse();
			} catch (Throwable t) {		
				t.printStackTrace();
			}
		} 
		return response;
	}
	
   protected void onProgressUpdate(Integer... values)
    {
    	if (callback != null) {		            							
    		callback.PIA_Upload_CallBack_uploadProgress(values[0]);
		}
   }
	
   protected void onPostExecute(String data) {
	   Log.i(TAG, " Data = "+data);
	   // On a null response the callback is not called and result stays unset.
	   if (data==null)  {
		   Log.i(TAG, " Upload Error ");
	   } else {	 
		   JSONObject JSON;  
			try {
				JSON = new JSONObject(data);	
				result = JSON;

				String filename="";
				// If the reply has no "filename" key, the callback receives an empty string.
				if (JSON.has("filename")) filename=JSON.getString("filename");

				if (callback != null) {		            							
					callback.PIA_upload_CallBack(filename);
				}
				
			} catch (JSONException e) {
				// On a malformed reply the error is logged, result is left unchanged, and the
				// callback is not called.
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
			
		}

	}

	
	
}
