/*
 * Builds one Http2Writer over the caller's sink and keeps it with the push observer and an
 * insertion-ordered set of pushed stream ids. close shuts that writer, and every frame written
 * after that throws IOException.
 */
package app.http2;

import okio.BufferedSink;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An HTTP/2 connection's writing side: its writer, the push observer that the caller hands in and
 * the ids of the pushed streams still open.
 */
public final class Http2Connection {
    public final Http2Writer writer;
    public final Object pushObserver;
    /**
     * A LinkedHashSet keeps ids in insertion order and drops duplicates.
     */
    public final Set<Integer> currentPushRequests = new LinkedHashSet<>();

    public Http2Connection(BufferedSink sink, Object pushObserver) {
        this.writer = new Http2Writer(sink);
        this.pushObserver = pushObserver;
    }

    /**
     * Ends the connection for good: its writer and sink are closed and no frame is written after.
     */
    public void close(ErrorCode connectionCode, ErrorCode streamCode, IOException cause) {
        // Whatever codes and cause are passed, the only effect is closing the writer, which sets
        // its closed flag before closing the sink.
        try {
            writer.close();
        } catch (IOException e) {
            // The sink is closed even when its last bytes fail to go out.
        }
    }
}
