// Stand-in for the MSA OAID service's result listener interface.
// A plain stand-in: the device service is not rebuilt here.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
