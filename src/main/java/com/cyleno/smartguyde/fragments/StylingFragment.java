package com.cyleno.smartguyde.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.ImageActivity;
import com.cyleno.smartguyde.activities.StylingActivity;
import com.cyleno.smartguyde.activities.Styling_photoshare_Activity;
import com.cyleno.smartguyde.styling.Camera_Controller;
import com.cyleno.smartguyde.styling.Gpu_filter;
import com.cyleno.smartguyde.styling.Screen_Controller;
import com.cyleno.smartguyde.styling.Toolbar_Controller;
import com.cyleno.smartguyde.utils.Utilities;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Screen.PIA_Screen;

import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The styling camera screen. It builds Camera_Controller, Toolbar_Controller (with its
 * Screen_Controller) and Gpu_filter on its layout and holds the statics they share. The picture is
 * the live camera, or an album photo while album_on is set.
 */
public class StylingFragment extends Fragment {
    public static Activity activity;
    /** A folder name, used under Pictures/ for the temp shot and under external storage for photos. */
    public static String save_img_folder = "Smartguyde";
    public static boolean album_on = false;
    public static boolean men_power_on = true;
    public static int men_power_value = 0;
    public static View index_layout;
    public static View cong_layout;
    public static TextView power_text;
    public static TextView cong_text;
    public static Bitmap image_bitmap;
    public static Point screenSize;
    public static float ScreenScale;
    public static LayoutInflater inflater;
    public static ViewGroup container;
    public static GPUImageView mGPUImageView;

    /** While false, Back does nothing (StylingActivity). */
    public boolean active = true;
    private Camera_Controller camera_controller;
    private Toolbar_Controller toolbar_controller;
    private GPUImageFilter album_filter = new GPUImageFilter();

    public StylingFragment() {
    }

    /**
     * Off hides the score bubble, the congrats bubble and the circle, since showMenpower does nothing
     * while off. On lets the next detection show them again.
     */
    public static void men_power_onoff(boolean on) {
        men_power_on = on;
        if (!on) {
            index_layout.setVisibility(View.INVISIBLE);
            cong_layout.setVisibility(View.INVISIBLE);
            if (Screen_Controller.power_circle != null)
                Screen_Controller.power_circle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        StylingFragment.inflater = inflater;
        StylingFragment.container = container;
        screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        ScreenScale = PIA_Screen.ScaleValue();
        album_on = false;
        men_power_on = true;
        men_power_value = 0;
        image_bitmap = null;

        View rootView = inflater.inflate(R.layout.fragment_styling, container, false);
        index_layout = rootView.findViewById(R.id.index_layout);
        cong_layout = rootView.findViewById(R.id.cong_layout);
        power_text = (TextView) rootView.findViewById(R.id.power_text);
        cong_text = (TextView) rootView.findViewById(R.id.cong_text);
        mGPUImageView = (GPUImageView) rootView.findViewById(R.id.album_image);

        Bundle args = getArguments();
        if (args != null && args.getBoolean("useFrontCam"))
            Utilities.SetCameraID(activity, Camera.CameraInfo.CAMERA_FACING_FRONT);

        Gpu_filter.init(this);
        camera_controller = new Camera_Controller(rootView, this);
        Camera_Controller.facedetect_on = true;
        toolbar_controller = new Toolbar_Controller(rootView, this);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!active)
                    return;
                switch (v.getId()) {
                    case R.id.album_btn:
                        // The picker in styling mode, started from the activity so that
                        // StylingActivity.onActivityResult gets the picked path.
                        activity.startActivityForResult(new Intent(activity, ImageActivity.class)
                                .putExtra("is_styling", true), StylingActivity.ACTIVITY_SELECT_IMAGE);
                        break;
                    case R.id.cam_switch_btn:
                        camera_controller.camera_reverse();
                        break;
                    case R.id.smartscore_btn:
                        men_power_onoff(!men_power_on);
                        ((ImageView) v).setImageResource(men_power_on ? R.drawable.style_smartscore : R.drawable.style_smartscore_off);
                        break;
                }
            }
        };
        rootView.findViewById(R.id.album_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.cam_switch_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.smartscore_btn).setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        camera_controller.init();
    }

    @Override
    public void onPause() {
        camera_controller.release();
        toolbar_controller.release();
        super.onPause();
    }

    public void set_active(boolean active) {
        this.active = active;
    }

    public void loading() {
        PIA_Loading.show(activity);
    }

    /**
     * path is the captured photo, or "error". In album mode the album photo with its effect is
     * written over the captured one. Items, frame and score are then drawn on it, and the share
     * screen opens with the result.
     */
    public void get_camera_photo(String path) {
        PIA_Loading.hide();
        active = true;
        String photo = null;
        if (!path.equals("error")) {
            if (album_on)
                write_album_photo(path);
            photo = toolbar_controller.save_photo(path);
        }
        if (photo == null) {
            Toast.makeText(activity, R.string.styling_photo_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, Styling_photoshare_Activity.class);
        intent.putExtra("share_photo", photo);
        startActivity(intent);
    }

    private void write_album_photo(String path) {
        GPUImage gpuImage = new GPUImage(activity);
        gpuImage.setImage(image_bitmap);
        gpuImage.setFilter(album_filter);
        try {
            FileOutputStream fos = new FileOutputStream(path);
            gpuImage.getBitmapWithFilterApplied().compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ok false: the pick failed or was cancelled, so the live camera is the picture. ok true: path
     * is the cropped photo. It is fitted to the preview's size, so its pixels are view pixels for
     * the face items, the score and the saved photo.
     */
    public void album_click(boolean ok, String path) {
        Bitmap bm = ok ? BitmapFactory.decodeFile(path) : null;
        if (bm == null) {
            album_on = false;
            mGPUImageView.setVisibility(View.GONE);
            Camera_Controller.facedetect_on = true;
            return;
        }
        int w = Camera_Controller.preview_raw_width;
        int h = Camera_Controller.preview_raw_height;
        // Centre crop to the preview's aspect ratio, then scale to its size.
        int cw = Math.min(bm.getWidth(), bm.getHeight() * w / h);
        int ch = Math.min(bm.getHeight(), bm.getWidth() * h / w);
        Bitmap crop = Bitmap.createBitmap(bm, (bm.getWidth() - cw) / 2, (bm.getHeight() - ch) / 2, cw, ch);
        image_bitmap = Bitmap.createScaledBitmap(crop, w, h, true);

        album_on = true;
        // Camera frames no longer place the face items.
        Camera_Controller.facedetect_on = false;
        mGPUImageView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        mGPUImageView.setImage(image_bitmap);
        mGPUImageView.setVisibility(View.VISIBLE);
        filter(Gpu_filter.get_filter(Gpu_filter.filter_no));
        Camera_Controller.FaceDetect(image_bitmap);
    }

    /** Applies the effect to the album photo; null means the original. */
    public void filter(GPUImageFilter f) {
        album_filter = (f == null) ? new GPUImageFilter() : f;
        mGPUImageView.setFilter(album_filter);
    }
}
