/*
 * Gives the game one static entry point to the channel, forwarding every call unchanged to a
 * single SingleSDK, a DalanAgentChannelApi created when the class loads. onCreate has to run
 * before anything that needs the config, because it fills that instance's mConfig and mChannelId
 * from a JSON asset and passes the game id to SdkInfo before handing onCreate on. Login, pay, role
 * upload, exit and the lifecycle hooks then pass straight through. Their answers come back through
 * the IDispatcherCb or IAccountActionListener the caller supplies.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ijunhai.sdk.common.util.SdkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

import prj.chameleon.dalan.DalanAgentChannelApi;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

/**
 * The game's entry to the channel: every call is handed to the channel's SingleSDK.
 */
public final class ChannelInterface {

    private static final String CHANNEL_CONFIG = "xc_jh_sdk/xc_channel_config.json";

    /**
     * The one channel for the whole process; every forwarding method below and both config fields
     * share this instance.
     */
    private static final SingleSDK sChannel = new DalanAgentChannelApi();

    private ChannelInterface() {
    }

    public static String getChannelID() {
        // This is null until onCreate has run, since only onCreate assigns mChannelId; after a
        // failed config read it is "" rather than null.
        return sChannel.mChannelId;
    }

    public static String getGameChannelId() {
        // Reads the config on each call, so before onCreate, or after a failed read, this gives
        // optString's default "" for the absent key.
        return sChannel.mConfig.optString("game_channel_id");
    }

    /**
     * Reads the channel config, then hands onCreate to the channel. A config that can't be read
     * leaves the ids empty.
     */
    public static void onCreate(Activity activity) {
        // try-with-resources closes the asset stream even when the read or the JSON parse throws.
        try (InputStream in = activity.getAssets().open(CHANNEL_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // With a non-empty buffer, InputStream.read never returns 0, so the loop ends only
            // when read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The empty default config is replaced only when the whole file parses; a read or JSON
            // error skips this assignment and the previous mConfig stays.
            sChannel.mConfig = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs whether or not the read succeeded, so after onCreate the channel id is at
        // worst "" from the empty config, never null.
        sChannel.mChannelId = sChannel.mConfig.optString("channel_id");
        SdkInfo.getInstance().setGameId(sChannel.mConfig.optString("game_id"));
        // The channel's own onCreate comes last, so it already sees the config, the channel id and
        // the game id set on SdkInfo.
        sChannel.onCreate(activity);
    }

    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        sChannel.init(activity, isDebug, cb);
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        sChannel.login(activity, cb, listener);
    }

    public static boolean onLoginRsp(String loginRsp) {
        return sChannel.onLoginRsp(loginRsp);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        sChannel.logout(activity, cb);
    }

    public static void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
        sChannel.buy(activity, payParam, cb);
    }

    public static void uploadUserData(Activity activity, UserUploadParam userParam) {
        sChannel.uploadUserData(activity, userParam);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        sChannel.exit(activity, cb);
    }

    /**
     * With SingleSDK's default, the URL is taken from the config, so this relies on onCreate
     * having loaded it first.
     */
    public static void showPrivacy(Activity activity) {
        sChannel.showPrivacy(activity);
    }

    public static void onStart(Activity activity) {
        sChannel.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        sChannel.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        sChannel.onResume(activity);
    }

    public static void onPause(Activity activity) {
        sChannel.onPause(activity);
    }

    public static void onStop(Activity activity) {
        sChannel.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        sChannel.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sChannel.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sChannel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        sChannel.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * SingleSDK's default hands this to PermissionUtil, which is the only route by which a pending
     * PermissionUtil request gets its Action called.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        sChannel.onConfigurationChanged(activity, newConfig);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        sChannel.onSaveInstanceState(activity, outState);
    }
}
