/*
 * Shows a ListView of audio names, asking for READ_MEDIA_AUDIO when it is not held and filling the
 * list once it is granted, either in onCreate or from the permission callback. listAudio fills
 * rows and the adapter in the same order, so a tap at position n plays the uri of rows[n]. play
 * prepares a new MediaPlayer before dropping the old one and starts it only when focus is granted.
 * onDestroy gives up focus and releases the player.
 */
package com.vitamina.app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.http2.DispatchTask;
import audio.AudioFocusController;
import media.AudioQuery;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's audio once READ_MEDIA_AUDIO is granted; a tapped row plays with audio focus.
 */
public class MainActivity extends Activity {
    /**
     * Checked in onRequestPermissionsResult, so only a result for this request fills the list.
     */
    public static final int requestCode = 1;

    private AudioFocusController focus;
    private ArrayAdapter<String> names;
    /**
     * Starts empty, so rows is never null before listAudio runs.
     */
    private List<Map<String, Object>> rows = List.of();
    private AudioQuery audioQuery;
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lambdas read the player field at each focus change, so pause and resume act on
        // whichever player play installed last.
        focus = new AudioFocusController(this, () -> player.pause(), () -> player.start());
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(names);
        // The position indexes rows, which lines up with the adapter because listAudio adds names
        // in row order.
        list.setOnItemClickListener((parent, view, position, id) -> play((String) rows.get(position).get("uri")));
        setContentView(list);
        if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            listAudio();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        // A denied or empty result leaves the list as it was.
        if (code == requestCode && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            listAudio();
        }
    }

    private void listAudio() {
        if (audioQuery == null) {
            // Made once and reused when the list is filled again.
            audioQuery = (AudioQuery) new DispatchTask(5, this).invoke();
        }
        // Each row is a map whose name key fills the list and whose uri key feeds play.
        rows = (List<Map<String, Object>>) new DispatchTask(4, audioQuery).invoke();
        // Cleared first, so filling the list again replaces the names instead of duplicating them.
        names.clear();
        for (Map<String, Object> row : rows) {
            names.add((String) row.get("name"));
        }
    }

    private void play(String uri) {
        MediaPlayer next = new MediaPlayer();
        try {
            next.setDataSource(this, Uri.parse(uri));
            // prepare runs synchronously, so a failing file returns here and the current player
            // keeps playing.
            next.prepare();
        } catch (IOException e) {
            Log.w("MainActivity", "cannot play " + uri, e);
            next.release();
            return;
        }
        // The old player is released only after the new one has prepared.
        if (player != null) {
            player.release();
        }
        player = next;
        // When focus is refused, the new track stays prepared but silent.
        if (focus.requestFocus()) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Focus is given up before the player is released.
        focus.abandonFocus();
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
