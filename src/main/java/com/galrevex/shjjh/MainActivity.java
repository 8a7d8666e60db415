/*
 * Hosts an Egret native game runtime in one Android activity and bridges it to the
 * ChannelInterface channel SDK for init, login, payment, role reporting, logout and exit. onCreate
 * reads the app id, fallback game URL and version code from string resources, configures the
 * runtime, registers the script-callable interfaces, then fetches the live game URL on a
 * background thread. Each handled outcome of that fetch continues into sdkInit, whose success
 * callback starts the game inside the game_frame view. After that the game script drives the flow
 * through the registered names, and results go back to it as nativeLoginSuccess or onSdkLogout,
 * while lifecycle and system callbacks are forwarded to ChannelInterface.
 */
package com.galrevex.shjjh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.PermissionUtil;

public class MainActivity extends Activity {

    /**
     * Runtime that loads and renders the game page; created in onCreate and used by every callback
     * below, so it is non-null once onCreate has run.
     */
    private EgretNativeAndroid nativeAndroid;

    private final String TAG = "MainActivity";

    /**
     * Sent as the bundleid query value of the URL lookup; this default is replaced in onCreate by
     * the yyAppId string resource.
     */
    private String yyAppId = "com.galrevex.jhdlzf5";

    /**
     * Page the runtime loads: set first from the yyGameUrl resource, then overwritten from the
     * lookup thread when the response carries game_url, and read by startGame.
     */
    private String gameUrl = "https://game.example/h5/game_shj/index_nav.html?yyplat=junhai&appFlag=1&version_code=29.0";

