package runtime;

import java.io.Serializable;

/**
 * Holds the audio focus listener, so that the listener can find itself once it is made.
 */
public final class FocusListenerRef implements Serializable {
    public Object value;
}
