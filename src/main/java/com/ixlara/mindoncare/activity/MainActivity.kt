/*
 * Hosts the app's web content in a single WebView behind a timed splash screen, with the native
 * setup around it. onCreate shows the version, blocks screenshots, creates the notification
 * channel, requests and stores the push token, starts an update check, loads the login page and
 * starts the splash timer. When that timer fires, SplashFinishRunnable fades the splash out and
 * may launch GrantActivity through grantLauncher. Shake events and file-chooser results go back to
 * the page through chromeClient and the shake listener. onDestroy undoes the timer and shake
 * registrations that onCreate made.
 */
package com.ixlara.mindoncare.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.gun0912.tedpermission.TedPermission
import com.ixlara.mindoncare.R

import app.update.ServerRequest
import app.update.UpdateCheckCallback
import app.update.ServerConfig
import app.jsbridge.CustomWebViewClient
import app.jsbridge.JsBridge
import app.jsbridge.MainWebChromeClient
import app.shake.ShakeDetector
import app.shake.ShakeLifecycleCallbacks
import app.shake.ShakeListener

import app.mobile.common.permission.PermissionChecker
import app.mobile.common.permission.PermissionDeniedHandler

import java.util.Timer
import java.util.TimerTask

class MainActivity : AppCompatActivity() {

