/*
 * Discards a pushed stream's data and cancels the stream: it drops byteCount bytes from the
 * source, sends a CANCEL reset for streamId, then forgets the stream's push request while holding
 * the connection lock.
 */
package app.http2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okio.BufferedSource;

import java.io.IOException;

public final class CancelStreamTask implements Function0<Object> {
    public final Http2Connection connection;
    public final int streamId;
    public final BufferedSource source;
    public final int byteCount;

    public CancelStreamTask(Http2Connection connection, int streamId, BufferedSource source, int byteCount, boolean finished) {
        this.connection = connection;
        this.streamId = streamId;
        this.source = source;
        this.byteCount = byteCount;
    }

    @Override
    public final Object invoke() {
        try {
            // Throws NullPointerException if pushObserver is null, so nothing is skipped or sent.
            connection.pushObserver.getClass();
            source.skip(byteCount);
            connection.writer.rstStream(streamId, ErrorCode.CANCEL);
            synchronized (connection) {
                connection.currentPushRequests.remove(streamId);
            }
        } catch (IOException e) {
            // Failures while cancelling are ignored.
        }
        return Unit.INSTANCE;
    }
}
