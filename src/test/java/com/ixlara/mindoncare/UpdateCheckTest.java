/*
 * Serves a canned answer from a loopback HttpServer on a free port and points a ServerRequest at
 * it, with an UpdateCheckCallback built on ServerConfig. It then runs the task to the end and
 * reads the message of the dialog the callback shows. Each check sets the answer before the
 * request, and the handler reads it on the server's own thread, hence volatile. The cases cover a
 * limitVersion forcing an update, a newer appVer offering one, versions not above the installed
 * one showing nothing, missing parts counting as zero, a literal "null" limit, and a body that
 * isn't JSON.
 */
package com.ixlara.mindoncare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.update.ServerConfig;
import app.update.ServerRequest;
import app.update.UpdateCheckCallback;

import com.ixlara.mindoncare.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check, through ServerRequest and UpdateCheckCallback as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private HttpServer server;
    private volatile String answer;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back in check(); a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/checkAppVersion.do", exchange -> {
            // The answer is read per request, so each check must set it before executing the task.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Giving the exact length sends a fixed-length body rather than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The activity serves as ServerRequest's context and as the owner of any dialog the
        // callback shows.
        activity = LaunchTest.launch();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs one check against the local server; gives the message of the dialog it shows, or null. */
    private String check(String appVer, String limitVersion, String mainUrl) throws Exception {
        // A null appVer swaps in an HTML body the callback can't parse as JSON; otherwise a
        // one-entry response array is built. Values are pasted in as text, so limitVersion "null"
        // arrives as the string "null", not JSON null.
        answer = appVer == null ? "<html>busy</html>" : "{\"response\":[{\"appPak\":\"com.ixlara.mindoncare\",\"popupYn\":\"Y\","
                + "\"appVer\":\"" + appVer + "\",\"limitVersion\":\"" + limitVersion + "\",\"mainUrl\":\"" + mainUrl + "\"}]}";
        // ShadowDialog keeps returning the last shown dialog even after dismissal, so the dialog
        // from an earlier check is remembered to tell it from a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        ServerRequest request = new ServerRequest(activity);
        // ServerRequestTask is an inner class, so it is created on this request; its fields are
        // all set before execute.
        ServerRequest.ServerRequestTask task = request.new ServerRequestTask();
        // subUrl here holds a full URL carrying the port the server was given.
        request.subUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/checkAppVersion.do";
        request.params = Collections.emptyMap();
        request.callback = new UpdateCheckCallback(new ServerConfig(activity));
        task.execute();
        // get blocks until the background work ends and rethrows its failure; after 10 s it gives
        // up with a TimeoutException.
        task.get(10, TimeUnit.SECONDS);
        // Work the task posted to the paused main looper, such as showing the dialog, runs only
        // when the looper is idled.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog == before) {
            return null;
        }
        dialog.dismiss();
        // android.R.id.message is the view that holds an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String storedUrl() {
        // Mode 0 is MODE_PRIVATE; the null default tells a URL that was never stored from a stored
        // one.
        return activity.getSharedPreferences("appData", 0).getString("url", null);
    }

    @Test
    public void limitAboveInstalledForcesUpdate() throws Exception {
        // limitVersion 1.1.0 is above the installed version, so the forced-update message quotes
        // it.
        assertEquals("최소 서비스 버전은 1.1.0 입니다. 최신 버전으로 이용해주세요.", check("1.1.0", "1.1.0", "https://app.hospital.example"));
    }

    @Test
    public void newerAppVersionOffersUpdateAndUrlIsStoredTrimmed() throws Exception {
        // The Java text holds a backslash and n, which the JSON decodes to a newline; the stored
        // URL must lose it along with the spaces.
        assertEquals("업데이트 하시겠습니까?", check("1.0.02", "1.0.00", "  https://app.hospital.example \\n"));
        assertEquals("https://app.hospital.example", storedUrl());
    }

    @Test
    public void installedNewerOnEarlierComponentShowsNoDialog() throws Exception {
        // 0.9.9 with limit 0.5.0 is below the installed version, and 1.0.01 with a "null" limit is
        // not above it, so neither check shows a dialog.
        assertNull(check("0.9.9", "0.5.0", "https://app.hospital.example"));
        assertNull(check("1.0.01", "null", "https://app.hospital.example"));
    }

    @Test
    public void versionsWithFewerPartsCountTheMissingOnesAsZero() throws Exception {
        // "1.1" counts as 1.1.0, above the installed version; "1.0" counts as 1.0.0 and limit "1"
        // as 1.0.0, so neither of those is above it.
        assertEquals("업데이트 하시겠습니까?", check("1.1", "1.0", "https://app.hospital.example"));
        assertNull(check("1.0", "1", "https://app.hospital.example"));
    }

    @Test
    public void updateWithNoStoreAppKeepsTheAppRunning() throws Exception {
        check("1.0.02", "null", "https://app.hospital.example");
        // With checkActivities on, starting an intent that no installed activity resolves throws,
        // as on a device without the store app; the click must survive that and leave no start
        // recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void answerThatIsNotJsonChangesNothing() throws Exception {
        // The HTML body can't be parsed, so the check must show no dialog and store no URL.
        assertNull(check(null, null, null));
        assertNull(storedUrl());
    }
}
