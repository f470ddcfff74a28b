// Stand-in for the material-dialogs library (its AAR needs its own resources and an AppCompat
// theme): the buttons that MaterialDialog.Builder sets.
package com.afollestad.materialdialogs;

/**
 * Unlike the library's enum, this stub has no NEGATIVE.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL
}
