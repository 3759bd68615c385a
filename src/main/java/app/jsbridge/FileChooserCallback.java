/*
 * Runs the image-upload flow that a page's file input starts once permissions are granted: a
 * dialog offers gallery or camera, and each choice launches an activity for result using the
 * request codes and state on the shared MainWebChromeClient. The pending filePathCallback lives on
 * that client. Every path that gives up (denied permission, cancelled dialog, camera setup
 * failure) answers it with null and clears the field, while the gallery and camera paths leave it
 * set for the activity result. onShowFileChooser creates one instance per upload.
 */
package app.jsbridge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixlara.mindoncare.activity.MainActivity;

import com.gun0912.tedpermission.PermissionListener;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FileChooserCallback implements PermissionListener {
    public final MainWebChromeClient chromeClient;

    public FileChooserCallback(MainWebChromeClient mainWebChromeClient) {
        this.chromeClient = mainWebChromeClient;
    }

    /**
     * Static so the dialog lambda can call it with only the client; the dialog interface and
     * button index are unused, and the chooser result returns to the activity under
     * galleryRequestCode.
     */
    public static final void openGallery(MainWebChromeClient mainWebChromeClient, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(mainWebChromeClient, "mainWebChromeClient");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ComponentActivity componentActivity = mainWebChromeClient.activity;
        if (componentActivity != null) {
            componentActivity.startActivityForResult(Intent.createChooser(intent, "Get Album"), mainWebChromeClient.galleryRequestCode);
        }
    }

    public static final void openCamera(MainWebChromeClient mainWebChromeClient, FileChooserCallback fileChooserCallback, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(mainWebChromeClient, "mainWebChromeClient");
        Intrinsics.checkNotNullParameter(fileChooserCallback, "fileChooserCallback");
        try {
            MainActivity mainActivity = mainWebChromeClient.activity;
            Intrinsics.checkNotNull(mainActivity);
            // Photos go to a myApp folder under the app's external files directory; mkdir creates
            // only that last folder.
            String dirPath = mainActivity.getExternalFilesDir(null) + "/myApp";
            Log.d(fileChooserCallback.getClass().getName(), "dirPath : " + dirPath);
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // createTempFile gives each shot a unique IMG…jpg name in that folder and creates the
            // empty file.
            File imageFile = File.createTempFile("IMG", ".jpg", dir);
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            // The authority is the package name plus .provider, so it must match a declared
            // FileProvider; otherwise getUriForFile throws and the catch below cancels the upload.
            String authority = mainActivity.getPackageName() + ".provider";
            // Kept on the client because the camera writes the picture to the EXTRA_OUTPUT URI, so
            // the result handler reads the image back from this URI.
            mainWebChromeClient.cameraImageUri = FileProvider.getUriForFile(mainActivity, authority, imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mainWebChromeClient.cameraImageUri);
            mainActivity.startActivityForResult(intent, mainWebChromeClient.cameraRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // The page's file input gets no file, as when the chooser is cancelled
            onDialogCancelled(mainWebChromeClient, dialogInterface);
        }
    }

    @Override
    public void onPermissionGranted() {
        // The dialog text is Korean: the title means add image, the positive button opens the
        // gallery and the neutral button the camera.
        MainActivity mainActivity = this.chromeClient.activity;
        Intrinsics.checkNotNull(mainActivity);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("이미지 추가");
        builder.setMessage("");
        MainWebChromeClient galleryClient = this.chromeClient;
        DialogInterface.OnClickListener galleryListener = (dialogInterface, which) -> openGallery(galleryClient, dialogInterface, which);
        builder.setPositiveButton("갤러리", galleryListener);
        MainWebChromeClient cameraClient = this.chromeClient;
        DialogInterface.OnClickListener cameraListener = (dialogInterface, which) -> openCamera(cameraClient, this, dialogInterface, which);
        builder.setNeutralButton("카메라", cameraListener);
        Dialog chooserDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(chooserDialog, "builder.create()");
        MainWebChromeClient cancelClient = this.chromeClient;
        // Only a cancel, such as the back key, clears the callback here; a button press dismisses
        // without cancelling, so the callback stays pending for the gallery or camera result.
        chooserDialog.setOnCancelListener(dialogInterface -> onDialogCancelled(cancelClient, dialogInterface));
        chooserDialog.show();
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
        ValueCallback<Uri[]> valueCallback = this.chromeClient.filePathCallback;
        if (valueCallback != null) {
            // Null tells the page that no file was chosen, and clearing the field afterwards keeps
            // the callback from being answered twice.
            valueCallback.onReceiveValue(null);
        }
        this.chromeClient.filePathCallback = null;
    }

    /**
     * Shared give-up path for a cancelled dialog and a failed camera setup; with no callback
     * pending it only clears the field.
     */
    public static final void onDialogCancelled(MainWebChromeClient mainWebChromeClient, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(mainWebChromeClient, "mainWebChromeClient");
        ValueCallback<Uri[]> valueCallback = mainWebChromeClient.filePathCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        mainWebChromeClient.filePathCallback = null;
    }
}
