/*
 * Encodes RST_STREAM and PING frames into a sink, each as a 9-byte header, then the payload, then
 * a flush. Every public method synchronizes on the writer, so frames from different threads never
 * interleave. close sets a flag that frameHeader checks, so any later frame throws before a byte
 * is written.
 */
package app.http2;

import okio.BufferedSink;

import java.io.IOException;

/**
 * Writes HTTP/2 frames to a sink, each flushed once written. After close every write fails.
 */
public final class Http2Writer {
    private final BufferedSink sink;
    private boolean closed;

    public Http2Writer(BufferedSink sink) {
        this.sink = sink;
    }

    public synchronized void rstStream(int streamId, ErrorCode errorCode) throws IOException {
        // Length 4 covers the single error-code int, so stream 5 with PROTOCOL_ERROR gives hex
        // 000004 03 00 00000005 00000001.
        frameHeader(streamId, 4, 0x3, 0); // RST_STREAM
        sink.writeInt(errorCode.httpCode);
        sink.flush();
    }

    public synchronized void ping(int payload1, int payload2, boolean ack) throws IOException {
        // PING always goes on stream 0 with an 8-byte payload of two ints.
        frameHeader(0, 8, 0x6, ack ? 0x1 : 0); // PING, ACK flag
        sink.writeInt(payload1);
        sink.writeInt(payload2);
        sink.flush();
    }

    public synchronized void close() throws IOException {
        // The flag is set before sink.close, so it holds even if closing the sink throws.
        closed = true;
        sink.close();
    }

    // The 9-byte frame header: 24-bit length, type, flags, then the 31-bit stream id.
    private void frameHeader(int streamId, int length, int type, int flags) throws IOException {
        if (closed) {
            throw new IOException("closed");
        }
        // writeByte keeps only the low 8 bits, so length 8 goes out as 00 00 08.
        sink.writeByte(length >>> 16);
        sink.writeByte(length >>> 8);
        sink.writeByte(length);
        sink.writeByte(type);
        sink.writeByte(flags);
        // The mask clears the reserved high bit of the id.
        sink.writeInt(streamId & 0x7fffffff);
    }
}
