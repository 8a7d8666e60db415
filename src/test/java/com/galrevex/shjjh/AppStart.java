/*
 * A manual start run under Robolectric. It launches MainActivity through
 * MainActivityTest.startApp, then prints the URL the Egret runtime loaded, the names registered in
 * the runtime's externalInterfaces map, and whether the runtime's root layout is a direct child of
 * the game_frame view.
 */
package com.galrevex.shjjh;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here (README: how to start it). Not part of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.startApp().get();
        EgretNativeAndroid runtime = MainActivityTest.runtime(activity);
        System.out.println("game URL loaded: " + runtime.loadedUrl);
        System.out.println("bridge names: " + runtime.externalInterfaces.keySet());
        System.out.println("game view in game_frame: "
                + (runtime.getRootFrameLayout() != null
                && runtime.getRootFrameLayout().getParent() == activity.findViewById(R.id.game_frame)));
    }
}
