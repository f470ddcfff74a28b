/*
 * Lists eight bundled tones and lets the user make one of them the phone's ringtone. A tap copies
 * the asset "<fileName>.mp3" into a ".CallerId" folder on external storage and shows a dialog to
 * set the tone or play it. The tapped position is marked selected in RingtoneAdapter and saved
 * under "SetRingtone", which onCreate reads back. ringtoneDir is assigned in setupRingtone and
 * read by copyAsset and both dialog callbacks, so setupRingtone has to run before them.
 */
package com.quaravo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.expert.incomingcallscreen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Ringtones_List extends Activity
{

    /**
     * Filled by loadRingtones and handed to the adapter; positions in it are what "SetRingtone"
     * stores.
     */
    ArrayList<Ringtone> ringtones;
    RingtoneAdapter ringtoneAdapter;
    File ringtoneDir;

    /**
     * Copies in 1 KB chunks until read returns -1; closing either stream is left to the caller.
     */
    private void copyStream(InputStream is, OutputStream os)
            throws IOException {
        int bytesRead;
        byte[] buffer = new byte[1024];
        while ((bytesRead = is.read(buffer)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Overwrites any earlier copy of the same name. On an IOException it logs the error and closes
     * whichever stream was opened; the exception does not reach the caller, so the dialog still
     * opens.
     */
    private void copyAsset(String filename) {
        AssetManager am = getAssets();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = am.open(filename);
            os = new FileOutputStream(ringtoneDir + "/" + filename);
            copyStream(is, os);
            is.close();
            os.flush();
            os.close();
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The positive action inserts a MediaStore audio row marked as a ringtone and makes it the
     * default, or says that it did not. The neutral action opens the file in an audio viewer.
     */
    private void showRingtoneDialog(final String fileName, String ringtName) {

        //Dialog to show change and play ringtone on clicking on ringtone
        new MaterialDialog.Builder(this)
                .title("Change Ringtone")
                .positiveText("Set Ringtone")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // The path is rebuilt from ringtoneDir at click time, so it matches where
                        // setupRingtone copied the file.
                        String path = ringtoneDir + "/" + fileName;
                        File k = new File(path);

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, fileName);
                        // SIZE and DURATION are the same fixed numbers for every tone, not values
                        // read from the file.
                        values.put(MediaStore.MediaColumns.SIZE, 215454);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                        values.put(MediaStore.Audio.Media.ARTIST, "artist");
                        values.put(MediaStore.Audio.Media.DURATION, 230);
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                        // Chooses the internal or the external audio table according to where the
                        // path lies.
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                        // A tone whose copy failed, or a row the media store refused, leaves the
                        // current ringtone as it is.
                        Uri newUri = k.exists() ? getApplicationContext().getContentResolver().insert(uri, values) : null;
                        dialog.cancel();
                        if (newUri == null) {
                            Toast.makeText(Ringtones_List.this, "Ringtone Not Changed", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Makes the new MediaStore row the system's default ringtone.
                        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);

                        Toast.makeText(Ringtones_List.this, "Ringtone Change Successfully", Toast.LENGTH_SHORT).show();
                    }
                })
                .neutralText("Play Rington")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String path = ringtoneDir + "/" + fileName;
                        Intent myIntent = new Intent();
                        myIntent.setAction(android.content.Intent.ACTION_VIEW);
                        File file = new File(path);
                        myIntent.setDataAndType(Uri.fromFile(file), "audio/*");
                        startActivity(myIntent);
                    }
                })
                .show();
    }

    public void loadRingtones() {
        ringtones = new ArrayList<>();

        // Each "toneN" names the asset "toneN.mp3". The order here is the list order, and the
        // saved position indexes into it, so reordering changes which tone a saved position
        // restores.
        Ringtone r = new Ringtone("tone3", "Mi (Default)");
        ringtones.add(r);

        r = new Ringtone("tone2", "Freedom");
        ringtones.add(r);

        r = new Ringtone("tone1", "Enthusiastic");
        ringtones.add(r);

        r = new Ringtone("tone4", "Mi Mix");
        ringtones.add(r);

        r = new Ringtone("tone5", "Childhood");
        ringtones.add(r);

        r = new Ringtone("tone6", "Morning Breeze");
        ringtones.add(r);

        r = new Ringtone("tone7", "Music Box");
        ringtones.add(r);

        r = new Ringtone("tone8", "Orange");
        ringtones.add(r);
    }

    protected void setupRingtone(String fileName, String name) {

        // Created on first use only; if mkdir fails, the copy is skipped but the dialog still
        // opens.
        ringtoneDir = new File(Environment.getExternalStorageDirectory() + "/.CallerId");
        boolean success = true;

        if (!ringtoneDir.exists())
            success = ringtoneDir.mkdir();

        if (success)
            copyAsset(fileName);

        showRingtoneDialog(fileName, name);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone);

        loadRingtones();
        ListView listview = (ListView) findViewById(R.id.listview);
        ringtoneAdapter = new RingtoneAdapter(getApplicationContext());

        listview.setAdapter(ringtoneAdapter);

        ringtoneAdapter.setRingtones(ringtones);

        //Restoring the selected ringtone
        int pos = AppPrefs.getInt(getApplicationContext(), "SetRingtone", 0);
        // The default of 0 marks the first entry, "Mi (Default)", when no position has been saved
        // yet.
        ringtoneAdapter.setSelected(pos, false);

        //Setting up ringtone on clicking on a ringtone
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Position 0 gives the asset "tone3.mp3". The selection is marked and saved right
                // away, whether or not the user then confirms in the dialog.
                setupRingtone(ringtoneAdapter.getRingtone(pos).fileName + ".mp3", ringtoneAdapter.getRingtone(pos).fileName);
                ringtoneAdapter.setSelected(pos, false);
                AppPrefs.putInt(getApplicationContext(), "SetRingtone", pos);
            }
        });
    }

    /**
     * Plain holder of one list entry: fileName is the asset base name and displayName the label.
     */
    public class Ringtone {

        public String fileName;
        public String displayName;
        public boolean selected;

        public Ringtone(String fileName, String displayName) {
            this.fileName = fileName;
            this.displayName = displayName;
        }
    }
}
