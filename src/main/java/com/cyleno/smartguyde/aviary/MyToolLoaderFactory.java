package com.cyleno.smartguyde.aviary;

/**
 * The editor tools MyAviaryActivity may ask for; each name matches one of the editor's
 * ToolLoaderFactory.Tools.
 */
public class MyToolLoaderFactory {

	public enum Tools {
		BLEMISH, BLUR, COLOR, CROP, DRAW, EFFECTS, ENHANCE, FOCUS, LIGHTING,
		ORIENTATION, REDEYE, SHARPNESS, SPLASH, TEXT, VIGNETTE, WHITEN
	}
}
