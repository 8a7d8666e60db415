/*
 * Stand-in for the channel SDK's account listener (a sign-in service, not rebuilt here).
 */
package com.dalan.union.dl_base.adapter;

public class ActionListenerAdapter {

    public void onAccountLogout() {
    }
}
