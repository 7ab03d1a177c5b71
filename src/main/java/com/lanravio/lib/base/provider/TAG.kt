package com.lanravio.lib.base.provider

import kotlin.reflect.KClass

/**
 * Registers a class with Supplier, under tag when it is not empty, else under parent's name.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TAG(val tag: String = "", val parent: KClass<*>)