    /**
     * Declared as a property initializer so it is registered while the activity is being created,
     * which registerForActivityResult requires. It handles the result of GrantActivity, which
     * SplashFinishRunnable launches on first run. On RESULT_OK, if read-storage access is still
     * missing, it asks through TedPermission with PermissionDeniedHandler as the listener. Any
     * other result code does nothing.
     */
    val grantLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val permissionChecker = PermissionChecker(this@MainActivity)
            val permissions = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            if (!(permissionChecker.hasPermissions(permissions)) && !(permissionChecker.hasPermissions(permissions))) {
                val permissionDeniedHandler = PermissionDeniedHandler(permissionChecker)
                TedPermission.with(permissionChecker.activity)
                    .setPermissionListener(permissionDeniedHandler)
                    .setPermissions(*permissions)
                    .check()
            }
        }
    }

    // Keeps the page's file chooser callback until the picker or camera returns.
    private lateinit var chromeClient: MainWebChromeClient

    // Made in onCreate and released in onDestroy, so a recreated activity leaves none behind.
    private lateinit var splashScreenTimer: Timer
    /**
     * Both are set in onCreate and read in onDestroy, so onDestroy depends on onCreate having
     * reached the shake setup.
     */
    private lateinit var shakeLifecycleCallbacks: ShakeLifecycleCallbacks
    private lateinit var shakeListener: ShakeListener

    // FCM 토큰 취득 시 완료 핸들러
    private val fcmTokenFetchCompleteHandler =
        OnCompleteListener<String> { task ->
            if (!task.isSuccessful) {
                // On failure nothing is written, so any token stored by an earlier launch stays in
                // place.
                d("Fetching FCM registration token failed" + task.exception)
                return@OnCompleteListener
            }

            // FCM 토큰을 가져왔다.
            val token = task.result!!
            d("token = (hidden)")

            // SharedPreferences 초기화 및 토큰 정보 저장
            val spData = getSharedPreferences("appData", Context.MODE_PRIVATE)
            // trim with this predicate drops leading and trailing characters up to and including
            // space, which covers control characters too, before the token is stored under
            // "token".
            spData.edit().putString("token", token.trim { it <= ' ' }).apply()
        }

    // 호출 위치(클래스, 메서드, 라인)를 붙여 디버그 로그를 남긴다
    private inline fun d(message: String?) {
        val element = Thread.currentThread().stackTrace[4]
        val sb = StringBuffer()
        sb.append("[")
        sb.append(element.fileName)
        sb.append("] ")
        sb.append(element.methodName)
        sb.append("()[")
        sb.append(element.lineNumber.toString())
        sb.append("]")
        if (message != null) {
            sb.append(" ")
            sb.append(message)
        }
        Log.d(element.className, sb.toString())
    }

    override fun onBackPressed() {
        d("onBackPressed")

        findViewById<WebView>(R.id.webview).copyBackForwardList()
        // When the WebView has no URL, toString() gives "null". Neither path is found, so the
        // branch below goes back in history.
        var url = findViewById<WebView>(R.id.webview).url.toString()
        // indexOf returns -1 when a path is absent. Back therefore navigates the page history
        // everywhere except the main and login pages, where it asks whether to quit instead.
        if (0 > url.indexOf("/jsp/main/mindCare.jsp")
            && 0 > url.indexOf("/mindOnCare/view/login.do")
        ) {
            findViewById<WebView>(R.id.webview).goBack()
        } else {
            mOnClose()
        }


    }

    private fun mOnClose() {
        // "예" finishes the activity. "아니오" has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(this).setTitle("알림").setMessage("앱을 종료하시겠습니까?")
            .setPositiveButton("예",
                DialogInterface.OnClickListener { dialog, which ->
                    finish()
                }).setNegativeButton("아니오", null).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        d("onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // 버전 구하기
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val version = packageInfo.versionName
        d("Application Varsion : $version")
        findViewById<TextView>(R.id.versionText).text = "v".plus(version)

        // 캡처 방지
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // 알림 채널 생성
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // The same string resource serves as the channel's id, its visible name and its
            // description.
            val id = getString(R.string.notification_id)
            val name = getString(R.string.notification_id)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)

            mChannel.description = getString(R.string.notification_id)
            mChannel.setShowBadge(false)
            mChannel.enableLights(true)
            mChannel.enableVibration(true)
            // In an Android vibration pattern the first value is a delay: wait 1000 ms, then
            // vibrate 1000 ms.
            mChannel.vibrationPattern = longArrayOf(1000, 1000)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            manager.createNotificationChannel(mChannel)
        }

        // FCM 토큰 취득
        FirebaseMessaging.getInstance().token.addOnCompleteListener(fcmTokenFetchCompleteHandler)

        // 앱 버전체크
        val updateChecker = ServerConfig(this)
        val taskRequest = ServerRequest(updateChecker.activity)
        val url = ServerConfig.CHECK_APP_VERSION_URL
        val callback = UpdateCheckCallback(updateChecker)
        val taskObserver = taskRequest.ServerRequestTask()
        // subUrl, params and callback are assigned on taskRequest before execute() starts the task
        // created from it. The params map is empty.
        taskRequest.subUrl = url
        taskRequest.params = mapOf()
        taskRequest.callback = callback
        taskObserver.execute()

        // 웹뷰 설정
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webview).settings.setSupportMultipleWindows(true) // <-- new 윈도우창 처리
        findViewById<WebView>(R.id.webview).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.webview).settings.displayZoomControls = false
        findViewById<WebView>(R.id.webview).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.webview).settings.javaScriptCanOpenWindowsAutomatically = true
        // The page is always fetched from the network, never from the WebView cache.
        findViewById<WebView>(R.id.webview).settings.cacheMode = WebSettings.LOAD_NO_CACHE // WebView 캐쉬 사용안함

        findViewById<WebView>(R.id.webview).setWebViewClient(CustomWebViewClient(this))
        chromeClient = MainWebChromeClient(findViewById<FrameLayout>(R.id.mainLayout), this)
        findViewById<WebView>(R.id.webview).setWebChromeClient(chromeClient)
        // Page scripts reach the JsBridge methods through the global name "JTAI".
        findViewById<WebView>(R.id.webview).addJavascriptInterface(JsBridge(findViewById<WebView>(R.id.webview), this), "JTAI")

        // TEST 빌드 시에만 디버깅이 가능하도록 설정
        if ((0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true)
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure subresources load inside secure pages.
            // Third-party cookies are enabled for this WebView only.
            findViewById<WebView>(R.id.webview).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().setAcceptThirdPartyCookies(findViewById<WebView>(R.id.webview), true)
        }

        // 웹뷰 설정 - UserAgent 설정
        val webView = findViewById<WebView>(R.id.webview)
        // The app's suffix is appended to the WebView's default user agent rather than replacing
        // it.
        var newUserAgent = webView.settings.userAgentString
        newUserAgent = StringBuffer(newUserAgent)
            .append(" mindoncare/1.0.01 (5;)")
            .toString()
        webView.settings.userAgentString = newUserAgent

        // SharedPreferences에 저장된 URL 조회
        val spData = getSharedPreferences("appData", Context.MODE_PRIVATE)
        // A missing value defaults to "". Both null and "" fall through to the built-in server
        // address below.
        var storageURL = spData.getString("url", "")
        d("storeageURL : $storageURL")

        // 서버 유형에 따른 접속 주소
        val serverType = "real server"
        // serverType is fixed, so the third branch is always taken. The https branches end with
        // ":" and an empty port.
        val serverUrl = when (serverType) {
            "dev server" -> "http" + "://" + "dev-server.example" + ":" + "50000"
            "test server" -> "https" + "://" + "test-server.example" + ":" + ""
            "real server" -> "https" + "://" + "prod-server.example" + ":" + ""
            else -> "http" + "://" + "dev-server.example" + ":" + "50000"
        }
        var realurl = serverUrl + "/mindOnCare/view/login.do"

        // The stored value is treated as a base address, and the same login path is appended to it
        // as to the built-in one.
        if (storageURL != null && storageURL.isNotEmpty()) {
            findViewById<WebView>(R.id.webview).loadUrl(storageURL + "/mindOnCare/view/login.do")
        } else {
            findViewById<WebView>(R.id.webview).loadUrl(realurl)
        }


        // 스플래시 화면 타이머 구현
        splashScreenTimer = Timer("splash", false)
        splashScreenTimer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(
                    SplashFinishRunnable(this@MainActivity)
                )
            }
        }, 2000L)


        // 쉐이크 이벤트 시작
        val sensorManager =
            application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Registered on the application so it receives lifecycle events for every activity, and
        // removed again in onDestroy.
        shakeLifecycleCallbacks = ShakeLifecycleCallbacks(
            sensorManager, null, 2
        )
        application.registerActivityLifecycleCallbacks(shakeLifecycleCallbacks)

        shakeListener = object : ShakeListener {
            override fun onShake() {
                // Loading a javascript: URL runs WebviewBridge.NativeOnShake() inside the current
                // page.
                val javascript = "javascript:WebviewBridge.NativeOnShake()"
                val webView = findViewById<WebView>(R.id.webview)
                webView?.loadUrl(javascript)
            }
        }
        // Each activity instance creates a new listener object, so this check only blocks a second
        // add of the same object. onDestroy removes it so a destroyed activity's WebView is no
        // longer called.
        if (!ShakeDetector.listeners.contains(shakeListener)) {
            ShakeDetector.listeners.add(shakeListener)
        }

    }

    /**
     * Hands the picked image (gallery) or the photo taken (camera) back to the page's file chooser,
     * or null when the picker or camera was cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes other than the gallery and camera codes from chromeClient belong to other requests
        // and are left alone.
        if (requestCode != chromeClient.galleryRequestCode && requestCode != chromeClient.cameraRequestCode) return
        val uri = when {
            // A cancelled picker yields null, and the page receives null instead of an array. The
            // gallery returns its URI in the intent, while the camera result uses the URI
            // chromeClient stored before launching.
            resultCode != Activity.RESULT_OK -> null
            requestCode == chromeClient.galleryRequestCode -> data?.data
            else -> chromeClient.cameraImageUri
        }
        chromeClient.filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) })
        // Cleared after answering, so a repeated result cannot reach a callback that was already
        // used.
        chromeClient.filePathCallback = null
    }

    override fun onDestroy() {
        d("onDestroy")
        // If the activity is destroyed within the first 2000 ms, the splash task never runs.
        splashScreenTimer.cancel()
        application.unregisterActivityLifecycleCallbacks(shakeLifecycleCallbacks)
        ShakeDetector.listeners.remove(shakeListener)
        super.onDestroy()
    }

    /**
     * This callback and the ones below it only log, then defer to the framework.
     */
    override fun onPause() {
        d("onPause")
        super.onPause()
    }

    override fun onRestart() {
        d("onRestart")
        super.onRestart()
    }

    override fun onResume() {
        d("onResume")
        super.onResume()
    }

    override fun onStop() {
        d("onStop")
        super.onStop()
    }

    /**
     * fade out animation을 수행한다
     * @param viewToFadeOut fade out 수행 대상 뷰
     */
    fun fadeOutAnimation(viewToFadeOut: View) {
        // Create an ObjectAnimator for the alpha property.
        val fadeOutAnimator = ObjectAnimator.ofFloat(viewToFadeOut, "alpha", 1f, 0f)
        // Alpha goes from 1 to 0 over 500 ms. FadeOutListener then sets the view to GONE so it
        // stops taking space and touches.
        fadeOutAnimator.duration = 500 // Adjust the duration as needed.

        // Add an AnimatorListener to perform any actions after the animation ends, if necessary.
        fadeOutAnimator.addListener(FadeOutListener(viewToFadeOut))

        // Start the fade-out animation.
        fadeOutAnimator.start()
    }
}
