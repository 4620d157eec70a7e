/*
 * Stand-in for GPUImage 1.x's GPUImageMonochromeFilter (jp.co.cyberagent.android.gpuimage), a GL shader filter:
 * it only stores its settings.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {

    private final float intensity;
    private float[] color;

    public GPUImageMonochromeFilter() {
        this(1f, new float[]{0.5f, 0.5f, 0.5f, 1f});
    }

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        this.intensity = intensity;
        this.color = color;
    }

    public void setColor(float[] color) {
        this.color = color;
    }
}
