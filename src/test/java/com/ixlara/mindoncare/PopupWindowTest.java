/*
 * Plays the WebView's side of window.open. A transport wrapped in a message is given to
 * onCreateWindow, which must put a new WebView into it and add that view to the main layout.
 * onCloseWindow then removes only the popup it is given.
 */
package com.ixlara.mindoncare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixlara.mindoncare.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's window.open gets a window in the main layout, and window.close removes it. */
@RunWith(RobolectricTestRunner.class)
public class PopupWindowTest {

    @Test
    public void popupOpensInMainLayoutAndCloses() {
        MainActivity activity = LaunchTest.launch();
        FrameLayout mainLayout = activity.findViewById(R.id.mainLayout);
        WebView main = activity.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(main).getWebChromeClient();
        int before = mainLayout.getChildCount();

        WebView.WebViewTransport transport = main.new WebViewTransport();
        // The client fills the transport and sends the message. The child count taken earlier
        // shows where the popup lands.
        Message message = Message.obtain(new Handler(getMainLooper()), 0, transport);
        assertTrue(chrome.onCreateWindow(main, false, true, message));
        WebView popup = transport.getWebView();
        assertSame(popup, mainLayout.getChildAt(before));
        assertTrue(popup.getSettings().getJavaScriptEnabled());

        // Closing the main WebView leaves the layout as it was.
        chrome.onCloseWindow(main);
        assertEquals(before + 1, mainLayout.getChildCount());
        chrome.onCloseWindow(popup);
        assertEquals(before, mainLayout.getChildCount());
    }
}
