package com.ixlara.mindoncare.activity

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout

import com.ixlara.mindoncare.R

/**
 * Must run on the UI thread because it touches views.
 */
class SplashFinishRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        val splashLayout = activity.findViewById<RelativeLayout>(R.id.splashLayout)
        activity.fadeOutAnimation(splashLayout)

        // 첫구동 확인 모달
        val firstGrant = activity.getSharedPreferences("firstGrantData", Context.MODE_PRIVATE)
        // GrantActivity opens whenever "is_grant" is missing or false; its 확인 sets it to true.
        if (!firstGrant.getBoolean("is_grant", false)) {
            val webNotiIntent = Intent(activity, GrantActivity::class.java)
            activity.grantLauncher.launch(webNotiIntent, null)
        }
    }
}
