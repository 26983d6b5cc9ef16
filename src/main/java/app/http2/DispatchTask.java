/*
 * Wraps one of several unrelated deferred actions in a single Function0, chosen by type: sending
 * an HTTP/2 ping, running a job or runner, returning a stored result or list, building an
 * AudioQuery from an activity, listing device audio files, or calling another list-returning
 * function. Cases that return nothing yield Unit. Any throwable escaping a case, checked or not,
 * is rethrown unchanged.
 */
package app.http2;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import com.vitamina.app.MainActivity;
import kotlin.jvm.functions.Function0;
import jobs.Holder;
import jobs.Runner;
import media.AudioQuery;
import kotlin.io.CloseableKt;
import v4.Result;
import work.Job;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class DispatchTask implements Function0<Object> {
    public final int type;
    public final Object target;

    public DispatchTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.type) {
                case 0:
                    Http2Connection connection = (Http2Connection) this.target;
                    try {
                        // Sends a PING frame that is not an acknowledgement; if the write fails,
                        // the connection is closed with PROTOCOL_ERROR.
                        connection.writer.ping(2, 0, false);
                    } catch (IOException e) {
                        connection.close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e);
                    }
                    break;
                case 1:
                    ((Job) ((Holder) this.target).job).process();
                    break;
                case 2:
                    ((Runner) this.target).run();
                    break;
                case 3:
                    return (Result) this.target;
                case 4:
                    AudioQuery audioQuery = (AudioQuery) this.target;
                    // Column order matters, because the loop reads the values by index 0 to 5 in
                    // this order.
                    String[] projection = {"_id", "_display_name", "mime_type", "duration", "_size", "date_added"};
                    ArrayList rows = new ArrayList();
                    // Lists external audio that is not flagged as a ringtone, notification or
                    // alarm, newest first; a null cursor gives an empty list.
                    Cursor query = audioQuery.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_ringtone = 0 AND is_notification = 0 AND is_alarm = 0", null, "date_added DESC");
                    if (query != null) {
                        try {
                            while (query.moveToNext()) {
                                // Each row becomes a map; for example, an _id of 42 gives a uri
                                // equal to the external audio content URI with /42 appended.
                                rows.add(MapsKt.mapOf(new Pair[]{new Pair("uri", ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, query.getLong(0)).toString()), new Pair("name", query.getString(1)), new Pair("mime", query.getString(2)), new Pair("durationMs", Long.valueOf(query.getLong(3))), new Pair("bytes", Long.valueOf(query.getLong(4))), new Pair("added", Long.valueOf(query.getLong(5)))}));
                            }
                        } catch (Throwable th) {
                            // On failure the cursor is closed with the error attached before the
                            // error propagates; on normal completion it is closed just after the
                            // loop.
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(query, th);
                            }
                        }
                        query.close();
                    }
                    return rows;
                case 5:
                    return new AudioQuery((MainActivity) this.target);
                case 6:
                    Function0 task = (Function0) this.target;
                    try {
                        if (false) {
                            throw (SSLPeerUnverifiedException) null;
                        }
                        return (List) task.invoke();
                    } catch (SSLPeerUnverifiedException e) {
                        return EmptyList.INSTANCE;
                    }
                default:
                    return (List) this.target;
            }
            return Unit.INSTANCE;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as it is while the
        // caller sees only RuntimeException.
        throw (T) thrown;
    }
}
