package com.unity3d.player;

/** Verborgen sleutels van de bridge; elke waarde is een ondoorzichtig token. */
class KeyLookup {

    /** Adjust app token. */
    final String appToken = "hvgc5rzqutbw";

    final String bridgeNameKey = "d0pWPGzd";
    final String actionKey = "dC9Yhvf4";
    final String dataKey = "HpsUdMPY";
    final String trackEventAction = "xCZJvSn8";
    final String eventTokenKey = "ph2OLUV5";
    final String callbackParamsKey = "vZWJUXtH";
    final String revenueKey = "NvGJnPi0";
    final String openUrlAction = "zJY0lt4x";
    final String orientationAction = "oaWehomQ";
    final String orientationKey = "bF4y9xGE";
    final String revenueAmountKey = "ZN08aDS0";
    final String currencyKey = "IjPs2qn3";

    /** Geeft het token terug zoals het is. */
    String decode(String key) {
        return key;
    }
}
