package com.cyleno.smartguyde.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cyleno.smartguyde.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class SkinToneTool extends TouchUpTool {

    private GPUImageToneCurveFilter tn_filter;
    private SeekBar bar_control;
    private PointF[] redPoints, greenPoints, bluePoints;
    /**
     * Divides the distance from 50, so the largest curve offset, at progress 0 or 100, is 50/150,
     * about 0.33.
     */
    private final float FLOAT_BASE = 150.0f;

    public SkinToneTool(ViewGroup toolView, Context context, Bitmap bitmap) {
        toolName = "Skin Tone";
        this.context = context;
        this.bitmap = bitmap;
        // Starts in the mode where each render is reported through onImageEdited.
        todo_post_execute = TODO_SETTHUMBNAIL;
        this.toolView = toolView;

        bar_control = (SeekBar) toolView.findViewById(R.id.seekbar);
        bar_control.setMax(100);
        bar_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterBitmapWithParam(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mGPUImage = new GPUImage(getContext());
        mGPUImage.setImage(bitmap);
        tn_filter = new GPUImageToneCurveFilter();
    }

    @Override
    public void runFiltering() {
        new ImageLoadingTask().execute();
        filterBitmapWithParam(bar_control.getProgress());
    }

    public void filterBitmapWithParam(int progress) {
        //red curve moves opposite to the green and blue curves
        if (progress < 50) {//total negative
            // Only each curve's first point moves; (0.5, 0.5) and (1, 1) stay on the diagonal.
            // Example: progress 20 gives 30/150 = 0.2, so red starts at (0.2, 0) and green and
            // blue at (0, 0.2); progress 50 puts all three at (0, 0), the identity.
            redPoints = new PointF[]{new PointF((50.f - progress) / FLOAT_BASE, 0.f), new PointF(0.5f, 0.5f), new PointF(1.f, 1.f)};
            greenPoints = new PointF[]{new PointF(0.f, (50.f - progress) / FLOAT_BASE), new PointF(0.5f, 0.5f), new PointF(1.f, 1.f)};
            bluePoints = new PointF[]{new PointF(0.f, (50.f - progress) / FLOAT_BASE), new PointF(0.5f, 0.5f), new PointF(1.f, 1.f)};
        } else {//total positive
            redPoints = new PointF[]{new PointF(0.f, (progress - 50.f) / FLOAT_BASE), new PointF(0.5f, 0.5f), new PointF(1.f, 1.f)};
            greenPoints = new PointF[]{new PointF((progress - 50.f) / FLOAT_BASE, 0.f), new PointF(0.5f, 0.5f), new PointF(1.f, 1.f)};
            bluePoints = new PointF[]{new PointF((progress - 50.f) / FLOAT_BASE, 0.f), new PointF(0.5f, 0.5f), new PointF(1.f, 1.f)};
        }
        tn_filter.setRedControlPoints(redPoints);
        tn_filter.setGreenControlPoints(greenPoints);
        tn_filter.setBlueControlPoints(bluePoints);
        mGPUImage.setFilter(tn_filter);
        switch (todo_post_execute) {
            case TODO_SETTHUMBNAIL:
                listener.onImageEdited(mGPUImage.getBitmapWithFilterApplied());
                break;
            case TODO_GETFULLIMAGE:
                setBitmap(mGPUImage.getBitmapWithFilterApplied());
                listener.onImageConfirmed(bitmap);
                break;
        }
    }
}
