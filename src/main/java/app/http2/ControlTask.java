/*
 * Runs one of two deferred actions, chosen by mode. In mode 0, set by the connection constructor,
 * it writes a stream reset with the given error code; in mode 1, set by the audio constructor, it
 * reacts to an audio focus change. The int field holds the stream id in mode 0 and the focus
 * change code in mode 1, and invoke casts both object fields back to their types.
 */
package app.http2;

import android.media.AudioManager;

import audio.AudioFocusController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.IOException;
import java.io.Serializable;

public final class ControlTask implements Function0<Object> {
    public final int mode;
    public final Object target;
    public final int type;
    public final Serializable target2;

    public ControlTask(Http2Connection connection, int streamId, ErrorCode errorCode) {
        this.mode = 0;
        this.target = connection;
        this.type = streamId;
        this.target2 = errorCode;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                Http2Connection connection = (Http2Connection) this.target;
                int streamId = this.type;
                ErrorCode errorCode = (ErrorCode) this.target2;
                try {
                    Intrinsics.checkNotNullParameter(errorCode, "statusCode");
                    connection.writer.rstStream(streamId, errorCode);
                } catch (IOException e) {
                    // A failed reset write closes the whole connection with PROTOCOL_ERROR instead
                    // of passing the IOException on.
                    connection.close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e);
                    return Unit.INSTANCE;
                }
                break;
            default:
                AudioFocusController audioFocusController = (AudioFocusController) this.target;
                Ref.ObjectRef listenerRef = (Ref.ObjectRef) this.target2;
                AudioManager.OnAudioFocusChangeListener listener = audioFocusController.listener;
                Object value = listenerRef.element;
                // An unset listener reference throws here instead of being compared.
                if (value == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listener");
                }
                // Only react when the change belongs to the current listener.
                if (listener != value) {
                    return Unit.INSTANCE;
                }
                int focusChange = this.type;
                // The codes follow AudioManager: -3 and -2 are transient losses that only pause,
                // -1 is a permanent loss that also abandons focus, and 1 is a gain that resumes;
                // any other code does nothing.
                if (focusChange != -3 && focusChange != -2) {
                    if (focusChange != -1) {
                        if (focusChange == 1) {
                            audioFocusController.resumer.resume();
                        }
                    } else {
                        audioFocusController.abandonFocus();
                        audioFocusController.pauser.pause();
                    }
                } else {
                    audioFocusController.pauser.pause();
                }
                break;
        }
        return Unit.INSTANCE;
    }

    public ControlTask(AudioFocusController controller, Ref.ObjectRef listenerRef, int focusChange) {
        this.mode = 1;
        this.target = controller;
        this.target2 = listenerRef;
        this.type = focusChange;
    }
}
