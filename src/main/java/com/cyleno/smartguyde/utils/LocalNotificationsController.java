package com.cyleno.smartguyde.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.cyleno.smartguyde.R;

public class LocalNotificationsController
{
	/** Shows a local push-like notification. */
	public static void ShowLocalNotification( Activity activity , String title , String contentText )
	{

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( activity )
				.setSmallIcon( R.drawable.ic_launcher ).setAutoCancel( true ).setContentTitle( title )
				.setContentText( contentText );

		// Tapping the notification reopens the same activity class that posted it.
		Intent resultIntent = new Intent( activity , activity.getClass() );

		// The stack builder object will contain an artificial back stack for the started Activity.
		// This ensures that navigating backward from the Activity leads out of your application to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create( activity );

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack( activity.getClass() );

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent( resultIntent );

		// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and updates one pending
		// intent instead of adding another.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent( 0 , PendingIntent.FLAG_UPDATE_CURRENT );
		mBuilder.setContentIntent( resultPendingIntent );

		NotificationManager mNotificationManager = (NotificationManager)activity
				.getSystemService( Context.NOTIFICATION_SERVICE );
		// Both overloads post with ID 0, so a new notification replaces whichever one is showing.
		mNotificationManager.notify( 0 , mBuilder.build() );
	}

	@SuppressWarnings( "deprecation" )
	public void ShowLocalNotification( Activity activity , String title , String contentText , long whenInMillis )
	{
		Intent resultIntent = new Intent( activity , activity.getClass() );

		// Because clicking the notification opens a new ("special") activity,
		// there's no need to create an artificial back stack.
		resultIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );

		// FLAG_ONE_SHOT lets this pending intent be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity( activity , 0 , resultIntent ,
				PendingIntent.FLAG_ONE_SHOT );

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( activity )
				.setSmallIcon( R.drawable.ic_launcher ).setAutoCancel( true ).setContentIntent( pendingIntent )
				.setContentTitle( title ).setContentText( contentText );

		NotificationManager mNotificationManager = (NotificationManager)activity
				.getSystemService( Context.NOTIFICATION_SERVICE );
		mNotificationManager.notify( 0 , mBuilder.build() );
	}
}
