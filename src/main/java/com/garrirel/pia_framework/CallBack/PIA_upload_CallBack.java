/*
 * Reports an upload's resulting path, and its progress as an integer.
 */
package com.garrirel.pia_framework.CallBack;

public interface PIA_upload_CallBack {
    void PIA_upload_CallBack(String path);

    void PIA_Upload_CallBack_uploadProgress(int progress);
}
