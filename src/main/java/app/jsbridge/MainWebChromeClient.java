/*
 * Gives the app's WebViews native dialogs, popup windows and file upload. JavaScript alert and
 * confirm show an AlertDialog and release the page's JsResult once answered. window.open adds a
 * WebView onto the shared frameLayout, and window.close removes it again while leaving the main
 * webview in place. A file input stores its ValueCallback in filePathCallback and asks
 * TedPermission for storage and camera access, after which FileChooserCallback takes over through
 * the public fields here.
 */
package app.jsbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.ixlara.mindoncare.R;
import com.ixlara.mindoncare.activity.MainActivity;

import com.gun0912.tedpermission.TedPermission;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class MainWebChromeClient extends WebChromeClient {
    /**
     * Where the camera is told to write the photo; openCamera sets it before the capture starts.
     */
    public Uri cameraImageUri;
    public final int cameraRequestCode;
    /**
     * Two distinct request codes, so an activity result can be told apart as gallery or camera.
     */
    public final int galleryRequestCode;
    public MainActivity activity;
    /**
     * Pending answer for the page's file input, null when no upload is waiting; whoever answers it
     * sets it back to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Parent view for popup WebViews added in onCreateWindow and removed in onCloseWindow.
     */
    public final FrameLayout frameLayout;

    /**
     * Button handlers for the dialogs below; the JsResult arrives through a Ref holder captured by
     * the lambdas, and confirm() lets the page's blocked alert() return.
     */
    public static final void onAlertConfirmed(Ref.ObjectRef<JsResult> finalResult, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(finalResult, "finalResult");
        JsResult result = finalResult.element;
        if (result != null) {
            result.confirm();
        }
    }

    /**
     * confirm() makes the page's confirm() call return true.
     */
    public static final void onConfirmAccepted(Ref.ObjectRef<JsResult> finalResult, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(finalResult, "finalResult");
        JsResult result = finalResult.element;
        if (result != null) {
            result.confirm();
        }
    }

    /**
     * cancel() makes the page's confirm() call return false; the back key uses this path too.
     */
    public static final void onConfirmCancelled(Ref.ObjectRef<JsResult> finalResult, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(finalResult, "finalResult");
        JsResult result = finalResult.element;
        if (result != null) {
            result.cancel();
        }
    }

    public MainWebChromeClient(FrameLayout frameLayout, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.frameLayout = frameLayout;
        this.galleryRequestCode = 300;
        this.cameraRequestCode = 301;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Returning true below means this dialog owns the JsResult, which must be confirmed or
        // cancelled, or the page stays blocked.
        Ref.ObjectRef<JsResult> finalResult = new Ref.ObjectRef<>();
        finalResult.element = jsResult;
        // Themed with the light AppCompat dialog style over the activity; 알림 is the title and 확인
        // the OK label.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.Theme_AppCompat_Light_Dialog));
        builder.setTitle("알림");
        builder.setMessage(message);
        DialogInterface.OnClickListener okListener = (dialogInterface, which) -> onAlertConfirmed(finalResult, dialogInterface, which);
        builder.setPositiveButton("확인", okListener);
        // The page waits until 확인; a dialog closed with the back key releases it as well
        builder.setOnCancelListener(dialogInterface -> {
            JsResult pendingResult = finalResult.element;
            if (pendingResult != null) {
                pendingResult.cancel();
            }
        });
        builder.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        Ref.ObjectRef<JsResult> finalResult = new Ref.ObjectRef<>();
        finalResult.element = jsResult;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.Theme_AppCompat_Light_Dialog));
        builder.setTitle("알림");
        builder.setMessage(message);
        DialogInterface.OnClickListener okListener = (dialogInterface, which) -> onConfirmAccepted(finalResult, dialogInterface, which);
        builder.setPositiveButton("확인", okListener);
        DialogInterface.OnClickListener cancelListener = (dialogInterface, which) -> onConfirmCancelled(finalResult, dialogInterface, which);
        builder.setNegativeButton("취소", cancelListener);
        // The back key answers like 취소, so the page does not wait on a closed dialog
        builder.setOnCancelListener(dialogInterface -> onConfirmCancelled(finalResult, dialogInterface, DialogInterface.BUTTON_NEGATIVE));
        builder.show();
        return true;
    }

    @Override
    public void onCloseWindow(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "window");
        AppCompatActivity currentActivity = this.activity;
        // A popup window closes; the main webview stays.
        if (!Intrinsics.areEqual(currentActivity == null ? null : currentActivity.findViewById(R.id.webview), webView)) {
            this.frameLayout.removeView(webView);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Intrinsics.checkNotNullParameter(consoleMessage, "consoleMessage");
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(message, "resultMsg");
        // window.open gets a new WebView over the page, handed back through the message's transport.
        WebView newWindow = new WebView(webView.getContext());
        // Popups run JavaScript and share the link routing and this client, so window.close and
        // nested window.open from a popup come back here.
        newWindow.getSettings().setJavaScriptEnabled(true);
        newWindow.setWebViewClient(new CustomWebViewClient(webView.getContext()));
        newWindow.setWebChromeClient(this);
        // Added last, so it draws above the views already in frameLayout.
        this.frameLayout.addView(newWindow);
        ((WebView.WebViewTransport) message.obj).setWebView(newWindow);
        // The transport has to carry the new WebView before sendToTarget, which completes the
        // opener's window.open with it.
        message.sendToTarget();
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A new listener per request; it reaches back to this client for the activity, request
        // codes and callback.
        FileChooserCallback callback = new FileChooserCallback(this);
        TedPermission.Builder permissionBuilder = TedPermission.with(this.activity);
        permissionBuilder.setPermissionListener(callback);
        // The denied message says the permissions are needed to upload photo files.
        permissionBuilder.setDeniedMessage("사진파일을 업로드 하기 위하여 권한이 필요합니다.");
        // Both permissions are requested together, so refusing either runs onPermissionDenied and
        // cancels the upload.
        permissionBuilder.setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        permissionBuilder.check();
        // The listener reads this field when the user answers rather than at construction;
        // returning true tells the WebView the chooser is handled here.
        this.filePathCallback = valueCallback;
        return true;
    }
}
