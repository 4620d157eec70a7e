/*
 * Runs the camera screen of the styling fragment. It wires the capture, flash, timer, tap-to-shoot
 * and grid controls, picks a picture size, and turns each captured JPEG into a scaled, rotated
 * bitmap saved as a temporary file whose path is handed back to the fragment. Preview frames feed
 * face detection. With the GPU filter off, a raw camera preview callback converts YUV frames on a
 * worker thread; with it on, frames arrive through the GPUImage callback this class implements.
 * Much state is static: the preview view, GL surface, GPUImage, sizes and the detection busy flag.
 * So the constructor must run, and the posted size measurement must finish, before StartPreview
 * and the detection methods use them.
 */
package com.cyleno.smartguyde.styling;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.FaceDetector;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.StylingFragment;
import com.cyleno.smartguyde.utils.Utilities;
import com.cyleno.smartguyde.views.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;
import jp.co.cyberagent.android.gpuimage.util.GPU_CameraPreviewCallBack;

public class Camera_Controller implements GPU_CameraPreviewCallBack {
    public final static String TAG = "Camera_Controller";
    private final Activity activity;
    /**
     * Preview frame size from the camera parameters. The detection worker writes it for each
     * analysed frame, and FaceDetect reads it to scale face coordinates back to the screen.
     */
    public static int camerapreview_width;
    public static int camerapreview_height;
    public static int preview_height;
    public static int preview_width;
    /**
     * Measured on-screen size of the preview view, read after it is posted. StartPreview may lower
     * the height to match the camera aspect ratio, and FaceDetect uses both values as the target
     * scale.
     */
    public static int preview_raw_height;
    public static int preview_raw_width;
    public static int preview_offset_y;
    private Runnable preview_Ra;
    private Runnable countdown;
    /**
     * Countdown value for the self-timer. It is set to 4 because the first tick runs at once and
     * shows 3.
     */
    private int shotcount = 0;
    private ImageView flash_btn, c3s_btn, shot_btn, finger_btn, grid_btn, btnCapture;
    private TextView shot_count;
    /**
     * Icons indexed by flash_mode. cam_flash cycles through all four entries, so the mode must
     * stay within 0 to 3.
     */
    private Integer[] flash_image = {
            R.drawable.style_flash_cam_off,
            R.drawable.style_flash_cam_on,
            R.drawable.style_flash_cam_auto,
            R.drawable.style_flash_cam_selected,
    };
    /**
     * False while the self-timer counts down. The shared click listener then ignores every button,
     * and tap-to-shoot ignores releases.
     */
    private boolean active = true;
    private boolean finger_off = true;
    public boolean grid = false;
    /**
     * Starts at index 2, so the third icon shows first; the same value is passed to the preview as
     * its flash setting.
     */
    private int flash_mode = 2;
    private LinearLayout grid_layout;
    private RelativeLayout touch_area;
    /**
     * Wall-clock time of the last touch-down accepted in finger mode. Subtracting it from the
     * release time gives the length of the tap.
     */
    private long touchtimer = 0;
    private boolean istouch = false;

    /**
     * Static so that the static start, stop and detection methods can reach the views. Each new
     * controller overwrites them with its own layout's views.
     */
    public static CameraPreview preview;
    public static GLSurfaceView Glsurface;
    public static GPUImage mGPUImage;
    private StylingFragment fragment;

