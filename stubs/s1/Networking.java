// Stand-in for the HTTP client library that the app calls as s1.Networking (no registry serves
// it). OkHttp does the HTTP work; every callback is delivered on the main thread.
package s1;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import v1.NetworkError;
import x1.DownloadListener;
import x1.StringListener;

/** Starts GET requests and file downloads, and cancels the ones in flight. */
public final class Networking {

    private static final OkHttpClient client = new OkHttpClient();

    private Networking() {
    }

    public static Request get(String url) {
        return new Request(url, null);
    }

    public static Request download(String url, String dirPath, String fileName) {
        return new Request(url, new File(dirPath, fileName));
    }

    public static void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /** Reports download progress: bytes written so far, and the body's length (-1 when unknown). */
    public interface ProgressListener {
        void onProgress(long bytesDownloaded, long totalBytes);
    }

    /** Reads a successful response's body and returns what to run on the main thread. */
    private interface BodyReader {
        Runnable read(ResponseBody body) throws IOException;
    }

    public static final class Request {
        private final String url;
        private final File file;
        private ProgressListener progressListener;

        private Request(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Request prepare() {
            return this;
        }

        public Request build() {
            return this;
        }

        public Request setProgressListener(ProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public void getAsString(StringListener listener) {
            enqueue(listener::onError, body -> {
                String text = body.string();
                return () -> listener.onResponse(text);
            });
        }

        // Stream the body into the file, reporting progress after each chunk
        public void startDownload(DownloadListener listener) {
            enqueue(listener::onError, body -> {
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        long bytesDownloaded = done;
                        if (progressListener != null) {
                            onMain(() -> progressListener.onProgress(bytesDownloaded, total));
                        }
                    }
                } catch (IOException e) {
                    file.delete();
                    throw e;
                }
                return listener::onDownloadComplete;
            });
        }

        private void enqueue(Consumer<NetworkError> onError, BodyReader reader) {
            client.newCall(new okhttp3.Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onMain(() -> onError.accept(new NetworkError(e)));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " for " + url);
                        }
                        onMain(reader.read(body));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                }
            });
        }
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
