/*
 * Checks the player's jobs end to end. The HTTP servers from stubs.Servers start once on a free
 * port, and http.proxyPort points the app's requests at them. Before each test, VideoViewDemo's
 * static fields and the recorded requests are reset. Each test opens the activity through Start
 * with a link built on `here`, then asserts on dialogs, the video view and Servers.heard, the
 * lines recorded one per request. Several tests sleep real time so that the app's timed reports
 * can reach the server.
 */
package org.apache.android.yoondiska;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Servers;

/** The jobs of ../shared/JOBS.md, each through VideoViewDemo as the start opens it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewDemoTest {
    static HttpServer servers;
    static String here;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the OS pick a free port; `here` records it as host:port for the links.
        servers = Servers.start(0);
        here = "127.0.0.1:" + servers.getAddress().getPort();
    }

    @Before
    public void reset() throws Exception {
        // Set again for every test, because some tests point the proxy at a closed port.
        System.setProperty("http.proxyPort", "" + servers.getAddress().getPort());
        Servers.heard.clear();
        // Static state survives between activities in one JVM, so each non-final static field is
        // reset. Lists are cleared, Integer values become 0, and anything else, null included,
        // becomes "". A field of any other type makes `set` throw IllegalArgumentException.
        for (Field field : VideoViewDemo.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof List) {
                    ((List<?>) value).clear();
                } else {
                    field.set(null, value instanceof Integer ? (Object) 0 : "");
                }
            }
        }
    }

    @After
    public void close() {
        // Start.controller is null before the first open, and it outlives the test, so the last
        // activity is destroyed unless the test already did that.
        if (Start.controller != null && !Start.controller.get().isDestroyed()) {
            Start.controller.destroy();
        }
    }

    static VideoViewDemo open(String parameters, boolean wifi) {
        return Start.open("yoondiska://play?video=lec/a.mp4*x!1$y!2&videoip=127.0.0.1&jurl=" + here + "/study.asp*id!7$p!" + parameters, wifi);
    }

    /** The one dialog that shows. */
    static Dialog shown() {
        List<Dialog> showing = Start.dialogs();
        // Fails if two dialogs show at once; returns null when none does.
        assertTrue(showing.size() <= 1);
        return showing.isEmpty() ? null : showing.get(0);
    }

    static String title() {
        return shadowOf(shown()).getTitle().toString();
    }

    /**
     * Returns the first recorded line with this prefix; failing that, the error lists every line
     * heard.
     */
    static String heard(String start) {
        for (String line : Servers.heard) {
            if (line.startsWith(start)) {
                return line;
            }
        }
        throw new AssertionError(start + " not in " + Servers.heard);
    }

    @Test
    public void job1_opensTheDecodedVideoOnWifiAndLoadsUntilPrepared() throws Exception {
        open("&jtime=1", true);
        assertEquals("http://127.0.0.1/lec/a.mp4?x=1&y=2", Start.video().getVideoURIString());
        assertTrue(Start.view().isPlaying());
        assertEquals("Now loading..", shadowOf((ProgressDialog) shown()).getMessage());
        // The prepared event must close the loading dialog.
        Start.phone("prepared");
        assertNull(shown());

        Start.controller.destroy();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network's info acts as a device with no mobile radio, and the same
        // link is reopened.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Start.open(Start.controller.getIntent().getDataString());
        assertTrue("a Wi-Fi-only device plays too", Start.view().isPlaying());
    }

    @Test
    public void job2_warnsOnMobileDataThenPlaysOrCloses() throws Exception {
        open("&jtime=1", false);
        // On mobile data a dialog with this title comes first, and no video is set until a button
        // is tapped.
        assertEquals("네트워크 접속확인", title());
        assertNull(Start.video().getVideoURIString());
        // The button that plays; the one tapped later closes the player.
        Start.phone("tap:수강하기");
        assertEquals("http://127.0.0.1/lec/a.mp4?x=1&y=2", Start.video().getVideoURIString());
        assertTrue(Start.view().isPlaying());
        assertEquals("Now loading..", shadowOf((ProgressDialog) shown()).getMessage());

        Start.controller.destroy();
        VideoViewDemo player = open("&jtime=1", false);
        Start.phone("tap:종료하기");
        assertTrue(player.isFinishing());

        // The socket is closed when the try ends, so connections to its port are refused while
        // nothing else takes it.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        open("&jtime=1", false);
        Start.phone("tap:수강하기");
        assertTrue("plays after the start could not be reported", Start.view().isPlaying());
    }

    @Test
    public void job3_reportsTheStart() {
        open("&jtime=1", true);
        // Opening makes exactly one request: the report. Its fields are decoded, and pURL joins
        // videoip and the video path with "_".
        assertEquals(1, Servers.heard.size());
        assertTrue(heard("report").startsWith("report pErr= pLine=no pMethode=no pURL=127.0.0.1_lec/a.mp4?x=1&y=2 dec=Android;"));
    }

    @Test
    public void job4_showsTheErrorWhenTheReportServerIsOutOfReach() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        // The report server is unreachable here, so opening shows an error dialog with a single
        // neutral button.
        open("&jtime=1", true);
        assertEquals("오류", title());
        assertEquals("확인", ((AlertDialog) shown()).getButton(AlertDialog.BUTTON_NEUTRAL).getText());
    }

    @Test
    public void job5_reportsAnyOtherFailureLineByLine() {
        // With no jtime the app hits a NumberFormatException, yet it stays open.
        VideoViewDemo player = open("", true);
        assertFalse(player.isFinishing());
        // One report names the parseLong frame and another names onCreate, each with its line
        // number.
        assertTrue(heard("report pErr=java.lang.NumberFormatException").matches(".* pLine=\\d+ pMethode=parseLong pURL=.*"));
        assertTrue(Servers.heard.stream().anyMatch(line -> line.matches("report pErr=java.lang.NumberFormatException.* pLine=\\d+ pMethode=onCreate .*")));
    }

    @Test
    public void job6_reportsProgressEveryJtimeTicks() throws Exception {
        // jtime is 2; the position is set to 5000 ms after prepared.
        open("&jtime=2", true);
        Start.phone("prepared");
        Start.view().seekTo(5000);
        // No progress report at 1.5 s, one by about 3.5 s.
        Thread.sleep(1500);
        assertFalse(Servers.heard.stream().anyMatch(line -> line.startsWith("progress")));
        Thread.sleep(2000);
        // The expected 5 and 600 match the 5000 ms position and the 600000 ms LENGTH in seconds.
        // The 58 characters end at "Android;", so the rest of the User-Agent is not compared.
        assertEquals("progress /study.asp?id=7&p=5,600,1,2, User-Agent: Android;", heard("progress").substring(0, 58));
    }

    @Test
    public void job7_closesOnlyOnTheServersWord() throws Exception {
        // rurl decodes to /rurl?k=1, and the server answers 0 until /close is asked for.
        VideoViewDemo player = open("&jtime=9&rurl=" + here + "/rurl*k!1", true);
        Start.phone("prepared");
        Thread.sleep(1500);
        // An answer of 0 leaves the player open.
        heard("rurl k=1&1 -> 0");
        assertFalse(player.isFinishing());

        Start.controller.destroy();
        // From here on the rurl server answers 1, so the next session must finish.
        new URL("http://" + here + "/close").openStream().close();
        player = open("&jtime=9&rurl=" + here + "/rurl*k!1", true);
        Start.phone("prepared");
        Thread.sleep(1500);
        heard("rurl k=1&2 -> 1");
        assertTrue(player.isFinishing());
    }

    @Test
    public void job8_closesWhenTheVideoEnds() throws Exception {
        VideoViewDemo player = open("&jtime=1", true);
        Start.phone("prepared");
        // The end of the video alone finishes the player.
        Start.phone("completion");
        assertTrue(player.isFinishing());
    }

    @Test
    public void job9_reportsAPlaybackErrorAndOffersToClose() throws Exception {
        VideoViewDemo player = open("&jtime=1", true);
        Start.phone("error");
        // A playback error sends a progress report with an empty p value before the error dialog
        // shows.
        heard("progress /study.asp?id=7&p= ");
        assertEquals("동영상 재생에러", title());
        Start.phone("tap:종료하기");
        assertTrue(player.isFinishing());
    }

    @Test
    public void job10_pausesForACallAndPlaysOnFromThere() throws Exception {
        open("&jtime=1", true);
        Start.phone("prepared");
        Start.view().seekTo(7000);
        // A ringing call pauses; going idle plays on from 7000 ms and shows the loading dialog
        // again.
        Start.phone("ring");
        assertFalse(Start.view().isPlaying());
        Start.phone("idle");
        assertTrue(Start.view().isPlaying());
        assertEquals(7000, Start.view().getCurrentPosition());
        assertEquals("Now loading..", shadowOf((ProgressDialog) shown()).getMessage());
    }

    @Test
    public void job11_pausesWhenLeftAndPlaysOnOnReturn() throws Exception {
        open("&jtime=1", true);
        Start.phone("prepared");
        Start.view().seekTo(7000);
        Start.phone("pause");
        assertFalse(Start.view().isPlaying());
        Start.phone("resume");
        assertTrue(Start.view().isPlaying());
        assertEquals(7000, Start.view().getCurrentPosition());
    }

    @Test
    public void job12_closingReportsStopsAndEndsTheBackgroundProcesses() throws Exception {
        VideoViewDemo player = open("&jtime=1", true);
        Start.phone("back");
        // Back alone destroys the activity; it also sends a progress report with an empty p value
        // and stops the video.
        assertTrue(player.isDestroyed());
        heard("progress /study.asp?id=7&p= ");
        assertFalse(Start.view().isPlaying());
        ActivityManager manager = (ActivityManager) player.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the package whose background processes the app asked to kill.
        assertEquals("org.apache.android.yoondiska", shadowOf(manager).getBackgroundPackage());
    }

    @Test
    public void job13_theVideoViewFillsTheDisplay() {
        VideoViewDemo player = open("&jtime=1", true);
        DisplayMetrics display = player.getResources().getDisplayMetrics();
        assertTrue(Start.view() instanceof VideoViewPlayerz);
        // The measured size is only there because Start.open makes the activity visible.
        assertEquals(display.widthPixels, Start.view().getMeasuredWidth());
        assertEquals(display.heightPixels, Start.view().getMeasuredHeight());
    }

    @Test
    public void job14_theApplicationIsVideoViewApplication() {
        // Robolectric builds the Application class that the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof VideoViewApplication);
    }
}
