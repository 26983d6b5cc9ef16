/*
 * Runs MainActivity under Robolectric against an in-memory MediaStore provider seeded with five
 * audio rows, three of them flagged as ringtone, notification or alarm. One test checks that the
 * list stays empty until READ_MEDIA_AUDIO is granted and then shows only the two plain tracks,
 * newest first. The other taps rows and drives the focus listener by hand to check pausing,
 * resuming, abandoning focus and releasing the player.
 */
package com.vitamina.app;

import android.app.Application;
import android.content.ContentValues;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubs.MediaStoreProvider;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final List<Uri> songs = new ArrayList<>();

    @Before
    public void seedTheDevice() {
        // Registered before any activity is built, so listAudio's query reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Indexes 0 and 4 become plain tracks named Track 0 and Track 4; the others are named
        // after their flag.
        for (String kind : new String[]{null, "is_ringtone", "is_notification", "is_alarm", null}) {
            ContentValues values = new ContentValues();
            values.put("_display_name", kind == null ? "Track " + songs.size() : kind);
            // date_added equals the row index, so newest first puts Track 4 before Track 0.
            values.put("date_added", songs.size());
            if (kind != null) {
                values.put(kind, 1);
            }
            // The returned uri ends in the new row id, and the play test maps these uris to media
            // info.
            songs.add(application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
        }
    }

    @Test
    public void listsTheDeviceAudioOnlyWhenGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission is not held by default, so setup asks for it with requestCode.
        assertEquals(MainActivity.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(MainActivity.requestCode, new String[]{READ_MEDIA_AUDIO}, new int[]{-1});
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0, list.getCount());
        activity.onRequestPermissionsResult(MainActivity.requestCode, new String[]{READ_MEDIA_AUDIO}, new int[]{0});
        // Only the two plain tracks show, so rows flagged as ringtone, notification or alarm are
        // expected to be left out.
        assertEquals(2, list.getCount());
        assertEquals("Track 4", list.getItemAtPosition(0));
        assertEquals("Track 0", list.getItemAtPosition(1));
        System.out.println("MainActivity lists: " + list.getItemAtPosition(0) + ", " + list.getItemAtPosition(1));
    }

    @Test
    public void playsATappedRowWithAudioFocus() {
        shadowOf(application).grantPermissions(READ_MEDIA_AUDIO);
        for (Uri song : songs) {
            // Gives every song's data source media info with a 60000 ms duration, so the shadow
            // player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowAudioManager audioManager = shadowOf(application.getSystemService(AudioManager.class));

        // Position 1 is Track 0, the older plain track, so songs[0] is expected as the data
        // source.
        list.performItemClick(null, 1, 1);
        assertEquals(DataSource.toDataSource(application, songs.get(0)), shadowOf(activity.player).getDataSource());
        assertTrue(activity.player.isPlaying());
        AudioManager.OnAudioFocusChangeListener first = audioManager.getLastAudioFocusRequest().listener;
        // -2 and -3 are AUDIOFOCUS_LOSS_TRANSIENT and its CAN_DUCK variant; each is expected to
        // pause until a gain (1) resumes.
        for (int loss : new int[]{-2, -3}) {
            first.onAudioFocusChange(loss);
            assertFalse(activity.player.isPlaying());
            first.onAudioFocusChange(1);
            assertTrue(activity.player.isPlaying());
        }
        // A permanent loss (-1) is expected to pause and abandon focus with this same listener.
        first.onAudioFocusChange(-1);
        assertFalse(activity.player.isPlaying());
        assertSame(first, audioManager.getLastAbandonedAudioFocusListener());

        // Position 0 plays Track 4 under a fresh listener, so a later loss sent to the first
        // listener no longer pauses.
        list.performItemClick(null, 0, 0);
        first.onAudioFocusChange(-2);
        assertTrue(activity.player.isPlaying());
        // destroy is expected to abandon the newest listener and release the player, leaving it in
        // END.
        controller.destroy();
        assertSame(audioManager.getLastAudioFocusRequest().listener, audioManager.getLastAbandonedAudioFocusListener());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.player).getState());
    }
}
