/*
 * Holds the photo-filter state in static fields and switches the camera between a plain preview
 * and a GPUImage-filtered view. init must run first, to reset state, keep the fragment and build
 * the icon folder path. get_filter_image_button builds the filter buttons. A press sets filter_no,
 * turns filtering on if needed, and through set_filter hands the filter from get_filter to either
 * the still image or the live camera. release and resume bracket a pause: release records the
 * active filter number, and resume restores it or restarts the plain preview.
 */
package com.cyleno.smartguyde.styling;

import android.app.Application;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.StylingFragment;
import com.cyleno.smartguyde.utils.Utilities;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public final class Gpu_filter extends Application {
    private final static String TAG = "Gpu_filter";
    /**
     * Set by init; auto and the original button send their results through it, so they need init
     * to have run.
     */
    private static StylingFragment stylingfragment;

    /**
     * True while camera frames go through GPUImage and the GL surface is shown; Gpu_filter_off
     * checks it, so a second call does not restart the preview.
     */
    public static boolean filteron = false;

    /**
     * Number of the filter last picked by a button, with 0 meaning no filter.
     */
    public static int filter_no=0;

    /**
     * Filter number saved by release for resume to restore; 0 means there is nothing to restore.
     */
    public static int release_id = 0;
    /**
     * Last filter built by get_filter, which every call overwrites.
     */
    public static GPUImageFilter Filter;
    public static String filter_name;

    public static Thread thread;

    private static String Effect_image_icon_path;

    private static final int num_effect = 6;
    private static LinearLayout Listbuttonbody;
    private static GPUImage mGPUImage;

    /**
     * Vignette center for the Vintage filter in 0 to 1 image coordinates, here the middle of the
     * frame.
     */
    private static float centerPoint_x = 0.5f;
    private static float centerPoint_y = 0.5f;


    public static void init(StylingFragment sf
    ) {

        filteron = false;
        filter_no=0;
        release_id=0;
        //Get Layout
        stylingfragment = sf;

        //Get apps folder
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Icons are looked up under the public Pictures directory inside the app's save folder;
        // Save_image_icon depends on this path.
        Effect_image_icon_path = path + "/" + StylingFragment.save_img_folder + "/";
        Log.i(TAG, " Gpi init" + Effect_image_icon_path);
    }

    public static void Gpu_filter_on() {
        StylingFragment.men_power_onoff(false);//Disable men power
        Log.i(TAG, " Filter on");
        filteron = true;
        // The plain preview is stopped before the camera is handed to GPUImage, so the two do not
        // both drive it.
        Camera_Controller.StopPreview();//Stop Camera preivew
        Camera_Controller.preview.getCameraInstance();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Utilities.GetCameraID(StylingFragment.activity), info);

        // Frames from the front camera are mirrored horizontally; 90 is the rotation passed to
        // GPUImage along with the camera.
        final boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera_Controller.mGPUImage.setUpCamera(Camera_Controller.preview.mCamera, 90, flipHorizontal, false);

        // Filtered frames appear only on the GL surface, which Gpu_filter_off hides again.
        Camera_Controller.Glsurface.setVisibility(View.VISIBLE);

    }

    public static void Gpu_filter_off() {

        if (filteron) {
            Log.i(TAG, " Filter off");
            filteron = false;

            // Hides the GL surface and restarts the plain preview, undoing Gpu_filter_on.
            Camera_Controller.Glsurface.setVisibility(View.GONE);
            Log.i(TAG, " Filter off 2");
            Camera_Controller.StartPreview();
            Log.i(TAG, " Filter off 3");
        }

    }

    public static void resume() {

        Log.i(TAG, " Resume : release_id : "+release_id);
        // A saved number restarts GPU filtering with that filter and rebuilds the buttons;
        // Listbuttonbody must already be set by an earlier get_filter_image_button call.
        if (release_id>0)
        {
            Gpu_filter_on();
            Camera_Controller.mGPUImage.setFilter(get_filter(release_id));
            // Cleared so that a later resume without a new release starts the plain preview.
            release_id=0;
            get_filter_image_button(Listbuttonbody);
        }
        else
        {
            Camera_Controller.StartPreview();
        }
    }

    public static void release() {
        if (filteron)
        {
            // Records only while filtering is active; otherwise resume takes the plain preview
            // branch.
            release_id=filter_no;//Save current filter id
        }

    }
    public static void auto() {
        if (filteron)
            Gpu_filter_off();

        // Passing null to the fragment clears any filter from the still image.
        stylingfragment.filter(null);
    }


    public static void Save_image_icon(final int id)//Save icon
    {
        Log.i(TAG, " Save Image Icon : " + id);
        // Icons run from 0 to 10, and the call for 11 ends the chain, so filter 11 never gets an
        // icon.
        if (id > 10)
            return;
        final int next_id = id + 1;

        //Skip if icon already exists
        final String fileName = ".effect" + id + ".jpg";
        File F;
        F = new File(Effect_image_icon_path + fileName);

        Log.i(TAG, "Image icon :" + Effect_image_icon_path + fileName);
        if (!F.exists())//Save
        {
            Log.i(TAG, "Create effect icon " + id);
            // Each icon is rendered on the shared GPUImageView with the filter of its number and
            // saved at 100 by 100 pixels.
            StylingFragment.mGPUImageView.setFilter(get_filter(id));

            StylingFragment.mGPUImageView.requestRender();
            StylingFragment.mGPUImageView.saveToPictures(StylingFragment.save_img_folder, fileName, 100, 100, new GPUImageView.OnPictureSavedListener() {
                @Override
                public void onPictureSaved(final Uri uri) {
                    Log.i(TAG, " Save Effect success!" + next_id);
                    // The next icon starts only from this callback, after the save finished, so
                    // the view's filter is not swapped while a save is running.
                    Save_image_icon(next_id);
                }
            });
        } else {
            // An existing icon is skipped, and the chain moves straight to the next number.
            Save_image_icon(next_id);
        }
    }

    public static GPUImageFilter get_filter(int no) {

        // Scratch list for the grouped cases; each case clears it and builds fresh filter objects,
        // so two calls never return the same instance.
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();


        // Handles numbers 0 to 11. 0 returns null for no filter; any other number leaves Filter
        // and filter_name as the previous call set them and returns that filter again.
        switch (no) {
            case 0:
                filter_name = "Orignal";
                Filter = null;
                break;
            case 1:
                filter_name = "Cool";
                // Monochrome tints toward the given RGBA color at intensity 0.4.
                Filter = new GPUImageMonochromeFilter(0.4f, new float[]{0, 0, 1.0f, 1.0f});//Blue
                break;
            case 2:
                filter_name = "Fresh";
                Filter = new GPUImageMonochromeFilter(0.4f, new float[]{0.4509804f, 0.72156864f, 0.69803923f, 1.0f});//73 B8 B2  GREEN

                break;
            case 3: {
                filter_name = "Vintage";

                PointF centerPoint = new PointF();
                centerPoint.x = centerPoint_x;
                centerPoint.y = centerPoint_y;

                filters.clear();
                // Sepia first, then a vignette that darkens from 0.4 to 0.6 of the way out from
                // the center; a group runs its filters in list order.
                filters.add(new GPUImageSepiaFilter());
                GPUImageVignetteFilter F1 = new GPUImageVignetteFilter();
                F1.setVignetteStart(0.4f);
                F1.setVignetteEnd(0.6f);
                F1.setVignetteCenter(centerPoint);
                filters.add(F1);
                Filter = new GPUImageFilterGroup(filters);


                break;
            }

            case 4: {
                filter_name = "B&W";

                filters.clear();
                filters.add(new GPUImageMonochromeFilter(0.7f, new float[]{0, 0, 1.0f, 1.0f}));
                // Saturation 0 applied after the blue tint turns the result into gray tones.
                filters.add(new GPUImageSaturationFilter(0.0f));

                Filter = new GPUImageFilterGroup(filters);

                break;
            }
            case 5: {
                filter_name = "Mono";
                filters.clear();

                filters.add(new GPUImageGrayscaleFilter());
                filters.add(new GPUImageContrastFilter(0.5f));
                Filter = new GPUImageFilterGroup(filters);
            }
            break;
            case 6:
            {
                filter_name = "Youthful";
                filters.clear();
                filters.add(new GPUImageSepiaFilter(0.8f));

                filters.add(new GPUImageExposureFilter(-1.0f));
                Filter = new GPUImageFilterGroup(filters);
            }
            break;

           case 7:
           {
                filter_name = "Lazy";
                filters.clear();
                GPUImageMonochromeFilter MF = new GPUImageMonochromeFilter();//B3 61 25
                // Channels are divided by 255 to reach the 0 to 1 range, and the fourth value is
                // the alpha.
                MF.setColor(new float[]{0xB3/255f, 0x61/255f, 0x25/255f, 0.5f});
                filters.add(MF);
                filters.add(new GPUImageExposureFilter(-0.8f));
                Filter = new GPUImageFilterGroup(filters);

            }
            break;

            case 8:
            {
                filter_name = "Calm";
                filters.clear();
                GPUImageMonochromeFilter MF = new GPUImageMonochromeFilter();//50 6E 6E #506E6E
                MF.setColor(new float[]{0x50/255f, 0x6E/255f, 0x6E/255f,0.5f});
                filters.add(MF);
                filters.add(new GPUImageExposureFilter(-0.8f));
                Filter = new GPUImageFilterGroup(filters);
            }

            break;

            case 9:
            {
                filter_name = "Afternoon";
                filters.clear();
                GPUImageMonochromeFilter MF = new GPUImageMonochromeFilter();//FAF5D8
                MF.setColor(new float[]{0xfa/255f, 0xf5/255f, 0xD8/255f,0.5f});
                filters.add(MF);
                filters.add(new GPUImageExposureFilter(-0.8f));
                Filter = new GPUImageFilterGroup(filters);
            }

            break;

            case 10:
            {
                filter_name = "Twilight";
                filters.clear();
                GPUImageMonochromeFilter MF = new GPUImageMonochromeFilter();//710B00
                MF.setColor(new float[]{0x71/255f, 0x0B/255f, 0x00/255f,0.6f});
                filters.add(MF);
                filters.add(new GPUImageExposureFilter(-0.8f));
                Filter = new GPUImageFilterGroup(filters);
            }

            break;
            case 11:
            {
                 filter_name = "auto";
                filters.clear();
                // Bilateral smoothing followed by a slight negative sharpen; this case has no
                // button and no icon.
                GPUImageBilateralFilter MF = new GPUImageBilateralFilter(1.75f);
                filters.add(MF);
               GPUImageSharpenFilter MF1 = new GPUImageSharpenFilter(-0.25f);
                filters.add(MF1);
                Filter = new GPUImageFilterGroup(filters);
            }

            break;

        }
        return Filter;
    }

    public static void get_filter_image_button(LinearLayout body) {



        // Padding of 10 scaled by the screen scale factor, the same on all four sides of each
        // button.
        final int padding = (int) (StylingFragment.ScreenScale * 10);
        View v, v_original, v_cool, v_fresh, v_vintage, v_bw, v_mono;
        // Kept so that resume can rebuild the buttons into the same layout.
        Listbuttonbody = body;
        // Old buttons are removed first, so calling this again does not add a second row.
        body.removeAllViews();

        // This layout gives buttons only to filters 0 to 5.
        v = StylingFragment.inflater.inflate(R.layout.filter_image_button, StylingFragment.container, false);
        v_original = v.findViewById(R.id.btn_effect_original);
        v_original.setPadding(padding, padding, padding, padding);

        v_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instead of calling set_filter, this turns GPU filtering off and clears the
                // filter on the still image.
                filter_no = 0;//button ID
                Gpu_filter_off();
                stylingfragment.filter(null);
            }
        });


        v_cool = v.findViewById(R.id.btn_effect_cool);
        v_cool.setPadding(padding, padding, padding, padding);
        v_cool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filter_no is set before filtering starts so that release can record it;
                // Gpu_filter_on runs only when filtering is off.
                filter_no = 1;
                if (!filteron)
                    Gpu_filter_on();
                set_filter(filter_no);
            }
        });

        v_fresh = v.findViewById(R.id.btn_effect_fresh);
        v_fresh.setPadding(padding, padding, padding, padding);
        v_fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_no = 2;
                if (!filteron)
                    Gpu_filter_on();
                set_filter(filter_no);
            }
        });

        v_vintage = v.findViewById(R.id.btn_effect_vintage);
        v_vintage.setPadding(padding, padding, padding, padding);
        v_vintage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_no = 3;
                if (!filteron)
                    Gpu_filter_on();

                set_filter(filter_no);
            }
        });

        v_bw = v.findViewById(R.id.btn_effect_bw);
        v_bw.setPadding(padding, padding, padding, padding);
        v_bw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_no = 4;
                if (!filteron)
                    Gpu_filter_on();
                set_filter(filter_no);
            }
        });

        v_mono = v.findViewById(R.id.btn_effect_mono);
        v_mono.setPadding(padding, padding, padding, padding);
        v_mono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_no = 5;
                if (!filteron)
                    Gpu_filter_on();
                set_filter(filter_no);
            }
        });

        body.addView(v);

    }

    public static void set_filter(int no) {
        // In album mode the filter goes to the still image through the fragment; otherwise it is
        // set on the live camera's GPUImage.
        if (StylingFragment.album_on)
            stylingfragment.filter(get_filter(no));//Apply filter to main image
        else
            Camera_Controller.mGPUImage.setFilter(get_filter(no));
    }

}
