/*
 * Receives the image view that shows a crop that was saved successfully.
 */
package com.cyleno.smartguyde.member;

import com.garrirel.pia_framework.View.PIA_Image;

public interface PIA_Crop_ImageView_CallBack {
	public void PIA_Crop_Success(PIA_Image img);

}
