/*
 * Stand-in for GPUImage 1.x's GPUImageView (jp.co.cyberagent.android.gpuimage), a GL view. It
 * shows its image in a plain ImageView; the filter is only stored.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final GPUImage gpuImage;
    private final ImageView imageView;
    private Bitmap image;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        gpuImage.setImage(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    public void requestRender() {
        invalidate();
    }

    /**
     * Saves the view's picture at width x height (black where there is no image) as a JPEG to
     * Pictures/folderName/fileName, then calls the listener on the main thread.
     */
    public void saveToPictures(String folderName, String fileName, int width, int height,
                               final OnPictureSavedListener listener) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(0xff000000);
        if (image != null) {
            canvas.drawBitmap(image, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        gpuImage.saveToPictures(picture, folderName, fileName, new GPUImage.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(Uri uri) {
                listener.onPictureSaved(uri);
            }
        });
    }
}