    public Camera_Controller(View view, StylingFragment s_fragment) {
        fragment = s_fragment;
        activity = fragment.getActivity();
        // A worker left by an earlier instance is interrupted and the busy flag is cleared, so
        // detection can start again for this screen.
        if (prevew_thread != null) {
            prevew_thread.interrupt();
            facedetect = false;
        }
        preview = (CameraPreview) view.findViewById(R.id.camera_preview);
        Glsurface = (GLSurfaceView) view.findViewById(R.id.glpreview);
        Glsurface.setVisibility(View.INVISIBLE);

        // Posted so the width and height are read after the view has been laid out rather than
        // while they are still zero. StartPreview depends on these values.
        preview.post(new Runnable() {
            @Override
            public void run() {
                preview_raw_width = preview.getWidth();
                preview_raw_height = preview.getHeight();
                Log.i(TAG, " Preview UI Size " + preview.getWidth() + ", " + preview.getHeight() + "," + preview.getTop() + "," + preview.getBottom());
            }
        });

        flash_btn = (ImageView) view.findViewById(R.id.cam_flash_btn);
        c3s_btn = (ImageView) view.findViewById(R.id.cam_3s_btn);
        shot_btn = (ImageView) view.findViewById(R.id.cam_shot_btn);
        finger_btn = (ImageView) view.findViewById(R.id.cam_finger_btn);
        grid_btn = (ImageView) view.findViewById(R.id.cam_grid_btn);

        shot_count = (TextView) view.findViewById(R.id.shot_count);
        grid_layout = (LinearLayout) view.findViewById(R.id.grid_layout);
        touch_area = (RelativeLayout) view.findViewById(R.id.touch_area);
        btnCapture = (ImageView) view.findViewById(R.id.btnCapture);


        // Registering this object as the GPUImage preview callback routes filtered frames to
        // CameraPreviewCallBack for face detection.
        mGPUImage = new GPUImage(StylingFragment.activity);
        mGPUImage.setGLSurfaceView(Glsurface);
        mGPUImage.setCameraPreviewCallBack(this);

        // Plays the system sound effect when the shutter fires, using the fragment's current
        // activity.
        shutterCallback = new Camera.ShutterCallback() {
            public void onShutter() {
                Activity activity = fragment.getActivity();
                AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                mgr.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
            }

        };

        // Creates the save folder under the public Pictures directory up front, so both save paths
        // in the picture callback have a parent directory.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File smartfolder = new File(path + "/" + StylingFragment.save_img_folder + "/");
        if (!smartfolder.exists()) {
            smartfolder.mkdirs();
        }
        setting();

    }

