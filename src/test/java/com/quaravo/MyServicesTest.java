/*
 * Tests the reminder service: it writes three rows to the callerid table, two due this minute and
 * one due an hour later, starts MyServices once, and then checks the posted notifications, the
 * rows left behind and the repeating alarm. Notification titles and texts are collected into a
 * set, so the order in which they are posted does not matter.
 */
package com.quaravo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the same columns as the incoming screen's remind action, with time in the unpadded H:M
     * form from inMinutes.
     */
    private static void remind(CallerIdDatabase database, String name, String number, String time) {
        ContentValues values = new ContentValues();
        values.put("customername", name);
        values.put("customerno", number);
        values.put("time", time);
        database.insertRow("callerid", values);
    }

    @Test
    public void aDueReminderBecomesANotificationAndIsDeleted() throws Exception {
        // After second 57 the minute could change before the service runs, so waiting 3 seconds
        // moves into a fresh minute and the due rows still match the current time.
        if (Calendar.getInstance().get(Calendar.SECOND) > 57) {
            Thread.sleep(3000);
        }
        CallerIdDatabase database = new CallerIdDatabase(app).open();
        remind(database, "Alice", "5551234", IncomingScreenTest.inMinutes(0));
        remind(database, "Carol", "5550001", IncomingScreenTest.inMinutes(0));
        remind(database, "Bob", "5557654321", IncomingScreenTest.inMinutes(60));
        database.close();

        // create then startCommand runs the service's pass synchronously, with flags 0 and start
        // id 1.
        Robolectric.buildService(MyServices.class, new Intent(app, MyServices.class)).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Entries due in the same minute each keep their own notification and dial target.
        Set<String> shown = new HashSet<>();
        for (Notification notification : posted) {
            String number = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            shown.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + number);
            // Each notification's tap intent must dial its own number as a tel: URI, e.g.
            // tel:5551234, even when two reminders are due in the same minute.
            assertEquals(Uri.parse("tel:" + number), shadowOf(notification.contentIntent).getSavedIntent().getData());
        }
        assertEquals(new HashSet<>(Arrays.asList("Alice calling you 5551234", "Carol calling you 5550001")), shown);

        // A fresh database handle shows that the due rows were deleted and only the one an hour
        // ahead remains.
        Cursor rows = new CallerIdDatabase(app).open().query("callerid");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Bob", rows.getString(rows.getColumnIndex("customername")));
        rows.close();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm is a wake-up alarm repeating every 50 000 ms; since 50 s is less than a
        // minute, every H:M minute gets at least one check.
        assertEquals(50 * 1000, alarm.getIntervalMs());
    }
}
