/*
 * Stores the device's messaging token in shared preferences and turns each incoming data message
 * into a status-bar notification. onMessageReceived configures the shared ImageLoader, then asks
 * it to fetch the URL found under the "largeIcon" data key. The notification itself is built only
 * in the loader's callback, so it appears after the fetch ends. The callback reads "title" and
 * "message" from the same data map and links the notification to MainActivity.
 */
package io.Mirazo.Dalben;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows one notification for each incoming data message once the image at the "largeIcon" data key
 * has loaded, or without a large icon if that image fails to load.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";
	Context ct1;

	@Override
	public void onNewToken(String token) {
		// This is the same preferences file Qrcode reads its "token" from; this value goes under
		// the separate key "devicetoken".
		SharedPreferences.Editor editor = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
		editor.putString("devicetoken", token);
		// commit writes synchronously, so the token is on disk before the method returns.
		editor.commit();
	}

	@Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
		// ct1 lets the anonymous listener below reach this service as its Context.
		ct1=this;
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache())
				.diskCacheSize(100 * 1024 * 1024).build();

		ImageLoader.getInstance().init(config);
		// The notification is shown once the large icon has been loaded, or without it if it fails
		ImageLoader.getInstance().loadImage(remoteMessage.getData().get("largeIcon"), new SimpleImageLoadingListener() {
			// If loading is cancelled, no notification appears.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Failure reuses the success path with a null bitmap, so the notification is still
				// posted, just without a large icon.
				onLoadingComplete(imageUri, view, null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				String message = remoteMessage.getData().get("message");
				Intent intent = new Intent(ct1, MainActivity.class);

				PendingIntent pIntent = PendingIntent.getActivity(ct1, 0, intent, 0);
				NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// Title and text come straight from the "title" and "message" data keys; a key
				// absent from the message gives null for that field.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ct1).setSmallIcon(R.drawable.logobonito).setLargeIcon(loadedImage).setContentIntent(pIntent).setContentTitle(remoteMessage.getData().get("title")).setSound(defaultSoundUri).setContentText(message);
				Notification notification = mBuilder.build();
				// The fixed id 1 means a later message replaces a notification still shown from an
				// earlier one rather than adding a second.
				mNotifyMgr.notify(1, notification);
			}
		});

	}
}
