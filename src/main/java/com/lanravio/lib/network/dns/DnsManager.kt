/*
 * Holds one shared instance whose host lookup returns the given host unchanged.
 */
package com.lanravio.lib.network.dns

import kotlin.LazyThreadSafetyMode

class DnsManager {
    companion object {
        /**
         * Built on first access under a lock, so concurrent callers all get the same instance.
         */
        val instance: DnsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DnsManager()
        }
    }

    private object Sub {
        private val dnsManager = DnsManager()
    }

    fun getIpByHost(host: String): String {
        return host
    }
}
