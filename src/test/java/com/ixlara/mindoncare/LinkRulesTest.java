/*
 * Feeds URLs to the main WebView's client and checks where each one goes. follow asserts that the
 * client took the link over, and returns the activity it started or null. App schemes open their
 * apps. intent: links open the installed package or its store page. The app's own hosts load in
 * place, other web links go to a browser, and some links are left to the WebView.
 */
package com.ixlara.mindoncare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlara.mindoncare.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link rules of the main WebView's client. */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        activity = LaunchTest.launch();
        webView = activity.findViewById(R.id.webview);
        client = shadowOf(webView).getWebViewClient();
    }

    /** Follows url; gives the activity it started. */
    private Intent follow(String url) {
        // The URL is the failure message, so a refused link is named in the report.
        assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appSchemesStartTheirActivities() {
        Intent market = follow("market://details?id=com.example.app");
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.app", market.getDataString());
        // Phone links open the dialer rather than calling, and mail links use SENDTO.
        assertEquals(Intent.ACTION_DIAL, follow("tel:0212345678").getAction());
        assertEquals(Intent.ACTION_SENDTO, follow("mailto:care@hospital.example").getAction());
    }

    @Test
    public void linksThatNoAppOpensAreIgnored() {
        // No activity resolves from here on, yet follow still expects the link to be taken over;
        // it simply starts nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(follow("market://details?id=com.example.app"));
        assertNull(follow("mailto:care@hospital.example"));
    }

    @Test
    public void intentLinksOpenTheInstalledAppOrItsStorePage() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.reader";
        // Installing the package makes the link count as an app that is present.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        Intent app = follow("intent://open#Intent;scheme=reader;package=com.example.reader;component=com.example.reader/.Main;end");
        assertEquals("com.example.reader", app.getPackage());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The link's component is dropped, so only the package and the browsable category steer
        // the intent.
        assertNull(app.getComponent());

        Intent store = follow("intent://open#Intent;scheme=other;package=com.example.missing;end");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // For a missing package, the store page is opened by its id.
        assertEquals("market://details?id=com.example.missing", store.getDataString());
    }

    @Test
    public void ownHostsStayAndOtherWebLinksGoToTheBrowser() {
        // An own host is taken over and loaded in place, so nothing is started.
        assertNull(follow("https://app.hospital.example/mindOnCare/view/notice.do"));
        assertEquals("https://app.hospital.example/mindOnCare/view/notice.do", shadowOf(webView).getLastLoadedUrl());
        assertNull(follow("https://www.vendor.example/help"));
        assertEquals("https://www.vendor.example/help", shadowOf(webView).getLastLoadedUrl());

        Intent browser = follow("https://www.example.org/");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/", browser.getDataString());
        // An own host that appears only in the query string does not count; the link's own host
        // decides.
        String foreign = "https://www.example.org/login?next=https://app.hospital.example/";
        assertEquals(foreign, follow(foreign).getDataString());
        assertEquals("https://www.vendor.example/help", shadowOf(webView).getLastLoadedUrl());

        // Returning false leaves these links to the WebView: an intent: link with no slashes, and
        // a scheme that is not a web scheme.
        assertFalse(client.shouldOverrideUrlLoading(webView, "intent:kakaolink://send#Intent;package=com.kakao.talk;end"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "ftp://files.example.org/a.txt"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
