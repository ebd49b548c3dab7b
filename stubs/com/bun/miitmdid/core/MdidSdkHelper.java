// Stand-in for the MSA OAID service entry point (com.bun.miitmdid.core.MdidSdkHelper).
// A plain stand-in: the device service is not rebuilt here. The stand-in device makes one
// random id per process and reports it synchronously, before InitSdk returns.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    /** The stand-in device's OAID: made on first use, then the same for every call. */
    private static String oaid;

    private MdidSdkHelper() {
    }

    private static synchronized String deviceOaid() {
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
        }
        return oaid;
    }

    /** Reports OnSupport(true, supplier) to the listener, then returns 0. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // context and isLogOn are ignored here, and support is always reported; on a device,
        // OnSupport can receive false.
        final String id = deviceOaid();
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return id;
                }
            });
        }
        return 0;
    }
}
