/*
 * Starts the camera or the gallery picker from a host Activity and turns the result into a 540 by
 * 540 PIA_Image for a callback. from_camera checks free space, stores the output path in the
 * static Camera_photo_file, and launches capture with CAMERA_REQUEST. from_gallery launches a pick
 * intent with ACTIVITY_SELECT_IMAGE. The host must forward its own onActivityResult to this
 * object's onActivityResult, which matches the request code and reads the image from the stored
 * path or from the path resolved from the picked URI. The activity and camera path are static, so
 * every instance shares them and the latest constructor call sets the activity.
 */
package com.garrirel.pia_framework.Device;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.garrirel.pia_framework.CallBack.PIA_GetPhoto_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.View.PIA_Image;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PIA_GetPhoto {
    /**
     * Static, so each new instance replaces the host Activity used by all instances.
     */
    public static Activity activity;
    /**
     * These request codes go to startActivityForResult and come back to onActivityResult, where
     * they tell camera results from gallery results, so the host's other requests must not reuse
     * them.
     */
    public static final int CAMERA_REQUEST = 1888;
    public static final int ACTIVITY_SELECT_IMAGE = 1889;
    private static final String TAG="PIA_GetPhoto";
    public PIA_GetPhoto_CallBack callback=null;
    /**
     * Set before the camera intent starts and read again when its result arrives, so it must keep
     * its value between the two calls.
     */
    public static String Camera_photo_file="";

    /**
     * Out-of-storage message keyed by language code and looked up with PIA_LangString.lang; a
     * language with no entry gets null from the map.
     */
    public static Map<String, String> nomemory = new HashMap<String,String>();

    static{
        nomemory.put("en", "Not Enough Memory");
        nomemory.put("hk", "記憶體不足");
        nomemory.put("zh", "記憶體不足");
    }

    public PIA_GetPhoto(Activity host_activity,PIA_GetPhoto_CallBack callback_in){
        activity=host_activity;
        callback=callback_in;
    }

    /**
     * Launches the camera only when external storage has at least 20,000,000 bytes free;
     * otherwise, or if reading space or the path throws, it shows a Toast and returns, so no
     * result or callback follows.
     */
    public void from_camera(){
        Log.i("module_ext"," TAke CAMEAA");
        Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
        try {
            long space=Environment.getExternalStorageDirectory().getFreeSpace();
            Log.i("module_ext"," Camera space :"+space);
            // The value is in bytes, about 19 MiB; e.g. 15,000,000 free bytes stops here.
            if(space<20000000){
                Toast.makeText(activity,nomemory.get(PIA_LangString.lang),Toast.LENGTH_SHORT).show();
                return;
            }
            // Store the image file name
            Camera_photo_file=PIA_File.get_path("PIAImage")+"PIA_GetPhoto_temp.jpg";
        } catch( Exception e ) {
            Toast.makeText(activity,"Please check SD card! Image shot is impossible!",Toast.LENGTH_SHORT).show();
            return;
        }
        // Every shot reuses the same file name, so a new photo overwrites the one before it.
        Uri mImageUri=Uri.fromFile(new File(Camera_photo_file));
        // The camera writes the full image to Camera_photo_file.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        activity.startActivityForResult( cameraIntent, CAMERA_REQUEST );
    }

    /**
     * The chosen image comes back as a URI in the result Intent's data, which getPath later turns
     * into a file path.
     */
    public void from_gallery(){
        Intent photoPickerIntent = new Intent( Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
        activity.startActivityForResult( photoPickerIntent, ACTIVITY_SELECT_IMAGE );
    }

    @SuppressWarnings("deprecation")
    private File createTemporaryFile( String part, String ext ) throws Exception {
        File tempDir= Environment.getExternalStorageDirectory();
        tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
        if(!tempDir.exists())
        {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Resolves the picked image to a file path through the MediaStore DATA column, or the raw URI
     * path when the provider has no such column or no row; returns null when there is no Intent or
     * URI.
     */
    private String getPath(Intent data){
        String selectedImagePath=null;
        if(data!=null){
            Uri selectedImageUri = data.getData();
            if(selectedImageUri!=null)
            {
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                @SuppressWarnings("deprecation")
                Cursor cursor = activity.managedQuery(selectedImageUri, filePathColumn, null, null, null);
                int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst())
                {
                    //查询数据库
                    selectedImagePath = cursor.getString(column_index);
                }
                else
                {
                    // With no cursor, column or row, the raw URI path is used instead.
                    selectedImagePath = selectedImageUri.getPath();
                }
            }
        }
        return selectedImagePath;
    }

    private String getPath(Uri selectedImageUri){
        String selectedImagePath=null;
        if(selectedImageUri!=null)
        {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            @SuppressWarnings("deprecation")
            Cursor cursor = activity.managedQuery(selectedImageUri, filePathColumn, null, null, null);
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst())
            {
                //查询数据库
                selectedImagePath = cursor.getString(column_index);
            }
            else
            {
                selectedImagePath = selectedImageUri.getPath();
            }
        }
        return selectedImagePath;
    }

    /**
     * The host Activity must call this from its own onActivityResult; request codes other than the
     * two above fall to default and are ignored, and with no callback nothing is done at all.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(callback!=null) {
            PIA_Screen.ScaleValue();
            switch (requestCode) {
                case CAMERA_REQUEST:
                    // A cancelled or failed capture reports false with a null image, so the
                    // callback must handle null.
                    if (resultCode == Activity.RESULT_OK){
                        // Both result branches build the image at origin 0,0 with a fixed 540 by
                        // 540 size; this one loads from the saved camera file path.
                        PIA_Image pimage=new PIA_Image(activity,0,0,540,540);
                        pimage.set_image(Camera_photo_file);
                        callback.PIA_GetPhoto_CallBack(true,pimage);
                    }
                    else
                        callback.PIA_GetPhoto_CallBack(false,null);
                    break;
                case ACTIVITY_SELECT_IMAGE:
                    // The Intent is required because the picked URI travels in it; getPath still
                    // returns null when the Intent holds no URI, and that null goes to set_image.
                    if (resultCode == Activity.RESULT_OK && data != null){
                        PIA_Image pimage=new PIA_Image(activity,0,0,540,540);
                        pimage.set_image(getPath(data));
                        callback.PIA_GetPhoto_CallBack(true,pimage);
                    }
                    else
                        callback.PIA_GetPhoto_CallBack(false,null);
                    break;
                default:
                    break;
            }
        }
    }
}
