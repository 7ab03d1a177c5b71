/*
 * Forwards an incoming launch to the app's own launcher activity and closes; if its intent carries
 * the brought-to-front flag, it turns LinkedME immediate on first.
 */
package com.lanravio.linkme.middle

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.microquation.linkedme.android.LinkedME

class UriSchemeProcessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        val activityIntent = getIntent()
        launchIntent!!.flags = activityIntent.flags
        startActivity(launchIntent)

    }
    override fun onResume() {
        super.onResume()
        val activityIntent = getIntent()
        if (activityIntent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            LinkedME.getInstance().immediate = true
        }
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes onResume check the flags of the newest delivery rather than
        // the first one.
        setIntent(intent)
    }
}
