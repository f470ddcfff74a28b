/*
 * Shows a full-screen activity for a ringing or answered call and drives it from telephony
 * call-state changes. onCreate binds the views, registers CallStateListener and fills in the
 * number and contact name from the launching intent's "number" extra. The listener wires accept
 * and decline while ringing, switches to the in-call panel when off hook, and restores audio,
 * re-enables the keyguard and finishes when the line goes idle. The decline button, the
 * quick-reply SMS rows and the reminder choices all end in endCall, which tries the hidden
 * telephony service by reflection and falls back to Telecom. The duration timer is a handler loop
 * started by the accept button and stopped in onDestroy.
 */
package com.quaravo;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.res.ResourcesCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.expert.incomingcallscreen.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout holds two panels: acceptLayout for a ringing call and inCallLayout for an answered
 * one. Either a CallType extra on the launching intent or the off-hook state hides the first and
 * shows the second.
 */
public class Incoming_Screen extends Activity {

    private Handler handler = new Handler();
    /**
     * startTime is an uptimeMillis stamp taken when accept is pressed, and the timer measures from
     * it. The uptime clock does not advance while the device is in deep sleep.
     */
    private long startTime = 0L;
    private long elapsedTime = 0L;
    /**
     * Each tick adds pausedTime to the elapsed time, and nothing here changes it from 0.
     */
    private long pausedTime = 0L;
    private long totalTime = 0L;
    /**
     * Set from the intent's "number" extra in onCreate. It is the destination for quick-reply SMS
     * and the number stored with a reminder.
     */
    String phoneNumber = "";
    /**
     * Holds "1" while the quick-reply panel is open, otherwise "0". onBackPressed reads it to
     * decide whether back hides that panel.
     */
    String messageShown = "0";
    String reminderShown = "0";
    LinearLayout inCallLayout;
    FrameLayout messageLayout, reminderLayout, acceptLayout;
    ImageView messageIcon, reminderIcon, declineButton, acceptButton, answeredDeclineButton;
    TextView durationText, nameText, numberText, messageText, cancelButton;
    TextView msg1Text, msg2Text, msg3Text;
    LinearLayout quickMsgLayout1, quickMsgLayout2, quickMsgLayout3;
    TextView reminderCancelButton;
    LinearLayout layout5Min, layout10Min, layout30Min, layout45Min;
    ImageView speakerButton, muteButton, dialerButton, contactButton, facetimeButton, addCallButton;

    /**
     * Kept in a field so that the listener's onAdLoaded callback can reach the same instance and
     * show it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Both are kept so the listener can be unregistered, on the idle state and again in onDestroy.
     */
    CallStateListener phoneListener;
    TelephonyManager telephonyManager;

    /**
     * Runs on the main thread through handler and reposts itself, so the duration text keeps
     * updating until the activity is destroyed. Example: totalTime 125000 ms gives 125 s, 2 min,
     * 5 s and shows "02:05".
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedTime = SystemClock.uptimeMillis() - startTime;
            totalTime = pausedTime + elapsedTime;
            int totalseconds = (int) (totalTime / 1000);
            int totalminutes = totalseconds / 60;
            int totalhours = totalminutes / 60;
            int seconds = totalseconds % 60;
            String totalm = "00" + String.valueOf(totalminutes % 60);
            // Minutes within the hour, two digits; from an hour on the hours go in front, so
            // 100 minutes shows as "1:40:00".
            totalm = totalm.substring(totalm.length() - 2, totalm.length());
            durationText.setText((totalhours > 0 ? totalhours + ":" : "") + totalm + ":" + String.format("%02d", seconds));
            // Reposts with a 1 ms delay, so the text is set far more often than the displayed
            // seconds change.
            handler.postDelayed(this, 1);
        }
    };
    /**
     * Filled only by the dialer button before Lollipop, by reflectively calling the
     * TelephonyManager's declared getITelephony and casting the result.
     */
    private com.telephony.internal.service.TelephonyInterface telephonyInterface;

