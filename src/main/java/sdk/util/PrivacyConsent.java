/*
 * Stores the consent flag under privacy_accepted through AppDataStore with SmoSdkApplication's
 * context; isAccepted reads false until accept has run.
 */
package sdk.util;

import com.ss.fire.SmoSdkApplication;

/**
 * Whether the user agreed to the privacy terms, kept in AppDataStore.
 */
public class PrivacyConsent {
    private static final String KEY = "privacy_accepted";

    public static boolean isAccepted() {
        return (Boolean) AppDataStore.getValue(SmoSdkApplication.getContext(), KEY, false);
    }

    public static void accept() {
        AppDataStore.putValue(SmoSdkApplication.getContext(), KEY, true);
    }
}
