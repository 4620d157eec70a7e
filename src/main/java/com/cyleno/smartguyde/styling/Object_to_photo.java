/*
 * Composes a saved camera photo with overlays and writes the result as a JPEG. The constructor
 * decodes the photo into a mutable ARGB bitmap and works out how preview coordinates map onto
 * photo pixels. add_frame, add_object and add_power_value then paint onto that bitmap, each
 * drawing over what came before. save_photo must come last, since it recycles the bitmap; it
 * returns the file path or null.
 */
package com.cyleno.smartguyde.styling;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.cyleno.smartguyde.fragments.StylingFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Object_to_photo {

    private final static String TAG = "Object to photo";
    private final Activity activity;
    private final Canvas canvas;//Photo Canvas
    private final int width;
    private final int height;

    /**
     * Photo pixels per preview pixel, e.g. a 1920-wide photo over a 960-wide raw preview gives 2;
     * used to place overlays given in preview coordinates.
     */
    private final float raw_x_scale;
    private final float raw_y_scale;
    private final Bitmap Photobitmap;//Photo Graphic
    private final String filename;
    private  int offset_x=0, offset_y=0;//offset

    public Object_to_photo(Activity a, String photo,int preview_height,int preview_width){


        Log.i(TAG," Photo path :"+photo);

        String folder = Environment.getExternalStorageDirectory() + "/" + StylingFragment.save_img_folder + "/";
        activity = a;
        File Directory = new File(folder);
        if (!Directory.exists()) {
            Directory.mkdirs();
        }
        // Named by the current time in whole seconds.
        filename = folder + "/" + System.currentTimeMillis() / 1000 + ".jpg";

         //Get photo
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at full pixel size, without density scaling.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap source_photo_bm = BitmapFactory.decodeFile(photo, options);

         width = source_photo_bm.getWidth();
         height = source_photo_bm.getHeight();
         raw_x_scale = (float) width / Camera_Controller.preview_raw_width;
         raw_y_scale = (float) height / Camera_Controller.preview_raw_height;

        Log.i(TAG," Raw  Size :"+Camera_Controller.preview_raw_width+","+Camera_Controller.preview_raw_height);
        Log.i(TAG," Save photo :"+width+","+height);
        Log.i(TAG," Raw Scale :"+raw_x_scale+","+raw_y_scale);

        // The decoded image is copied onto a new mutable bitmap for the Canvas to draw on, and the
        // source is recycled once copied.
        Photobitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(Photobitmap);
        canvas.drawBitmap(source_photo_bm, 0, 0, null);
        source_photo_bm.recycle();
    }

    public void add_frame(int drawable_id)
    {
        Bitmap  FrameBm = BitmapFactory.decodeResource(activity.getResources(), drawable_id);
        // The frame is stretched to the photo size regardless of its own aspect ratio and drawn
        // over the whole photo.
        final Bitmap ScaleFrameBm = Bitmap.createScaledBitmap(FrameBm,width,height, false);
        FrameBm.recycle();
        canvas.drawBitmap(ScaleFrameBm, 0, 0, null);
        ScaleFrameBm.recycle();

    }

    public void add_object(Styling_ImageView simg) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode reads the width without loading pixels; Bscale is that width
        // divided by the width of the fully decoded bitmap, e.g. 200 over 100 gives 2.
        BitmapFactory.decodeResource(activity.getResources(), simg.imageID, options);
        int swidth = options.outWidth;
        Log.i(TAG," Get object real width "+swidth);

        //Get original object width/height
        Bitmap objbm = BitmapFactory.decodeResource(activity.getResources(), simg.imageID);
        final float Bscale = (float)swidth/objbm.getWidth();


        Log.i(TAG, "Object bitmap width : " + objbm.getWidth()+", Object scale "+Bscale);
        int obj_width = objbm.getWidth();
        int obj_height = objbm.getHeight();
        float objbm_scale = simg.imgscale*Bscale;



        Matrix mtx = new Matrix();
        mtx.reset();
        // Scales to photo pixels first and rotates afterwards.
        mtx.postScale(raw_x_scale*objbm_scale,raw_y_scale*objbm_scale);
        mtx.postRotate(simg.rotate);


        // The result is the bounding box of the rotated object, so it grows when the object is
        // turned.
        final Bitmap objbm_on_photo = Bitmap.createBitmap(objbm, 0, 0, objbm.getWidth(), objbm.getHeight(), mtx, true);
        Log.i(TAG,"ROT :"+simg.rotate+", MTX Object size "+objbm_on_photo.getWidth()+","+objbm_on_photo.getHeight());
        //Center object
        int px = (int) (simg.get_centerX() * raw_x_scale - objbm_on_photo.getWidth() / 2);
        int py = (int) (simg.get_centerY() * raw_y_scale - objbm_on_photo.getHeight() / 2);

        Log.i(TAG," Obj X:"+simg.get_centerX()+", raw_x_scale="+raw_x_scale);
        Log.i(TAG," Obj Y:"+simg.get_centerY()+", raw_y_scale="+raw_y_scale);

        Log.i(TAG," Obj scale "+simg.imgscale +", rotate :"+simg.rotate);
        canvas.drawBitmap(objbm_on_photo, px, py, null);
        objbm.recycle();
        objbm_on_photo.recycle();
        }

    public static Bitmap getBitmapFromView(View view)
    {
        // createBitmap needs a nonzero width and height, so the view must already be laid out.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        }   else{
            canvas.drawColor(Color.TRANSPARENT);
        }
        // The background is drawn first, then the view's own content on top.
        view.draw(canvas);
        return returnedBitmap;
    }

    public void add_power_value()
    {
        Bitmap index_bitmap = getBitmapFromView(StylingFragment.index_layout);

        // Only the position is mapped to photo pixels; the captured bitmap keeps the view's screen
        // size.
        int px = (int) ((StylingFragment.index_layout.getX()+StylingFragment.index_layout.getWidth()/2) * raw_x_scale -index_bitmap.getWidth() / 2);
        int py = (int) ((StylingFragment.index_layout.getY()+StylingFragment.index_layout.getHeight()/2) * raw_y_scale -index_bitmap.getHeight() / 2);

        canvas.drawBitmap(index_bitmap, px, py, null);

        // The second panel is added only while it is visible on screen.
        if (StylingFragment.cong_layout.getVisibility() ==View.VISIBLE)
        {
            index_bitmap = getBitmapFromView(StylingFragment.cong_layout);
            int kx = (int) ((StylingFragment.cong_layout.getX()+StylingFragment.cong_layout.getWidth()/2) * raw_x_scale -index_bitmap.getWidth() / 2);
            int ky = (int) ((StylingFragment.cong_layout.getY()+StylingFragment.cong_layout.getHeight()/2) * raw_y_scale -index_bitmap.getHeight() / 2);
            canvas.drawBitmap(index_bitmap, kx, ky, null);

        }

        index_bitmap.recycle();

    }

    public String save_photo()
    {
        String s = null;
        try {

            FileOutputStream Foutput = new FileOutputStream(filename);
            // Saved at quality 100, and the bitmap is recycled right after compressing, so no
            // drawing call may follow.
            Photobitmap.compress(Bitmap.CompressFormat.JPEG, 100, Foutput);
            Photobitmap.recycle();
            Foutput.flush();
            Foutput.close();

            //Let other knows that there is new pic
            File f = new File(filename);
            Uri contentUri = Uri.fromFile(f);
            // The media scan broadcast lets gallery apps see the new file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
            StylingFragment.activity.sendBroadcast(mediaScanIntent);
            s = filename;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, " File not found " + filename);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Path of the written file, or null if opening or writing failed.
        return s;
    }
}
