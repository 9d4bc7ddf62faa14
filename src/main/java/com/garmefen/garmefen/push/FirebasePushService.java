/*
 * Receives Firebase Cloud Messaging callbacks for the app. A new registration token is saved to
 * preferences and, when currentUid is positive, passed to recentStore.updateToken. An incoming
 * message with a notification payload is shown as a system notification. storeDeviceToken is
 * static, so it can be called without a service instance, and it reads everything through
 * AppMain.instance. displayNotification creates the channel, builds a tap intent back to the main
 * screen, posts the notification and then plays the default notification sound.
 */
package com.garmefen.garmefen.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import com.google.firebase.messaging.RemoteMessage;

/**
 * 
 * FirebasePushService
 *
 */
public class FirebasePushService extends FirebaseMessagingService {

    /**
     * FCM calls this whenever it issues or rotates the device token; the token goes straight to
     * storeDeviceToken.
     */
    @Override
    public final void onNewToken(String token) {
        storeDeviceToken(token);
    }

    /**
     * store device token
     * @param regId
     */
    public static void storeDeviceToken(String regId) {

        AppMain appMain = AppMain.instance;

        if( regId != null && !regId.isEmpty() ){
            // Only the global "devicetoken" key is compared. The per-user copy under userFolder +
            // "_devicetoken" is written below but not read here. An unchanged token therefore
            // skips both writes and the recentStore update.
            String oldId = (String) appMain.prefs.getFromConfig("devicetoken", "");
            if( oldId == null )
                oldId = "";
            if( !regId.equals(oldId) ){
                appMain.prefs.putConfigValue( appMain.userFolder+"_devicetoken", regId );
                appMain.prefs.putConfigValue( "devicetoken", regId );

                // The token reaches recentStore only when currentUid is greater than 0; with uid 0
                // it is only stored locally.
                if( appMain.currentUid > 0 )
                    appMain.recentStore.updateToken( appMain.currentUid, regId, true );
            }

            // The saved path and the unchanged-token path both return here, so the log line below
            // is reached only for a null or empty token.
            return;
        }

        AppMain.logDebug("Error: Empty registration ID");
    }

    /**
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        String title = "";
        String message = "";

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification is posted only when getNotification() is non-null; otherwise nothing is displayed.
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
            displayNotification(title, message);
        }

        //如果是数据内容
        if( !remoteMessage.getData().isEmpty() ){
            remoteMessage.getData();
        }

    }

    /**
     * Display android notification
     *
     * @param title     notification title
     * @param message   notification message
     */
    private void displayNotification(String title, String message) {

        Context context = AppMain.instance.getApplicationContext();
        NotificationManager notifyManager = (NotificationManager) AppMain.instance.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.logo_notify;

        // Android ignores createNotificationChannel for an id that already exists, so calling it
        // for every message keeps the first settings of channel "0".
        String channelId = "0";
        NotificationChannel notifyChannel = new NotificationChannel(channelId, "Push Notifications", NotificationManager.IMPORTANCE_DEFAULT );
        notifyManager.createNotificationChannel(notifyChannel);

        //点击跳转
        Intent intent;
        if( AppMain.instance != null ) {
            // Tapping opens the class of the registered main activity, or Activity_Main when none
            // is set.
            intent = new Intent(context,  AppMain.instance.mainActivity != null ? AppMain.instance.mainActivity.getClass() : Activity_Main.class );
        } else {
            intent = new Intent(context, Activity_Main.class);
        }

        //主页面
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // Android 12 and later require every PendingIntent to declare its mutability;
        // FLAG_IMMUTABLE does that and fixes the intent's contents.
        PendingIntent contentIntent = PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.logo_notify_big);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setLargeIcon( largeIcon );
        builder.setSmallIcon(icon);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setPriority( NotificationCompat.PRIORITY_HIGH );
        builder.setAutoCancel(true);
        builder.setSound(soundUri);
        builder.setContentIntent(contentIntent);

        // The notification id is always 0, so each new push replaces the one already shown instead
        // of stacking.
        notifyManager.notify(0, builder.build());

        // The default notification ringtone is also played directly, in addition to the sound set
        // on the builder.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

    }
}
