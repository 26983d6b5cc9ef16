/*
 * Wraps AudioManager's focus calls for music playback. requestFocus builds a fresh listener and
 * stores it both in listener and in a Ref. Each focus change runs a ControlTask with this
 * controller, that Ref and the change code. abandonFocus gives up whichever listener was stored
 * last.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

import app.http2.ControlTask;
import kotlin.jvm.internal.Ref;

/**
 * Asks for and gives up audio focus. Each request makes a new listener, and focus changes reach
 * ControlTask, which pauses or resumes playback through pauser and resumer.
 */
public final class AudioFocusController {
    public interface Pauser {
        void pause();
    }

    public interface Resumer {
        void resume();
    }

    public final Pauser pauser;
    public final Resumer resumer;
    public AudioManager.OnAudioFocusChangeListener listener;
    private final AudioManager audioManager;

    public AudioFocusController(Context context, Pauser pauser, Resumer resumer) {
        this.audioManager = context.getSystemService(AudioManager.class);
        this.pauser = pauser;
        this.resumer = resumer;
    }

    // Returns whether focus was granted. A listener of an earlier request is no longer current.
    public boolean requestFocus() {
        // The Ref is filled only after the lambda exists, so the listener can hand its own
        // instance to ControlTask.
        Ref.ObjectRef<AudioManager.OnAudioFocusChangeListener> ref = new Ref.ObjectRef<>();
        listener = change -> new ControlTask(this, ref, change).invoke();
        ref.element = listener;
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        // Only the listener from the most recent requestFocus call is passed here.
        audioManager.abandonAudioFocus(listener);
    }
}
