/*
 * Listens to phone broadcasts that carry extras and turns them into full-screen call screens. Each
 * such broadcast first starts MyServices if it is not already running. A ringing state then
 * disables the keyguard and opens Incoming_Screen with the broadcast's extras plus the caller's
 * number. A new outgoing call opens Outgoing_Screen 700 ms later. Either screen is skipped when
 * its "incoming" or "outgoing" preference equals "nah", ignoring case. The keyguard lock lives in
 * a static field so that Incoming_Screen can re-enable the very lock disabled here.
 */
package com.quaravo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

public class MyReceiver extends BroadcastReceiver
{
    Context context;

    // One lock for every call: a keyguard that one lock disabled comes back only when that same
    // lock re-enables it, so Incoming_Screen re-enables this one.
    private static KeyguardManager.KeyguardLock callLock;

    /**
     * Returns the shared lock, creating it with tag "IN" only on the first call; after that the km
     * argument is not used.
     */
    static KeyguardManager.KeyguardLock keyguardLock(KeyguardManager km)
    {
        if (callLock == null)
        {
            callLock = km.newKeyguardLock("IN");
        }
        return callLock;
    }

    /**
     * Matches MyServices' fully qualified class name against the running services that
     * ActivityManager reports; Integer.MAX_VALUE asks for the whole list rather than a capped one.
     */
    private boolean isServiceRunning(Context context)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (MyServices.class.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        this.context = context;
        Bundle extras = intent.getExtras();
        // A broadcast without extras is ignored entirely, including the service check.
        if (extras != null)
        {
            if (!isServiceRunning(context))
            {
                context.startService(new Intent(context, MyServices.class));
            }

            //Fetch the call state
            String state = extras.getString(TelephonyManager.EXTRA_STATE);
            // A broadcast without EXTRA_STATE skips this branch and goes on to the outgoing-call
            // check; the state comparison ignores case.
            if (null != state) if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))
            {
                // A missing "incoming" preference defaults to "", so the screen shows unless the
                // stored value is "nah" in any case.
                if (AppPrefs.getString(context, "incoming", "").equalsIgnoreCase("nah"))
                {

                }
                else
                {
                    //Disabling keyguard so the screen shows over the lock screen
                    KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    final KeyguardManager.KeyguardLock kl = keyguardLock(km);
                    kl.disableKeyguard();

                    final String incomingNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    final Intent forscreen = new Intent(context, Incoming_Screen.class);
                    // All of the broadcast's extras are copied first, then "number" is added on
                    // top, so Incoming_Screen reads the caller under that one key.
                    forscreen.putExtras(intent);
                    forscreen.putExtra("number", incomingNumber);

                    // NEW_TASK is required because the activity is started from a receiver's
                    // context, not from an Activity.
                    forscreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    forscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        // Blocks this thread for 700 ms before the launch; an interrupt only
                        // prints its trace and the screen still starts.
                        Thread.sleep(700);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    context.startActivity(forscreen);
                }
            }

            // Tested independently of the ringing branch, so every broadcast with extras is
            // checked against both cases.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
            {
                // Same "nah" rule, on the "outgoing" preference; otherwise the number is read now
                // and the screen is posted 700 ms later on a Handler, instead of sleeping.
                if (AppPrefs.getString(context, "outgoing", "").equalsIgnoreCase("nah"))
                {
                }
                else
                {
                    //Get the entered number
                    final String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                    //Show screen for entered number
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Codes with "*" and numbers under 7 characters get no screen: "*100#"
                            // and "12345" are skipped, while "5551234" (7 characters) is shown.
                            if (number.contains("*") || number.length() < 7)
                            {

                            }
                            else
                            {
                                Intent forscreenout = new Intent(context, Outgoing_Screen.class);
                                // Carries the broadcast's extras along with the "number" taken
                                // from EXTRA_PHONE_NUMBER.
                                forscreenout.putExtras(intent);
                                forscreenout.putExtra("number", number);

                                forscreenout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                forscreenout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(forscreenout);
                            }
                        }
                    }, 700);
                }
            }
        }
    }
}
