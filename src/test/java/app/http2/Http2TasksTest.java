/*
 * Drives the HTTP/2 tasks against two connections. One writes into an in-memory Buffer whose bytes
 * are compared, as hex, with frames built by frame. The other fails every write and records when
 * it is closed. The tests check which RST_STREAM or PING frames each task writes, when pushed ids
 * leave currentPushRequests, that a failed write closes the connection, and what each DispatchTask
 * type returns.
 */
package app.http2;

import kotlin.jvm.functions.Function0;
import jobs.Holder;
import jobs.Runner;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Okio;
import org.junit.Test;
import v4.Result;
import work.Job;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class Http2TasksTest {
    private final Buffer wire = new Buffer();
    /**
     * JUnit makes a new instance per test, so wire starts empty in every test.
     */
    private final Http2Connection connection = new Http2Connection(wire, new Object());
    private boolean brokenClosed;
    // A connection whose peer is gone: every write fails.
    private final Http2Connection broken = new Http2Connection(Okio.buffer(new ForwardingSink(new Buffer()) {
        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            throw new IOException("broken pipe");
        }

        @Override
        public void close() {
            // Records the close without throwing, so a test can check that a failed task closed
            // the connection.
            brokenClosed = true;
        }
    }), new Object());

    // Frame header (24-bit length, type, flags, stream id), then the payload's ints.
    private static String frame(int length, int type, int streamId, int... payload) {
        // Flags are always 00 here; frame(4, 3, 5, 1) gives 000004 03 00 00000005 followed by
        // 00000001.
        StringBuilder hex = new StringBuilder(String.format("%06x%02x00%08x", length, type, streamId));
        for (int i : payload) {
            hex.append(String.format("%08x", i));
        }
        return hex.toString();
    }

    @Test
    public void cancelStreamSkipsThePushResetsAndForgetsIt() {
        connection.currentPushRequests.addAll(List.of(3, 0));
        Buffer source = new Buffer().writeUtf8("pushedrest");
        // Skipping 6 bytes consumes "pushed" and leaves "rest"; stream 3 is reset with CANCEL (8)
        // and removed from the set.
        new CancelStreamTask(connection, 3, source, 6, true).invoke();
        assertEquals("rest", source.readUtf8());
        assertEquals(frame(4, 3, 3, 8), wire.readByteString().hex());
        assertEquals(Set.of(0), connection.currentPushRequests);

        broken.currentPushRequests.add(3);
        // With the failing sink, the id is expected to stay in the set, so removal follows only a
        // successful reset.
        new CancelStreamTask(broken, 3, new Buffer().writeUtf8("pushed"), 6, true).invoke();
        assertEquals(Set.of(3), broken.currentPushRequests);
    }

    @Test
    public void controlTaskResetsWithItsCode() {
        new ControlTask(connection, 5, ErrorCode.PROTOCOL_ERROR).invoke();
        assertEquals(frame(4, 3, 5, 1), wire.readByteString().hex());
        // frameHeader writes straight into wire and would leave nine bytes, so an empty wire means
        // the NullPointerException comes before the writer is reached.
        assertThrows(NullPointerException.class, () -> new ControlTask(connection, 5, null).invoke());
        assertEquals(0, wire.size());

        // A failed reset is expected to close the connection rather than throw out of invoke.
        new ControlTask(broken, 5, ErrorCode.CANCEL).invoke();
        assertTrue(brokenClosed);
    }

    @Test
    public void resetStreamWritesCancelExceptInMode1() {
        connection.currentPushRequests.addAll(List.of(1, 2, 3));
        new ResetStreamTask(connection, 1, null, 0).invoke();
        new ResetStreamTask(connection, 2, null, 1).invoke();
        // Mode 1 writes nothing for stream 2, yet all three ids are expected to leave the set.
        new ResetStreamTask(connection, 3, List.of(), false).invoke();
        assertEquals(frame(4, 3, 1, 8) + frame(4, 3, 3, 8), wire.readByteString().hex());
        assertTrue(connection.currentPushRequests.isEmpty());

        Http2Connection unobserved = new Http2Connection(wire, null);
        unobserved.currentPushRequests.add(1);
        // With a null push observer, mode 1 is expected to throw and keep the id.
        assertThrows(NullPointerException.class, () -> new ResetStreamTask(unobserved, 1, null, 1).invoke());
        assertEquals(Set.of(1), unobserved.currentPushRequests);
    }

    @Test
    public void dispatchType0PingsAndAFailedPingClosesTheConnection() {
        new DispatchTask(0, connection).invoke();
        // Type 0 sends PING payloads 2 and 0 with flags 00, so no ACK.
        assertEquals(frame(8, 6, 0, 2, 0), wire.readByteString().hex());

        new DispatchTask(0, broken).invoke();
        assertTrue(brokenClosed);
        // After the failed ping the writer is closed, so even an ACK ping is refused.
        assertThrows(IOException.class, () -> broken.writer.ping(1, 1, true));
    }

    @Test
    public void dispatchRunsTheDeferredCalls() {
        List<String> done = new ArrayList<>();
        new DispatchTask(1, new Holder((Job) () -> done.add("job"))).invoke();
        new DispatchTask(2, (Runner) () -> done.add("runner")).invoke();
        assertEquals(List.of("job", "runner"), done);
        Result result = new Result();
        // Types 3 and 7 hand their argument back unchanged, while type 6 calls the function and
        // returns its result.
        assertSame(result, new DispatchTask(3, result).invoke());
        assertSame(done, new DispatchTask(6, (Function0<Object>) () -> done).invoke());
        Function0<Object> unverified = () -> {
            throw sneaky(new SSLPeerUnverifiedException("peer"));
        };
        // An SSLPeerUnverifiedException from the function is expected to yield an empty list
        // instead of propagating.
        assertEquals(List.of(), new DispatchTask(6, unverified).invoke());
        assertSame(done, new DispatchTask(7, done).invoke());
    }

    // Throws a checked exception from a Function0, as a failed peer verification does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception leaves a method whose only
        // throws clause is generic.
        throw (T) thrown;
    }
}
