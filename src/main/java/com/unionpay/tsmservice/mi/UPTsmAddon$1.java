/*
 * Handler callback that sends message codes 0 and 1 to static addon routines and reports any other
 * code as unhandled.
 */
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddon$1 implements Handler.Callback
{
    final UPTsmAddon mUPTsmAddon;

    UPTsmAddon$1(UPTsmAddon uptsmaddon)
    {
        super();
        mUPTsmAddon = uptsmaddon;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        // Calls on this instance are serialized, so the routines never overlap through it.
        synchronized (this)
        {
label0:
            {
                switch (message.what)
                {
                default:
                    // Returning false lets the Handler fall back to its own handleMessage.
                    return false;

                case 0:
                    UPTsmAddon.access$6900();
                    break label0;

                case 1:
                    UPTsmAddon.onHandlerMessageOne();
                    break label0;
                }
            }
        }

        return true;
    }
}
