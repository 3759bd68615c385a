/*
 * Drives the WebView's file chooser from the page's request to the URIs handed back. openChooser
 * launches MainActivity with both permissions granted or denied, and calls onShowFileChooser with
 * a callback that records into handedBack. It then builds TedPermission's activity from the intent
 * that MainActivity started. choose presses a chooser button and returns the activity started for
 * a result, which the tests answer with receiveResult.
 */
package com.ixlara.mindoncare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.ixlara.mindoncare.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The page's file chooser, through the permission check and the chooser dialog. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    /**
     * Granted or denied together. deniedPermissionHandsNull answers the request with this same
     * array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Each entry is one value the page's callback received. A null entry means nothing was chosen.
     */
    private final List<Uri[]> handedBack = new ArrayList<>();
    private MainActivity activity;

    /** Opens the page's file chooser; TedPermission's activity runs the permission check. */
    private TedPermissionActivity openChooser(boolean granted) {
        activity = LaunchTest.launch();
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        }
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, handedBack::add, null);
        Intent ask = LaunchTest.nextStarted(activity, TedPermissionActivity.class.getName());
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        // Runs the posted work of the permission check, so that when the permissions are granted
        // the chooser dialog is showing.
        shadowOf(getMainLooper()).idle();
        return asking;
    }

    private ShadowActivity.IntentForResult choose(int button) {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("갤러리", chooser.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("카메라", chooser.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        chooser.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        // The chosen source is started for a result. null here would mean nothing was started.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void galleryHandsThePickedImageBack() {
        openChooser(true);
        ShadowActivity.IntentForResult gallery = choose(DialogInterface.BUTTON_POSITIVE);
        // Gallery requests use 300 and camera requests use 301. receiveResult passes that code
        // back with the result.
        assertEquals(300, gallery.requestCode);
        // The started intent is a chooser that wraps the actual GET_CONTENT request.
        Intent target = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked URI from the result data comes back as a one-element array.
        assertArrayEquals(new Uri[]{picked}, handedBack.get(0));
    }

    @Test
    public void cameraHandsThePhotoBackAndCancelHandsNull() {
        openChooser(true);
        ShadowActivity.IntentForResult camera = choose(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(301, camera.requestCode);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // The camera writes to a URI granted by the app's file provider, passed as the output
        // extra.
        Uri photo = camera.intent.getParcelableExtra("output");
        assertEquals("content", photo.getScheme());
        assertEquals("com.ixlara.mindoncare.provider", photo.getAuthority());
        // No data comes back from the camera, so the URI given as output is what reaches the page.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, handedBack.get(0));

        WebView webView = activity.findViewById(R.id.webview);
        // Reopened without the permission path to get a fresh callback. A cancelled result hands
        // null to it.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, handedBack::add, null);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, handedBack.size());
        assertNull(handedBack.get(1));
    }

    @Test
    public void deniedPermissionHandsNull() {
        TedPermissionActivity asking = openChooser(false);
        // Answers the permission request as if the user refused both permissions.
        asking.onRequestPermissionsResult(10, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the denial dialog closes it and ends the check.
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, handedBack.size());
        assertNull(handedBack.get(0));
        assertTrue(asking.isFinishing());
    }
}
