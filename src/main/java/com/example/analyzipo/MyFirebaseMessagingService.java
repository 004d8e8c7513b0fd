/*
 * Shows each push message that carries a notification payload as a local notification on the
 * "notify" channel. onMessageReceived passes the title and body to showNotification, which creates
 * the channel again before each post. A message with no notification payload shows nothing here.
 */
package com.example.analyzipo;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private static final String CHANNEL_ID = "notify";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


        if (remoteMessage.getNotification()!=null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Every message uses the fixed id 102, so a new one replaces any earlier one still on screen
     * instead of stacking. Auto-cancel removes it once tapped, and no tap intent is set.
     */
    private void showNotification(String title, String text) {
        createNotificationChannel();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)

                .setAutoCancel(true)
                .setSmallIcon(R.drawable.baseline_auto_awesome_24)
                .setColor(ContextCompat.getColor(this,R.color.black));
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify(102,mBuilder.build());

    }




    /**
     * Creating a channel whose id already exists does not add a second one, so calling this before
     * every notification causes no problem. On Android 8 and above a channel must exist before
     * posting.
     */
    private void createNotificationChannel() {
        CharSequence name = "Channel human readable title";
        String description = "Channel description";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
    
}
