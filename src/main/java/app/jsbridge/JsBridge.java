/*
 * Lets JavaScript in a WebView call three app actions: report the app version, open a url outside
 * the app, and close the activity. Each annotated method logs a debug line and, when an activity
 * is set, posts the real work to the UI thread. The work is done by the static helpers, which get
 * the bridge passed in and use its shared webView and activity fields. The version answer goes
 * back to the page by loading a javascript: url that calls the function the page named.
 */
package app.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.LogLineSupport;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public final class JsBridge {

    /**
     * The methods below check both fields for null before use, except sendVersionResult, which
     * GetAppVersion reaches only after its own activity check.
     */
    public WebView webView;
    public AppCompatActivity activity;

    public JsBridge(WebView webview, AppCompatActivity rootActivity) {
        this.activity = rootActivity;
        this.webView = webview;
    }

    @JavascriptInterface
    public final void GetAppVersion(final String message) {
        String logMessage = "calback : " + message;
        // Takes a frame four entries down the current thread's stack; its class name becomes the
        // log tag and its method and line fill the message after the line prefix from
        // LogLineSupport.
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        StringBuffer buffer = LogLineSupport.startLine(element);
        buffer.append(element.getMethodName());
        buffer.append("()[");
        buffer.append(Integer.toString(element.getLineNumber()));
        buffer.append("]");
        if (logMessage != null) {
            buffer.append(" ");
            buffer.append(logMessage);
        }
        Log.d(element.getClassName(), buffer.toString());
        // JavascriptInterface calls arrive off the UI thread, so the work is posted to it; the
        // page's raw message is passed on unchanged.
        if (this.activity != null)
            this.activity.runOnUiThread(() -> sendVersionResult(this, message));
    }

    @JavascriptInterface
    public final void OpenToBrowser(final String message) {
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        String logLine = LogLineSupport.startLine(element).append(element.getMethodName()).append("()[")
                .append(Integer.toString(element.getLineNumber())).append("]").append(" ").append("OpenToBrowser")
                .toString();
        Log.d(element.getClassName(), logLine);
        if (this.activity != null)
            this.activity.runOnUiThread(() -> openInBrowser(message, this));
    }

    @JavascriptInterface
    public final void SetFinish() {
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        String logLine = LogLineSupport.startLine(element).append(element.getMethodName()).append("()[")
                .append(Integer.toString(element.getLineNumber())).append("]").append(" ").append("SetFinish")
                .toString();
        Log.d(element.getClassName(), logLine);
        if (this.activity != null)
            this.activity.runOnUiThread(() -> closeActivity(this));
    }

    public static final void sendVersionResult(JsBridge bridge, String message) {
        try {
            // An unknown package throws NameNotFoundException, which the catch below logs.
            String version = bridge.activity.getPackageManager().getPackageInfo(bridge.activity.getPackageName(), 0).versionName;
            Map<String, String> map = Collections.singletonMap("version", version);
            JSONObject inMsg = new JSONObject(message);
            String cbfn = inMsg.getString("cbfn");
            // A name is also required because it is pasted into both the format string and a
            // script; no name that passes can contain '%', so the format keeps its single %s.
            if (!isCallbackName(cbfn)) {
                Log.w("JsBridge", "GetAppVersion: invalid callback name");
                return;
            }
            JSONObject resultMsg = new JSONObject();
            resultMsg.put("code", 0);
            resultMsg.put("message", "Success");
            JSONObject result = new JSONObject();
            for (String key : map.keySet()) {
                result.put(key, map.get(key));
            }
            resultMsg.put("result", result);
            // Example: cbfn "app.onVersion" and version "1.2" give
            // javascript:app.onVersion('{"code":0,"message":"Success","result":{"version":"1.2"}}').
            String url = "javascript:" + cbfn + "('%s')";
            url = String.format(url, resultMsg.toString());
            String logMessage = "load_url : " + url;
            StackTraceElement element = Thread.currentThread().getStackTrace()[4];
            StringBuffer buffer = LogLineSupport.startLine(element);
            buffer.append(element.getMethodName());
            buffer.append("()[");
            buffer.append(Integer.toString(element.getLineNumber()));
            buffer.append("]");
            if (logMessage != null) {
                buffer.append(" ");
                buffer.append(logMessage);
            }
            Log.d(element.getClassName(), buffer.toString());
            if (bridge.webView != null)
                bridge.webView.loadUrl(url);
        } catch (Throwable thrown) {
            // A message the page got wrong, such as one without "cbfn", is logged and gets no
            // answer; thrown on the UI thread it would end the app.
            Log.w("JsBridge", "GetAppVersion: " + thrown);
        }
    }

    public static final void openInBrowser(String message, JsBridge bridge) {
        try {
            JSONObject jsonReceive = new JSONObject(message);
            String urlToOpen = jsonReceive.getString("url");
            // A missing "url" key throws JSONException before any intent is built; it is logged.
            Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
            openBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector leaves the choice of app to action, data and the
            // browsable category.
            openBrowser.setComponent(null);
            openBrowser.setSelector(null);
            if (bridge.activity != null)
                bridge.activity.startActivity(openBrowser);
        } catch (Throwable thrown) {
            // Also when no installed app opens the url
            Log.w("JsBridge", "OpenToBrowser: " + thrown);
        }
    }

    public static final void closeActivity(JsBridge bridge) {
        if (bridge.activity != null)
            bridge.activity.finish();
    }

    // A callback name is a dotted chain of JavaScript identifiers, e.g. "app.onVersion".
    private static boolean isCallbackName(String name) {
        if (name == null || name.isEmpty()) return false;
        // The -1 limit keeps trailing empty parts, so "app." splits into "app" and "" and is
        // rejected, as is "a..b"; "1app" fails the start-character test.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) return false;
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) return false;
            }
        }
        return true;
    }
}
