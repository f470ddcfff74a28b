/*
 * In-call screen for outgoing calls. onCreate reads "number" from the launching intent, shows the
 * contact name or "Unknown", may request an interstitial ad, wires the mute, speaker, dialpad and
 * contact buttons, and registers CallStateListener. That listener drives everything after. OFFHOOK
 * arms the decline button and starts timerRunnable on the shared handler. RINGING, for a second
 * call arriving, shows that caller and makes a tap anywhere on the root layout end the call. IDLE
 * resets audio routing, stops listening and finishes. Both tap paths go through endCall, which
 * falls back to Incoming_Screen's Telecom route; onDestroy removes the timer and the listener.
 */
package com.quaravo;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.expert.incomingcallscreen.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telephony.internal.service.TelephonyInterface;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Outgoing_Screen extends Activity
{
    //Declaring variables and views

    TextView nameView, numberView, durationView;
    ImageView speakerButton, muteButton, dialerButton, contactButton, declineButton, addCallButton, facetimeButton;
    /**
     * Set only by the dialpad button, on releases before Lollipop.
     */
    private TelephonyInterface iTelephony;
    TelephonyManager telephonyManager;
    RelativeLayout rootLayout;
    private InterstitialAd adView;

    String number = "";
    private Handler handler = new Handler();
    /**
     * Uptime recorded at the first OFFHOOK; the timer measures from it, and elapsedTime and
     * totalTime are recomputed on every tick.
     */
    private long callStartTime = 0;
    private long elapsedTime = 0;
    private long accumulatedTime = 0;
    private long totalTime = 0;
    CallStateListener callStateListener;

    //Looks up the contact name for a number, null if none
    public static String lookupContactName(Context context, String incomingNumber)
    {
        String contactName = null;
        ContentResolver contentResolver = context.getContentResolver();
        // Uri.encode keeps characters such as '+' or '#' inside one path segment; a null cursor or
        // an empty result leaves the name null, and only the first row's DISPLAY_NAME is taken.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber));
        Cursor cursor = contentResolver.query(contactUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return contactName;
    }

    private void loadAd()
    {
        // Only onAdLoaded acts, by calling adView.show(); the other callbacks are empty.
        adView = new InterstitialAd(this, getResources().getString(R.string.facebook_int));
        adView.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onError(Ad arg0, AdError arg1)
            {
            }

            @Override
            public void onInterstitialDisplayed(Ad arg0)
            {
            }

            @Override
            public void onInterstitialDismissed(Ad arg0)
            {
            }

            @Override
            public void onAdLoaded(Ad arg0)
            {
                adView.show();
            }

            @Override
            public void onAdClicked(Ad arg0)
            {
            }
        });
        // Loading is asynchronous; the ad appears whenever onAdLoaded fires, over whatever this
        // activity is showing at that moment.
        adView.loadAd();

    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outgoing_screen);

        //Initializing views
        nameView = (TextView) findViewById(R.id.txtoutgoingname);
        numberView = (TextView) findViewById(R.id.txtoutgoingno);
        durationView = (TextView) findViewById(R.id.txtoutgoingduration);
        declineButton = (ImageView) findViewById(R.id.answered_call_btn_decline);
        speakerButton = (ImageView) findViewById(R.id.imgspeaker);
        muteButton = (ImageView) findViewById(R.id.imgmute);
        dialerButton = (ImageView) findViewById(R.id.imgdialer);
        contactButton = (ImageView) findViewById(R.id.imgcontact);
        facetimeButton = (ImageView) findViewById(R.id.imgfacetime);
        addCallButton = (ImageView) findViewById(R.id.imgaddcall);
        rootLayout = (RelativeLayout) findViewById(R.id.outgoing_root);

        // Selecting the view is what lets it scroll when the layout sets a marquee ellipsize.
        nameView.setSelected(true);

        //Initializing CallStateListener & TelephonyManager
        callStateListener = new CallStateListener();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Stays registered until IDLE or onDestroy switches the listener to LISTEN_NONE.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // MyReceiver puts the dialled number under this key.
        number = getIntent().getStringExtra("number");
        numberView.setText(number);

        if (AppPrefs.shouldShowAds(getApplicationContext()))
        {
            int randomNum = new Random().nextInt(100) + 1;
            if (randomNum % 4 == 0)
            {
                loadAd();
            }
            else
            {
                loadAd();
            }
        }

        //Setting Name
        if (lookupContactName(getApplicationContext(), number) == null)
        {
            // No contact match, or no contacts cursor, shows "Unknown".
            nameView.setText("Unknown");
        }
        else
        {
            nameView.setText(lookupContactName(getApplicationContext(), number));
        }

        //Setting Mute to on and off state
        muteButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                }
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Muting switches to MODE_IN_CALL first. Unmuting leaves the mode to the call; the
                // idle state restores MODE_NORMAL.
                // The icon cast requires the drawable to be a BitmapDrawable.
                if ((audioManager.isMicrophoneMute() == false))
                {
                    //turn mute to on
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setMicrophoneMute(true);

                    Drawable myicon = ResourcesCompat.getDrawable(getResources(), R.drawable.muteon, null);
                    Bitmap bp = ((BitmapDrawable) myicon).getBitmap();

                    muteButton.setImageBitmap(bp);

                }
                else
                {
                    //turn mute to off
                    audioManager.setMicrophoneMute(false);

                    Drawable myicon = ResourcesCompat.getDrawable(getResources(), R.drawable.muteoff, null);
                    Bitmap bp = ((BitmapDrawable) myicon).getBitmap();

                    muteButton.setImageBitmap(bp);
                }
            }
        });

        //Dialpad
        dialerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // From Lollipop on, the first tap only makes the button unclickable. Earlier
                // releases reach the hidden getITelephony method by reflection and cast its result
                // to TelephonyInterface. Any failure there, such as a missing method or a cast
                // that does not fit, is only printed.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    dialerButton.setClickable(false);
                }
                else
                {
                    try
                    {
                        Class c = Class.forName(telephonyManager.getClass().getName());
                        Method m = c.getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        iTelephony = (TelephonyInterface) m.invoke(telephonyManager);
                        iTelephony.showDialpad(true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        //Contact
        contactButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opens the Contact activity on top of this screen with no transition animation.
                Intent intent = new Intent(Outgoing_Screen.this, Contact.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        //Speaker
        speakerButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                }
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Works like mute: turning the speaker on also sets MODE_IN_CALL, while turning it
                // off only clears the speakerphone and swaps the icon.
                if ((audioManager.isSpeakerphoneOn() == false))
                {
                    //turn speaker to on
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(true);

                    Drawable myicon = ResourcesCompat.getDrawable(getResources(), R.drawable.speskeron, null);
                    Bitmap bp = ((BitmapDrawable) myicon).getBitmap();

                    speakerButton.setImageBitmap(bp);

                }
                else
                {
                    //turn speaker to off
                    audioManager.setSpeakerphoneOn(false);

                    Drawable myicon = ResourcesCompat.getDrawable(getResources(), R.drawable.speskeroff, null);
                    Bitmap bp = ((BitmapDrawable) myicon).getBitmap();

                    speakerButton.setImageBitmap(bp);

                }
            }
        });
    }

    /**
     * The empty body keeps Back from closing the screen during a call.
     */
    public void onBackPressed()
    {

    }

    /**
     * A closed screen stops its duration timer and stops listening, whether or not the call went
     * idle first.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The timer reposts itself, so removing it here is what stops updates to a view that no
        // longer exists.
        handler.removeCallbacks(timerRunnable);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }

    //End Call method to end call on disconnect button click
    public void endCall()
    {
        // Resolves the "phone" service binder through reflection on hidden platform classes and
        // calls endCall on it. The activity finishes 1 s later from a Timer thread. If any step
        // throws, the error is printed and Telecom is asked to end the call instead.
        try
        {
            // The first nested class of ITelephony is taken by position as the one that provides
            // asInterface for the binder fetched below.
            Class c = Class.forName("com.android.internal.telephony.ITelephony");
            Class[] classes = c.getClasses();
            Class innerClass = classes[0];

            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");

            Method getService = serviceManagerClass.getMethod("getService", String.class);

            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);

            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");

            Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = innerClass.getMethod("asInterface", IBinder.class);

            Object telephonyObject = serviceMethod.invoke(null, retbinder);

            Method endCall = c.getMethod("endCall");
            endCall.invoke(telephonyObject);
            // Timer runs its task on its own thread, so finish() is called off the main thread;
            // cancel() ends that thread after its single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    finish();
                    timer.cancel();
                }
            }, 1000);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Reached on any reflection or invocation failure above, in which case this activity
            // is not finished from here.
            Incoming_Screen.endCallThroughTelecom(this);
        }
    }

    //Timer to update duration of the call
    private Runnable timerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Duration is accumulatedTime plus the uptime since callStartTime, shown as "mm:ss"
            // and, from an hour on, "h:mm:ss". For example, 3725000 ms gives 1 h 2 min 5 s,
            // shown as "1:02:05".
            elapsedTime = SystemClock.uptimeMillis() - callStartTime;
            totalTime = accumulatedTime + elapsedTime;
            int seconds = (int) (totalTime / 1000);
            int minutes = seconds / 60;
            int hours = minutes / 60;
            seconds = seconds % 60;
            // Minutes are padded by prefixing "00" and keeping the last two characters: 2 gives
            // "002", then "02"; 45 gives "0045", then "45".
            String m = "00" + String.valueOf(minutes % 60);
            m = m.substring(m.length() - 2, m.length());
            durationView.setText((hours > 0 ? hours + ":" : "") + m + ":" + String.format("%02d", seconds));
            // Reposts itself 1 ms later, so the text is recomputed continually until onDestroy
            // removes the callback.
            handler.postDelayed(this, 1);
        }
    };

    //Call State Class
    private class CallStateListener extends PhoneStateListener
    {
        public boolean answered;

        public void onCallStateChanged(int callState, String incomingNumber)
        {
            if (TelephonyManager.CALL_STATE_RINGING == callState)
            {
                // Replaces the dialled number on screen with the caller of the second, incoming
                // call.
                numberView.setText(incomingNumber);
                if (lookupContactName(getApplicationContext(), incomingNumber) == null)
                {
                    nameView.setText("Unknown");
                }
                else
                {
                    nameView.setText(lookupContactName(getApplicationContext(), incomingNumber));
                }
                try
                {
                    // From now on a tap anywhere on the root layout, not just on the decline
                    // button, ends the call.
                    rootLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            endCall();
                        }
                    });
                }
                catch (Exception e)
                {

                }
            }
            else if (TelephonyManager.CALL_STATE_OFFHOOK == callState)
            {
                // The duration counts from the first OFFHOOK report; a later one, after a waiting
                // call, leaves the running timer alone. The decline button only ends calls after
                // that point.
                declineButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        endCall();
                    }
                });

                if (!answered)
                {
                    answered = true;
                    callStartTime = SystemClock.uptimeMillis();
                    handler.postDelayed(timerRunnable, 0);
                }
            }
            else if (callState == TelephonyManager.CALL_STATE_IDLE)
            {
                // Undoes what the mute and speaker buttons may have set, so that it does not carry
                // over past this call. The listener is removed before finish() so that no further
                // states reach a finishing activity.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);

                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);

                finish();
            }
        }
    }
}
