package com.cyleno.smartguyde.utils;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;

/**
 * Bulges both eyes in one pass: the bulge distortion about two centres (setCenter for the left
 * eye, setCenter2 for the right), with one radius and one scale for both. Centres are normalised
 * 0..1 image coordinates, and the radius is a fraction of the image size.
 */
public class MyGPUImageEyeEnlargeFilter extends GPUImageBulgeDistortionFilter
{
	private PointF center2 = new PointF( 0.5f , 0.5f );

	public void setCenter2( PointF center2 )
	{
		this.center2 = center2;
	}
}