    /**
     * Installs one click listener shared by the six controls and builds the JPEG callback used by
     * takepicture. The flash icon is set to match the initial mode before any click.
     */
    private void setting() {

        //start the camera settings
        preview.SetFlashMode(flash_mode);
        flash_btn.setImageResource(flash_image[flash_mode]);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared before the active check, so it happens even while the timer
                // blocks every action.
                Screen_Controller.clear_obj_focus();
                if (active) {
                    switch (v.getId()) {
                        // The capture button and the shot button both take a picture right away,
                        // through cam_shot.
                        case R.id.btnCapture: {
                            cam_shot();
                        }
                        break;

                        case R.id.touch_area: // finger
                        {
                            if (!finger_off) {
                                takepicture();
                            }
                        }
                        break;

                        case R.id.cam_flash_btn: // flash
                            cam_flash();
                            break;
                        case R.id.cam_3s_btn: // 3s
                            cam_3s();
                            break;
                        case R.id.cam_shot_btn: //shot
                            cam_shot();
                            break;
                        case R.id.cam_finger_btn: //finger
                            cam_finger();
                            break;
                        case R.id.cam_grid_btn: //grid
                            cam_grid();
                            break;
                    }
                }
            }

        };

        flash_btn.setOnClickListener(clickListener);
        c3s_btn.setOnClickListener(clickListener);
        shot_btn.setOnClickListener(clickListener);
        finger_btn.setOnClickListener(clickListener);
        grid_btn.setOnClickListener(clickListener);
        btnCapture.setOnClickListener(clickListener);
        // Decodes the JPEG and passes it through Rot_image. It then writes the result to one fixed
        // hidden temp file and gives the fragment that path, or the string "error" when writing
        // fails.
        mPicture = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                if (data != null) {
                    fragment.loading();
                    final Bitmap cameraBitmap = Rot_image(BitmapFactory.decodeByteArray(data, 0, data.length));
                    // create a File object for the parent directory
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // Every capture uses the same name, so each photo replaces the previous temp
                    // file.
                    fileName = path + "/" + StylingFragment.save_img_folder + "/" + ".temp.jpg";
                    Log.i(TAG, " Temp2 filename :  " + fileName);

                    Camera.Parameters params = camera.getParameters();
                    int w = params.getPreviewSize().width;
                    int h = params.getPreviewSize().height;
                    Log.i(TAG, " Camera Preview :" + w + ", " + h);
                    Log.i(TAG, " Capture Photo :" + cameraBitmap.getWidth() + ", " + cameraBitmap.getHeight());

                    File pictureFile = new File(fileName);
                    // The old temp file is removed first so that both branches write a fresh file
                    // at the same path.
                    pictureFile.delete();

                    if (Gpu_filter.filteron) {
                        // While the filter renders the still image, rendering switches to on
                        // demand. It goes back to continuous in the saved callback, just before
                        // the fragment is notified.
                        Glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        Log.i(TAG, " Filter Start ");
                        // GPUImage saves the filtered bitmap under the Pictures directory, in the
                        // save folder with the same temp name, so the fragment still receives
                        // fileName.
                        mGPUImage.saveToPictures(cameraBitmap, StylingFragment.save_img_folder, ".temp.jpg",
                                new GPUImage.OnPictureSavedListener() {
                                    @Override
                                    public void onPictureSaved(final Uri uri) {
                                        Log.i(TAG, " End of saveOrUpdate onPictureSaved");
                                        Glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                                        fragment.get_camera_photo(fileName);
                                    }
                                });
                    } else {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(pictureFile);
                            // Written as JPEG at quality 95. The bitmap is recycled only after the
                            // stream is closed, and the fragment is told only after that.
                            cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                            fos.close();
                            cameraBitmap.recycle();
                            fragment.get_camera_photo(fileName);
                        } catch (IOException e) {
                            Log.d(TAG, "File not found: " + e.getMessage());
                            // On an IOException the fragment receives the literal "error" in place
                            // of a path.
                            fragment.get_camera_photo("error");
                        }
                    }
                }

            }
        };
    }

    private String fileName;
    private Camera.PictureCallback mPicture;

    /**
     * Last picture size chosen in takepicture. It is kept between shots and stays zero until a
     * supported size matches the preview ratio.
     */
    private int photo_width;
    private int photo_height;

    //take photo from the camera
    private final Camera.ShutterCallback shutterCallback;

    //photo rotation
    public Bitmap Rot_image(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        Log.i(TAG, " Start Rot :" + w + "," + h);
        int PhotoWidth;
        int PhotoHeight;
        Bitmap scaled;
        Matrix mtx = new Matrix();

        float scale_x;
        // A scale of -1 mirrors the image horizontally. It applies only when the filter is off and
        // only on the front-camera branches; 1 leaves the image unmirrored.
        if (Gpu_filter.filteron) {
            scale_x = 1;
        } else {
            scale_x = -1;
        }
        if (w < h) {
            if (w <= 1480)
                PhotoWidth = w;
            else
                PhotoWidth = 1480;
            // Height keeps the aspect ratio. Example: 2000x3000 becomes 1480 by 1480*3000/2000 =
            // 2220.
            PhotoHeight = (int) (((float) PhotoWidth) * h / w);
            Log.i(TAG, " R1 :" + PhotoWidth + "," + PhotoHeight);

            scaled = Bitmap.createScaledBitmap(bm, PhotoWidth, PhotoHeight, true);
            w = scaled.getWidth();
            h = scaled.getHeight();

            // A portrait back-camera image needs no turn. The front camera is turned 180 degrees,
            // then mirrored by scale_x.
            if (Utilities.GetCameraID(StylingFragment.activity) == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mtx.postRotate(0);
            } else {
                mtx.postRotate(180);
                mtx.postScale(scale_x, 1);

            }
        } else {
            if (w <= 2560)
                PhotoWidth = w;
            else
                PhotoWidth = 2560;
            // Example: a 4000x3000 capture is capped to a width of 2560, giving 2560*3000/4000 =
            // 1920.
            PhotoHeight = (int) (((float) PhotoWidth) * h / w);
            Log.i(TAG, " R2 :" + PhotoWidth + "," + PhotoHeight);

            scaled = Bitmap.createScaledBitmap(bm, PhotoWidth, PhotoHeight, true);
            w = scaled.getWidth();
            h = scaled.getHeight();

            if (Utilities.GetCameraID(StylingFragment.activity) == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mtx.postRotate(90);
            } else {
                mtx.postRotate(270);
                mtx.postScale(scale_x, 1);

            }
        }
        // createBitmap applies the matrix to the whole scaled image, so a 90 or 270 degree turn
        // swaps width and height in the result.
        return Bitmap.createBitmap(scaled, 0, 0, w, h, mtx, true);
    }

    //initialize preview bitmap
    public void init() {
        Log.i(TAG, " Camera Init");
        // Writes back the camera id that is currently stored, then opens the preview and resumes
        // the GPU filter.
        Utilities.SetCameraID(fragment.getActivity(), Utilities.GetCameraID(fragment.getActivity()));
        preview.Initialize(fragment.getActivity());
        Gpu_filter.resume();
    }

    //adding facedetect callback to the camera preview
    private static boolean facedetect = false;
    /**
     * When false, the raw preview callback starts no detection, but frames still arrive.
     */
    public static boolean facedetect_on = true;

    /**
     * Stops any running worker, clears the busy flag and removes the old callback. A raw frame
     * callback is installed only when the filter is off; with the filter on, detection relies on
     * CameraPreviewCallBack.
     */
    public static void init_previewcallback() {
        Log.i(TAG, " Init PreviewCallBack , Filter :" + Gpu_filter.filteron);
        if (prevew_thread != null)
            prevew_thread.interrupt();
        facedetect = false;
        preview.PreviewCallback(null);
        if (!Gpu_filter.filteron) {
            Log.i(TAG, " Set preview Facedetect Call Back");
            preview.PreviewCallback(new Camera.PreviewCallback() {

                @Override
                public void onPreviewFrame(final byte[] data, final Camera camera) {
                    // The first frame that arrives while idle sets the flag and starts a new
                    // thread. Later frames are skipped until FaceDetect clears the flag, so at
                    // most one worker started here runs at a time.
                    if (!facedetect && facedetect_on) {
                        facedetect = true;
                        prevew_thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "Start Face Detect Call Back " + preview_count++);
                                // The preview size is read again for each frame and stored in the
                                // statics that FaceDetect later uses for scaling.
                                Camera.Parameters params = camera.getParameters();
                                camerapreview_width = params.getPreviewSize().width;
                                camerapreview_height = params.getPreviewSize().height;
                                // One int per pixel; a 640x480 frame, for example, needs 307,200
                                // entries.
                                int[] mIntArray = new int[camerapreview_width * camerapreview_height];
                                GPUImageNativeLibrary.YUVtoRBGA(data, camerapreview_width, camerapreview_height, mIntArray);
                                // RGB_565 is the bitmap format that android.media.FaceDetector
                                // requires.
                                FaceDetect(Bitmap.createBitmap(mIntArray, camerapreview_width, camerapreview_height, Bitmap.Config.RGB_565));

                                Log.i(TAG, " Face Detect End Call Back " + preview_count++);
                            }
                        });
                        prevew_thread.start();
                    }
                }
            });
        }
    }

    private static int preview_count;

    //face detect process
    public static void FaceDetect(Bitmap bitmap) {
        Log.i(TAG, "Face detect start " + bitmap.getWidth() + ", " + bitmap.getHeight());
        float scalex, scaley;
        float scale;
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        PointF eyescenter = new PointF();
        Bitmap rotbm;
        int h;
        Log.i(TAG, " FACE Find start");
        Log.i(TAG, " Album on :" + StylingFragment.album_on);

        // In album mode the copy is only scaled, not rotated, and scale stays 1. Multiplying by
        // height/320 restores the original pixels: for a 960-high bitmap, x = 100 in the copy maps
        // to 300.
        if (StylingFragment.album_on) {
            rotbm = preview_bitmap_albumon(bitmap);
            scale = 1f;
            h = bitmap.getHeight();
            scalex = (float) bitmap.getHeight() / 320f;
            scaley = scalex;
        } else {
            rotbm = preview_bitmap(bitmap);
            scale = 320f / bitmap.getHeight();
            h = preview_raw_height;
            scalex = (float) preview_raw_width / (float) camerapreview_height;  //preview size by camera settings
            scaley = (float) preview_raw_height / (float) camerapreview_width;
        }
        Log.i(TAG, " FACE Find  w=" + rotbm.getWidth() + "," + rotbm.getHeight());
        // A detector is built for each call to match the size of the copy, which varies with the
        // source frame and the mode.
        FaceDetector fd = new FaceDetector(rotbm.getWidth(), rotbm.getHeight(), 1);
        int count = fd.findFaces(rotbm, faces);
        Log.i(TAG, " FACE Find " + count);
        if (count > 0) {
            faces[0].getMidPoint(eyescenter);
            // The eye distance is measured in the 320-high copy and divided back to frame pixels;
            // scalex converts it to screen pixels in the call below.
            float eyesdist = faces[0].eyesDistance() / (scale);
            Log.i(TAG, "Face Detect :" + eyesdist + "sx=" + scalex + ",sy=" + scaley + ", angle:" + faces[0].pose(0) + "," + faces[0].pose(1) + "," + faces[0].pose(2));
            Log.i(TAG, " raw " + h + "," + h);
            Log.i(TAG, " preview " + camerapreview_width + "," + camerapreview_height);
        //face, x, y, angle
            Screen_Controller.facedetect(eyesdist * scalex, (eyescenter.x / scale * scalex), (eyescenter.y / scale * scaley), faces[0].pose(0));

        } else {
            // All zeros signal that no face was found in this frame.
            Screen_Controller.facedetect(0f, 0f, 0f, 0f);
        }
        rotbm.recycle();
        // Clearing the flag here lets the next frame start a detection, in either the worker path
        // or the GPUImage callback path.
        facedetect = false;
    }

    //camera release
    public void release() {
        Log.i(TAG, " Camera Release");
        if (prevew_thread != null)
            prevew_thread.interrupt();
        if (preview.mCamera != null) {
            Gpu_filter.release();

            preview.PreviewCallback(null);
            preview.releaseCamera();

        }
    }

    /**
     * The most recently started detection worker, kept so the stop and switch paths can interrupt
     * it.
     */
    private static Thread prevew_thread;

    /**
     * Rotates by camera facing, the same way as Rot_image, then scales by 320 over the original
     * height, with the front camera mirrored. Example: 640x480 turned 90 degrees gives 480x640,
     * then about 320x427.
     */
    public static Bitmap preview_bitmap(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        Matrix mtx = new Matrix();

        float s = 320f / h;

        if (w < h) {
            if (Utilities.GetCameraID(StylingFragment.activity) == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mtx.postRotate(0);
                mtx.postScale(s, s);
            } else {
                mtx.postRotate(180);
                mtx.postScale(-1 * s, 1 * s);
            }

        } else {
            if (Utilities.GetCameraID(StylingFragment.activity) == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mtx.postRotate(90);
                mtx.postScale(s, s);
            } else {
                mtx.postRotate(270);
                mtx.postScale(-1 * s, 1 * s);
            }
        }
        return Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
    }

    /**
     * Only scales to 320 pixels high. No rotation or mirroring is applied in album mode.
     */
    public static Bitmap preview_bitmap_albumon(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        Matrix mtx = new Matrix();
        float s = 320f / h;
        mtx.postScale(s, s);
        return Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
    }

    private void cam_flash() {
        // Cycles through 0 to 3 and wraps, so from the starting value the order is 2, 3, 0, 1, 2.
        flash_mode = flash_mode + 1;
        if (flash_mode > 3) flash_mode = 0;
        preview.SetFlashMode(flash_mode);
        flash_btn.setImageResource(flash_image[flash_mode]);
    }

    /**
     * Blocks all controls here and in the fragment, then counts down once a second. The picture is
     * taken about three seconds after the press: the display goes 4, 3, 2, 1 and then the shot.
     */
    private void cam_3s() {
        active = false;
        shotcount = 4;
        shot_count.setText("" + shotcount);
        shot_count.setVisibility(View.VISIBLE);
        fragment.set_active(false);
        // The handler is created on the thread that runs the click listener, so every tick also
        // runs on that thread.
        final Handler handler = new Handler();
        handler.removeCallbacks(countdown);
        countdown = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, " Runable " + shotcount);
                shotcount--;
                if (shotcount == 0) {
                    // The controls are enabled again before the shot, so the tap-to-shoot check on
                    // active passes afterwards.
                    active = true;
                    shot_count.setVisibility(View.GONE);
                    takepicture();
                } else {
                    shot_count.setText("" + shotcount);
                    handler.postAtTime(this, SystemClock.uptimeMillis() + 1000);
                }
            }
        };
        // Every tick, the first included, runs on the UI thread through the handler, one second
        // apart.
        handler.post(countdown);

    }

    private void cam_shot() {

        takepicture();
    }

    /**
     * Toggles tap-to-shoot. Turning it on installs a touch listener on the touch area; turning it
     * off removes the listener.
     */
    private void cam_finger() {
        if (finger_off) {
            finger_off = false;
            finger_btn.setImageResource(R.drawable.style_finger);
            Screen_Controller.clear_obj_focus();
            touch_area.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.i(TAG, " Touch area ");
                            if (!finger_off) {
                                touchtimer = System.currentTimeMillis();
                                istouch = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Example: releasing 120 ms after the down event takes a picture,
                            // while a 200 ms hold does not.
                            long mtime = System.currentTimeMillis() - touchtimer;
                            Log.i(TAG, " Touch area up " + mtime);
                            // istouch ensures an up event counts only after a down event recorded
                            // while finger mode was on. Longer holds, and taps during the
                            // countdown, are ignored.
                            if (active && istouch && mtime < 150) {
                                takepicture();
                            }
                            istouch = false;
                            break;
                    }
                    // Returning true consumes every touch on the area, so views underneath receive
                    // none while finger mode is on.
                    return true;
                }
            });
        } else {
            finger_off = true;
            finger_btn.setImageResource(R.drawable.style_finger_off);
            touch_area.setOnTouchListener(null);
        }
    }

    private void cam_grid() {
        if (grid) {
            grid = false;
            // INVISIBLE hides the grid but keeps its layout space.
            grid_layout.setVisibility(View.INVISIBLE);
        } else {
            grid = true;
            grid_layout.setVisibility(View.VISIBLE);
        }
    }

    private void takepicture() {
        Screen_Controller.clear_obj_focus();
        // The frame callback is removed so no detection runs during capture. It is not put back
        // here.
        preview.PreviewCallback(null);
        if (preview.mCamera != null) {
            Log.i(TAG, " Set Camera Size:" + photo_width + "," + photo_height);
            android.hardware.Camera.Parameters parameters = preview.mCamera.getParameters();
            List<Camera.Size> sizelist = parameters.getSupportedPictureSizes();
            // The aspect ratio is compared as an integer times 100. For example, 1280x720 gives
            // 177. The loop picks the largest supported size with that ratio under 2,300,000
            // pixels, so 1920x1080 (2,073,600) qualifies but 2560x1440 does not. If nothing
            // matches, the previous photo_width and photo_height are kept, and before any match
            // the camera keeps its own picture size.
            int r = parameters.getPreviewSize().width * 100 / parameters.getPreviewSize().height;
            int s = 0, rs;
            Log.i(TAG, " Ratio :" + r);
            for (Camera.Size size : sizelist) {
                rs = size.width * 100 / size.height;
                Log.i(TAG, " Size ratio :" + rs + ", w=" + size.width + " h:" + size.height + ", " + size.width * size.height);
                if (rs == r && (size.width * size.height < 2300000) && size.width * size.height > s) {
                    photo_width = size.width;
                    photo_height = size.height;
                    Log.i(TAG, " Set picture size " + photo_width + "," + photo_height);
                    s = photo_width * photo_height;
                }
            }
            // The picture size is applied only after a match. Otherwise the camera keeps the size
            // it already has.
            if (photo_width > 0)
                parameters.setPictureSize(photo_width, photo_height);
            preview.mCamera.setParameters(parameters);
            // Only the JPEG callback is supplied; the raw image callback is null, and the shutter
            // callback plays the sound.
            preview.mCamera.takePicture(shutterCallback, null, mPicture);
        }
    }

    /**
     * Hides the preview, detaches the callback and display, then releases the camera. Any
     * exception is caught and ignored.
     */
    public static void StopPreview() {
        try {
            preview.setVisibility(View.GONE);
            if (preview.mCamera != null) {
                preview.mCamera.setPreviewCallback(null);
                preview.mCamera.stopPreview();
                preview.mCamera.setPreviewDisplay(null);
                preview.releaseCamera();
            }
        } catch (Exception e) {
        }
    }

    //start camera preview
    public static void StartPreview() {
        Log.i(TAG, " Start Preview ");

        try {
            StopPreview();
            preview.getCameraInstance();
            if (preview.mCamera != null) {
                preview.mCamera.setDisplayOrientation(90);
                preview.mCamera.setPreviewDisplay(preview.mHolder);
                preview.setVisibility(View.VISIBLE);
                preview.SetFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                // After the 90 degree turn, the preview width lies along the screen height.
                // Example: a 1080-wide view with a 1280x720 preview gives h = 1920.
                int h = (int) ((float) preview_raw_width * preview.mCamera.getParameters().getPreviewSize().width / preview.mCamera.getParameters().getPreviewSize().height);

                // The view is only shrunk, never enlarged. With a 2000-high view and h = 1920,
                // both surfaces become 1080x1920 and the stored height becomes 1920.
                if (h < preview_raw_height) {
                    preview.setLayoutParams(new RelativeLayout.LayoutParams(preview_raw_width, h));
                    Glsurface.setLayoutParams(new RelativeLayout.LayoutParams(preview_raw_width, h));

                    preview_raw_height = h;
                }

                Log.i(TAG, "New Preview Height " + h + ", preview getheight " + preview.getHeight() + "," + preview.getLayoutParams().height);
                try {
                    preview.mCamera.startPreview();
                    // The frame callback is installed only after the preview has started.
                    init_previewcallback();
                } catch (RuntimeException e) {
                    // Preview failed; quit.
                    e.printStackTrace();
                    StylingFragment.activity.finish();
                }
            } else {
                // If no camera instance could be obtained, the activity is closed.
                StylingFragment.activity.finish();
            }

        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    //camera reverse function
    public void camera_reverse() {
        preview.PreviewCallback(null);
        Glsurface.setVisibility(View.GONE);
        preview.setVisibility(View.GONE);
        if (prevew_thread != null) {
            prevew_thread.interrupt();
        }

        if (Utilities.GetCameraID(fragment.getActivity()) == Camera.CameraInfo.CAMERA_FACING_BACK) {
            Utilities.SetCameraID(fragment.getActivity(), Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            Utilities.SetCameraID(fragment.getActivity(), Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        if (Gpu_filter.filteron) {
            Gpu_filter.Gpu_filter_on();
        } else {
            StartPreview();
        }
    }

    public static void autofocus() {
        // Passes no callback, so the result of the focus is ignored. The camera must already be
        // open.
        preview.mCamera.autoFocus(null);
    }

    //camera preview call back
    @Override
    public void CameraPreviewCallBack(int[] mIntArray, int width, int height) {
        Log.i(TAG, " Camera Call Back " + preview_count++);
        if (!facedetect) {
            facedetect = true;
            FaceDetect(Bitmap.createBitmap(mIntArray, width, height, Bitmap.Config.RGB_565));
            Log.i(TAG, " Call Back " + preview_count++);
            facedetect = false;
        }
    }

}
