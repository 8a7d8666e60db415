/*
 * Holds the state and default hooks of one channel implementation. ChannelInterface fills
 * mChannelId and the package-private mConfig before calling onCreate, then forwards every call
 * here. Subclasses must supply init, exit and logout. The other methods do nothing or return true,
 * except showPrivacy and onRequestPermissionsResult, which do work shared by every channel.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.PermissionUtil;

/**
 * The base of a channel. ChannelInterface hands each call to it; the channel overrides what its
 * SDK handles, and the hooks here do what every channel shares.
 */
public abstract class SingleSDK {

    /**
     * Set by ChannelInterface.onCreate from the config's channel_id key; null until then.
     */
    protected String mChannelId;

    // The channel config, xc_jh_sdk/xc_channel_config.json, read by ChannelInterface.onCreate.
    JSONObject mConfig = new JSONObject();

    public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    public abstract void exit(Activity activity, IDispatcherCb cb);

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
    }

    /**
     * The default accepts every login response without reading it.
     */
    public boolean onLoginRsp(String loginRsp) {
        return true;
    }

    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
    }

    public void uploadUserData(Activity activity, UserUploadParam userParam) {
    }

    /**
     * Opens the privacy policy named by the channel config.
     */
    public void showPrivacy(Activity activity) {
        // The URL is read from mConfig at each call; startActivity throws
        // ActivityNotFoundException when no installed app handles the ACTION_VIEW intent.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mConfig.optString("privacy_url"))));
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Overrides should keep this call, or a pending PermissionUtil request never reaches its
        // Action.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
