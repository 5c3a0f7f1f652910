// Stand-in for the Adjust SDK: third-party sharing with its granular options.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class AdjustThirdPartySharing {

    public final Boolean enabled;
    public final List<String> granularOptions = new ArrayList<>();

    public AdjustThirdPartySharing(Boolean enabled) {
        this.enabled = enabled;
    }

    public void addGranularOption(String partner, String key, String value) {
        granularOptions.add(partner + " " + key + " " + value);
    }
}
