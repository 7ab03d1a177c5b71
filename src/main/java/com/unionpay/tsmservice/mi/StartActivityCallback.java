/*
 * Binder callback that passes a startActivity request to the callback stored in the addon under a
 * fixed id and key, then drops that entry.
 */
package com.unionpay.tsmservice.mi;

import android.os.Bundle;

public final class StartActivityCallback extends ITsmActivityCallback.Stub
{
    final UPTsmAddon addon;
    private int callbackId;

    public StartActivityCallback(UPTsmAddon uptsmaddon)
    {
        super();
        callbackId = 1000;
        addon = uptsmaddon;
    }

    @Override
    public final void startActivity(String s, String s1, int i, Bundle bundle)
    {
        // Lookup and removal use the same id and key, so each stored callback serves one request.
        UPTsmAddon.access$7000((ITsmActivityCallback)UPTsmAddon.access$7300(addon, callbackId).get(UPTsmAddon.access$7500(addon)), s, s1, i, bundle);
        UPTsmAddon.access$7300(addon, callbackId).remove(UPTsmAddon.access$7500(addon));
    }
}
