/*
 * Stand-in for GPUImage 1.x's GPUImageHueFilter (jp.co.cyberagent.android.gpuimage), a GL shader filter:
 * it only stores its settings.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {

    public GPUImageHueFilter() {
    }
}
