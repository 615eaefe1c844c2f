// Stand-in for the HTTP client library's error type (no registry serves that library).
package v1;

/** A failed request: no connection, a non-2xx status, or a body that could not be read or written. */
public class NetworkError extends Exception {
    public NetworkError(Throwable cause) {
        super(cause);
    }
}
