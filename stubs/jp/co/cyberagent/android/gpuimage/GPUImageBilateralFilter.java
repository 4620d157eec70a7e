/*
 * Stand-in for GPUImage 1.x's GPUImageBilateralFilter (jp.co.cyberagent.android.gpuimage), a GL shader filter:
 * it only stores its settings.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBilateralFilter extends GPUImageFilter {

    private float distanceNormalizationFactor;

    public GPUImageBilateralFilter() {
        this(8f);
    }

    public GPUImageBilateralFilter(float distanceNormalizationFactor) {
        this.distanceNormalizationFactor = distanceNormalizationFactor;
    }

    public void setDistanceNormalizationFactor(float distanceNormalizationFactor) {
        this.distanceNormalizationFactor = distanceNormalizationFactor;
    }
}
