package app.mobile.common;

import com.ixlara.mindoncare.R;

public final class ViewIds {
    /** The main WebView of activity_main. */
    public static final int webview = R.id.webview;

    private ViewIds() {
    }
}
