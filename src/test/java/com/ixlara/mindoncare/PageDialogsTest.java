/*
 * Checks how the main WebView's chrome client shows a page's alert and confirm boxes, and how back
 * behaves. The tests pass JsResults whose receiver records into completed. They find each dialog
 * through ShadowDialog, then press a button or cancel it. The last test drives onBackPressed
 * across pages and answers the quit dialog.
 */
package com.ixlara.mindoncare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlara.mindoncare.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The page's alert and confirm dialogs, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    /**
     * A JsResult appears here once it is confirmed. A cancelled one is checked through its shadow
     * and is expected not to appear.
     */
    private final List<JsResult> completed = new ArrayList<>();

    private AlertDialog shownDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both kinds of box use the same fixed title, with the page's message as the body.
        assertEquals("알림", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void alertWaitsForOkAndConfirmAnswersIt() {
        WebView webView = LaunchTest.launch().findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        JsResult alerted = new JsResult(completed::add);
        // True means the client shows its own dialog and settles the result later.
        assertTrue(chrome.onJsAlert(webView, "https://app.hospital.example/", "저장되었습니다.", alerted));
        AlertDialog alert = shownDialog("저장되었습니다.");
        // Until OK is pressed the result is neither confirmed nor cancelled, so the page stays
        // blocked.
        assertFalse(shadowOf(alerted).wasCancelled() || completed.contains(alerted));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // OK confirms, and a confirmed result reads true.
        assertTrue(completed.contains(alerted) && alerted.getResult());

        JsResult accepted = new JsResult(completed::add);
        chrome.onJsConfirm(webView, "https://app.hospital.example/", "삭제할까요?", accepted);
        shownDialog("삭제할까요?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(completed.contains(accepted) && accepted.getResult());

        JsResult cancelled = new JsResult(completed::add);
        chrome.onJsConfirm(webView, "https://app.hospital.example/", "삭제할까요?", cancelled);
        shownDialog("삭제할까요?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The negative button cancels the result, which the page sees as false.
        assertTrue(shadowOf(cancelled).wasCancelled());
        assertFalse(completed.contains(cancelled));
    }

    @Test
    public void backKeyOnAPageDialogReleasesThePage() {
        WebView webView = LaunchTest.launch().findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        JsResult alerted = new JsResult(completed::add);
        chrome.onJsAlert(webView, "https://app.hospital.example/", "저장되었습니다.", alerted);
        // cancel is what the back key does to a dialog. The pending result must still be released.
        shownDialog("저장되었습니다.").cancel();
        JsResult asked = new JsResult(completed::add);
        chrome.onJsConfirm(webView, "https://app.hospital.example/", "삭제할까요?", asked);
        shownDialog("삭제할까요?").cancel();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(alerted).wasCancelled() && shadowOf(asked).wasCancelled());
    }

    @Test
    public void backGoesBackOrAsksToQuitOnLoginAndMainPages() {
        MainActivity activity = LaunchTest.launch();
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).setCanGoBack(true);
        // Any page other than the login and main pages goes back while history allows.
        webView.loadUrl("https://app.hospital.example/mindOnCare/view/notice.do");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // On the main and login pages, back asks to quit instead of going back, even when there is
        // history.
        webView.loadUrl("https://app.hospital.example/jsp/main/mindCare.jsp");
        activity.onBackPressed();
        webView.loadUrl("https://app.hospital.example/mindOnCare/view/login.do");
        activity.onBackPressed();
        // The count is still one, so neither press went back.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The quit box is a platform AlertDialog, so it is found through ShadowAlertDialog rather
        // than as an AppCompat dialog.
        android.app.AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("앱을 종료하시겠습니까?", shadowOf(quit).getMessage().toString());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
