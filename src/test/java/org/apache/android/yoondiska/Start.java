/*
 * Runs VideoViewDemo under Robolectric as a scripted session. `run` reads the link, net and steps
 * properties, and `open` fakes the network state before building the activity from a VIEW intent.
 * Each step then goes through `phone`, which acts out one phone event, and `show`, which prints
 * the video URI, whether it plays, and the showing dialogs. Every helper reads the static
 * `controller`, so `open` must come before `view`, `video`, `dialogs`, `phone` or `show`.
 * VideoViewDemoTest drives the app through the same helpers.
 */
package org.apache.android.yoondiska;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The start. Android hosts the player; here Robolectric plays the phone. It opens VideoViewDemo through
 * the real manifest, layout and Application with the link in -Dlink, on Wi-Fi (or mobile data with
 * -Dnet=mobile), then plays the phone's part for each step of -Dsteps and prints the screen after each:
 * tap:TEXT (a showing dialog's button), prepared, completion, error, ring, idle, pause, resume, back, and
 * wait:SECONDS, while the video, if it plays, moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The video's length in ms, as the phone's media player reports it. */
    static final int LENGTH = 600000;
    /**
     * The activity that the last `open` built; each later `open` replaces it, and every helper
     * acts on it.
     */
    static ActivityController<VideoViewDemo> controller;

    static VideoViewDemo open(String link, boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Exactly one network is up: with wifi true, mobile gets (true == false) = false and
            // Wi-Fi gets true; with wifi false it is the other way round.
            boolean up = wifi == (type == ConnectivityManager.TYPE_WIFI);
            // Both networks are marked available, so only the CONNECTED or DISCONNECTED state
            // tells the app which one it is on.
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        return open(link);
    }

    /** Opens the link on the networks that the phone has now. */
    static VideoViewDemo open(String link) {
        // The link becomes the intent's data URI, as when the app is opened from a link.
        controller = Robolectric.buildActivity(VideoViewDemo.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // `visible()` attaches the window so that views are laid out and measured, which the
        // display-size check relies on.
        controller.setup().visible();
        // Runs what onCreate and onResume posted, such as a dialog shown later, before the caller
        // looks at the screen.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static VideoView view() {
        return (VideoView) controller.get().findViewById(R.id.surface_view);
    }

    static ShadowVideoView video() {
        return shadowOf(view());
    }

    /** The dialogs that show, once each. */
    static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // The set drops a dialog listed more than once and keeps the order in which dialogs were
        // first shown.
        for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            // Once the activity is destroyed, no dialog counts, even if it still reports itself as
            // showing.
            if (dialog.isShowing() && !controller.get().isDestroyed()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** The buttons that a showing dialog offers. */
    static List<Button> buttons(Dialog dialog) {
        List<Button> buttons = new ArrayList<>();
        // NEUTRAL, NEGATIVE and POSITIVE are -3, -2 and -1, so buttons come in that order.
        for (int which = AlertDialog.BUTTON_NEUTRAL; which <= AlertDialog.BUTTON_POSITIVE; which++) {
            // Every dialog must be an AlertDialog (ProgressDialog is one), or the cast throws
            // ClassCastException.
            Button button = ((AlertDialog) dialog).getButton(which);
            if (button != null && button.getVisibility() == Button.VISIBLE) {
                buttons.add(button);
            }
        }
        return buttons;
    }

    static void phone(String step) throws Exception {
        // A fresh player is handed to the view's listeners in place of the view's own; only
        // `prepared` gives it a data source.
        MediaPlayer mp = new MediaPlayer();
        TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
        // The limit of 2 keeps colons in the argument: "tap:a:b" gives "tap" and "a:b". A tap or
        // wait step without a colon throws on words[1].
        String[] words = step.split(":", 2);
        switch (words[0]) {
            case "tap":
                for (Dialog dialog : dialogs()) {
                    for (Button button : buttons(dialog)) {
                        // Every visible button with this text is clicked, in every showing dialog.
                        if (button.getText().toString().equals(words[1])) {
                            button.performClick();
                        }
                    }
                }
                break;
            case "prepared":
                // The provider has to be set before setDataSource, which looks up media info for
                // the source; any source gets LENGTH.
                ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
                mp.setDataSource(video().getVideoURIString());
                // The view's own duration is set apart from the player's, so both report 600000.
                video().setDuration(LENGTH);
                video().getOnPreparedListener().onPrepared(mp);
                break;
            case "completion": video().getOnCompletionListener().onCompletion(mp); break;
            case "error": video().getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); break;
            case "ring": shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING); break;
            case "idle": shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE); break;
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            case "back": controller.get().onBackPressed(); break;
            case "wait":
                // Real seconds pass so that the app's timed background work runs; a playing video
                // also moves on 1000 ms each, so wait:3 takes 7000 to 10000.
                for (int second = 0; second < Integer.parseInt(words[1]); second++) {
                    Thread.sleep(1000);
                    if (view().isPlaying()) {
                        view().seekTo(view().getCurrentPosition() + 1000);
                    }
                }
                break;
            default: throw new IllegalArgumentException("no such step: " + step);
        }
        // Runs whatever the step posted to the main thread before the screen is printed.
        ShadowLooper.idleMainLooper();
        // Stands in for the system by taking a finishing activity through pause, stop and destroy;
        // the check skips an activity already destroyed, as after back.
        if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static void show(String step) {
        System.out.println("== " + step + ": video " + video().getVideoURIString() + (view().isPlaying() ? " playing" : " not playing")
                + (controller.get().isFinishing() ? "; the player is closing" : ""));
        for (Dialog dialog : dialogs()) {
            String shown = "   dialog \"" + shadowOf(dialog).getTitle() + "\" " + shadowOf((AlertDialog) dialog).getMessage();
            for (Button button : buttons(dialog)) {
                shown += " [" + button.getText() + "]";
            }
            System.out.println(shown);
        }
    }

    @Test
    public void run() throws Exception {
        // Any net value other than "mobile", unset included, opens on Wi-Fi.
        open(System.getProperty("link"), !"mobile".equals(System.getProperty("net")));
        show("opened");
        // An unset or blank steps property splits into one empty string, which the isEmpty check
        // skips.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (!step.isEmpty()) {
                phone(step);
                show(step);
            }
        }
    }
}
