/*
 * Drives the Downloader against a local MockWebServer and checks the file it saves, the Range
 * header it sends and the last Progress it reports. Each test queues canned responses, then calls
 * download, which blocks on a latch until onSuccess or onError runs and then waits for the url to
 * leave downloader.calls, so the next download of the same url is not dropped. The saved file is
 * read back through getFilePath, so the file checked is the one the downloader wrote. Progress
 * reports from every download collect in one list, and only the newest is asserted.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import common.AppStartup;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Started in setUp on loopback with port 0, which picks any free port, so urls must come from
     * server.url after the start.
     */
    private final MockWebServer server = new MockWebServer();
    private final Downloader downloader = new Downloader();
    /**
     * Listener callbacks can arrive on a thread other than the test's, hence a copy-on-write list.
     */
    private final List<Progress> progress = new CopyOnWriteArrayList<>();
    /**
     * Filled in setUp with (byte) i, so values wrap every 256 bytes; index 1000 holds (byte) 1000
     * = -24, and a chunk written at the wrong offset shows up as a mismatch.
     */
    private final byte[] apk = new byte[3000];

    @Before
    public void setUp() throws IOException {
        AppStartup.init();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void downloadsTheWholeFileWithProgressTo100() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        String url = server.url("/game.apk").toString();
        assertNull(download(url));
        // A file that is not yet on disk is still requested with an open-ended Range starting at
        // 0.
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(apk, saved(url));
        // Percent, bytes so far and total bytes of the newest report.
        assertProgress(100, 3000, 3000);

        // an unknown length (chunked) still ends with a 100 report
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(apk), 512));
        String chunked = server.url("/chunked.apk").toString();
        assertNull(download(chunked));
        assertArrayEquals(apk, saved(chunked));
        // With no length known the total stays -1, yet the percent still reaches 100.
        assertProgress(100, 3000, -1);
    }

    @Test
    public void resumesAPartialFileAndOverwritesWhenTheRangeIsIgnored() throws Exception {
        String url = server.url("/game.apk").toString();
        // The first 1000 bytes on disk make the downloader see a partial file and resume from it.
        try (FileOutputStream out = new FileOutputStream(downloader.getFilePath(url))) {
            out.write(apk, 0, 1000);
        }
        // The 206 carries bytes 1000 to 2999; appended to the 1000 already on disk they give all
        // 3000.
        server.enqueue(new MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes 1000-2999/3000")
                .setBody(new Buffer().write(apk, 1000, 2000)));
        assertNull(download(url));
        // The resume offset equals the number of bytes already on disk.
        assertEquals("bytes=1000-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(apk, saved(url));
        // Both counts include the 1000 bytes that were on disk before this request.
        assertProgress(100, 3000, 3000);

        // a server that ignores Range sends the whole body without Content-Range: it replaces the file
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        assertNull(download(url));
        // The file is whole, so the request starts at 3000; the 200 reply with no Content-Range
        // replaces the file, where appending would have left 6000 bytes.
        assertEquals("bytes=3000-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(apk, saved(url));
    }

    @Test
    public void aFailedRequestReachesOnErrorAndTheUrlCanBeDownloadedAgain() throws Exception {
        // The first request fails when the connection drops at once; the second queued response
        // serves the retry.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        String url = server.url("/game.apk").toString();
        // download returns whatever onError received, so the dropped connection arrives as an
        // IOException.
        assertTrue(download(url) instanceof IOException);
        // The retry succeeds, so the failed download left no entry in calls that would block the
        // url.
        assertNull(download(url));
        assertArrayEquals(apk, saved(url));

        // an error status (here: the file is already whole) is reported, and its body is not saved
        server.enqueue(new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */3000")
                .setBody("range not satisfiable"));
        // The 416 status reaches onError as an IOException.
        assertTrue(download(url) instanceof IOException);
        // The file still holds exactly the 3000 bytes, so the error body was neither appended nor
        // written over it.
        assertArrayEquals(apk, saved(url));
    }

    @Test
    public void httpUtilsReadsContentRangeAndTheRequestedStart() {
        // With the body length unknown (-1), the length comes from the range: 199 - 100 + 1 = 100.
        assertEquals(100, HttpUtils.getContentLength(response(null, "bytes 100-199/1000", -1)));
        // A known body length (7) is used over the length given by the range.
        assertEquals(7, HttpUtils.getContentLength(response(null, "bytes 100-199/1000", 7)));
        assertEquals(-1, HttpUtils.getContentLength(response(null, "bytes */1000", -1)));
        assertEquals(-1, HttpUtils.getContentLength(response(null, null, -1)));
        // The start is read from the Range header of the request that produced the response, not
        // from the response's own headers.
        assertEquals(1024, HttpUtils.getResponseRange(response("bytes=1024-", null, 0)).start);
        // A start that is not a number, or no Range header at all, gives 0.
        assertEquals(0, HttpUtils.getResponseRange(response("bytes=x-", null, 0)).start);
        assertEquals(0, HttpUtils.getResponseRange(response(null, null, 0)).start);
    }

    /**
     * Returns the Throwable passed to onError, or null after onSuccess; the test fails if neither
     * callback runs within 10 seconds.
     */
    private Throwable download(String url) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener store the error for the waiting thread.
        Throwable[] error = {null};
        downloader.download(url, new DownloadListener() {
            @Override public void onStart() {}
            @Override public void onProgress(Progress p) { progress.add(p); }
            @Override public void onSuccess(String path) { done.countDown(); }
            @Override public void onError(Throwable t) { error[0] = t; done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // the url leaves calls only after the listener returns: a request before that is dropped
        awaitIdle(downloader);
        return error[0];
    }

    /** A download ends (after onSuccess or onError has run) when its url leaves the calls map. */
    public static void awaitIdle(Downloader downloader) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds, then asserts, so a download that never ends
        // fails the test instead of hanging it; it is public and static so UpdateManagerTest can
        // reuse it.
        long end = System.currentTimeMillis() + 10_000;
        while (!downloader.calls.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(downloader.calls.isEmpty());
    }

    private byte[] saved(String url) throws IOException {
        // getFilePath maps the url to the same file the downloader writes, so this reads its
        // current contents.
        return Files.readAllBytes(new File(downloader.getFilePath(url)).toPath());
    }

    private void assertProgress(int percent, long current, long total) {
        // Only the newest report is checked; with no report at all the get throws.
        Progress last = progress.get(progress.size() - 1);
        assertEquals(percent, last.getProgress());
        assertEquals(current, last.getCurrentSize());
        assertEquals(total, last.getTotalSize());
    }

    /**
     * Builds a 206 response with no network: range goes on the request, contentRange on the
     * response, and bodyLength is the declared body length, with -1 meaning unknown.
     */
    private static Response response(String range, String contentRange, long bodyLength) {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1/game.apk");
        if (range != null) request.header("range", range);
        Response.Builder response = new Response.Builder().request(request.build())
                .protocol(Protocol.HTTP_1_1).code(206).message("")
                .body(ResponseBody.create(null, bodyLength, new Buffer()));
        if (contentRange != null) response.header("Content-Range", contentRange);
        return response.build();
    }
}
