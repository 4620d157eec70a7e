/*
 * Base class for touch-up tools. It holds the image, context, listener and GPUImage objects they
 * share, plus empty default hooks for subclasses to override. Three AsyncTask inner classes move
 * GPUImage work off the UI thread: setting an image, filtering into the working bitmap, and
 * filtering for a thumbnail or a confirmation. Their onPostExecute runs back on the UI thread,
 * where it writes results into bitmap or myGPUImage and hides spinning_progress.
 */
package com.cyleno.smartguyde.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cyleno.smartguyde.utils.ImageEditListener;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class TouchUpTool
{
	/** Attributes */
	protected Bitmap bitmap = null;
	protected Bitmap myBitmap = null;
	protected Context context = null;
	protected ViewGroup toolView = null;
	protected String toolName = null;
	
	/** TO-DO */
	protected final int TODO_SETTHUMBNAIL = 1;
	protected final int TODO_GETFULLIMAGE = 2;
	protected static final int TODO_WAIT = 3;
	
	protected int todo_post_execute = 0;
	
	/** To GPUImage Filter */
	protected GPUImage mGPUImage = null;
	/**
	 * Set only when a GPUBitmapSetterTask finishes; filterBitmapToResult reads it, so it is null
	 * until then.
	 */
	protected GPUImage myGPUImage = null;
	protected ImageEditListener listener = null;
	
	/** About UI */
	protected ProgressBar spinning_progress = null;

	public String getToolName()
	{
		return this.toolName;
	}
	
	public void setImageEditListener(ImageEditListener editListener)
	{
		listener = editListener;
	}
	
	/**
	 * Loads getBitmap into mGPUImage off the UI thread; mGPUImage must already be created.
	 */
	protected class ImageLoadingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mGPUImage.setImage(getBitmap());
			return null;
		}

	}
	
	protected class ImageFilteringTask extends AsyncTask<Void, Void, Bitmap>
	{
		/**
		 * Hides the outer listener, so results go to the listener passed to the constructor.
		 */
		private ImageEditListener listener = null;
		private int todo = 0;
		
		public ImageFilteringTask(ImageEditListener listener, int todo)
		{
			this.listener = listener;
			this.todo = todo;
		}
		
		@Override
		protected Bitmap doInBackground(Void... params)
		{
			return mGPUImage.getBitmapWithFilterApplied();
		}
		
		protected void onPostExecute(Bitmap bitmap)
		{				
			// Code 1 sends the bitmap as an edit preview, 2 stores and confirms it, 3 only stores
			// it; any other value drops the result.
			switch (todo)
			{
				case TODO_SETTHUMBNAIL:
					listener.onImageEdited(bitmap);
					break;
				case TODO_GETFULLIMAGE:
					setBitmap(bitmap);
					listener.onImageConfirmed(bitmap);
					break;
				case TODO_WAIT:
					setBitmap(bitmap);
					break;
			}
		}
		
    }
	
	public void setTodo_post_execute(int todo_post_execute)
	{
		this.todo_post_execute = todo_post_execute;
	}
	
	public TouchUpTool()
	{
	}
	
	public void runFiltering()
	{}
	
	public void tool_onback()
	{}

	public void line_listening()
	{}

	public void onresume()
	{}
	
	public Bitmap getBitmap()
	{
		return this.bitmap;
	}
	
	public void setBitmap(Bitmap aBitmap)
	{
		this.bitmap = aBitmap;
	}
	
	public void setMyBitmap(Bitmap aBitmap)
	{
		this.myBitmap = aBitmap;
	}
	
	
	protected Context getContext()
	{
		return this.context;
	}

	protected void setTodo(int what)
	{
		this.todo_post_execute = what;
	}
	
	/** Filtering The Bitmap Image */
	protected void filterBitmapWithParam(){}
	
	private Bitmap optimizeForPreview(Bitmap bitmap)
	{
		return bitmap;
	}
	
	/** Process the Result for GPU Image*/
	protected void setFilterResult(Bitmap aBitmap)
	{
		this.bitmap = aBitmap;
	}
	
	protected void setGPUImage(GPUImage aGPUImage)
	{
		myGPUImage = aGPUImage;
	}
	
	protected void setGPUImageWithBitmap(GPUImage gpuImage, Bitmap bitmap)
	{
		// spinning_progress must be assigned before this call; it is shown here and hidden in
		// onPostExecute.
		spinning_progress.setVisibility(View.VISIBLE);
		GPUBitmapSetterTask mTask = new GPUBitmapSetterTask(gpuImage);
		mTask.execute(bitmap);
	}

	
	class GPUBitmapSetterTask extends AsyncTask<Bitmap, Void, GPUImage>
	{
		private final GPUImage myGPUImage;
		private Bitmap data = null;
		
		public GPUBitmapSetterTask(GPUImage gpuImage)
		{
			myGPUImage = gpuImage;
		}
		@Override
		protected GPUImage doInBackground(Bitmap... params)
		{
			// Only the first bitmap passed to execute is used.
			data = params[0];
			myGPUImage.setImage(data);
            return myGPUImage;
		}

        protected void onPostExecute(GPUImage nGPUImage)
        {
        	// Runs on the UI thread after setImage completes, so myGPUImage only ever points at a
        	// GPUImage that already holds its image.
        	setGPUImage(nGPUImage);
        	spinning_progress.setVisibility(View.INVISIBLE);
        }
		
	}
	
	protected void filterBitmapToResult()
	{
		// Filters whatever myGPUImage holds; call it only after a GPUBitmapSetterTask has
		// finished, or the task receives null.
		spinning_progress.setVisibility(View.VISIBLE);
		GPUBitmapFilteringTask mTask = new GPUBitmapFilteringTask();
		mTask.execute(getMyGPUImage());
	}
	
	protected GPUImage getMyGPUImage()
	{
		return this.myGPUImage;
	}
	
	class GPUBitmapFilteringTask extends AsyncTask<GPUImage, Void, Bitmap>
	{
		private GPUImage gpuImage = null;
		/**
		 * Hides the outer bitmap; the result reaches the outer field only through setFilterResult
		 * in onPostExecute.
		 */
		private Bitmap bitmap = null;
		@Override
		protected Bitmap doInBackground(GPUImage... params)
		{
			gpuImage = params[0];
			bitmap = gpuImage.getBitmapWithFilterApplied();
			return bitmap;
		}

        protected void onPostExecute(Bitmap aBitmap)
        {
        	setFilterResult(aBitmap);
        	spinning_progress.setVisibility(View.INVISIBLE);
        }
	}
}
