/*
 * Routes each link a WebView tries to open. Store, dial, mail and intent: links leave the app for
 * another activity. http and https links stay in the WebView only for the two own domain families
 * and go to an external viewer otherwise. Anything else, including intent:kakaolink:, returns
 * false so the WebView handles it itself. Every launch goes through the context given to the
 * constructor, and MainWebChromeClient attaches a fresh instance to each popup window, so popups
 * follow the same routing.
 */
package app.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CustomWebViewClient extends WebViewClient {
    /**
     * Context used for every outgoing launch; each branch copies it into a local and skips the
     * launch when it is null, yet still reports the URL as handled.
     */
    public Context context;

    public CustomWebViewClient(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    // Starts the activity for a link; a link that no app on the device handles is ignored.
    private static void startLinkActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // startsWith with true ignores case, so INTENT:KAKAOLINK: also falls through to the final
        // return false; this test must come before the plain intent: branch, which would otherwise
        // claim these links.
        if (!StringsKt.startsWith(url, "intent:kakaolink:", true)) {
            if (StringsKt.startsWith(url, "market:", true)) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                Context marketContext = this.context;
                if (marketContext != null) {
                    startLinkActivity(marketContext, marketIntent);
                }
                return true;
            } else if (StringsKt.startsWith(url, "tel:", true)) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                Context dialContext = this.context;
                if (dialContext != null) {
                    startLinkActivity(dialContext, dialIntent);
                }
                return true;
            } else if (StringsKt.startsWith(url, "mailto:", true)) {
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                Context mailContext = this.context;
                if (mailContext != null) {
                    startLinkActivity(mailContext, mailIntent);
                }
                return true;
            } else if (StringsKt.startsWith(url, "intent:", true)) {
                try {
                    // A malformed intent URI throws here and reaches the outer catch, which
                    // returns false; clearing component and selector makes the launch resolve by
                    // action, data and package rather than by a component named in the URI.
                    Intent parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    parsedIntent.setComponent(null);
                    parsedIntent.setSelector(null);
                    // String.valueOf turns a missing package into the text "null", which is then
                    // looked up like any other name.
                    String packagename = String.valueOf(parsedIntent.getPackage());
                    Intrinsics.checkNotNullParameter(packagename, "packagename");
                    boolean installed = false;
                    try {
                        Context lookupContext = this.context;
                        PackageManager packageManager = lookupContext == null ? null : lookupContext.getPackageManager();
                        // With no context this throws, and the outer catch turns that into return
                        // false.
                        Intrinsics.checkNotNull(packageManager);
                        // Trim surrounding whitespace from the package name
                        boolean startFound = false;
                        // Moves start forward and then end backward past characters <= ' '; for "
                        // pkg " start stops at 1, end steps from 4 to 3, and subSequence(1, 4) is
                        // "pkg", while an all-blank name ends with start past end and gives "".
                        int end = packagename.length() - 1;
                        int start = 0;
                        while (start <= end) {
                            boolean isSpace;
                            if (packagename.charAt(!startFound ? start : end) <= ' ') {
                                isSpace = true;
                            } else {
                                isSpace = false;
                            }
                            if (!startFound) {
                                if (!isSpace) {
                                    startFound = true;
                                } else {
                                    start++;
                                }
                            } else if (!isSpace) {
                                break;
                            } else {
                                end--;
                            }
                        }
                        // Used only as an installed check: an unknown package throws
                        // NameNotFoundException so installed stays false, and the returned info is
                        // discarded.
                        packageManager.getPackageInfo(packagename.subSequence(start, end + 1).toString(), PackageManager.GET_META_DATA);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Not installed: fall back to the store page below
                    }
                    if (installed) {
                        Context launchContext = this.context;
                        if (launchContext != null) {
                            // Started directly rather than through startLinkActivity, so an
                            // ActivityNotFoundException here reaches the outer catch and the
                            // method returns false.
                            launchContext.startActivity(parsedIntent);
                        }
                    } else {
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                        // Built from getPackage() as parsed, not from the trimmed name checked
                        // above.
                        storeIntent.setData(Uri.parse("market://details?id=" + parsedIntent.getPackage()));
                        Context storeContext = this.context;
                        if (storeContext != null) {
                            storeContext.startActivity(storeIntent);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // A scheme matched by none of the branches above, other than http and https, is
                // declined with false.
                if (!StringsKt.startsWith(url, "http://", true)) {
                    if (!StringsKt.startsWith(url, "https://", true)) {
                        return false;
                    }
                }
                // Only the own hosts and their subdomains stay in the app's WebView
                String host = String.valueOf(Uri.parse(url).getHost());
                if (!host.equals("hospital.example") && !host.endsWith(".hospital.example")) {
                    if (!host.equals("vendor.example") && !host.endsWith(".vendor.example")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        Context browserContext = this.context;
                        if (browserContext != null) {
                            startLinkActivity(browserContext, browserIntent);
                        }
                        return true;
                    }
                }
                // Allowed hosts load in the WebView passed to this call, which for a popup is the
                // popup itself.
                webView.loadUrl(url);
                return true;
            }
        }
        return false;
    }
}