    /**
     * Stores a callback reminder and then ends the call. The callerid row holds the caller's name
     * (or "Unknown"), the number and a clock time the given number of minutes ahead, and that time
     * is also shown in a toast. Example: at 14:20 with 10, mins is 30, the calendar moves to 14:30
     * and rTime is "14:30". At 14:50 with 30, mins is 80, so hours becomes 15, the calendar reads
     * 15:20 and rTime is "15:20". Minutes are not zero-padded, so 14:00 plus 5 is stored as
     * "14:5".
     */
    private void scheduleReminder(int minutes) {
        String rName;
        // getContactName returns null when no contact matches or when the query yields no cursor.
        if (getContactName(getApplicationContext(), phoneNumber) == null) {
            rName = "Unknown";
        } else {
            rName = getContactName(getApplicationContext(), phoneNumber);
        }
        Calendar calendar = Calendar.getInstance();
        // Hours are read before the calendar is advanced, so the next hour is counted by hand
        // below.
        Integer hours = calendar.get(Calendar.HOUR_OF_DAY);
        Integer mins = calendar.get(Calendar.MINUTE) + minutes;
        if (mins >= 60) {
            // Rolls hour 23 over to 0 instead of 24.
            if (hours + 1 >= 24) {
                hours = 0;
            } else {
                hours = hours + 1;
            }
            calendar.add(Calendar.MINUTE, minutes);
            mins = calendar.get(Calendar.MINUTE);
        } else {
            calendar.add(Calendar.MINUTE, minutes);
            mins = calendar.get(Calendar.MINUTE);
        }
        String rTime = hours + ":" + mins;
        Toast.makeText(getApplicationContext(), rTime, Toast.LENGTH_LONG).show();
        ContentValues values = new ContentValues();
        values.put("customername", rName);
        values.put("customerno", phoneNumber);
        values.put("time", rTime);
        // The helper is opened just for this one insert and closed again.
        CallerIdDatabase dbhelper = new CallerIdDatabase(getApplicationContext());
        dbhelper.open();
        dbhelper.insertRow("callerid", values);
        dbhelper.close();
        // Runs last, so the reminder is saved and the toast queued before the call is ended and
        // the screen closes.
        endCall();
    }

    /**
     * Gets call-state changes from its registration in onCreate until it is unregistered, either
     * on the idle state or in onDestroy.
     */
    private class CallStateListener extends PhoneStateListener {
        /**
         * Set on the first RINGING callback and never cleared afterwards.
         */
        public boolean ringing;

        @Override
        public void onCallStateChanged(int callState, String incomingNumber) {
            switch (callState) {
                case TelephonyManager.CALL_STATE_RINGING:
                    ringing = true;
                    // Only the displayed number changes here. phoneNumber, which SMS replies and
                    // reminders use, keeps the value from the intent.
                    numberText.setText(incomingNumber);
                    if (getContactName(getApplicationContext(), incomingNumber) == null) {
                        nameText.setText("Unknown");
                    } else {
                        nameText.setText(getContactName(getApplicationContext(), incomingNumber));
                    }

                    try {
                        // These listeners are attached only on a RINGING callback. Until one
                        // arrives, this class sets no click handling on the decline and accept
                        // buttons.
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endCall();
                            }
                        });

