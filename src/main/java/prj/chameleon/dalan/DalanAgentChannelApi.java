/*
 * Bridges the host framework's SingleSDK contract to the channel's static ChannelInterface calls,
 * turning each channel callback's result code into the code the host callback expects. Most
 * overrides call the superclass first and then forward the same arguments to the channel.
 * uploadUserData caches the server name and role level, and buy later reads them, so role data
 * should be uploaded before a purchase. Login builds a Base64 session token from channel game
 * metadata and the channel session id.
 */
package prj.chameleon.dalan;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.dalan.union.dl_base.adapter.ActionListenerAdapter;
import com.dalan.union.dl_base.channelapi.ChannelInterface;
import com.ijunhai.sdk.common.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class DalanAgentChannelApi extends SingleSDK {

    @Override
    public void exit(final Activity activity, final IDispatcherCb cb) {
        Log.d("dalan agent exit");
        ChannelInterface.exit(activity, new com.dalan.union.dl_base.interfaces.IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                switch (retCode) {
                    case 25:
                        Log.d("dalan agent exit with ui");
                        // When "content" is absent it defaults to 33, so a reply with no content
                        // counts as a cancel and the player keeps playing.
                        int content = data.optInt("content", 33);
                        try {
                            if (content == 33) {
                                Log.d("dalan agent cancel exit");
                                JSONObject cbJson = new JSONObject();
                                cbJson.put("msg", "继续游戏");
                                cbJson.put("content", 33);
                                cbJson.put("extra", "");
                                cb.onFinished(25, cbJson);
                            } else {
                                Log.d("dalan agent sure exit");
                                JSONObject cbJson = new JSONObject();
                                cbJson.put("msg", "退出游戏");
                                cbJson.put("content", 32);
                                cbJson.put("extra", "");
                                cb.onFinished(25, cbJson);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 26:
                        Log.d("dalan agent exit without ui");
                        // No payload is sent for the no-UI exit.
                        cb.onFinished(26, null);
                        break;
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, IDispatcherCb cb, final IAccountActionListener listener) {
        Log.d("dalan agent login");
        // The superclass login runs first, with the same listener, and only then does the channel
        // login start.
        super.login(activity, cb, listener);
        ChannelInterface.login(activity, new com.dalan.union.dl_base.interfaces.IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == 0) {
                    Log.d("dalan agent login success");
                    UserInfo user = new UserInfo();
                    user.uid = data.optString("uid");
                    user.name = "name";
                    // Six fields are joined with five '#' separators in a fixed order, with the
                    // channel session id fifth. Whatever reads the token must split on '#' in that
                    // same order.
                    String sessionID = ChannelInterface.getGameId() + "#"
                            + ChannelInterface.getChannelID() + "#"
                            + ChannelInterface.getGameName() + "#"
                            + ChannelInterface.getGameVersion() + "#"
                            + data.optString("session_id") + "#"
                            + ChannelInterface.getGameChannelId();
                    Log.d("dalan agent sessionId before base 64");
                    // base64
                    sessionID = Base64.encodeToString(sessionID.getBytes(), Base64.NO_WRAP);
                    Log.d("dalan agent sessionId after base 64");
                    user.sessionID = sessionID;
                    // The trailing false and empty string are passed as given to the host login
                    // response builder.
                    JSONObject loginResponse = JsonMaker.makeLoginResponse(user.uid, user.name, user.sessionID, mChannelId, false, "");
                    Log.d("dalan agent user: " + user);
                    cb.onFinished(0, loginResponse);
                } else {
                    Log.d("dalan agent login fail");
                    // Every non-zero channel code, not just one, is reported to the host as code
                    // 4.
                    cb.onFinished(4, null);
                }
            }
        }, new ActionListenerAdapter() {
            @Override
            public void onAccountLogout() {
                Log.d("dalan agent onAccountLogout");
                listener.onAccountLogout();
            }
        });
    }

    @Override
    public boolean onLoginRsp(String loginRsp) {
        // The superclass result is computed first and returned unchanged, whatever the channel
        // does with the response.
        boolean result = super.onLoginRsp(loginRsp);
        Log.d("dalan agent loginRsp >>>>>> " + loginRsp);
        ChannelInterface.onLoginRsp(loginRsp);
        return result;
    }

    @Override
    public void logout(Activity activity, final IDispatcherCb cb) {
        Log.d("dalan agent logout");
        ChannelInterface.logout(activity, new com.dalan.union.dl_base.interfaces.IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                // Only code 22 reaches the host; any other logout result produces no callback.
                if (22 == code) {
                    Log.d("dalan agent logout success");
                    cb.onFinished(22, null);
                }
            }
        });
    }

    @Override
    public void init(Activity activity, boolean isDebug, final IDispatcherCb cb) {
        Log.d("dalan agent init");
        ChannelInterface.init(activity, true, new com.dalan.union.dl_base.interfaces.IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                // Channel code 0 maps to host 0, and every other code maps to 4, with no payload
                // either way.
                if (code == 0) {
                    Log.d("dalan agent init success");
                    cb.onFinished(0, null);
                } else {
                    Log.d("dalan agent init fail");
                    cb.onFinished(4, null);
                }
            }
        });
    }

    // 在调用uploadUserData()必须要使用该角色信息
    private String serverName = "";
    // 在调用buy()必须要使用该角色等级
    private int roleLevel;

    /**
     * Role events 1, 2 and 3 are forwarded to the channel with a matching "action" value. Type 4
     * is dropped before anything is cached, and any other type is cached but not uploaded.
     */
    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        // The superclass sees every event, including type 4, before the channel filter applies.
        super.uploadUserData(activity, jhUserParam);

        if (jhUserParam.getActionType() == 4) {
            // Returning here leaves serverName and roleLevel at their earlier values.
            return;
        }
        Log.d("dalan agent uploadUserData");
        HashMap<String, Object> params = new HashMap<>();
        params.put("serverID", jhUserParam.getServerId());
        // These two fields are stored as a side effect so that a later buy can fill in the
        // channel's server-name and role-level arguments.
        serverName = jhUserParam.getServerName();
        roleLevel = jhUserParam.getRoleLevel();
        params.put("serverName", serverName);
        params.put("roleID", jhUserParam.getRoleId());
        params.put("roleName", jhUserParam.getRoleName());
        params.put("roleLevel", roleLevel);
        params.put("vipLevel", jhUserParam.getVipLevel());
        params.put("balance", jhUserParam.getBalance());
        params.put("roleAssociationName", jhUserParam.getPartyName());
        params.put("role_create_time", jhUserParam.getRoleCreateTime());
        params.put("role_update_time", jhUserParam.getRoleUpdateTime());
        // Role attributes the host parameter does not supply are sent as the string "-1".
        params.put("roleType", "-1");
        params.put("roleGender", "-1");
        params.put("rolePower", jhUserParam.getRolePower());
        params.put("roleCampId", "-1");
        params.put("roleCampName", "-1");
        params.put("roleAssociationId", "-1");
        params.put("roleAssociationRank", "-1");
        params.put("roleAssociationPosition", "-1");
        params.put("zoneId", jhUserParam.getSpecificServerId());
        params.put("zoneName", jhUserParam.getSpecificServerId());

        // Each branch sets "action" to the same number it tests.
        int action = jhUserParam.getActionType();
        if (action == 1) {
            // 创建角色
            params.put("action", 1);
            ChannelInterface.uploadUserData(activity, params);
        } else if (action == 2) {
            // 进入游戏
            params.put("action", 2);
            ChannelInterface.uploadUserData(activity, params);
        } else if (action == 3) {
            // 玩家升级
            params.put("action", 3);
            ChannelInterface.uploadUserData(activity, params);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.d("dalan agent onCreate");
        // Each lifecycle override calls the superclass before notifying the channel, so host-side
        // handling always happens first.
        ChannelInterface.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.d("dalan agent onStart");
        ChannelInterface.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Log.d("dalan agent onRestart");
        ChannelInterface.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.d("dalan agent onResume");
        ChannelInterface.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.d("dalan agent onPause");
        ChannelInterface.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.d("dalan agent onStop");
        ChannelInterface.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Log.d("dalan agent onDestroy");
        ChannelInterface.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Intents and activity results reach the superclass before the channel sees them.
        super.onNewIntent(activity, intent);
        Log.d("dalan agent onNewIntent");
        ChannelInterface.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.d("dalan agent onActivityResult");
        ChannelInterface.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        Log.d("dalan agent onWindowFocusChanged");
        ChannelInterface.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed to the channel with the same arrays.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        Log.d("dalan agent onRequestPermissionsResult");
        ChannelInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void buy(final Activity activity, PayParam jhPayParam, final IDispatcherCb cb) {
        // The superclass buy runs before the channel purchase starts.
        super.buy(activity, jhPayParam, cb);
        Log.d("dalan agent buy");
        // roleLevel is sent as a decimal string, so level 35 becomes "35". If no role data was
        // uploaded before, this sends "0" and an empty server name. The argument after the notify
        // URL is always an empty string.
        ChannelInterface.buy(activity, jhPayParam.getOrderId(), jhPayParam.getRoleId(), jhPayParam.getRoleName(), String.valueOf(roleLevel), jhPayParam.getServerId(), serverName, jhPayParam.getProductName(),
                jhPayParam.getProductID(), jhPayParam.getPayInfo(), jhPayParam.getProductCount(), jhPayParam.getRealPayMoney(), jhPayParam.getNotifyUrl(), "", new com.dalan.union.dl_base.interfaces.IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject jsonObject) {
                        // Channel code 0 maps to host 0, and any other code maps to 11.
                        if (retCode == 0) {
                            Log.d("dalan agent buy success");
                            cb.onFinished(0, null);
                        } else {
                            Log.d("dalan agent buy fail");
                            cb.onFinished(11, null);
                        }
                    }
                });
    }

}
