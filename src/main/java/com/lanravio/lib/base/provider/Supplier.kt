/*
 * Maps string keys to implementation classes and builds new instances of them by reflection. The
 * inject overloads register a class under an explicit tag or under an interface's full class name.
 * Lookups by class reuse that name as the key. Each get call picks a public constructor whose
 * parameter types match the arguments' runtime classes. The supplier variants also call init on
 * results that implement ISupplier.
 */
package com.lanravio.lib.base.provider

import android.content.Context
import android.text.TextUtils

/**
 *
 * 描述：提供者，主要作用是管理实现类和接口类，可以根据接口类获取接口的实现类实例
 */
class Supplier private constructor() {
	/**
	 * Key to implementation class; injecting again under the same key replaces the earlier class.
	 */
	private val supplierMap = HashMap<String, Class<*>>()

	companion object {
		val instance: Supplier by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Supplier() }
	}

	/**
	 * Uses the first TAG annotation. A non-empty tag wins; otherwise the class is keyed by
	 * parent's name. With no TAG annotation it throws.
	 */
	fun inject(clazz: Class<*>) {
		var annotationList = clazz.declaredAnnotations
		var tag: String? = null
		var parent: Class<*>? = null
		for (annotation in annotationList) {
			if (annotation is TAG) {
				tag = annotation.tag
				parent = annotation.parent.java
				break
			}
		}
		if (!tag.isNullOrEmpty()) {
			inject(tag, clazz)
		} else if (parent != null) {
			inject(parent, clazz)
		} else {
			throw NullPointerException("you must use TAG or Class annotation!!!")
		}
	}

	fun inject(clazz: Class<*>, supplier: Class<*>) {
		// Rejects a supplier that neither extends nor implements clazz.
		if (!clazz.isAssignableFrom(supplier)) {
			val errorMsg = String.format("%s is not sub class of %s", supplier.name, clazz.simpleName)
			throw IllegalArgumentException(errorMsg)
		}
		val clazzName = clazz.name
		inject(clazzName, supplier)
	}

	fun inject(tag: String, supplier: Class<*>) {
		if (TextUtils.isEmpty(tag)) {
			throw IllegalArgumentException("$tag is empty!!!")
		}
		supplierMap[tag] = supplier
	}

	fun <T> getByClazz(clazz: Class<*>): T? {
		val key = clazz.name
		return getByTag(key)
	}

	fun <T> getSupplierByClazz(context: Context, clazz: Class<*>): T? {
		return getSupplierByTag(context, clazz.name)

	}

	fun <T> getSupplierByClazz(context: Context, clazz: Class<*>, vararg params: Any?): T? {
		return getSupplierByTag(context, clazz.name, *params)

	}

	fun <T> getByClazz(clazz: Class<*>, vararg params: Any?): T? {
		val key = clazz.name
		return getByTag(key, *params)
	}

	fun <T> getByTag(tag: String, vararg params: Any?): T? {
		// An unknown tag returns null. Any failure to find or invoke the constructor is rethrown
		// wrapped in RuntimeException.
		val supplier = supplierMap[tag]
		if (supplier != null) {
			val constructorParamTypes = findConstructorParamsType(supplier, params)
			try {
				return supplier.getConstructor(*constructorParamTypes).newInstance(*params) as T
			} catch (e: Exception) {
				e.printStackTrace()

				throw RuntimeException(e)
			}

		}
		return null
	}

	/**
	 * 根据所有构造函数的参数类型，为每个参数找出匹配的类型（自身或父类）
	 */
	private fun findConstructorParamsType(aClass: Class<*>, params: Array<out Any?>): Array<Class<*>?> {
		// Parameter types from all public constructors are pooled into one list. For each argument
		// it picks its exact class if listed, else its primitive type, else the nearest listed
		// superclass. Example: an Integer argument against a constructor taking int resolves to
		// int. Only superclasses are walked, not interfaces. Because the list is pooled, the
		// resulting signature may match no single constructor, and getConstructor then fails. A
		// null argument throws NullPointerException.
		val paramsLength = params.size
		if (paramsLength != 0) {
			val constructorParamTypes = ArrayList<Class<*>>()
			val constructors = aClass.constructors
			for (constructor in constructors) {
				val parameterTypes = constructor.parameterTypes
				constructorParamTypes.addAll(parameterTypes)
			}
			var paramsTypes = arrayOfNulls<Class<*>>(params.size)
			for (i in params.indices) {
				val param = params[i]
				if (constructorParamTypes.isContainClass(param!!.javaClass)) {
					paramsTypes[i] = param.javaClass
				} else if (param.javaClass.kotlin.javaPrimitiveType?.let { constructorParamTypes.isContainClass(it) } == true) {
					// A boxed number or boolean matches a constructor that takes the primitive.
					paramsTypes[i] = param.javaClass.kotlin.javaPrimitiveType
				} else {
					val superClass = findSuperClass(constructorParamTypes, param.javaClass.superclass)
					paramsTypes[i] = superClass
				}
			}
			return paramsTypes
		} else
			return arrayOfNulls<Class<*>>(0)
	}

	/**
	 * 沿继承链向上查找构造函数参数中出现的类型，找不到时返回 Object
	 */
	private fun findSuperClass(constructorParamTypes: ArrayList<Class<*>>, param: Class<*>?): Class<*>? {
		if (param == null) {
			return null
		}
		if (constructorParamTypes.isContainClass(param)) {
			return param
		}
		// Returns Object once the next parent is Object, without checking the list for it.
		return if (param.superclass == Any::class.java) {
			Any::class.java
		} else {
			findSuperClass(constructorParamTypes, param.superclass)
		}
	}

	private fun ArrayList<Class<*>>.isContainClass(clazz: Class<*>): Boolean {
		for (c in this) {
			// Equality only, so a subclass of a listed type does not count here.
			if (c == clazz) {
				return true
			}
		}
		return false
	}

	fun <T> getSupplierByTag(context: Context, tag: String, vararg params: Any?): T? {
		val supplier = supplierMap[tag]
		if (supplier != null) {
			val constructorParamTypes = findConstructorParamsType(supplier, params)
			try {
				var obj = supplier.getConstructor(*constructorParamTypes).newInstance(*params)
				// Only the supplier lookups call init, after construction and before returning;
				// getByTag skips it.
				if (obj is ISupplier) {
					obj.init(context)
				}
				return obj as T
			} catch (e: Exception) {
				e.printStackTrace()
				throw RuntimeException(e)
			}

		}
		return null
	}
}
