/*
 * Two HTTP/2 error codes; httpCode is the int that Http2Writer.rstStream writes as the frame's
 * four-byte payload.
 */
package app.http2;

/**
 * HTTP/2 error codes, each with the value that goes on the wire.
 */
public enum ErrorCode {
    PROTOCOL_ERROR(0x1),
    CANCEL(0x8);

    public final int httpCode;

    ErrorCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
