package com.lanravio.lib.utils

import android.os.Build

/**
 * The match ignores case, and a null DISPLAY gives false.
 */
object RomUtil {

    /**
     * Meizu's Flyme names itself in the build display string.
     */
    fun isFlyme(): Boolean = Build.DISPLAY?.contains("flyme", true) == true
}
