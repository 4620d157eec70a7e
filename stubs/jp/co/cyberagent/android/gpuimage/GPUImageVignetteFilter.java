/*
 * Stand-in for GPUImage 1.x's GPUImageVignetteFilter (jp.co.cyberagent.android.gpuimage), a GL shader filter:
 * it only stores its settings.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    private PointF vignetteCenter = new PointF(0.5f, 0.5f);
    private float vignetteStart;
    private float vignetteEnd = 1f;

    public GPUImageVignetteFilter() {
    }

    public void setVignetteCenter(PointF center) {
        vignetteCenter = center;
    }

    public void setVignetteStart(float start) {
        vignetteStart = start;
    }

    public void setVignetteEnd(float end) {
        vignetteEnd = end;
    }
}
