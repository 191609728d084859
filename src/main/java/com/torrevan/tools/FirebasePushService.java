/*
 * Turns Firebase Cloud Messaging pushes into system notifications, showing one only when the push
 * carries a notification payload with a body. On creation the service resolves the small icon once
 * and keeps it in smallIcon. The icon comes from the FIREBASE_SMALL_ICON manifest meta-data entry,
 * or else from a drawable named ic_launcher. onMessageReceived filters each message and passes its
 * notification payload to sendNotification. sendNotification creates the channel, a PendingIntent
 * that launches the app, and the notification itself. Token refreshes are handed to
 * sendRegistrationToServer.
 */
package com.torrevan.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebasePushService extends FirebaseMessagingService {
    private static final String TAG = "FirebasePushService";
    /**
     * Manifest meta-data key; if present, its value must be an int drawable id, because initPush
     * casts it directly.
     */
    private static final String FIREBASE_SMALL_ICON = "FIREBASE_SMALL_ICON";
    private static final String FIREBASE_ENTRY_PATH = "FIREBASE_ENTRY_PATH";
    /**
     * Every notification builds its PendingIntent with this same request code and the same launch
     * intent, so the system treats them as one PendingIntent.
     */
    private final int PENDING_INTENT_REQUEST_CODE = 1024;
    /**
     * Stays 0 when the meta-data cast throws or when no drawable named ic_launcher exists, because
     * getIdentifier returns 0 for an unknown name.
     */
    private int smallIcon;

    @Override
    public void onCreate() {
        super.onCreate();
        // Resolving the icon here means smallIcon is set before any message reaches
        // sendNotification.
        initPush();
    }

    private void initPush(){
        // 获取通知图标
        try {
            Object iconObj = getMetaData(FIREBASE_SMALL_ICON);
            // 没有配置图标时使用应用图标
            if(iconObj == null){
                smallIcon = getDrawableId(getApplication(),"ic_launcher");
            }else{
                // A resource reference in meta-data is stored as an Integer. Any other type throws
                // ClassCastException, which the catch below absorbs, and smallIcon keeps its
                // previous value.
                smallIcon = (int)iconObj;
            }
        } catch (Exception e) {
            // A failure is only printed; the service keeps running and later builds notifications
            // with whatever smallIcon holds.
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getData().size();

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Pure data messages, and notifications without a body, produce no notification at
            // all.
            if(remoteMessage.getNotification().getBody() != null) {
                sendNotification(remoteMessage.getNotification());
            }
        }
    }

    /**
     * Called if the FCM registration token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the FCM registration
     * token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param notification FCM notification payload received.
     */
    private void sendNotification(RemoteMessage.Notification notification) {
        String messageBody = notification.getBody();
        // The package name serves as the channel id, so every push shares one channel, which is
        // labelled with the app's display name.
        String channelId = getPackageName();
        String messageTitle = notification.getTitle();
        String messageTag = notification.getTag();

        String appName = getApplication().getApplicationInfo().loadLabel(getPackageManager()).toString();
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    appName,
                    NotificationManager.IMPORTANCE_HIGH);
            // This runs on every message. Creating a channel that already exists does not change
            // its importance.
            notificationManager.createNotificationChannel(channel);
        }
        // 适配Android 12
        int pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        // API 31 and above require an explicit mutability flag. On those versions the flag becomes
        // FLAG_IMMUTABLE on its own, instead of FLAG_UPDATE_CURRENT.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntentFlag  = PendingIntent.FLAG_IMMUTABLE;
        }

        // The app must declare a launcher activity. Otherwise this returns null and the addFlags
        // call below throws.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a Service context needs NEW_TASK. CLEAR_TOP removes any
        // activities above an existing instance of the launch activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                PENDING_INTENT_REQUEST_CODE,
                intent,
                pendingIntentFlag);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Maximum priority, a public lock-screen visibility and a full-screen intent make the
        // notification pop up. Tapping it launches the app, and auto-cancel removes it after the
        // tap.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setFullScreenIntent(pendingIntent,true);
        // The id is random in 1000000..1999999, so a new push adds a notification instead of
        // replacing the last one. For example, Math.random() = 0.25 gives 250000 + 1000000 =
        // 1250000. The tag comes from the payload and may be null.
        notificationManager.notify(messageTag, (int)(Math.random()*1000000)+1000000, notificationBuilder.build());
    }

    public int getDrawableId(Context context, String fileName){
        // Looks up a drawable by name in the app's own package and returns 0 when no drawable has
        // that name.
        return context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
    }

    /**
     * Returns null when the application has no meta-data bundle, when the key is absent, or when
     * the package lookup fails.
     */
    public Object getMetaData(String key){
        try{
            ApplicationInfo appInfo = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? null : appInfo.metaData.get(key);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return null;
        }
    }
}
