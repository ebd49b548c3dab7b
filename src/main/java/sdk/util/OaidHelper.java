/*
 * Starts the identifier SDK once per process. When the SDK callback supplies an IdSupplier, it
 * keeps the OAID in a static field and persists it under the "oaid" key through AppDataStore.
 */
package sdk.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.ss.fire.utils.Utils;

public class OaidHelper {
    public static boolean initialized = false;
    public static Context appContext;
    public static String oaid = "", deviceId = "";
    static public void init(Context context ) {
        if (initialized) {
            Utils.i("init arleady");
            return;
        }
        // Set before the SDK call, so later init calls are ignored even if this attempt yields
        // nothing.
        initialized = true;
        appContext = context;
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                if (idSupplier != null) {
                    oaid = idSupplier.getOAID();
                    Utils.i("OAID=" + oaid);
                    AppDataStore.putValue(appContext,"oaid",oaid);

                } else {
                    // Without a supplier, oaid keeps whatever value it already had.
                    deviceId = "";
                    Utils.i("DeviceId mn="+deviceId);
                }
            }
        });
    }
}
