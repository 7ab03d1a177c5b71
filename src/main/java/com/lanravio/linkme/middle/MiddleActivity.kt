/*
 * Receives the link properties the SDK delivers, logs their channel, control parameters, link and
 * new-install flag, passes the flag and parameters to LinkedWrapper, then closes.
 */
package com.lanravio.linkme.middle

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.lanravio.linkme.LinkedWrapper
import com.microquation.linkedme.android.util.LinkProperties

class MiddleActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            val linkProperties = intent.getParcelableExtra<LinkProperties>("lmLinkProperties")
            if (linkProperties != null) {
                Log.i("LinkedME-Demo", "Channel " + linkProperties.channel)
                Log.i("LinkedME-Demo", "control params " + linkProperties.controlParams)
                Log.i("LinkedME-Demo", "link(深度链接) " + linkProperties.lMLink)
                Log.i("LinkedME-Demo", "是否为新安装 " + linkProperties.isLMNewUser)
                val controlParams = linkProperties.controlParams
                LinkedWrapper.instance.onLoadMiddleParams(linkProperties.isLMNewUser,controlParams)
            }
        }
        // Runs on every path, even with no intent or extra, so this activity never stays on
        // screen.
        finish()
    }
}
