/*
 * Marks a class or file with a host string, kept at runtime so it can be read by reflection.
 */
package com.lanravio.lib.network.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Target(AnnotationTarget.CLASS, AnnotationTarget.FILE)
annotation class RetrofitUrl(val host: String = "")
