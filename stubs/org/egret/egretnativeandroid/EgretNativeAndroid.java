/*
 * Stand-in for the native HTML5 game runtime (a renderer, not rebuilt here). It renders nothing:
 * it keeps the loaded URL, the bridge handlers and what was sent to the script, so that the
 * app's side of the bridge can run.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
    }

    public final Config config = new Config();

    /** Bridge names the script can call, in the order they were registered. */
    public final Map<String, INativePlayer.INativeInterface> externalInterfaces = new LinkedHashMap<>();
    /** What was sent to the script, each as {name, value}. */
    public final List<String[]> sentToScript = new ArrayList<>();
    public String loadedUrl;
    public boolean running;

    private final Context context;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        // Always true in this stub, whereas the real runtime checks the device's OpenGL ES
        // support.
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String value) {
        sentToScript.add(new String[]{name, value});
    }

    public boolean initialize(String url) {
        // This stub only records the URL and builds an empty layout, whereas the real runtime
        // loads and starts the game from it.
        loadedUrl = url;
        rootFrameLayout = new FrameLayout(context);
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void exitGame() {
        running = false;
        loadedUrl = null;
    }
}
