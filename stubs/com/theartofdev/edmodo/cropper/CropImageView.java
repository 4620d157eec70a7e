// Stand-in for Android-Image-Cropper's CropImageView: only its Guidelines option, which the crop
// stand-in (CropImageActivity) takes and does not draw.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
