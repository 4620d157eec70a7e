/*
 * Callback pair receiving a bitmap after an edit and after confirmation.
 */
package com.cyleno.smartguyde.utils;

import android.graphics.Bitmap;

public interface ImageEditListener
{
	public void onImageEdited( Bitmap newBitmap );
	public void onImageConfirmed( Bitmap newBitmap );
}
