/*
 * Lets the user edit the four quick-reply texts stored in AppPrefs under Msg1 to Msg4. onCreate
 * shows the stored texts and wires each row to showEditDialog with its index. The dialog's input
 * callback saves the new text and then calls onActivityResult itself with result code 2, which
 * reloads the row named by selectedIndex. Incoming_Screen reads Msg1 to Msg3 for its quick
 * replies.
 */
package com.quaravo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.expert.incomingcallscreen.R;

public class Messages_List extends Activity {
    LinearLayout layout1, layout2, layout3, layout4;
    TextView msgText1, msgText2, msgText3, msgText4;
    ImageView icon1, icon2, icon3, icon4;
    /**
     * Holds the index of the row last clicked, "1" to "4". It is assigned right after the dialog
     * is shown, and the dialog's callback runs only later on user input, so the index is set by
     * then.
     */
    String selectedIndex;

    /**
     * msg serves as both the hint and the prefilled text. index picks the key: "3" writes to
     * "Msg3".
     */
    private void showEditDialog(String msg, final String index) {
        new MaterialDialog.Builder(this)
                .title("Change Message Text")
                .positiveText("Change").neutralText("Cancel")
                .input(msg, msg, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        AppPrefs.setString(getApplicationContext(), "Msg" + index, input.toString());
                        // Calls onActivityResult directly rather than through a started activity.
                        // Only the result code 2 matters to the handler, and the request code and
                        // intent are not read.
                        onActivityResult(1, 2, new Intent());

                    }
                }).show();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 refreshes a row, and only the one that selectedIndex points to.
        if (resultCode == 2) {
            if (selectedIndex == "1") {
                msgText1.setText(AppPrefs.getString(getApplicationContext(), "Msg1", ""));
            } else if (selectedIndex == "2") {
                msgText2.setText(AppPrefs.getString(getApplicationContext(), "Msg2", ""));
            } else if (selectedIndex == "3") {
                msgText3.setText(AppPrefs.getString(getApplicationContext(), "Msg3", ""));
            } else if (selectedIndex == "4") {
                msgText4.setText(AppPrefs.getString(getApplicationContext(), "Msg4", ""));
            }
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_list);
        layout1 = (LinearLayout) findViewById(R.id.ly1);
        layout2 = (LinearLayout) findViewById(R.id.ly2);
        layout3 = (LinearLayout) findViewById(R.id.ly3);
        layout4 = (LinearLayout) findViewById(R.id.ly4);
        icon1 = (ImageView) findViewById(R.id.imsg1);
        icon2 = (ImageView) findViewById(R.id.imsg2);
        icon3 = (ImageView) findViewById(R.id.imsg3);
        icon4 = (ImageView) findViewById(R.id.imsg4);
        msgText1 = (TextView) findViewById(R.id.msg1);
        msgText2 = (TextView) findViewById(R.id.msg2);
        msgText3 = (TextView) findViewById(R.id.msg3);
        msgText4 = (TextView) findViewById(R.id.msg4);
        // An unset message shows as empty here, while the edit dialog below prefills it with "0".
        msgText1.setText(AppPrefs.getString(getApplicationContext(), "Msg1", ""));
        msgText2.setText(AppPrefs.getString(getApplicationContext(), "Msg2", ""));
        msgText3.setText(AppPrefs.getString(getApplicationContext(), "Msg3", ""));
        msgText4.setText(AppPrefs.getString(getApplicationContext(), "Msg4", ""));


        layout1.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                showEditDialog(AppPrefs.getString(getApplicationContext(), "Msg1", "0"), "1");
                // Runs after showEditDialog returns but before the user can confirm, so the
                // refresh sees this row's index.
                selectedIndex = "1";

            }
        });
        layout2.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                showEditDialog(AppPrefs.getString(getApplicationContext(), "Msg2", "0"), "2");
                selectedIndex = "2";
            }
        });
        layout3.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                showEditDialog(AppPrefs.getString(getApplicationContext(), "Msg3", "0"), "3");
                selectedIndex = "3";
            }
        });
        layout4.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                showEditDialog(AppPrefs.getString(getApplicationContext(), "Msg4", "0"), "4");
                selectedIndex = "4";
            }
        });
    }
}
