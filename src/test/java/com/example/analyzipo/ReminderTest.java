/*
 * Robolectric tests for card reminders and push notifications. The bell on a card opens a dialog:
 * its positive button schedules an alarm-clock broadcast to NotificationReceiver at ten o'clock on
 * the opening date, and its negative button does the same for the closing date. The receiver then
 * posts notification 123, which opens MainActivity. A clock fixed before each test makes the date
 * checks and trigger times repeatable. MyFirebaseMessagingService posts notification 102 only for
 * messages carrying a notification payload.
 */
package com.example.analyzipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * The bell reminder on a card, its notification, and push messages. The app's classes
 * are instrumented so that their clock is Robolectric's, set here to noon on 15 June 2030.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.example.analyzipo")
public class ReminderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = context.getSystemService(AlarmManager.class);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Before
    public void clock() {
        // Every test sees the same current time, so future and passed dates are judged against it
        // rather than against the real day.
        SystemClock.setCurrentTimeMillis(millis(LocalDateTime.of(2030, 6, 15, 12, 0)));
    }

    /**
     * Converts in the default zone, so local wall-clock times become the epoch milliseconds that
     * AlarmManager compares.
     */
    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Opens the card of one IPO opening on {@code open} and closing on {@code close}, then taps its bell and a dialog button. */
    private void remind(String open, String close, int button) throws Exception {
        // The name ends in Upcoming, which the card drops, so the alarm carries the name with a
        // trailing space.
        IpoPage.serve(IpoPage.row("Aurora Ltd Upcoming", "300", "50", "350", "50", open, close, "1-Jul"));
        Intent cards = new Intent(context, TutorialActivity.class).putExtra("ipoNamesArray", new String[] {"Aurora Ltd Upcoming"});
        ViewPager2 pager = IpoPage.showCards(cards, 1).findViewById(R.id.view_pager2);
        ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bellicon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** schedulenotif counts the delay in whole seconds, so the alarm may ring up to a second early. */
    private void assertAtTen(LocalDateTime ten) {
        // The alarm may ring up to one second early. A trigger 400 ms before ten gives early = 400
        // and passes; a trigger after ten gives a negative value and fails.
        long early = millis(ten) - alarms.getNextAlarmClock().getTriggerTime();
        assertTrue("alarm " + early + " ms before " + ten, early >= 0 && early < 1000);
    }

    @Test
    public void bellSetsAlarmClockForTheChosenDate() throws Exception {
        remind("20-Jun", "5-Jul", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Reminder set for Opening Date: 20-Jun", ShadowToast.getTextOfLatestToast());
        assertAtTen(LocalDateTime.of(2030, 6, 20, 10, 0));
        // The alarm's PendingIntent wraps the broadcast Intent, where notif is 1 for the opening
        // date and 0 for the closing date.
        Intent broadcast = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(1, broadcast.getIntExtra("notif", -1));
        assertEquals("Aurora Ltd ", broadcast.getStringExtra("selectedIPO"));

        // The next alarm clock is now the closing one although it is later, so the second alarm
        // replaces the first rather than joining it.
        remind("20-Jun", "5-Jul", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Reminder set for Closing Date: 5-Jul", ShadowToast.getTextOfLatestToast());
        assertAtTen(LocalDateTime.of(2030, 7, 5, 10, 0));
        assertEquals(0, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("notif", -1));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void bellReadsTheEnglishMonthsInAnyLanguage() throws Exception {
        remind("20-Jun", "5-Jul", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Reminder set for Opening Date: 20-Jun", ShadowToast.getTextOfLatestToast());
        assertAtTen(LocalDateTime.of(2030, 6, 20, 10, 0));
    }

    @Test
    public void bellRefusesPassedDates() throws Exception {
        // Both dates are before the test clock, so each choice only toasts and no alarm clock is
        // left.
        remind("10-Jun", "15-Jun", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid opening date or it has already passed.", ShadowToast.getTextOfLatestToast());
        remind("10-Jun", "15-Jun", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Invalid closing date or it has already passed.", ShadowToast.getTextOfLatestToast());
        assertNull(alarms.getNextAlarmClock());
    }

    @Test
    public void alarmPostsReminderThatOpensHome() throws Exception {
        // The permission is granted first, because without it the receiver toasts instead of
        // posting, as the next test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        remind("20-Jun", "5-Jul", DialogInterface.BUTTON_POSITIVE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // Firing the shadow alarm sends the broadcast, and idling runs the receiver.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = shadowOf(notifications).getNotification(123);
        assertEquals("notification", reminder.getChannelId());
        // With notif 1 the text is the stored name followed by " is opening today!", which gives
        // the double space.
        assertEquals("Aurora Ltd  is opening today!", shadowOf(reminder).getContentText().toString());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void reminderNeedsNotificationPermission() {
        Intent broadcast = new Intent(context, NotificationReceiver.class).putExtra("notif", 0).putExtra("selectedIPO", "Aurora Ltd ");
        // Called directly with no permission granted, so posting is refused and nothing is shown.
        new NotificationReceiver().onReceive(context, broadcast);
        assertEquals("Please grant Required Permissions", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pushMessageWithNotificationIsPosted() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        // The gcm.notification entries give the bundle a notification payload; without them the
        // message is data-only.
        data.putString("gcm.notification.e", "1");
        data.putString("gcm.notification.title", "New IPO");
        data.putString("gcm.notification.body", "Aurora Ltd opens on 20-Jun");
        service.onMessageReceived(new RemoteMessage(data));

        Notification push = shadowOf(notifications).getNotification(102);
        assertEquals("notify", push.getChannelId());
        assertEquals("New IPO", shadowOf(push).getContentTitle().toString());
        assertEquals("Aurora Ltd opens on 20-Jun", shadowOf(push).getContentText().toString());

        notifications.cancelAll();
        Bundle plain = new Bundle();
        plain.putString("ipo", "Aurora Ltd");
        // A data-only message posts nothing.
        service.onMessageReceived(new RemoteMessage(plain));
        assertEquals(0, shadowOf(notifications).size());
    }
}
