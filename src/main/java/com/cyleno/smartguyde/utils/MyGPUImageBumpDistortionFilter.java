package com.cyleno.smartguyde.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;

/**
 * The Taller tool's distortion: the bulge parameters (centre in normalised 0..1 image
 * coordinates, radius as a fraction of the image size, scale) about the drag's start point.
 */
public class MyGPUImageBumpDistortionFilter extends GPUImageBulgeDistortionFilter
{
}
