/*
 * Holds only the context; MainActivity gets one through DispatchTask type 5 and reuses it for
 * every listing.
 */
package media;

import android.content.Context;

/**
 * The context whose content resolver DispatchTask type 4 queries for the device's audio.
 */
public final class AudioQuery {
    public final Context context;

    public AudioQuery(Context context) {
        this.context = context;
    }
}
