// Stand-in for the HTTP client library's text callback (no registry serves that library).
package x1;

import v1.NetworkError;

/** Receives a GET's body as text, or its error, on the main thread. */
public interface StringListener {
    void onResponse(String response);

    void onError(NetworkError error);
}
