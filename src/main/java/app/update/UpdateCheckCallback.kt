/*
 * Handles an update-check JSON response. It takes the first entry in the response array whose
 * appPak equals the running app's package name. When that entry's popupYn is Y, it compares the
 * installed versionName with limitVersion and then with appVer, one dotted number at a time. A
 * higher limit shows a blocking dialog; otherwise a higher remote version shows an optional one,
 * and both dialogs offer the store page. The entry's mainUrl is then saved as url in the appData
 * preferences.
 */
package app.update

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog
import org.json.JSONObject

class UpdateCheckCallback(val serverConfig: ServerConfig) : (JSONObject, Boolean) -> Unit {
    override operator fun invoke(result: JSONObject, fromCache: Boolean) {
        // getJSONArray throws when response is absent or not an array, so such a result ends the
        // call with nothing shown.
        val response = result.getJSONArray("response")

        logDebug("Application packageName : ${serverConfig.activity.packageName}")

        if (response.length() > 0) {
            var i = 0
            while (i < response.length()) {
                val data = response[i] as JSONObject

                val pak = data.getString("appPak")
                // The break below stops at the first matching entry, so later entries with the
                // same appPak are ignored.
                if (pak == serverConfig.activity.packageName) {
                    val askYn = data.getString("popupYn")
                    val version = data.getString("appVer")
                    val limitVersion = data.getString("limitVersion")
                    // isNull is true for an absent key as well as for a JSON null, so the saved
                    // url is empty rather than the text null.
                    val url = if (data.isNull("mainUrl")) "" else data.getString("mainUrl")

                    if (askYn == "Y") {
                        val packageInfo = serverConfig.activity.packageManager.getPackageInfo(serverConfig.activity.packageName, 0)

                        val currentVersion = packageInfo.versionName
                        val beforeVersionArr = currentVersion.split(".")

                        val remoteVersionArr = version.split(".")

                        var mustUpdate = true
                        // getString turns a JSON null into the text null, so that text skips the
                        // minimum-version check.
                        if (limitVersion != "null") {
                            val limitVersionArr = limitVersion.split(".")
                            // Loops over the installed version's components; a part the limit
                            // version lacks counts as 0, and a part that is not a number throws.
                            // At the first position where the two differ, a higher limit shows a
                            // blocking dialog and a lower one ends the check.
                            for (index in beforeVersionArr.indices) {
                                // Example: installed 1.2.3 against limit 1.3 gives 1 = 1, then 3 >
                                // 2, so the blocking dialog shows; against limit 1.2 the third
                                // step compares 0 with 3 and breaks with no dialog.
                                val limitPart = limitVersionArr.getOrElse(index) { "0" }.toInt()
                                val installedPart = beforeVersionArr[index].toInt()
                                if (limitPart < installedPart) break

                                if (limitPart > installedPart) {
                                    // Clearing mustUpdate keeps the optional dialog below from
                                    // also appearing after the blocking one.
                                    mustUpdate = false

                                    AlertDialog.Builder(serverConfig.activity!!)
                                        .setTitle("새로운 버전이 있습니다.")
                                        .setMessage("최소 서비스 버전은 ${limitVersion} 입니다. 최신 버전으로 이용해주세요.")
                                        .setPositiveButton("다운로드", DialogInterface.OnClickListener { _, _ ->
                                            openStorePage()
                                        })
                                        .setNegativeButton("취소", DialogInterface.OnClickListener { _, _ ->
                                            serverConfig.activity.finish()
                                        })
                                        .setCancelable(false)
                                        .show()
                                    break
                                }
                            }
                        }

                        // Offers an optional update when the remote version is higher at the
                        // first component where the two differ; a part it lacks counts as 0.
                        if (mustUpdate) {
                            // Only the installed version's parts are walked, so remote 1.2.1
                            // against installed 1.2 offers nothing, while remote 2 against
                            // installed 1.5 offers the update at the first step.
                            for (index in beforeVersionArr.indices) {
                                val remotePart = remoteVersionArr.getOrElse(index) { "0" }.toInt()
                                val installedPart = beforeVersionArr[index].toInt()
                                if (remotePart < installedPart) break
                                if (remotePart > installedPart) {
                                    AlertDialog.Builder(serverConfig.activity!!)
                                        .setTitle("새로운 버전이 있습니다.")
                                        .setMessage("업데이트 하시겠습니까?")
                                        .setPositiveButton("예", DialogInterface.OnClickListener { _, _ ->
                                            openStorePage()
                                        })
                                        .setNegativeButton("아니오", DialogInterface.OnClickListener { dialog, _ ->
                                            dialog.dismiss()
                                        })
                                        .setCancelable(false)
                                        .show()

                                    break
                                }
                            }
                        }

                        // The url is saved whenever popupYn is Y, whether or not a dialog
                        // appeared.
                        val sharedPref: SharedPreferences = serverConfig.activity!!.getSharedPreferences("appData", Context.MODE_PRIVATE)

                        with(sharedPref.edit()) {
                            putString("url", url.trim())
                            apply()
                        }
                    }

                    break
                }
                i++
            }
        }
    }

    /** Opens this app's page in the store, for both update dialogs' store buttons. */
    private fun openStorePage() {
        // Without an app that handles the market scheme, startActivity throws and only a stack
        // trace is printed.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + serverConfig.activity.packageName))
        try {
            serverConfig.activity!!.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No store app on the device
            e.printStackTrace()
        }
    }
}

/** Logs [message] at debug level, tagged with the calling class, method and line. */
private inline fun logDebug(message: String?) {
    // The frame at index 4 of the current thread's stack trace supplies the file, method and line
    // for the text and the class name used as the tag.
    val element = Thread.currentThread().stackTrace[4]
    val sb = StringBuffer()
    sb.append("[").append(element.fileName).append("] ")
    sb.append(element.methodName)
    sb.append("()[")
    sb.append(element.lineNumber.toString())
    sb.append("]")
    if (message != null) {
        sb.append(" ")
        sb.append(message)
    }
    val log: String = sb.toString()
    Log.d(element.className, log)
}
