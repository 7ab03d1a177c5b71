/*
 * Checks the SMS countdown timer's restart rules and two URL string helpers.
 */
package com.lanravio.lib.utils

import android.os.Looper
import com.lanravio.lib.utils.extension.getHost
import com.lanravio.lib.utils.extension.getUrlValueByName
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun theSmsCountdownRunsAgainAfterItEndsAndWhenInterrupted() {
        var finished = 0
        // Each call idles the main looper for 3.5 s, past the 3000 ms countdown, so a started
        // timer finishes within it.
        val threeSeconds = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)) }
        SmsTimer.instance.start(3000, 1000, finish = { finished++ })
        threeSeconds()
        assertEquals(1, finished)
        SmsTimer.instance.start(3000, 1000, finish = { finished++ })
        threeSeconds()
        assertEquals(2, finished)
        SmsTimer.instance.start(3000, 1000, finish = { finished++ })
        // The second start with isInterrupt replaces the running countdown, so the pair adds one
        // finish, not two, and the total becomes 3.
        SmsTimer.instance.start(3000, 1000, isInterrupt = true, finish = { finished++ })
        threeSeconds()
        assertEquals(3, finished)
    }

    @Test
    fun aUrlGivesItsHostAndTheValueOfTheNamedParameter() {
        assertEquals("shop.example.com", "https://shop.example.com/a/b?x=1".getHost())
        // In the query b=2&ab=1, asking for b gives 2, so the parameter ab is not taken for b.
        assertEquals("2", "http://shop.example.com/p?b=2&ab=1".getUrlValueByName("b"))
    }
}
