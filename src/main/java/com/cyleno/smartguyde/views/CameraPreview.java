/*
 * Hosts a live hardware camera preview on a GLSurfaceView surface and tunes the camera's
 * parameters to what the device lists. Initialize must run first: it stores the activity that
 * Utilities reads for the camera ID and size settings, opens the camera, and registers this view
 * as the surface callback only if opening worked. The surface callbacks then run SetAutoModes, set
 * a fixed 90-degree display orientation and start the preview. surfaceChanged reopens the camera
 * if it was released. mCamera is the single handle shared by every method: getCameraInstance and
 * releaseCamera swap it, and SetFlashMode, SetAutoModes and PreviewCallback do nothing while it is
 * null.
 */
package com.cyleno.smartguyde.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.cyleno.smartguyde.utils.Utilities;

import java.io.IOException;
import java.util.List;

@SuppressWarnings( "deprecation" )
public class CameraPreview extends GLSurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Surface holder of this view. It is set in Initialize only when the camera opened, and
	 * surfaceChanged checks it before any camera work.
	 */
	public SurfaceHolder mHolder;
	/**
	 * The one open camera handle. It is null when opening failed or after releaseCamera.
	 */
	public Camera mCamera;
	/**
	 * True once SetAutoModes matched a configured picture size; false after it means the 640x480
	 * fallback was applied.
	 */
	public boolean sizeSet = false;
	public OrientationEventListener listener;
	Activity activity;
	/**
	 * A Surface.ROTATION_* value shared by all instances; setCameraDisplayOrientation turns it
	 * into degrees.
	 */
	public static int rotation = 0;
	public Point screenSize;

	public CameraPreview( Context context )
	{
		super( context );
	}

	public CameraPreview( Context context , AttributeSet attrs )
	{
		super( context , attrs );
	}

	/**
	 * Must run before the surface is created, because Utilities uses the activity stored here to
	 * pick the camera ID and sizes. If the camera can't be opened, no surface callback is
	 * registered and the preview never starts.
	 */
	public void Initialize( final Activity activity )
	{
		Log.i( "Cameraa" , " Init" );
		this.activity = activity;

		screenSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize( screenSize );
		Log.i( "Cameraa" , " Get CameraInstance" );
		getCameraInstance();
		Log.i( "Camera" , " mcamera " + mCamera );
		if( mCamera != null )
		{
			mHolder = getHolder();
			Log.i( "Camera" , " mcamera Holder " + mHolder );
			mHolder.addCallback( this );
			sizeSet = false;
			mHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		}
	}

	/**
	 * Mode 1 selects on, 2 auto, 3 torch, and any other value off. A mode the camera doesn't list
	 * leaves the flash as it was, and nothing is applied unless the selected camera faces back.
	 */
	public void SetFlashMode( int mode )
	{
		if( mCamera != null )
		{
			Camera.Parameters parameters = mCamera.getParameters();
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo( Utilities.GetCameraID( activity ) , info );
			if( parameters != null && info.facing == CameraInfo.CAMERA_FACING_BACK )
			{
				List<String> flashMode = parameters.getSupportedFlashModes();
				if( flashMode != null && flashMode.size() > 0 )
				{
					switch( mode )
					{
						case 1:
							if( flashMode.contains( Camera.Parameters.FLASH_MODE_ON ) )
							{
								parameters.setFlashMode( Camera.Parameters.FLASH_MODE_ON );
							}
							break;
						case 2:
							if( flashMode.contains( Camera.Parameters.FLASH_MODE_AUTO ) )
							{
								parameters.setFlashMode( Camera.Parameters.FLASH_MODE_AUTO );
							}
							break;
						case 3:
							if( flashMode.contains( Camera.Parameters.FLASH_MODE_TORCH ) )
							{
								parameters.setFlashMode( Camera.Parameters.FLASH_MODE_TORCH );
							}
							break;
						default:
							if( flashMode.contains( Camera.Parameters.FLASH_MODE_OFF ) )
							{
								parameters.setFlashMode( Camera.Parameters.FLASH_MODE_OFF );
							}
							break;
					}
				}
				mCamera.setParameters( parameters );
			}
		}
	}

	/**
	 * Sets the focus mode only if the camera supports it; otherwise the current one stays.
	 */
	public void SetFocusMode( String mode )
	{
		// Call only while a camera is open.
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> focusMode = parameters.getSupportedFocusModes();
		if( focusMode != null && focusMode.contains( mode ) )
		{
			parameters.setFocusMode( mode );
			mCamera.setParameters( parameters );
		}
	}

	// Picks the supported preview size closest to the given height, preferring a matching aspect ratio.
	private Size getOptimalPreviewSize( List<Size> sizes , int w , int h )
	{

		final double ASPECT_TOLERANCE = 0.1;
		// This is computed before the null check. With w and h both 0, as when no picture size is
		// under the area cap, the ratio is NaN. Every aspect comparison below is then false, and
		// the search picks the smallest height.
		double targetRatio = (double)w / h;

		if( sizes == null )
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		Log.i( "Camera " , " Screen " + w + "," + h );
		// Example for 1920x1080 (ratio 1.78): 640x480 (ratio 1.33) is skipped by the 0.1
		// tolerance. 1920x1080 beats 1280x720 with a height difference of 0 against 360. On a tie
		// the earlier size stays, because the comparison is strict.
		for( Size size : sizes )
		{
			double ratio = (double)size.width / size.height;
			Log.i( "CamerPrev " , "Get Preview size " + size.width + " , " + size.height + "," + ratio + ",, TR:"
					+ targetRatio );
			if( Math.abs( ratio - targetRatio ) > ASPECT_TOLERANCE )
				continue;
			if( Math.abs( size.height - targetHeight ) < minDiff )
			{
				optimalSize = size;
				minDiff = Math.abs( size.height - targetHeight );
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if( optimalSize == null )
		{
			// This second pass compares heights only, so any non-empty list yields a size.
			minDiff = Double.MAX_VALUE;
			for( Size size : sizes )
			{
				if( Math.abs( size.height - targetHeight ) < minDiff )
				{
					optimalSize = size;
					minDiff = Math.abs( size.height - targetHeight );
				}
			}
		}
		Log.i( "CamerPrev " , "Set Camera Preview size " + optimalSize.width + " , " + optimalSize.height );
		return optimalSize;
	}

	/**
	 * Each option is set only when the camera lists it, except the 640x480 picture-size fallback.
	 * Everything goes to the camera in one setParameters call at the end.
	 */
	public void SetAutoModes()
	{
		if( mCamera != null )
		{
			Camera.Parameters parameters = mCamera.getParameters();
			if( parameters != null )
			{

				List<String> whiteBalance = parameters.getSupportedWhiteBalance();
				if( whiteBalance != null && whiteBalance.size() > 0 )
				{
					if( whiteBalance.contains( Camera.Parameters.WHITE_BALANCE_AUTO ) )
					{
						parameters.setWhiteBalance( Camera.Parameters.WHITE_BALANCE_AUTO );
					}
				}
				List<String> sceneModes = parameters.getSupportedSceneModes();
				if( sceneModes != null && sceneModes.size() > 0 )
				{
					if( sceneModes.contains( Camera.Parameters.SCENE_MODE_AUTO ) )
					{
						parameters.setSceneMode( Camera.Parameters.SCENE_MODE_AUTO );
					}
				}
				List<String> focusMode = parameters.getSupportedFocusModes();
				if( focusMode != null && focusMode.size() > 0 )
				{
					// Preference order is continuous picture, then continuous video, then auto.
					// Otherwise the focus mode is left as is.
					if( focusMode.contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE ) )
					{
						parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE );
					}
					else if( focusMode.contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO ) )
					{
						parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO );
					}
					else if( focusMode.contains( Camera.Parameters.FOCUS_MODE_AUTO ) )
					{
						parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO );
					}
				}
				List<Integer> pictureFormat = parameters.getSupportedPictureFormats();
				if( pictureFormat != null && pictureFormat.size() > 0 )
				{
					// The first listed format in this order wins: NV21, JPEG at quality 100,
					// RGB_565, NV16, YUY2, YV12. With none of them the format is unchanged.
					if( pictureFormat.contains( ImageFormat.NV21 ) )
					{
						parameters.setPictureFormat( ImageFormat.NV21 );
					}
					else if( pictureFormat.contains( ImageFormat.JPEG ) )
					{
						parameters.setPictureFormat( ImageFormat.JPEG );
						parameters.setJpegQuality( 100 );
					}
					else if( pictureFormat.contains( ImageFormat.RGB_565 ) )
					{
						parameters.setPictureFormat( ImageFormat.RGB_565 );
					}
					else if( pictureFormat.contains( ImageFormat.NV16 ) )
					{
						parameters.setPictureFormat( ImageFormat.NV16 );
					}
					else if( pictureFormat.contains( ImageFormat.YUY2 ) )
					{
						parameters.setPictureFormat( ImageFormat.YUY2 );
					}
					else if( pictureFormat.contains( ImageFormat.YV12 ) )
					{
						parameters.setPictureFormat( ImageFormat.YV12 );
					}
				}
				List<Size> pictureSize = parameters.getSupportedPictureSizes();
				sizeSet = false;
				if( pictureSize != null && pictureSize.size() > 0 )
				{
					for( Size s : pictureSize )
					{
						// Both branches set the matching entry's own width and height, so a
						// configured photo size matches whichever way round the camera lists it.
						// For example, a photo width of 1080 and height of 1920 matches a listed
						// 1920x1080 and sets 1920x1080.
						if( s.width == Utilities.GetPhotoHeight( activity )
								&& s.height == Utilities.GetPhotoWidth( activity ) )
						{
							parameters.setPictureSize( Utilities.GetPhotoHeight( activity ) ,
									Utilities.GetPhotoWidth( activity ) );
							sizeSet = true;
							break;
						}
						else if( s.height == Utilities.GetPhotoHeight( activity )
								&& s.width == Utilities.GetPhotoWidth( activity ) )
						{
							parameters.setPictureSize( Utilities.GetPhotoWidth( activity ) ,
									Utilities.GetPhotoHeight( activity ) );
							sizeSet = true;
							break;
						}
					}
					if( !sizeSet )
					{
						// The same orientation-tolerant match, now against the camera width and
						// height settings, runs only when no photo size matched.
						for( Size s : pictureSize )
						{
							if( s.width == Utilities.GetCameraHeight( activity )
									&& s.height == Utilities.GetCameraWidth( activity ) )
							{
								parameters.setPictureSize( Utilities.GetCameraHeight( activity ) ,
										Utilities.GetCameraWidth( activity ) );
								sizeSet = true;
								break;
							}
							else if( s.height == Utilities.GetCameraHeight( activity )
									&& s.width == Utilities.GetCameraWidth( activity ) )
							{
								parameters.setPictureSize( Utilities.GetCameraWidth( activity ) ,
										Utilities.GetCameraHeight( activity ) );
								sizeSet = true;
								break;
							}
						}
					}
				}
				if( !sizeSet )
				{
					// Last resort when neither configured size is listed; a toast reports it.
					parameters.setPictureSize( 640 , 480 );
					Toast.makeText( this.getContext() , "Picture Size not set, setting lowest resolution!" ,
							Toast.LENGTH_SHORT ).show();
				}
				List<Size> previewSize = parameters.getSupportedPreviewSizes();
				// Upper bound on the picture area (width * height) used to size the preview
				final int PICTURE_SIZE_MAX_AREA = 2300000;

				int frame_width = 0;
				int frame_height = 0;
				int area_max = 0;
				// Picks the largest picture area below the cap as the preview's target shape:
				// 1920x1080 (2,073,600) qualifies, while 2048x1536 (3,145,728) does not. If no
				// size qualifies, both values stay 0.
				for( Size size : parameters.getSupportedPictureSizes() )
				{
					if( size.width * size.height < PICTURE_SIZE_MAX_AREA
							&& size.width * size.height > area_max )
					{
						frame_width = size.width;
						frame_height = size.height;
						area_max = frame_width * frame_height;
					}
				}
				// The preview size is matched to that picture shape, not to the screen.
				final Size mPreviewSize = getOptimalPreviewSize( previewSize , frame_width , frame_height );
				parameters.setPreviewSize( mPreviewSize.width , mPreviewSize.height );
				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo( Utilities.GetCameraID( activity ) , info );
				// Auto flash is requested only for a back-facing camera, as in SetFlashMode.
				if( info.facing == CameraInfo.CAMERA_FACING_BACK )
				{
					List<String> flashMode = parameters.getSupportedFlashModes();
					if( flashMode != null && flashMode.size() > 0 )
					{
						if( flashMode.contains( Camera.Parameters.FLASH_MODE_AUTO ) )
						{
							parameters.setFlashMode( Camera.Parameters.FLASH_MODE_AUTO );
						}
					}
				}
				// All choices above take effect together here.
				mCamera.setParameters( parameters );
			}
		}
	}

	/**
	 * Configures the camera before attaching the surface and starting the preview. An IOException
	 * from setPreviewDisplay is swallowed, which leaves the preview stopped.
	 */
	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		try
		{
			if( mCamera != null )
			{
				SetAutoModes();

				// The fixed 90 degrees gives a portrait preview whatever the rotation field holds.
				mCamera.setDisplayOrientation( 90 );
				mHolder.addCallback( this );
				mCamera.setPreviewDisplay( mHolder );
				mCamera.startPreview();
			}
		}
		catch( IOException e )
		{
		}
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		// empty. Take care of releasing the Camera preview in your activity.
	}

	/**
	 * Installs a per-frame callback on the open camera; with no camera the request is dropped.
	 */
	public void PreviewCallback( Camera.PreviewCallback PCB )
	{
		if( mCamera != null )
		{
			mCamera.setPreviewCallback( PCB );
		}
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder , int format , int w , int h )
	{
		// If your preview can change or rotate, take care of those events here.
		// Make sure to stop the preview before resizing or reformatting it.

		if( mHolder == null || mHolder.getSurface() == null )
		{// preview surface does not exist
			return;
		}
		// The camera may have been released while the surface stayed. Reopen it, and give up
		// quietly if that fails.
		if( mCamera == null )
		{
			try
			{
				getCameraInstance();
			}
			catch( Exception e )
			{
				return;
			}
			if( mCamera == null )
			{
				return;
			}
		}
		try
		{
			// Stopping can throw when no preview is running, which is harmless here, so errors are
			// ignored.
			mCamera.stopPreview();
		}
		catch( Exception e )
		{
		}

		// Reapplies all parameters, including the preview size, while the preview is stopped.
		SetAutoModes();
		mCamera.setDisplayOrientation( 90 );
		// Any failure while attaching or starting is ignored, leaving the preview off until the
		// next surface change.
		try
		{
			mHolder.addCallback( this );
			mCamera.setPreviewDisplay( mHolder );
			mCamera.startPreview();
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Converts the static rotation to degrees, counting unknown values as 0, and combines it with
	 * the sensor orientation. Example: a front camera at 270 with ROTATION_0 gives a display
	 * orientation of 90 and a JPEG rotation of 270. Parameters come from mCamera, while the
	 * display orientation goes to the camera argument.
	 */
	public void setCameraDisplayOrientation( int cameraId , android.hardware.Camera camera )
	{
		// See android.hardware.Camera.setCameraDisplayOrientation for
		// documentation.
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo( cameraId , info );

		int degrees = 0;
		switch( rotation )
		{
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		int result;
		if( info.facing == CameraInfo.CAMERA_FACING_FRONT )
		{
			result = ( info.orientation + degrees ) % 360;
			result = ( 360 - result ) % 360; // compensate the mirror
		}
		else
		{ // back-facing
			// Adding 360 keeps the value non-negative before the modulo. A back camera at 90 with
			// ROTATION_90 gives (90 - 90 + 360) % 360 = 0, and one at 0 with 270 degrees gives 90.
			result = ( info.orientation - degrees + 360 ) % 360;
		}
		Parameters params = mCamera.getParameters();
		// The JPEG rotation is in degrees: the back camera's equals its display orientation, the
		// front camera's is the one before the mirror compensation.
		params.setRotation( info.facing == CameraInfo.CAMERA_FACING_FRONT ? ( info.orientation + degrees ) % 360 : result );
		mCamera.setParameters( params );
		camera.setDisplayOrientation( result );
	}

	/**
	 * Releases any held camera first, so this view keeps at most one open. On failure mCamera
	 * stays null, which Initialize and surfaceChanged check.
	 */
	public void getCameraInstance()
	{
		if( mCamera != null )
		{
			releaseCamera();
		}
		try
		{
			mCamera = Camera.open( Utilities.GetCameraID( activity ) );
		}
		catch( Exception e )
		{
			// Camera is not available (in use or does not exist)
			e.printStackTrace();
			mCamera = null;
		}
	}

	/**
	 * Stops the preview before release. Afterwards SetFlashMode, SetAutoModes and PreviewCallback
	 * do nothing until getCameraInstance or surfaceChanged reopens the camera.
	 */
	public void releaseCamera()
	{
		if( mCamera != null )
		{
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
