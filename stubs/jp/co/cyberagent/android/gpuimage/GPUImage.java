/*
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer. Nothing is drawn
 * through GL here: the filter is only stored, getBitmapWithFilterApplied hands back a copy of the
 * image, and saving writes that image as a JPEG.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.util.GPU_CameraPreviewCallBack;

public class GPUImage {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;
    private GPU_CameraPreviewCallBack cameraPreviewCallBack;

    public GPUImage(Context context) {
    }

    /** Installs a renderer that draws nothing, so the view's render mode and requests work. */
    public void setGLSurfaceView(GLSurfaceView view) {
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /** Registers the receiver of the camera frames that setUpCamera delivers, as ARGB ints. */
    public void setCameraPreviewCallBack(GPU_CameraPreviewCallBack callBack) {
        cameraPreviewCallBack = callBack;
    }

    /**
     * Starts the camera's preview. Each frame (NV21) is converted and handed, unrotated, to the
     * registered GPU_CameraPreviewCallBack; rotation and flips only concern GL drawing.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                GPU_CameraPreviewCallBack callBack = cameraPreviewCallBack;
                if (callBack == null || data == null) {
                    return;
                }
                Camera.Size size = camera.getParameters().getPreviewSize();
                int[] rgb = new int[size.width * size.height];
                GPUImageNativeLibrary.YUVtoRBGA(data, size.width, size.height, rgb);
                callBack.CameraPreviewCallBack(rgb, size.width, size.height);
            }
        });
        camera.startPreview();
    }

    public synchronized void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public synchronized void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /** A new mutable ARGB_8888 copy of the image. */
    public synchronized Bitmap getBitmapWithFilterApplied() {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Writes the bitmap as a JPEG to Pictures/folderName/fileName, creating the folders, then
     * calls the listener on the main thread with the file's uri.
     */
    public void saveToPictures(Bitmap bitmap, String folderName, String fileName,
                               final OnPictureSavedListener listener) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        File file = new File(folder, fileName);
        try {
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("GPUImage", "Could not save " + file, e);
            return;
        }
        final Uri uri = Uri.fromFile(file);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPictureSaved(uri);
                }
            });
        }
    }
}
