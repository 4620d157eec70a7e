/*
 * Plain holder of one image view and two text views, with no behavior of its own.
 */
package com.cyleno.smartguyde.holders;

import android.widget.ImageView;
import android.widget.TextView;

public class Holder_Gallery_Folders {

	public ImageView image;
	public TextView name;
	public TextView num_files;
}
