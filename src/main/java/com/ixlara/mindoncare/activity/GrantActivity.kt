/*
 * Shows the grant notice. When its one button is pressed, it records the confirmation in private
 * preferences, sets an OK result and closes.
 */
package com.ixlara.mindoncare.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.ixlara.mindoncare.R

/**
 * The first-run notice on the permissions the app uses. 확인 stores is_grant, so the notice does
 * not show again, and returns RESULT_OK; back leaves it unconfirmed.
 */
class GrantActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grant)

        findViewById<Button>(R.id.grantOkButton).setOnClickListener {
            // LaunchTest seeds this same file and key to mark a returning user. apply saves
            // without blocking the click.
            getSharedPreferences("firstGrantData", Context.MODE_PRIVATE).edit().putBoolean("is_grant", true).apply()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
