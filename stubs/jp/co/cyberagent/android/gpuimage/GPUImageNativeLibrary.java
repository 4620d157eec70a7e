/*
 * Stand-in for GPUImage 1.x's GPUImageNativeLibrary (jp.co.cyberagent.android.gpuimage), whose
 * conversion is native code there. Here it is done in plain Java.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageNativeLibrary {

    /**
     * Converts an NV21 camera frame (width x height luma bytes, then one V,U byte pair for each
     * 2x2 block) into opaque ARGB colour ints, as Bitmap.createBitmap(int[], ...) takes them.
     * Uses the ITU-R BT.601 video-range equations; out holds at least width * height ints.
     */
    public static void YUVtoRBGA(byte[] yuv, int width, int height, int[] out) {
        int frameSize = width * height;
        int chromaRowSize = (width + 1) & ~1;
        for (int row = 0; row < height; row++) {
            int chromaRow = frameSize + (row >> 1) * chromaRowSize;
            for (int col = 0; col < width; col++) {
                int index = row * width + col;
                int chroma = chromaRow + (col & ~1);
                int y = ((yuv[index] & 0xff) - 16) * 298;
                int v = (yuv[chroma] & 0xff) - 128;
                int u = (yuv[chroma + 1] & 0xff) - 128;
                int r = clamp((y + 409 * v + 128) >> 8);
                int g = clamp((y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((y + 516 * u + 128) >> 8);
                out[index] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
