/*
 * Stand-in for GPUImage 1.x's GPUImageFilterGroup (jp.co.cyberagent.android.gpuimage), a GL shader filter:
 * it only stores its settings.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public GPUImageFilterGroup() {
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters.addAll(filters);
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
