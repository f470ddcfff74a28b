// Stand-in for the material-dialogs library (its AAR needs its own resources and an AppCompat
// theme): a platform AlertDialog with a title, an optional text field, a positive and a second
// (neutral) button.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * In this stub the dialog extends the platform AlertDialog, so its title and buttons behave as
 * AlertDialog's do. The library's MaterialDialog does not extend AlertDialog.
 */
public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Context context) {
        super(context);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, positiveText, neutralText, inputHint, inputPrefill;
        private InputCallback inputCallback;
        private SingleButtonCallback positiveCallback, neutralCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        /** Adds a text field; the callback gets its text when the positive button is pressed. */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            neutralCallback = callback;
            return this;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            final EditText input = inputCallback == null ? null : new EditText(context);
            if (input != null) {
                input.setHint(inputHint);
                input.setText(inputPrefill);
                dialog.setView(input);
            }
            dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (input != null) {
                        inputCallback.onInput(dialog, input.getText());
                    }
                    if (positiveCallback != null) {
                        positiveCallback.onClick(dialog, DialogAction.POSITIVE);
                    }
                }
            });
            if (neutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, neutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (neutralCallback != null) {
                            neutralCallback.onClick(dialog, DialogAction.NEUTRAL);
                        }
                    }
                });
            }
            dialog.show();
            return dialog;
        }
    }
}
