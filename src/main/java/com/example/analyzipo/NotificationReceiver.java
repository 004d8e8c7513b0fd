/*
 * Turns a scheduled reminder broadcast into a notification. It reads the IPO name and the notif
 * flag that IPOAdapter.schedulenotif puts in. A flag of 1 gives an opening message and any other
 * value a closing one. It posts on the "notification" channel that IPOAdapter creates, and a tap
 * opens MainActivity in a fresh task.
 */
package com.example.analyzipo;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
        // removes any activities already in that task first.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_MUTABLE);


        String selectedIPO = intent.getStringExtra("selectedIPO");
        // A missing extra reads as 0, so such a broadcast is shown as a closing reminder.
        int notif = intent.getIntExtra("notif", 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification")
                .setSmallIcon(R.drawable.baseline_auto_awesome_24)
                .setContentTitle("Reminder");

        if(notif == 1){
            builder.setContentText(selectedIPO + " is opening today!");
        }
        else{
            builder.setContentText(selectedIPO + " is closing today!");
        }
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Without the notification permission, the receiver shows a toast and returns, and nothing
        // is posted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            Toast toast = Toast.makeText(context, "Please grant Required Permissions", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        // The fixed id 123 means a later reminder replaces an earlier one that is still shown.
        notificationManagerCompat.notify(123, builder.build());
    }
}
