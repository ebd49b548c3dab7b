/*
 * Reads sizes and offsets for a download from an OkHttp response. getContentLength gives the
 * body's length, getResponseRange gives the resume offset from the request that was sent, and
 * getHeader reads one header. writeBody combines the first two into the total length and progress.
 */
package app.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    /**
     * 获取当前Response的ContentLength总大小
     *
     * @param response Http Response
     * @return 字节数
     */
    public static long getContentLength(Response response) {
        ResponseBody body = response.body();
        long contentLength = -1;
        if (body != null) {
            contentLength = body.contentLength();
            if (contentLength != -1) {
                return contentLength;
            }
        }
        // When the body does not know its length, the Content-Range header is used instead, e.g.
        // "bytes 100-199/1000" gives 199 - 100 + 1 = 100. A header that cannot be parsed leaves
        // -1.
        String contentRange = response.header("Content-Range");
        if (contentRange != null) {
            try {
                int byteStartIndex = contentRange.indexOf(" ");
                int byteEndIndex = contentRange.indexOf("/");
                String byteRangeStr = contentRange.substring(byteStartIndex + 1,
                        byteEndIndex);
                String[] startAndEnd = byteRangeStr.split("-");
                long start = Long.parseLong(startAndEnd[0]);
                long end = Long.parseLong(startAndEnd[1]);
                contentLength = end - start + 1;
            } catch (Exception e) {
            }
        }
        return contentLength;
    }

    /**
     * 解析请求的range头，获取断点下载的开始位置
     *
     * @param response Http Response
     * @return 定位开始的位置，无法解析时为0
     */
    @Nullable
    public static RangeStart getResponseRange(Response response) {
        long startPos = 0;
        // The range is read from the request, not the response. "bytes=2048-" yields 2048 once the
        // prefix and the trailing dash are dropped. A missing or non-numeric value gives 0, and a
        // RangeStart is always returned.
        final String range = response.request().header("range");
        if (!TextUtils.isEmpty(range)) {
            if (range.startsWith("bytes=")) {
                String temp = range.substring(6, range.length() - 1);
                try {
                    startPos = Long.parseLong(temp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return new RangeStart(startPos);
    }


    /**
     * Returns null when the header is absent.
     */
    public static String getHeader(Response response, String name) {
        return response.header(name);
    }
}
