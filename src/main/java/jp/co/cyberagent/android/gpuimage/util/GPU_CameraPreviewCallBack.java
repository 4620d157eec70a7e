/*
 * Receives a camera preview frame as an int array with its size.
 */
package jp.co.cyberagent.android.gpuimage.util;

/**來自攝影機的 Preview Callback
 * */
public interface GPU_CameraPreviewCallBack
{
    public void CameraPreviewCallBack( int[] rgb_data , int width , int height );
}
