/*
 * Receives Firebase Cloud Messaging callbacks and turns incoming messages into system
 * notifications. When a new token arrives, onNewToken stores it in app preferences under "APP",
 * resets its registered flag and subscribes to every topic in TOPICS. For each incoming message,
 * onMessageReceived takes the notification body (or an empty string) and the "bookId" data field,
 * and sendNotification builds a notification whose tap opens ActivityContainer with those values
 * as extras. The static generateToken helper asks Firebase Installations for a force-refreshed
 * token and hands it to the caller's listener.
 */
package com.samsung.livepagesapp.gsm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.PayloadEntity;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.view.ui.activity.ActivityContainer;

import java.util.Calendar;

/**
 * Service to handle Firebase messages.
 */
public class FirebaseListenerService extends FirebaseMessagingService
{
	private static final String TAG = "FirebaseListenerService";

	/**
	 * Preference keys under the "APP" group that hold the current token and whether it has been
	 * registered.
	 */
	public static final String DEVICE_TOKEN = "DeviceToken";
	public static final String DEVICE_TOKEN_REGISTERED = "DeviceTokenRegistered";
	
	/**
	 * Topics subscribed to each time a new token is delivered.
	 */
	private static final String[] TOPICS = {"global"};

	public FirebaseListenerService()
	{
	}
	
	/**
	 * Passing true forces a fresh token; only success reaches the listener, because no failure
	 * listener is attached.
	 */
	public static void generateToken(OnSuccessListener<InstallationTokenResult> onSuccessListener)
	{
		FirebaseInstallations.getInstance().getToken(true).addOnSuccessListener(onSuccessListener);
	}

	@Override
	public void onNewToken(String token)
	{
		@SuppressWarnings("deprecation")
		Preferences preferences = Preferences.get();

		// Any exception from saving or subscribing is swallowed; if saving throws, the topic
		// subscriptions are skipped for this token.
		try {
			preferences.saveAppPref("APP", DEVICE_TOKEN, token);
			// Storing false pairs the newly saved token with an unregistered state.
			preferences.saveAppPref("APP", DEVICE_TOKEN_REGISTERED, false);

			subscribeTopics();
			
		} catch (Exception e) {
		}
	}
	
	private void subscribeTopics()
	{
		FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();

		// Each subscribeToTopic call returns a task that is not awaited, so subscription results
		// are never checked here.
		for (String topic : TOPICS)
			firebaseMessaging.subscribeToTopic(topic);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		// Check if message contains a notification payload.
		String message;
		// Data-only messages carry no notification part, so they produce a notification with empty
		// text.
		if (remoteMessage.getNotification() != null) {
			message = remoteMessage.getNotification().getBody();
		} else {
			message = "";
		}

		// bookId is null when the data map lacks the key, but a PayloadEntity is still built, so
		// payload is never null on this path.
		String bookId = remoteMessage.getData().get("bookId");

		sendNotification(message, new PayloadEntity(bookId));
	}

	private void sendNotification(String message, PayloadEntity payload)
	{
		Intent intent = new Intent(this, ActivityContainer.class);
		intent.putExtra(Consts.PUSH_MESSAGE_EXTRA, message);

		// Masking with 0xfffffff (268435455) keeps the low 28 bits of the clock, so the request
		// code is always non-negative and normally differs per message. With FLAG_UPDATE_CURRENT,
		// that keeps one notification's extras from overwriting another's.
		int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
		if(payload != null){
			Bundle bundle = new Bundle();
			payload.saveToTheBundle(bundle);
			intent.putExtras(bundle);
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
				intent, getFlags());

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// On Android 8.0 and later, the notification shows only if a channel with this ID exists.
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this, "NOTIFICATIONS_CHANNEL")
						.setLargeIcon(BitmapFactory.
								decodeResource(getResources(), R.drawable.ic_launcher));

		// Lollipop and later get a separate small icon tinted with the menu colour; older versions
		// reuse the launcher icon.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setSmallIcon(R.drawable.ic_nav);
			notificationBuilder.setColor(getResources().getColor(R.color.menu_item_content_bg));
		} else {
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		}

		notificationBuilder.setContentTitle(getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// The clock value is truncated to 32 bits and may be negative; a new id per call makes
		// notifications stack instead of replacing each other.
		int id = (int) Calendar.getInstance().getTimeInMillis();
		Notification notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(id, notification);
	}

	/**
	 * FLAG_IMMUTABLE exists only from API 23 (M), so it is added only there.
	 */
	private int getFlags(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		} else {
			return PendingIntent.FLAG_UPDATE_CURRENT;
		}
	}
}