                        acceptButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startTime = SystemClock.uptimeMillis();
                                // Removing any pending run first keeps repeated taps from starting
                                // a second reposting loop. The reset startTime restarts the count
                                // from zero.
                                handler.removeCallbacks(timerRunnable);
                                handler.postDelayed(timerRunnable, 0);
                                try {
                                    // Sends a headset-hook key press through the shell input
                                    // command, which answers a ringing call. An app without the
                                    // right to inject keys sees the command fail.
                                    if (Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK)).waitFor() != 0) {
                                        throw new IOException("input keyevent failed");
                                    }
                                } catch (IOException | InterruptedException e) {
                                    // Used if the shell command cannot be started or fails. It
                                    // sends a down event and then an up event, so receivers see a
                                    // complete button press. Both broadcasts can only be received
                                    // by holders of CALL_PRIVILEGED.
                                    Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
                                    buttonDown.putExtra(
                                            Intent.EXTRA_KEY_EVENT,
                                            new KeyEvent(KeyEvent.ACTION_DOWN,
                                                    KeyEvent.KEYCODE_HEADSETHOOK));
                                    Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
                                    buttonUp.putExtra(
                                            Intent.EXTRA_KEY_EVENT,
                                            new KeyEvent(KeyEvent.ACTION_UP,
                                                    KeyEvent.KEYCODE_HEADSETHOOK));
                                    getApplicationContext().sendOrderedBroadcast(
                                            buttonDown, "android.permission.CALL_PRIVILEGED");
                                    getApplicationContext().sendOrderedBroadcast(
                                            buttonUp, "android.permission.CALL_PRIVILEGED");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;

                // Reached once the call is answered, whether through the accept button or
                // elsewhere. The panels swap, and the in-call decline button is wired.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    acceptLayout.setVisibility(View.GONE);
                    inCallLayout.setVisibility(View.VISIBLE);
                    answeredDeclineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            endCall();
                        }
                    });

                    if (!ringing) {
                    }
                    break;

                // The call has ended or was never connected. The listener cleans up audio and the
                // keyguard, then closes the screen.
                case TelephonyManager.CALL_STATE_IDLE:
                    AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                    // Undoes what the mute and speaker controls changed: the microphone, the
                    // speakerphone and the IN_CALL mode. The user's ringer mode stays as it is.
                    audioManager.setMicrophoneMute(false);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    // The keyguard is re-enabled through the lock object that
                    // MyReceiver.keyguardLock returns for this manager.
                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                    KeyguardManager.KeyguardLock keyguardLock = MyReceiver.keyguardLock(keyguardManager);
                    keyguardLock.reenableKeyguard();
                    // Unregistering before finish stops further state callbacks from reaching a
                    // finishing activity.
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                    finish();
                    break;
            }
        }
    }

    /**
     * Builds an interstitial from the placement id in the facebook_int string resource and shows
     * it as soon as it has loaded. Errors, display, dismissal and clicks are ignored.
     */
    private void loadAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_int));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

        });
        // Only called when AppPrefs allows ads.
        interstitialAd.loadAd();
    }

    /**
     * Looks up a display name through the contacts PhoneLookup filter URI and returns the first
     * match's name. It returns null when the query yields no cursor or no rows. Uri.encode keeps
     * characters such as '+' or '#' inside a single path segment.
     */
    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        // The cursor was already checked for null above, so this closes it whenever it is still
        // open.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return contactName;
    }

    // Ends the current call through the hidden ITelephony service, then closes the screen. Where
    // that service can't, Telecom is asked instead.
    public void endCall() {
        // Builds an ITelephony proxy. ServiceManagerNative.asInterface wraps a throwaway Binder to
        // reach ServiceManager.getService("phone"), and asInterface on ITelephony's first public
        // nested class turns that binder into the interface. A missing class or method, or a
        // failing invoke, falls through to the catch below.
        try {
            Class clazz = Class.forName("com.android.internal.telephony.ITelephony");
            Class innerClass = clazz.getClasses()[0];
            Class mServiceManagerClass = Class.forName("android.os.ServiceManager");
            Class mServiceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
            Method getService = mServiceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = mServiceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            Method getTheService = innerClass.getMethod("asInterface", IBinder.class);
            IBinder phoneBinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Object telephonyObject = getTheService.invoke(null, phoneBinder);
            Method endCall = clazz.getMethod("endCall");
            endCall.invoke(telephonyObject);
            // Re-enabling the keyguard and finish() run one second later on a Timer thread, not on
            // the main thread; the timer's thread then ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                    KeyguardManager.KeyguardLock keyguardLock = MyReceiver.keyguardLock(keyguardManager);
                    keyguardLock.reenableKeyguard();
                    finish();
                    timer.cancel();
                }
            }, 1000);

        } catch (Exception e) {
            // The fallback gets this activity as its context, and its toast uses the application
            // context.
            e.printStackTrace();
            endCallThroughTelecom(this);
        }

    }

    /**
     * Current Android has no hidden endCall. There Telecom ends the call, and the idle state then
     * closes the screen; where that fails too, the user is told.
     */
    static void endCallThroughTelecom(Context context) {
        // Stays false below API 28, because the && skips the Telecom call there. For example, on
        // API 26 the toast always shows.
        boolean ended = false;
        try {
            ended = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (!ended) {
            Toast.makeText(context.getApplicationContext(), "Call Not Ended", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back only hides the quick-reply panel when it is open. super is not called in either case,
     * so back never closes this screen.
     */
    public void onBackPressed() {
        if (messageShown.equalsIgnoreCase("1")) {
            messageLayout.setVisibility(View.GONE);
            messageShown = "0";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_screen);
        nameText = (TextView) findViewById(R.id.txtincomingname);
        numberText = (TextView) findViewById(R.id.txtincomingno);
        durationText = (TextView) findViewById(R.id.txtincomingduration);
        messageText = (TextView) findViewById(R.id.txtmessage);
        msg1Text = (TextView) findViewById(R.id.txtmsg1);
        msg2Text = (TextView) findViewById(R.id.txtmsg2);
        msg3Text = (TextView) findViewById(R.id.txtmsg3);
        declineButton = (ImageView) findViewById(R.id.incalldecline);
        acceptButton = (ImageView) findViewById(R.id.incallaccept);
        answeredDeclineButton = (ImageView) findViewById(R.id.answered_call_btn_decline);
        inCallLayout = (LinearLayout) findViewById(R.id.inrlout);
        acceptLayout = (FrameLayout) findViewById(R.id.incoming_lout_accept);
        messageLayout = (FrameLayout) findViewById(R.id.lout_message);
        reminderLayout = (FrameLayout) findViewById(R.id.lout_remindme);
        cancelButton = (TextView) findViewById(R.id.lout_cancel);
        quickMsgLayout1 = (LinearLayout) findViewById(R.id.lymsg1);
        quickMsgLayout2 = (LinearLayout) findViewById(R.id.lymsg2);
        quickMsgLayout3 = (LinearLayout) findViewById(R.id.lymsg3);
        reminderCancelButton = (TextView) findViewById(R.id.lout_remindercancel);
        layout5Min = (LinearLayout) findViewById(R.id.lout_5min);
        layout10Min = (LinearLayout) findViewById(R.id.lout_10min);
        layout30Min = (LinearLayout) findViewById(R.id.lout_30min);
        layout45Min = (LinearLayout) findViewById(R.id.lout_45min);
        speakerButton = (ImageView) findViewById(R.id.imgspeaker);
        muteButton = (ImageView) findViewById(R.id.imgmute);
        dialerButton = (ImageView) findViewById(R.id.imgdialer);
        facetimeButton = (ImageView) findViewById(R.id.imgfacetime);
        addCallButton = (ImageView) findViewById(R.id.imgaddcall);
        contactButton = (ImageView) findViewById(R.id.imgcontact);
        reminderIcon = (ImageView) findViewById(R.id.reminde_icon);
        messageIcon = (ImageView) findViewById(R.id.message_icon);
        // The selected state is what lets a marquee-ellipsized TextView scroll a long name.
        nameText.setSelected(true);

        phoneListener = new CallStateListener();
        telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // On registration, the listener is told the current call state right away. So a screen
        // opened during ringing soon gets its RINGING callback and the button wiring.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        // When ads are allowed, either value of randomNum leads to loadAd.
        if (AppPrefs.shouldShowAds(getApplicationContext())) {
            int randomNum = new Random().nextInt(100) + 1;
            if (randomNum % 2 == 0) {
                loadAd();
            } else {
                loadAd();
            }
        }
        // The launcher can ask for the in-call panel at once by adding a CallType extra.
        if (getIntent().hasExtra("CallType")) {
            acceptLayout.setVisibility(View.GONE);
            inCallLayout.setVisibility(View.VISIBLE);
        }
        phoneNumber = getIntent().getStringExtra("number");
        numberText.setText(phoneNumber);
        if (getContactName(getApplicationContext(), phoneNumber) == null) {
            nameText.setText("Unknown");
        } else {
            nameText.setText(getContactName(getApplicationContext(), phoneNumber));
        }

        // The cancel and minute choices are wired only when the reminder panel is first opened,
        // and opening it again replaces the same listeners.
        reminderIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reminderLayout.setVisibility(View.VISIBLE);
                reminderShown = "1";
                reminderCancelButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reminderLayout.setVisibility(View.GONE);
                    }
                });
                layout5Min.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        scheduleReminder(5);
                    }
                });
                layout10Min.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        scheduleReminder(10);
                    }
                });
                layout30Min.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        scheduleReminder(30);
                    }
                });
                layout45Min.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        scheduleReminder(45);
                    }
                });

            }
        });
        // Msg1 to Msg3 are reread from AppPrefs each time the panel opens, so texts edited in
        // Messages_List show up on the next open.
        messageIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.VISIBLE);
                msg1Text.setText(AppPrefs.getString(getApplicationContext(), "Msg1", ""));
                msg2Text.setText(AppPrefs.getString(getApplicationContext(), "Msg2", ""));
                msg3Text.setText(AppPrefs.getString(getApplicationContext(), "Msg3", ""));
                messageShown = "1";
                cancelButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        messageLayout.setVisibility(View.GONE);
                    }
                });
                // Each row sends its shown text to phoneNumber with no sent or delivery callbacks,
                // then ends the call.
                quickMsgLayout1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SmsManager sMSManager = SmsManager.getDefault();
                        sMSManager.sendTextMessage(phoneNumber, null, msg1Text.getText().toString(), null, null);
                        endCall();
                    }
                });
                quickMsgLayout2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SmsManager sMSManager = SmsManager.getDefault();
                        sMSManager.sendTextMessage(phoneNumber, null, msg2Text.getText().toString(), null, null);
                        endCall();
                    }
                });
                quickMsgLayout3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SmsManager sMSManager = SmsManager.getDefault();
                        sMSManager.sendTextMessage(phoneNumber, null, msg3Text.getText().toString(), null, null);
                        endCall();
                    }
                });
            }
        });
        muteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The half-second sleep runs on the main thread and blocks the UI for that time
                // before the toggle.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                final AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
                // Muting first puts the audio mode into IN_CALL. Unmuting leaves the mode to the
                // call; the idle state returns it to NORMAL.
                // The icon shows the new state, and the cast requires the drawable to be a bitmap.
                if (!audioManager.isMicrophoneMute()) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setMicrophoneMute(true);
                    Drawable res = ResourcesCompat.getDrawable(getResources(), R.drawable.muteon, null);
                    Bitmap bitmap = ((BitmapDrawable) res).getBitmap();
                    muteButton.setImageBitmap(bitmap);
                } else {
                    audioManager.setMicrophoneMute(false);
                    Drawable res = ResourcesCompat.getDrawable(getResources(), R.drawable.muteoff, null);
                    Bitmap bitmap = ((BitmapDrawable) res).getBitmap();
                    muteButton.setImageBitmap(bitmap);
                }
            }
        });
        // From Lollipop on, the tap only makes the button unclickable. Earlier releases reach
        // showDialpad through the reflected telephony interface, and any failure is only printed.
        dialerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialerButton.setClickable(false);
                } else {
                    try {
                        Method m = Class.forName(telephonyManager
                                .getClass().getName()).getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        telephonyInterface = (com.telephony.internal.service.TelephonyInterface) m.invoke(telephonyManager);
                        telephonyInterface.showDialpad(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        contactButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the Contact activity over this screen without a transition animation.
                Intent contactIntent = new Intent(Incoming_Screen.this, Contact.class);
                startActivity(contactIntent);
                overridePendingTransition(0, 0);
            }
        });
        // Same toggle pattern as mute: the first tap switches to IN_CALL mode with the speaker on,
        // and the next tap turns only the speaker off.
        speakerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                final AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(true);
                    Drawable res = ResourcesCompat.getDrawable(getResources(), R.drawable.speskeron, null);
                    Bitmap bitmap = ((BitmapDrawable) res).getBitmap();
                    speakerButton.setImageBitmap(bitmap);
                } else {
                    audioManager.setSpeakerphoneOn(false);
                    Drawable res = ResourcesCompat.getDrawable(getResources(), R.drawable.speskeroff, null);
                    Bitmap bitmap = ((BitmapDrawable) res).getBitmap();
                    speakerButton.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * A closed screen stops its duration timer and stops listening, whether or not the call went
     * idle first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks ends the timer's repost loop, which would otherwise keep
        // running on the handler after the activity is gone.
        handler.removeCallbacks(timerRunnable);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }
}
