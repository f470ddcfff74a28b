// Stand-in for the platform's hidden telephony interface, which the platform hands in: only the
// member the app calls.
package com.telephony.internal.service;

public interface TelephonyInterface {
    void showDialpad(boolean show);
}
