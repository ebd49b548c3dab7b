// Stand-in for the MSA OAID service's id supplier interface.
// A plain stand-in: the device service is not rebuilt here.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    /**
     * The MSA supplier also has isSupported, getVAID and getAAID; only getOAID exists here.
     */
    String getOAID();
}
