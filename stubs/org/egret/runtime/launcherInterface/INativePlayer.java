/*
 * Stand-in for the native game runtime's player interface (a renderer, not rebuilt here).
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A bridge handler: the game script calls it by the name it was registered under.
     */
    interface INativeInterface {
        void callback(String param);
    }
}
