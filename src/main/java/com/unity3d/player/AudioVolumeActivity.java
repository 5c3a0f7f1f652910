/*
 * Hosts a full-screen WebView whose page drives native behaviour through a JavaScript bridge.
 * onCreate sets up the window, starts the Adjust SDK and then loads the URL taken from the
 * launching intent. The page calls postMessage with a JSON string, which handleMessage parses and
 * routeAction dispatches to event tracking, external URL opening or orientation changes. The keys
 * helper supplies the bridge name and all but one of the JSON field and action names, so it is
 * created before any other step. Lifecycle callbacks forward resume and pause to both Adjust and
 * the WebView.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;

import java.util.Iterator;

import org.json.JSONObject;

public class AudioVolumeActivity extends Activity {

    /** JavaScript interface naam. */
    private String bridgeName;

    /** Key lookup helper. */
    private KeyLookup keys;

    /** Standaard start url. */
    private String startUrl = "";

    /** WebView instance. */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initAdjust, which reads keys.appToken, and before any decode call
        // below.
        keys = new KeyLookup();

        // configureWindow calls requestWindowFeature, which the platform only accepts before
        // content is set, so it runs ahead of setupContentView.
        configureWindow();
        initAdjust();
        setupContentView();

        // Kept in a field so onDestroy can remove the interface under the same name it was added
        // with.
        bridgeName = keys.decode(keys.bridgeNameKey);
        // If the extra is missing or empty, startUrl stays the empty string and that is what
        // loadUrl receives.
        String initialData = getIntent().getStringExtra("Sky");
        if (!TextUtils.isEmpty(initialData)) {
            startUrl = initialData;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Only methods marked @JavascriptInterface, here postMessage alone, become callable from
        // page scripts under bridgeName.
        webView.addJavascriptInterface(this, bridgeName);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(startUrl);
    }

    private void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Lets the layout extend into a display cutout on the short edges, matching the
        // full-screen flags below.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(attributes);
        // Immersive sticky hides the status and navigation bars; a swipe shows them briefly and
        // they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void initAdjust() {
        AdjustConfig config = new AdjustConfig(this, keys.appToken, "production");
        config.enableSendingInBackground();
        config.setLogLevel(LogLevel.ERROR);
        Adjust.initSdk(config);

        // The three google_dma options are passed as fixed strings and sent in one call after
        // initSdk.
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(null);
        sharing.addGranularOption("google_dma", "eea", "0");
        sharing.addGranularOption("google_dma", "ad_personalization", "1");
        sharing.addGranularOption("google_dma", "ad_user_data", "1");
        Adjust.trackThirdPartySharing(sharing);
    }

    private void setupContentView() {
        FrameLayout wrapper = new FrameLayout(this);
        webView = new WebView(this);
        wrapper.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(wrapper);
    }

    /**
     * WebView calls this on its own background thread, not the UI thread, and handleMessage with
     * everything it calls runs there too.
     */
    @JavascriptInterface
    public void postMessage(String data) {
        handleMessage(data);
    }


    /**
     * Verwerk ontvangen bericht van de webview.
     */
    private void handleMessage(String data) {
        try {
            // Invalid JSON throws and is only logged; a message lacking either the action string
            // or the data object is dropped silently.
            JSONObject json = new JSONObject(data);
            String key = json.optString(keys.decode(keys.actionKey));
            JSONObject value = json.optJSONObject(keys.decode(keys.dataKey));
            if (!TextUtils.isEmpty(key) && value != null) {
                routeAction(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void routeAction(String key, JSONObject value) {
        try {
            // Matching uses contains rather than equality, and branches are tried in order, so a
            // key containing both the track and open-url names goes to tracking only.
            if (key.contains(keys.decode(keys.trackEventAction))) {
                String eventToken = value.optString(keys.decode(keys.eventTokenKey));
                JSONObject callbacks = value.optJSONObject(keys.decode(keys.callbackParamsKey));
                JSONObject revenue = value.optJSONObject(keys.decode(keys.revenueKey));
                trackAdjustEvent(eventToken, callbacks, revenue);
            } else if (key.contains(keys.decode(keys.openUrlAction))) {
                // getString throws when "url" is absent; the catch below logs it and nothing
                // opens.
                String url = value.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    openUrl(url);
                }
            } else if (key.contains(keys.decode(keys.orientationAction))) {
                // optInt yields 0 when the field is missing, which selects portrait.
                int orientation = value.optInt(keys.decode(keys.orientationKey));
                applyOrientation(orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logt een event naar Adjust met optionele callback parameters en omzet.
     */
    private void trackAdjustEvent(String eventToken, JSONObject callbacks, JSONObject revenue) {
        try {
            // An empty or missing token returns here without sending anything.
            if (TextUtils.isEmpty(eventToken)) {
                return;
            }

            AdjustEvent event = new AdjustEvent(eventToken);

            if (callbacks != null) {
                // Each callback field is added through optString, so numbers arrive in their text
                // form.
                Iterator<String> names = callbacks.keys();
                while (names.hasNext()) {
                    String key = names.next();
                    event.addCallbackParameter(key, callbacks.optString(key));
                }
            }

            if (revenue != null) {
                // Example: amount "1.99" with currency "USD" sets revenue 1.99 USD; "0", a
                // negative or unparseable amount, or an empty currency leaves the event without
                // revenue, but it is still tracked.
                String amountStr = revenue.optString(keys.decode(keys.revenueAmountKey));
                String currency = revenue.optString(keys.decode(keys.currencyKey));
                double value = 0d;
                if (!TextUtils.isEmpty(amountStr)) {
                    try {
                        value = Double.parseDouble(amountStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (value > 0 && !TextUtils.isEmpty(currency)) {
                    event.setRevenue(value, currency);
                }
            }

            Adjust.trackEvent(event);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyOrientation(int orientation) {
        // Codes 0 to 3 map to portrait, sensor landscape, reverse portrait and reverse landscape;
        // any other value leaves the orientation unchanged.
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (orientation == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK starts the viewer in its own task; a URL no installed app can handle throws
            // and is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adjust is told of each resume and pause so its sessions follow the activity; the null
        // check covers onCreate failing before the WebView existed.
        Adjust.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The interface is removed before destroy, using the name stored in onCreate.
            webView.removeJavascriptInterface(bridgeName);
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history while there is any; otherwise the default key handling
        // applies.
        if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
