// Stand-in for the HTTP client library's download callback (no registry serves that library).
package x1;

import v1.NetworkError;

/** Told on the main thread when a download has been written whole, or has failed. */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(NetworkError error);
}
