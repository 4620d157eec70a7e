/*
 * Stand-in for GPUImage 1.x's GPUImageGammaFilter (jp.co.cyberagent.android.gpuimage), a GL shader filter:
 * it only stores its settings.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {

    public GPUImageGammaFilter() {
    }
}
