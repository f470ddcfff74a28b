// Stand-in for the material-dialogs library (not served by the registries here): the buttons
// that MaterialDialog.Builder sets.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL
}
