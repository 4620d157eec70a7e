/*
 * Plain holder grouping an image view, a progress bar and a second image view, with no logic of
 * its own.
 */
package com.cyleno.smartguyde.holders;

import android.widget.ImageView;
import android.widget.ProgressBar;

public class Holder_Gallery_Selection {

	public ImageView imageItem;
	public ProgressBar progress;
	public ImageView border;

}
