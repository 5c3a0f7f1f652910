/*
 * Drives AudioVolumeActivity under Robolectric through the JavaScript bridge it registers on its
 * WebView, then checks what reaches the Adjust stub and the shadowed activity. Each test gets an
 * activity launched with a "Sky" URL extra. Messages are JSON objects keyed by the KeyLookup
 * tokens, built by o and passed down through track, send and post. Adjust keeps its state in
 * static fields, so results can carry over from earlier calls unless they are cleared.
 */
package com.unity3d.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AudioVolumeActivityTest {

    private final KeyLookup k = new KeyLookup();
    private ActivityController<AudioVolumeActivity> controller;
    private AudioVolumeActivity activity;
    private WebView view;
    private ShadowWebView web;

    @Before
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("Sky", "https://example.org/");
        controller = Robolectric.buildActivity(AudioVolumeActivity.class, intent).setup();
        activity = controller.get();
        FrameLayout root = activity.findViewById(android.R.id.content);
        // The WebView is taken as the first child of a FrameLayout that is itself the first child
        // of the content view, so these casts fail if the activity's layout changes.
        view = (WebView) ((FrameLayout) root.getChildAt(0)).getChildAt(0);
        web = shadowOf(view);
    }

    private static JSONObject o(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value, so o("a", "1", "b", "2") gives {a=1, b=2}; an odd
        // count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return new JSONObject(map);
    }

    /**
     * String concatenation turns a JSONObject into its JSON text and leaves a plain string such as
     * "no json" unchanged.
     */
    private void post(Object message) {
        ((AudioVolumeActivity) web.getJavascriptInterface(k.bridgeNameKey)).postMessage("" + message);
    }

    private void send(String action, JSONObject data) {
        post(o(k.actionKey, action, k.dataKey, data));
    }

    private AdjustEvent track(String token, String amount, String currency) {
        // Clearing the shared static list first means the result reflects only this message; null
        // means the activity tracked nothing.
        Adjust.events.clear();
        send(k.trackEventAction, o(k.eventTokenKey, token, k.callbackParamsKey, o("a", "1", "b", "2"),
                k.revenueKey, o(k.revenueAmountKey, amount, k.currencyKey, currency)));
        return Adjust.events.isEmpty() ? null : Adjust.events.get(0);
    }

    @Test
    public void launchLoadsSkyUrlAndStartsAdjust() {
        assertEquals("https://example.org/", web.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled() && view.getSettings().getDomStorageEnabled());
        assertSame(activity, web.getJavascriptInterface(k.bridgeNameKey));
        AdjustConfig c = Adjust.config;
        // Joining the fields lets one assertion cover token, environment, background sending and
        // log level.
        assertEquals(k.appToken + " production true ERROR",
                c.appToken + " " + c.environment + " " + c.sendInBackground + " " + c.logLevel);
        assertEquals("[google_dma eea 0, google_dma ad_personalization 1, google_dma ad_user_data 1]",
                Adjust.sharing.granularOptions.toString());
    }

    @Test
    public void trackEventCarriesParametersAndRevenue() {
        AdjustEvent e = track("tok", "1.5", "EUR");
        assertEquals("tok {a=1, b=2} 1.5 EUR", e.eventToken + " " + e.callbackParameters + " " + e.revenue + " " + e.currency);
        // An empty token tracks no event, while a non-numeric amount or an empty currency still
        // tracks one, only without revenue.
        assertNull(track("", "1.5", "EUR"));
        assertNull(track("tok", "x", "EUR").revenue);
        assertNull(track("tok", "1.5", "").revenue);
    }

    @Test
    public void openUrlStartsViewIntent() {
        send(k.openUrlAction, o("url", "https://a.example/"));
        // An http URL starts one intent, shown here with its flags; an empty url starts none.
        assertEquals("https://a.example/#Intent;launchFlags=0x10000000;end",
                shadowOf(activity).getNextStartedActivity().toUri(0));
        send(k.openUrlAction, o("url", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orientationIsApplied() {
        // Sending orientation value i must leave expected[i] as the requested orientation, so 0
        // gives 1 and 3 gives 8.
        int[] expected = {1, 6, 9, 8};
        for (int i = 0; i < 4; i++) {
            send(k.orientationAction, o(k.orientationKey, i));
            assertEquals(expected[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void badMessagesDoNothing() {
        post("no json");
        // One message has no action and the other has no data; neither may start anything.
        post(o(k.dataKey, o("url", "https://a.example/")));
        post(o(k.actionKey, k.openUrlAction));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lifecycleReachesAdjustAndDestroyRemovesBridge() {
        controller.pause();
        assertFalse(Adjust.resumed);
        controller.resume();
        assertTrue(Adjust.resumed);
        // After destroy, the bridge name must no longer resolve to an interface.
        controller.pause().stop().destroy();
        assertNull(web.getJavascriptInterface(k.bridgeNameKey));
    }

    @Test
    public void backKeyGoesBackInHistory() {
        web.setCanGoBack(true);
        // onKeyDown reports the key as handled when the WebView can go back, and calls goBack
        // exactly once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
    }
}
