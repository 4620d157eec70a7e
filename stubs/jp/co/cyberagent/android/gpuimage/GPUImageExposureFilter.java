/*
 * Stand-in for GPUImage 1.x's GPUImageExposureFilter (jp.co.cyberagent.android.gpuimage), a GL shader filter:
 * it only stores its settings.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {

    private final float exposure;

    public GPUImageExposureFilter() {
        this(0f);
    }

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }
}
