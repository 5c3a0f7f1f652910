/*
 * Starts the activity once as a launcher would, with the "Sky" extra taken from the sky system
 * property (empty when unset), and prints the URL the WebView last loaded. It asserts nothing, so
 * it fails only if startup or the view lookup throws.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start de app zoals de launcher: mvn -q test -Dtest=Launch -Dsky=URL */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("Sky", System.getProperty("sky", ""));
        AudioVolumeActivity activity = Robolectric.buildActivity(AudioVolumeActivity.class, intent).setup().get();
        FrameLayout root = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) ((FrameLayout) root.getChildAt(0)).getChildAt(0);
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
    }
}
