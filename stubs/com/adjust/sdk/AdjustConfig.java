// Stand-in for the Adjust SDK: the config the app starts it with.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public final String appToken;
    public final String environment;
    public boolean sendInBackground;
    public LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void enableSendingInBackground() {
        sendInBackground = true;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
