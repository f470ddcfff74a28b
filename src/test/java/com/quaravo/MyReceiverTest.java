/*
 * Sends phone-state and outgoing-call broadcasts to the app and checks which service and screens
 * the receiver starts, read from the application shadow's started queues. A shadowed KeyguardLock
 * records which locks have the keyguard turned off, so a test can check that ending the call
 * restores it. The value nah under incoming or outgoing switches those screens off, and an
 * outgoing screen opens only after a delay and only for full numbers.
 */
package com.quaravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    private void ringing(String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it must be idled before the started
        // intents are looked at.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dialling(String number) {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = OwnKeyguardLock.class)
    public void ringingStartsTheServiceAndOpensTheIncomingScreen() {
        ringing("5551234");
        // getNextStartedService and getNextStartedActivity each remove what they return, so each
        // started intent can be read only once.
        assertEquals(MyServices.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        Intent screen = shadowApp.getNextStartedActivity();
        assertEquals(Incoming_Screen.class.getName(), screen.getComponent().getClassName());
        assertEquals("5551234", screen.getStringExtra("number"));

        // The keyguard that the ringing call turned off comes back when the screen sees the call end.
        assertEquals(1, OwnKeyguardLock.disabling.size());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // The screen is built from the very intent the receiver started, while the call is still
        // ringing.
        Robolectric.buildActivity(Incoming_Screen.class, screen).setup();
        // Going idle must make the screen turn the keyguard back on through the same lock object,
        // which empties the set.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234");
        assertTrue(OwnKeyguardLock.disabling.isEmpty());
    }

    /** Each lock keeps its own state, as on a phone: only the lock that turned the keyguard off turns it on. */
    @Implements(KeyguardManager.KeyguardLock.class)
    public static class OwnKeyguardLock {
        /**
         * Static, so one set is shared by every lock shadow; a lock is in it from its
         * disableKeyguard call until reenableKeyguard is called on that same object.
         */
        static final Set<KeyguardManager.KeyguardLock> disabling = new HashSet<>();
        /**
         * The real lock being shadowed, used as the set member so that each lock is tracked on its
         * own.
         */
        @RealObject KeyguardManager.KeyguardLock lock;

        @Implementation
        protected void disableKeyguard() {
            disabling.add(lock);
        }

        @Implementation
        protected void reenableKeyguard() {
            // Removing a lock that never turned the keyguard off does nothing, so one lock cannot
            // clear another's entry.
            disabling.remove(lock);
        }
    }

    @Test
    public void aSwitchedOffScreenDoesNotOpen() {
        // The string nah switches the incoming screen off; outgoing is still on here and is
        // switched off only after the ringing check.
        AppPrefs.setString(app, "incoming", "nah");
        ringing("5551234");
        assertNull(shadowApp.getNextStartedActivity());
        AppPrefs.setString(app, "outgoing", "nah");
        dialling("5551234567");
        // One second covers the 700 ms delay, so a screen that was only late would still show up
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void anOutgoingCallOpensItsScreenAfter700msForFullNumbersOnly() {
        dialling("5551234567");
        // At 600 ms the delay has not passed, so nothing has started yet; the next 100 ms reaches
        // 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowApp.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent screen = shadowApp.getNextStartedActivity();
        assertEquals(Outgoing_Screen.class.getName(), screen.getComponent().getClassName());
        assertEquals("5551234567", screen.getStringExtra("number"));

        dialling("123456");
        // A six-digit number and a code starting with * must open nothing, even after a full
        // second.
        dialling("*#06#1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowApp.getNextStartedActivity());
    }
}
