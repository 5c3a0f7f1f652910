// Stand-in for the Adjust SDK: keeps what the app hands it, sends nothing.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

    public static AdjustConfig config;
    public static AdjustThirdPartySharing sharing;
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static boolean resumed;

    /**
     * Only stores the config, while the real initSdk starts the SDK.
     */
    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        sharing = thirdPartySharing;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
