/*
 * Runs the update flow end to end under Robolectric: UpdateActivity, opened with a url and an
 * optional title, shows a dialog whose confirm button downloads the apk from a local MockWebServer
 * through UpdateManager's downloader and then starts an install intent. setUp installs a fresh
 * UpdateManager and queues a single 3000-byte response, and the request count shows when a saved
 * file is reused instead of fetched again. Downloads end on another thread, so the tests wait with
 * DownloaderTest.awaitIdle and then idle the main looper so the UI work posted by the download
 * runs.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selrimex.games.lib_pops.R;
import com.selrimex.games.lib_pops.activity.UpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import app.download.DownloaderTest;
import common.AppStartup;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        AppStartup.init();
        // Assigned directly so no downloader state or remembered url from an earlier test is
        // reused.
        UpdateManager.instance = new UpdateManager();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The bytes are all zero; only the length matters to the flow.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[3000])));
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void updateScreenDownloadsShowsProgressAndOpensTheInstaller() throws Exception {
        String url = server.url("/game.apk").toString();
        UpdateActivity activity = open(url, "v2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A title passed in the intent is shown as given.
        assertEquals("v2", text(dialog, R.id.update_title));
        assertEquals("请更新最新版本，清理效率提升56%，点击确认立即升级。", text(dialog, R.id.update_desc));
        assertEquals("确认", text(dialog, R.id.update_btn));
        // drawn in portrait, the dialog takes nearly the screen's width, not its content's
        shadowOf(Looper.getMainLooper()).idle();
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        // At least 90 percent of the screen width; on a 1080 px wide screen the dialog must be 972
        // px or more.
        assertTrue(dialog.getWindow().getDecorView().getWidth() >= screen * 9 / 10);

        dialog.findViewById(R.id.update_btn).performClick();
        // Waits for the url to leave the downloader's calls; the looper idle after it runs the UI
        // updates the download posted.
        awaitDownload();
        shadowOf(Looper.getMainLooper()).idle();
        // progressBar and button are static fields on UpdateDialog, so they are read without a
        // dialog reference.
        assertEquals(100, UpdateDialog.progressBar.getProgress());
        assertEquals("正在安装...", UpdateDialog.button.getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer is opened as a view of an apk MIME type through a content uri from the
        // app's FileProvider, not a file uri.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.fffme.cn.mi.fileprovider", install.getData().getAuthority());
        // Starting the install closes the dialog and finishes the activity.
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // the same url again: the saved file installs at once, with no new request
        open(url, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        // The second install uses the same uri and the count is still 1, so the saved file was
        // used without a new download.
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void cancelClosesTheScreenAndANonHttpUrlShowsNothing() {
        // A non-http scheme gives no dialog at all.
        open("ftp://127.0.0.1/game.apk", null);
        assertNull(ShadowDialog.getLatestDialog());

        UpdateActivity activity = open(server.url("/game.apk").toString(), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no title in the intent a default title is shown.
        assertEquals("发现新版本", text(dialog, R.id.update_title));
        dialog.findViewById(R.id.update_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Cancelling never sends a request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void startUpdateDownloadsInTheBackgroundAndRemembersTheUrl() throws Exception {
        UpdateManager manager = UpdateManager.getInstance();
        String url = server.url("/game.apk").toString();
        assertFalse(manager.isDownloaded(url));
        // startUpdate downloads without opening the installer, as the null started activity below
        // shows.
        manager.startUpdate(url);
        awaitDownload();
        assertTrue(manager.isDownloaded(url));
        assertTrue(manager.isLastDownloadUrl(url));
        assertNull(shadowOf(app).getNextStartedActivity());

        String other = server.url("/other.apk").toString();
        assertFalse(manager.isLastDownloadUrl(other));
        assertFalse(manager.isDownloaded(other));
        // After the file is deleted isDownloaded is false again, so it depends on the file being
        // on disk.
        assertTrue(new File(manager.downloader.getFilePath(url)).delete());
        assertFalse(manager.isDownloaded(url));
    }

    /**
     * Builds UpdateActivity through setup, which runs it to resumed, with url and title as extras;
     * a null title is put as a null extra.
     */
    private UpdateActivity open(String url, String title) {
        Intent intent = new Intent(app, UpdateActivity.class)
                .putExtra(UpdateActivity.EXTRA_URL, url).putExtra(UpdateActivity.EXTRA_TITLE, title);
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    private static void awaitDownload() throws InterruptedException {
        // Waits on the manager's own downloader, the one the update screen uses.
        DownloaderTest.awaitIdle(UpdateManager.getInstance().downloader);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
