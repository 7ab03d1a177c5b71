/*
 * Keeps one lazily created, app-wide cache of the user's addresses, fills it from the address API
 * on demand, and picks a default address from it.
 */
package cn.sysanex.shop.address

import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.bean.address.AddressInfo
import cn.sysanex.shop.api.interfaces.IAddressApi
import cn.sysanex.shop.api.isSuccess

class AddressManager private constructor() {
    private var cacheAddresses: MutableList<AddressInfo> = ArrayList()

    suspend fun loadAddress(isUpdate: Boolean = false): List<AddressInfo> {
        if (!isUpdate && cacheAddresses.isNotEmpty()) {//有缓存了，直接返回
            return cacheAddresses
        }
        val simpleResponse = Api.api(IAddressApi::class.java).addresses()
        // On failure or null data the previous cache stays. Callers get the cache list itself, not
        // a copy.
        if (simpleResponse.isSuccess(false)) {
            val addresses = simpleResponse.data
            addresses?.let {
                cacheAddresses.clear()
                cacheAddresses.addAll(it)
            }
        }
        return cacheAddresses
    }

    suspend fun getDefaultAddress(): AddressInfo? {
        if (cacheAddresses.isEmpty()) {
            loadAddress(true)
        }
        // A single address is used whether or not it is flagged. Otherwise the flagged one is
        // used, then the first, or null when the cache is still empty.
        if (cacheAddresses.size == 1) {
            return cacheAddresses[0]
        } else {
            return cacheAddresses.find { it.is_default == 1 } ?: cacheAddresses.firstOrNull()
        }
    }

    companion object {
        val instance by lazy {
            AddressManager()
        }
    }
}
