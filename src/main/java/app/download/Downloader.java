/*
 * Downloads a URL to a file in the app's files directory and resumes from the bytes already on
 * disk. download names the file after the MD5 hex of the URL and asks for the range that starts at
 * the file's current length. It records the call in calls and enqueues it on the shared OkHttp
 * client. DownloadCallback passes a successful response to saveResponse, which appends to or
 * rewrites the file and streams the body through writeBody and copyStream, turning byte counts
 * into Progress events. Both callback paths remove the URL from calls, so the same URL can be
 * started again only after its earlier call has ended.
 */
package app.download;

import util.AppLog;
import util.ConfigStore;
import app.lifecycle.ActivityTaskTracker;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class Downloader {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * One client serves every call this instance starts.
     */
    public OkHttpClient client = new OkHttpClient.Builder().build();
    /**
     * In-flight calls keyed by URL. download refuses a URL already here, and each DownloadCallback
     * path removes its URL when the call ends.
     */
    public ConcurrentHashMap<String, Call> calls = new ConcurrentHashMap<>();

    /**
     * 下载文件，从本地已有文件的长度处继续下载
     */
    public void download(final String url, DownloadListener listener) {
        // A second request for a URL that is still running is only logged and dropped, and its
        // listener receives no callback at all.
        if (calls.containsKey(url)) {
            AppLog.e(tag, "File downloading......");
            return;
        }
        AppLog.i(tag, "File download: " + url);
        // File.length() returns 0 for a file not yet on disk, so the request asks for bytes=0-,
        // the whole file. A 4096-byte partial file leads to bytes=4096- instead.
        String filePath = getFilePath(url);
        File file = new File(filePath);
        Call call = newCall(url, file.length(), listener);
        if (null != call) {
            // Building the callback already fires listener.onStart, before the call is queued.
            DownloadCallback callback = new DownloadCallback(url, filePath, listener);
            // The call is stored before enqueue so that the callback's removal, which can run on
            // OkHttp's thread as soon as the call is queued, always finds an entry.
            calls.put(url, call);
            call.enqueue(callback);
        }
    }

    /**
     * The same URL always maps to the same path, which is what lets a later download continue the
     * partial file. An empty or null URL yields null.
     */
    public String getFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String filename = md5(url);
        return ActivityTaskTracker.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + filename + ".apk";
    }


    /**
     * Returns null when buildRequest has rejected the URL and already reported it through onError.
     */
    public final Call newCall(String url, long start, DownloadListener callback) {
        final Request request = buildRequest(url, start, callback);
        if (null != request) {
            return client.newCall(request);
        }
        return null;
    }

    /**
     * The open-ended range asks for everything from startPos onward, e.g. startPos 2048 gives
     * "bytes=2048-".
     */
    public final Request buildRequest(String url, long startPos, DownloadListener callback) {
        Request.Builder builder;
        // Request.Builder.url throws for a URL it cannot parse. The error goes to the listener,
        // and the null result stops download from storing or queuing anything.
        try {
            String range = "bytes=" + startPos + "-";
            builder = new Request.Builder()
                    .url(url)
                    .header("range", range);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(tag, "Request error: " + url + "\n");
            if (callback != null) {
                callback.onError(e);
            }
            return null;
        }
        return builder.build();
    }

    /**
     * Returns lowercase hex with two digits per byte, so MD5's 16 bytes become 32 characters.
     */
    public static String md5(String str) {
        byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digest = messageDigest.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        StringBuilder md5sb = new StringBuilder(digest.length * 2);

        for (int i = 0; i < digest.length; ++i) {
            // The mask turns the signed byte into 0–255. Values below 16 get a leading zero, so
            // 0x0a becomes "0a" rather than "a".
            int b = digest[i] & 255;
            if (b < 16) {
                md5sb.append("0");
            }
            md5sb.append(Integer.toHexString(b));
        }
        return md5sb.toString();
    }

    /**
     * Connects one OkHttp call to a DownloadListener. url keys the entry in calls, and path is the
     * target file.
     */
    public class DownloadCallback implements Callback {
        public String url;
        public String path;
        public DownloadListener listener;

        public DownloadCallback(String url, String path, DownloadListener listener) {
            this.url = url;
            this.path = path;
            this.listener = listener;
            if (null != listener) {
                listener.onStart();
            }
        }

        @Override
        public void onFailure(@Nullable Call call, @Nullable IOException e) {
            // The entry is removed before onError, so the listener can start the same URL again
            // from inside that callback.
            if (null != url) {
                calls.remove(url);
            }
            AppLog.e(tag, "Request fail: url:" + url + "\n");
            if (null != listener) {
                listener.onError(e);
            }
        }

        @Override
        public void onResponse(@Nullable Call call, Response response) {
            try {
                // An error status's body is not the file: nothing is written, and onError reports
                // the status.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                saveResponse(response, path, listener);
                // The URL is stored only after saveResponse finished without an exception, just
                // before onSuccess.
                ConfigStore.getInstance().putString("LAST_DOWNLOAD_URL", url);
                if (null != listener) {
                    listener.onSuccess(path);
                }
            } catch (IOException e) {
                AppLog.e(tag, "HTTP response IO error");
                if (null != listener) {
                    listener.onError(e);
                }
            } finally {
                if (null != url) {
                    calls.remove(url);
                }
                // Also closes the body when saving failed before copyStream took it.
                closeQuietly(response);
            }
        }
    }

    /**
     * The file is appended to only when the response has a Content-Range header, meaning the
     * server honoured the range. Otherwise the file is rewritten from the start.
     */
    public final void saveResponse(@NotNull Response response, String path,
                              DownloadListener listener) throws IOException {
        ResponseBody body = response.body();
        File file = new File(path);
        File saveFolder = file.getParentFile();
        // An IOException here goes to onResponse's handler, which reports it through onError and
        // closes the response.
        if (!saveFolder.exists() && !saveFolder.mkdirs()) {
            throw new IOException("Directory " + saveFolder + " create fail");
        }
        String contentRange = HttpUtils.getHeader(response, "Content-Range");
        boolean append = contentRange != null;
        // The stream is handed on open; copyStream closes it together with the body stream.
        FileOutputStream fileOutputStream = new FileOutputStream(file, append);
        writeBody(response, body, fileOutputStream, listener);
    }

    public final void writeBody(Response response, ResponseBody body, OutputStream out, DownloadListener listener)
            throws IOException {
        // The offset comes from the range header this request sent, so progress counts the bytes
        // already on disk.
        RangeStart rangeStart = HttpUtils.getResponseRange(response);
        long start = 0;
        if (null != rangeStart) {
            start = rangeStart.start;
        }
        // Example: resuming at 1000 with a 9000-byte body gives totalLength 10000. After 4000 more
        // bytes, progress is 5000 and the percent is 50.
        long contentLength = HttpUtils.getContentLength(response);
        // 总长度未知时保持为 -1
        long totalLength = contentLength;
        if (contentLength != -1) {
            totalLength += start;
        }
        final long rangeOffset = start;
        final long expectedLength = totalLength;
        // Single-element arrays let the lambda update these counters, because captured locals must
        // be effectively final.
        final long[] currentLength = {0};
        final long[] lastTime = {0};
        final long[] lastProgress = {0};
        InputStream inputStream = body.byteStream();
        copyStream(inputStream, out, bytesTransferred -> {
            long progress = rangeOffset + bytesTransferred;
            currentLength[0] = progress;
            // When the total is unknown, updates carry percent 0 and are throttled to at most one
            // every 500 ms.
            if (expectedLength == -1) {
                long curTime = System.currentTimeMillis();
                if (curTime - lastTime[0] > 500) {
                    listener.onProgress(new Progress(0, progress, expectedLength));
                    lastTime[0] = curTime;
                }
            } else {
                int percent = (int) (progress * 100 / expectedLength);
                // When the total is known, an event fires only when the whole percent rises, not
                // on every chunk.
                if (percent > lastProgress[0]) {
                    listener.onProgress(new Progress(percent, progress, expectedLength));
                    lastProgress[0] = percent;
                }
            }
        });

        // With an unknown total no event ever reached 100, so a final event reports it with the
        // bytes counted.
        if (totalLength == -1) {
            listener.onProgress(new Progress(100, currentLength[0], totalLength));
        }
    }

    /**
     * Null entries are skipped and close failures are swallowed, so this can run in finally blocks
     * without hiding the exception that is already propagating.
     */
    public final void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 从流中复制数据，支持大文件和回调，结束后关闭两个流。
     */
    public boolean copyStream(InputStream inStream, OutputStream outStream, CopyProgressListener copyProgressListener) throws IOException {
        if (inStream == null || outStream == null) {
            throw new IllegalArgumentException("inStream or outStream can not be null");
        }
        try {
            // Reads up to 8 MiB per call. The listener receives the running total after each
            // chunk, not after each byte.
            final byte[] buffer = new byte[1024*1024*8];
            long totalBytesCopied = 0;
            int bytesCopied = 0;
            while ((bytesCopied = inStream.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, bytesCopied);
                if (copyProgressListener != null) {
                    totalBytesCopied += bytesCopied;
                    copyProgressListener.onBytesCopied(totalBytesCopied);
                }
            }
        } finally {
            // Both streams are closed whether copying finishes or throws, so true is returned only
            // when no exception escapes.
            closeQuietly(inStream, outStream);
        }
        return true;
    }

    /**
     * 进度回调.
     */
    public interface CopyProgressListener {
        /**
         * 进度回调
         *
         * @param bytesTransferred 已经传输的字节数
         */
        public void onBytesCopied(long bytesTransferred);
    }
}