    /**
     * Replaced by the yyVersionCode resource in onCreate; uploadRoleData sends it as the specific
     * server id rather than any value from the game.
     */
    private String yyVersionCode = "1.0";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display from sleeping while this activity's window is visible.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        Context context = this.getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The crash-report channel is the pair of asset versions from getSDKVersion, e.g.
        // "1.2#3.0".
        strategy.setAppChannel(getSDKVersion());
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false,strategy);


        // Each name is resolved with getIdentifier; a missing resource gives id 0 and getString(0)
        // throws Resources.NotFoundException, so all three strings must exist in the build.
        int yyAppIdId = getResStringId(this, "yyAppId");
        yyAppId = getResources().getString(yyAppIdId);
        Log.d("yyAppId", yyAppId);
        int yyGameUrlId = getResStringId(this, "yyGameUrl");
        gameUrl = getResources().getString(yyGameUrlId);
        Log.d("gameUrl", gameUrl);
        int yyVersionCodeId = getResStringId(this, "yyVersionCode");
        yyVersionCode = getResources().getString(yyVersionCodeId);
        Log.d("yyVersionCode", yyVersionCode);


        nativeAndroid = new EgretNativeAndroid(this);

        // On failure this returns before interfaces, layout, ChannelInterface.onCreate and the URL
        // fetch, so the game never starts; onPause and onResume still reach the runtime because it
        // was created above.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;

        // Registered before startGame initializes the runtime, so the names exist as soon as the
        // script can call them.
        setExternalInterfaces();

        // The layout must be in place before startGame looks up game_frame to attach the runtime
        // view.
        setContentView(getResLayoutId("xygame_activity"));

        ChannelInterface.onCreate(this);
        // Last step of onCreate; from here the startup continues asynchronously on the lookup
        // thread.
        requestGameUrl();
    }

    /**
     * Joins the version fields of two asset files with "#"; a missing file or key gives an empty
     * side, e.g. "1.2#" or just "#".
     */
    public String getSDKVersion() {
        String version1;
        JSONObject jsonObj = getConfigJson("xc_jh_sdk/mkt_middleware_info.json");
        if (jsonObj != null) version1 = jsonObj.optString("version", "");
        else version1 = "";
        jsonObj = getConfigJson("xc_jh_sdk/xc_channel_config.json");
        String version2;
        if (jsonObj != null) version2 =  jsonObj.optString("version", "");
        else version2 = "";
        return version1 + "#" + version2;
    }

    /**
     * Reads an asset as text and parses it as a JSON object; a missing asset or malformed content
     * is printed and yields null, which getSDKVersion treats as no version.
     */
    private JSONObject getConfigJson(String path) {
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager asset = this.getApplicationContext().getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(asset.open(path)));

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators; JSON parsing is unaffected because line
                // breaks outside strings are only whitespace.
                sb.append(line);
            }
            reader.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    return null;
    }

    private void requestGameUrl() {
        // The millisecond timestamp makes every request URL distinct, so no cached reply is
        // reused.
        final String url = "https://game.example/nativeUrl.php?bundleid=" + yyAppId+ "&r=" + System.currentTimeMillis();
        Log.d("requestGameUrl", url);
        // The blocking OkHttp call runs on its own thread because Android forbids network access
        // on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // The body is expected to be a JSON object with game_url; invalid JSON or
                        // a missing key throws JSONException and keeps the resource URL.
                        String nativeUrl = response.body().string();
                        Log.d("nativeUrl",nativeUrl);
                        try {
                            JSONObject jsonObject = new JSONObject(nativeUrl);
                            gameUrl = jsonObject.getString("game_url");
                            // sdkInit is invoked on this worker thread, not the UI thread; the
                            // success, JSON-error, non-2xx and IOException paths all reach it.
                            sdkInit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sdkInit();
                        }
                    } else {
                        // fall back to the configured game url
                        response.close();
                        sdkInit();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    sdkInit();
                }
            }
        }).start();
    }

    private void startGame(){
        Log.d("gameurl", gameUrl);
        // A false result shows a toast and leaves game_frame empty, so the player sees no game.
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.",Toast.LENGTH_LONG).show();
            return;
        }
        FrameLayout gameFrame = findViewById(getResId("game_frame"));
        // The runtime's own root layout becomes a child of game_frame from the layout set in
        // onCreate.
        gameFrame.addView(nativeAndroid.getRootFrameLayout());
    }

    private void sdkInit(){
        // Code 0 starts the game; any other code offers a dialog whose positive button stops the
        // runtime, finishes the activity and ends the process, while the negative button only
        // closes it.
        ChannelInterface.init(this, true, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if (0 == code) {
                    startGame();
                } else {
                    new AlertDialog.Builder(MainActivity.this).setTitle("退出").setMessage("初始化失败，是否退出游戏?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    nativeAndroid.exitGame();
                                    MainActivity.this.finish();
                                    System.exit(0);
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    private void sdkLogin(){
        // The three loading views are hidden before the channel login UI appears.
        findViewById(getResId("loadingBg")).setVisibility(View.INVISIBLE);
        findViewById(getResId("loadingText")).setVisibility(View.INVISIBLE);
        findViewById(getResId("loadingBox")).setVisibility(View.INVISIBLE);
        // Login is posted 150 ms later rather than started inside the script callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("login","good");
                ChannelInterface.login(MainActivity.this, new IDispatcherCb() {
                    @Override
                    public void onFinished(int code, JSONObject jsonObject) {
                        if (0 == code) {
                            try {
                                JSONObject loginJson = new JSONObject();
                                try {
                                    // A missing uid or session_id throws here, is printed, and the
                                    // partly filled object is still sent to the game.
                                    loginJson.put("uid", jsonObject.get("uid"));
                                    loginJson.put("game_id", SdkInfo.getInstance().getGameId());
                                    loginJson.put("channel_id", ChannelInterface.getChannelID());
                                    loginJson.put("game_channel_id", ChannelInterface.getGameChannelId());
                                    loginJson.put("session_id", jsonObject.get("session_id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The game receives the login data as a JSON string through
                                // nativeLoginSuccess.
                                nativeAndroid.callExternalInterface("nativeLoginSuccess", loginJson.toString());
                            } catch (Exception e) {

                            }
                        } else {
                            // A failed login is reported to the game the same way as a logout.
                            nativeAndroid.callExternalInterface("onSdkLogout", "");
                        }
                    }
                }, new AccountActionListener() {
                    @Override
                    public void onAccountLogout() {
                        // An account logout raised by the channel SDK's own UI also reaches the
                        // game as onSdkLogout.
                        nativeAndroid.callExternalInterface("onSdkLogout", "");
                    }
                });
            }
        }, 150);
    }

    /**
     * Maps the seven names the game script can call to native handlers; each logs its parameter
     * first, and the param strings are passed on unchanged.
     */
    private void setExternalInterfaces(){
        nativeAndroid.setExternalInterface("appLog", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String param) {
                Log.d("appLog", param);
            }
        });
        nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String param) {
                Log.d("sdkLogin", param);
                sdkLogin();
            }
        });
        nativeAndroid.setExternalInterface("nativeZF", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String param) {
                Log.d("sdkPay", param);
                sdkPay(param);
            }
        });
        nativeAndroid.setExternalInterface("uploadRoleData", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String param) {
                Log.d("uploadRoleData", param);
                uploadRoleData(param);
            }
        });
        nativeAndroid.setExternalInterface("onLoginRsp", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String param) {
                Log.d("onLoginRsp", param);
                // The game's login reply text is handed to ChannelInterface.onLoginRsp as
                // received.
                ChannelInterface.onLoginRsp(param);
            }
        });
        nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String param) {
                Log.d("sdkLogout", param);
                sdkLogout();
            }
        });
        nativeAndroid.setExternalInterface("sdkShowPrivacy", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String param) {
                Log.d("sdkShowPrivacy", param);
                ChannelInterface.showPrivacy(MainActivity.this);
            }
        });
    }

    /**
     * Parses the game's payment JSON on the UI thread and starts a channel purchase; any missing
     * key throws JSONException, which is printed and no purchase starts.
     */
    private void sdkPay(final String paramStr){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(paramStr);
                    int count = jsonObject.getInt("goodsCount");
                    String goodsName = jsonObject.getString("goodsName");

                    PayParam param = new PayParam();
                    // Price is taken as a whole number and multiplied by 100, e.g. price 6 gives
                    // 600.
                    param.setRealPayMoney(jsonObject.getInt("price") * 100);//充值金额,分为单位
                    param.setOrderId(jsonObject.getString("cpOrderId"));//CP订单号
                    param.setRoleId(jsonObject.getString("roleId"));//角色ID
                    param.setRoleName(jsonObject.getString("roleName"));//角色名称
                    param.setServerId(jsonObject.getString("serverId"));//服务器ID
                    param.setProductID(jsonObject.getString("productId"));//商品ID
                    param.setProductCount(count);//商品数量
                    param.setProductName(goodsName);//商品名称
                    param.setPayInfo(jsonObject.getString("productName"));//透传参数
                    param.setNotifyUrl(jsonObject.getString("callbackUrl"));//支付回调地址
                    // The result only logs success or failure; nothing is sent back to the game.
                    ChannelInterface.buy(MainActivity.this, param, new IDispatcherCb(){
    
                        @Override
                        public void onFinished(int code, JSONObject jsonObject) {
                            if (0 == code){
                                Log.i(TAG, "sdk返回支付成功");
                            }else {
                                Log.i(TAG, "sdk返回支付失败");
                            }							
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } 
            }
        });
    }

    /**
     * Builds a role report from the game's JSON and uploads it through ChannelInterface; a missing
     * key or non-integer balance abandons the upload with only a printed trace.
     */
    private void uploadRoleData(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            int dataType = jsonObject.getInt("dataType");
            UserUploadParam userUploadParam = new UserUploadParam();//上传接口需要的参数
            userUploadParam.setServerId(jsonObject.getString("serverId"));//服务器id
            userUploadParam.setServerName(jsonObject.getString("serverName"));//服务器名称
            userUploadParam.setRoleId(jsonObject.getString("roleId"));//角色ID
            userUploadParam.setRoleName(jsonObject.getString("roleName"));//角色名称
            // The specific server id always comes from the yyVersionCode resource, not from the
            // game's data.
            userUploadParam.setSpecificServerId(yyVersionCode);//分服id
            userUploadParam.setRoleLevel(jsonObject.getInt("roleLevel"));//角色等级
            userUploadParam.setPartyName(jsonObject.getString("guildName"));//公会名称
            userUploadParam.setVipLevel(jsonObject.getInt("roleVip"));//VIP等级
            // roleBalance arrives as a string and must be a decimal integer. Otherwise
            // Integer.valueOf throws NumberFormatException, and the handler below drops the upload.
            userUploadParam.setBalance(Integer.valueOf(jsonObject.getString("roleBalance")));//角色金额
            userUploadParam.setCareer_level(0);//角色职业等级

            // dataType 2, 3, 4 and 5 map to action types 2, 1, 3 and 6; creation and level-up also
            // stamp a time, and any other dataType leaves the action type unset but still uploads.
            if (dataType == 2) {
                //创建角色
                userUploadParam.setRoleCreateTime(TimeUtil.unixTime());
                userUploadParam.setActionType(2);
            }else if(dataType == 3){
                //进入游戏
                userUploadParam.setActionType(1);
            }else if(dataType == 4){
                //升级
                userUploadParam.setActionType(3);
                userUploadParam.setRoleUpdateTime(TimeUtil.unixTime());
            }else if(dataType == 5){
                //退出游戏
                userUploadParam.setActionType(6);
            }
            // Combat power is set after the branch, so it is sent for every dataType.
            userUploadParam.setRolePower(jsonObject.getString("combat"));
            Log.d("MainActivity", "uploadUserInfoNew params: " + userUploadParam);
            ChannelInterface.uploadUserData(this, userUploadParam);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only result code 22 tells the game about the logout; other codes are ignored.
     */
    private void sdkLogout(){
        ChannelInterface.logout(this, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if (22 == code) {
                    nativeAndroid.callExternalInterface("onSdkLogout", "");
                }
            }
        });
    }

    /**
     * The channel SDK is told first, then the runtime is paused; the null check covers the runtime
     * reference.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ChannelInterface.onPause(this);
        if (nativeAndroid!=null){
            nativeAndroid.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelInterface.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelInterface.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInterface.onResume(this);
        // Mirrors onPause: channel SDK first, then the runtime resumes.
        if(nativeAndroid!=null){
            nativeAndroid.resume();
        }
    }

    /**
     * Resolves a layout by name in the app package; getIdentifier returns 0 when none matches.
     */
    public int getResLayoutId(String layout_name){
        return getResources().getIdentifier(layout_name, "layout", getPackageName());
    }

    /**
     * Resolves a view id by name; a 0 result makes findViewById return null, which the callers
     * dereference.
     */
    public int getResId(String id_name) {
        return getResources().getIdentifier(id_name, "id", getPackageName());
    }

    /**
     * Looks up a string id by name through this activity's resources; the context argument does
     * not affect the result.
     */
    public int getResStringId(Context context,String id_name) {
        return getResources().getIdentifier(id_name, "string", getPackageName());
    }

    // 提前请求应用权限
    private void reqPermission(){
        // Asks for WRITE_EXTERNAL_STORAGE through PermissionUtil and only logs the outcome.
        List<PermissionParam> perList = new ArrayList<>();
        PermissionParam storagePermission = new PermissionParam();
        storagePermission.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        perList.add(storagePermission);
        PermissionUtil.requestPermissions(this, perList, new Action() {
            @Override
            public void onAction(int code, List<PermissionParam> granted, List<PermissionParam> denied) {
                // Code 2 logs both list sizes, 1 logs the denied size, 0 the granted size; other
                // codes log nothing.
                switch (code){
                    case 2:
                        Log.d(TAG,"REQUEST_PERMISSION_BOTH_HAS" + granted.size());
                        Log.d(TAG,"REQUEST_PERMISSION_BOTH_HAS" + denied.size());
                        break;
                    case 1:
                        Log.d(TAG,"REQUEST_PERMISSION_BOTH_HAS" + denied.size());
                        break;
                    case 0:
                        Log.d(TAG,"REQUEST_PERMISSION_BOTH_HAS" + granted.size());
                        break;
                }
            }
        });
    }

    /**
     * super.onBackPressed is not called, so the back key never closes the activity directly;
     * ChannelInterface.exit decides the flow.
     */
    @Override
    public void onBackPressed() {
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if (code == 25){
                    Log.d(TAG, "channel has exit ui");
                    // content defaults to 33 when absent, so a reply without content, or with
                    // exactly 33, keeps the game running.
                    int content = jsonObject.optInt("content", 33);
                    if (content != 33){
                        finish();
                        System.exit(0);
                    }
                }else if (code == 26){
                    // Code 26 shows this activity's own confirm dialog; the positive button just
                    // closes it, the negative one finishes and ends the process.
                    new AlertDialog.Builder(MainActivity.this).setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            MainActivity.this.finish();
                            System.exit(0);
                            dialogInterface.dismiss();
                        }
                    }).setMessage("确定退出游戏?").create().show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to ChannelInterface after the platform handling, so its own
        // permission requests can complete.
        ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelInterface.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so screens opened by the channel SDK can deliver their
        // outcome.
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ChannelInterface.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ChannelInterface.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onDestroy() {
        // ChannelInterface is released before the activity's own destruction, the reverse of the
        // other forwarders, which call super first.
        ChannelInterface.onDestroy(this);
        super.onDestroy();
    }
}
