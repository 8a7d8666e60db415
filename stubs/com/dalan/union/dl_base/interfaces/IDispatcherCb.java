/*
 * Stand-in for the channel SDK's callback (a sign-in and pay service, not rebuilt here).
 */
package com.dalan.union.dl_base.interfaces;

import org.json.JSONObject;

public interface IDispatcherCb {

    void onFinished(int retCode, JSONObject data);
}
