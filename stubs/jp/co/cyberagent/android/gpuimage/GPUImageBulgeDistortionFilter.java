/*
 * Stand-in for GPUImage 1.x's GPUImageBulgeDistortionFilter (jp.co.cyberagent.android.gpuimage), a GL shader filter:
 * it only stores its settings.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter {

    private PointF center = new PointF(0.5f, 0.5f);
    private float radius;
    private float scale;

    public GPUImageBulgeDistortionFilter() {
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
