/*
 * Turns a fired alarm into a status-bar notification. It reads the "message" extra and, on Android
 * O and later, first makes sure a notification channel exists. It then posts a notification whose
 * tap starts the app's launch activity.
 */
package com.torveria;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torveria.evil.gfan.R;

/**
 * Receives the alarms that pushLocalNotify schedules (action "<package>.notify") and shows the
 * notification with their "message"; a tap opens the game.
 */
public class TorveriaNotifyReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "notify";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are required from API 26 on. Creating a channel whose id already exists is
			// accepted by the platform, so this can run on every receive.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		builder.setSmallIcon(R.drawable.notify_icon)
			.setContentTitle(context.getString(R.string.app_name))
			.setContentText(message)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT));
		// The notification id comes from the message text. A later alarm with the same text
		// replaces the earlier notification instead of adding a second one.
		manager.notify(message.hashCode(), builder.build());
	}
}
