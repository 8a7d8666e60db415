/*
 * Stand-in for the channel's sign-in and pay SDK (not rebuilt here). It answers on the UI thread:
 * init 0, login 0 with a uid and session of its own, logout 22, exit 26 (no exit UI of its own),
 * and buy unpaid unless a test's own call sets it paid. It keeps what it received, so that a test
 * can read it, and a test may set the init, login and exit answers.
 */
package com.dalan.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.dalan.union.dl_base.adapter.ActionListenerAdapter;
import com.dalan.union.dl_base.interfaces.IDispatcherCb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelInterface {

    public static int initCode;
    public static int loginCode;
    public static int exitCode;
    public static JSONObject exitData;
    public static boolean paid;

    public static final List<String> lifecycle = new ArrayList<>();
    public static final List<HashMap<String, Object>> uploads = new ArrayList<>();
    public static final Map<String, Object> lastBuy = new LinkedHashMap<>();
    public static String loginRsp;
    public static ActionListenerAdapter accountListener;

    static {
        reset();
    }

    private ChannelInterface() {
    }

    /** Back to the answers above, with nothing received. */
    public static void reset() {
        initCode = 0;
        loginCode = 0;
        exitCode = 26;
        exitData = null;
        paid = false;
        lifecycle.clear();
        uploads.clear();
        lastBuy.clear();
        loginRsp = null;
        accountListener = null;
    }

    public static String getGameId() {
        return "dl_game";
    }

    public static String getChannelID() {
        return "dl_channel";
    }

    public static String getGameName() {
        return "dl_name";
    }

    public static String getGameVersion() {
        return "dl_version";
    }

    public static String getGameChannelId() {
        return "dl_game_channel";
    }

    private static void answer(Activity activity, final IDispatcherCb cb, final int code, final JSONObject data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cb.onFinished(code, data);
            }
        });
    }

    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        answer(activity, cb, initCode, null);
    }

    public static void login(Activity activity, IDispatcherCb cb, ActionListenerAdapter listener) {
        accountListener = listener;
        JSONObject data = null;
        if (loginCode == 0) {
            data = new JSONObject();
            try {
                data.put("uid", UUID.randomUUID().toString().substring(0, 8));
                data.put("session_id", UUID.randomUUID().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        answer(activity, cb, loginCode, data);
    }

    public static void onLoginRsp(String rsp) {
        loginRsp = rsp;
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        answer(activity, cb, 22, null);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        answer(activity, cb, exitCode, exitData);
    }

    public static void uploadUserData(Activity activity, HashMap<String, Object> params) {
        uploads.add(params);
    }

    public static void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                           String serverId, String serverName, String productName, String productId,
                           String payInfo, int productCount, int money, String notifyUrl, String extra,
                           IDispatcherCb cb) {
        lastBuy.clear();
        lastBuy.put("orderId", orderId);
        lastBuy.put("roleId", roleId);
        lastBuy.put("roleName", roleName);
        lastBuy.put("roleLevel", roleLevel);
        lastBuy.put("serverId", serverId);
        lastBuy.put("serverName", serverName);
        lastBuy.put("productName", productName);
        lastBuy.put("productId", productId);
        lastBuy.put("payInfo", payInfo);
        lastBuy.put("productCount", productCount);
        lastBuy.put("money", money);
        lastBuy.put("notifyUrl", notifyUrl);
        lastBuy.put("extra", extra);
        answer(activity, cb, paid ? 0 : 1, null);
    }

    public static void onCreate(Activity activity) {
        lifecycle.add("onCreate");
    }

    public static void onStart(Activity activity) {
        lifecycle.add("onStart");
    }

    public static void onRestart(Activity activity) {
        lifecycle.add("onRestart");
    }

    public static void onResume(Activity activity) {
        lifecycle.add("onResume");
    }

    public static void onPause(Activity activity) {
        lifecycle.add("onPause");
    }

    public static void onStop(Activity activity) {
        lifecycle.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        lifecycle.add("onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        lifecycle.add("onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycle.add("onActivityResult");
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        lifecycle.add("onWindowFocusChanged");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        lifecycle.add("onRequestPermissionsResult");
    }
}
