/*
 * Works as a minute-level reminder scheduler over the "callerid" table of CallerIdDatabase.
 * onStartCommand walks the rows and compares each row's "time" with the current hour and minute.
 * Each match posts a notification titled with the customer name; tapping it opens the dialer for
 * the customer number, and the row is then deleted. onCreate arms a repeating wake-up alarm that
 * starts this service again every 50 s, and onDestroy restarts it. The current row's values live
 * in fields that the loop overwrites for each row.
 */
package com.quaravo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.expert.incomingcallscreen.R;

import java.util.Calendar;

public class MyServices extends Service
{
    /**
     * Scratch values for the row being examined; each pass of the loop overwrites them.
     */
    String customerNumber = "", customerName = "", scheduledTime = "";
    Cursor cursor;
    int rowId;
    String currentTime;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Calendar cal = Calendar.getInstance();

        // Request code 0 and the same intent give the same PendingIntent on every onCreate, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent service = PendingIntent.getService(this, 0, new Intent(this, MyServices.class), 0);

        AlarmManager alarm = (AlarmManager) getSystemService (Context.ALARM_SERVICE);

        // Fires first at the current time, then every 50 000 ms; a period under one minute lets
        // each clock minute be checked when the alarm fires on time, and a minute checked twice
        // notifies once because the matched row is deleted.
        alarm.setRepeating (AlarmManager.RTC_WAKEUP, cal.getTimeInMillis (), 50 * 1000, service);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        startService(new Intent(this, MyServices.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        CallerIdDatabase callerIdDatabase = new CallerIdDatabase(getApplicationContext());
        callerIdDatabase.open();
        // The table is read through the helper, which stays open for the whole loop and is closed
        // after it.
        cursor = callerIdDatabase.query("callerid");

        if (cursor != null && cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                rowId = cursor.getInt(cursor.getColumnIndex("id"));
                customerName = cursor.getString(cursor.getColumnIndex("customername"));
                customerNumber = cursor.getString(cursor.getColumnIndex("customerno"));
                scheduledTime = cursor.getString(cursor.getColumnIndex("time"));
                Calendar c = Calendar.getInstance();
                int hr = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);
                // Neither part is zero-padded, so 9:05 becomes "9:5"; a stored time matches only
                // if it was written in that same unpadded form.
                currentTime = hr + ":" + min;
                Log.e("time", "" + scheduledTime);
                //Notify for the scheduled entry once its time is reached, then delete it
                if (currentTime.equalsIgnoreCase(scheduledTime))
                {
                    Intent intentSms = new Intent(Intent.ACTION_VIEW);
                    intentSms.setType("vnd.android-dir/mms-sms");
                    intentSms.putExtra("address", customerNumber);
                    intentSms.putExtra("sms_body", "message");
                    intentSms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent.getActivity(this, 0, intentSms, PendingIntent.FLAG_UPDATE_CURRENT);

                    Intent intentCall = new Intent();
                    intentCall.setAction(Intent.ACTION_DIAL);
                    intentCall.setData(Uri.parse("tel:" + customerNumber));
                    intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Using rowId as the request code gives each row its own PendingIntent, so
                    // FLAG_UPDATE_CURRENT does not overwrite another row's dial number.
                    PendingIntent pIntentCall = PendingIntent.getActivity(this, rowId, intentCall, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder myBuilderCall = new NotificationCompat.Builder(this);
                    myBuilderCall.setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntentCall).setContentTitle(customerName + " calling you");
                    myBuilderCall.setContentText(customerNumber).setAutoCancel(true);
                    Notification mNotificationCall = myBuilderCall.build();
                    NotificationManagerCompat notificationManagerCompatCall = NotificationManagerCompat.from(MyServices.this);
                    // Each entry posts under its own row id, so entries due in the same minute all show.
                    notificationManagerCompatCall.notify(rowId, mNotificationCall);
                    mNotificationCall.flags |= Notification.FLAG_AUTO_CANCEL;

                    // Deleting the row right after notifying keeps a second run in the same minute
                    // from notifying again; the open cursor still holds the rows it already read.
                    callerIdDatabase.open();
                    callerIdDatabase.deleteRows("callerid", "id" + "=" + rowId);
                    callerIdDatabase.close();
                }
            }
        }
        cursor.close();
        callerIdDatabase.close();

        // Returns the base class's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
