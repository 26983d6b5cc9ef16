/*
 * Performs deferred cleanup of a pushed stream, chosen by mode. Modes 0 and 2 send a CANCEL reset
 * for streamId and then drop it from currentPushRequests; the list constructor always picks mode
 * 2. Mode 1 only drops the stream without writing a frame. Each mode first requires a non-null
 * push observer.
 */
package app.http2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.IOException;
import java.util.List;

public final class ResetStreamTask implements Function0<Object> {
    public final int mode;
    public final Http2Connection connection;
    public final int streamId;

    public ResetStreamTask(Http2Connection connection, int streamId, Object extra, int mode) {
        this.mode = mode;
        this.connection = connection;
        this.streamId = streamId;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                connection.pushObserver.getClass();
                try {
                    // If the reset write throws IOException, the removal below is skipped and the
                    // error is ignored, so the stream stays recorded.
                    connection.writer.rstStream(streamId, ErrorCode.CANCEL);
                    synchronized (connection) {
                        connection.currentPushRequests.remove(streamId);
                    }
                } catch (IOException e) {
                    // Failures while resetting are ignored.
                }
                break;
            case 1:
                connection.pushObserver.getClass();
                // The removal happens under the connection lock, the same lock the other modes
                // take for this map.
                synchronized (connection) {
                    connection.currentPushRequests.remove(streamId);
                }
                break;
            default:
                connection.pushObserver.getClass();
                try {
                    connection.writer.rstStream(streamId, ErrorCode.CANCEL);
                    synchronized (connection) {
                        connection.currentPushRequests.remove(streamId);
                    }
                } catch (IOException e) {
                    // Failures while resetting are ignored.
                }
                break;
        }
        return Unit.INSTANCE;
    }

    public ResetStreamTask(Http2Connection connection, int streamId, List list, boolean finished) {
        this.mode = 2;
        this.connection = connection;
        this.streamId = streamId;
    }
}
