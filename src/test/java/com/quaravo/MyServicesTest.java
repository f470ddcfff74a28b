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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void remind(CallerIdDatabase database, String name, String number, String time) {
        ContentValues values = new ContentValues();
        values.put("customername", name);
        values.put("customerno", number);
        values.put("time", time);
        database.insertRow("callerid", values);
    }

    @Test
    public void aDueReminderBecomesANotificationAndIsDeleted() throws Exception {
        if (Calendar.getInstance().get(Calendar.SECOND) > 57) {
            Thread.sleep(3000);
        }
        CallerIdDatabase database = new CallerIdDatabase(app).open();
        remind(database, "Alice", "5551234", IncomingScreenTest.inMinutes(0));
        remind(database, "Bob", "5557654321", IncomingScreenTest.inMinutes(60));
        database.close();

        Robolectric.buildService(MyServices.class, new Intent(app, MyServices.class)).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Alice calling you", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("5551234", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Cursor rows = new CallerIdDatabase(app).open().query("callerid");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Bob", rows.getString(rows.getColumnIndex("customername")));
        rows.close();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(50 * 1000, alarm.getIntervalMs());
    }
}
