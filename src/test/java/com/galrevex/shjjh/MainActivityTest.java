/*
 * Robolectric tests that start MainActivity and drive it through the Egret runtime's script
 * bridge. They check what it sends back to the script and what reaches the com.dalan
 * ChannelInterface, which records each call in public static fields and takes its answers
 * (initCode, loginCode, exitCode, exitData, paid) from them. start builds the activity and waits
 * until init has answered; script invokes a registered bridge callback by name. lastSent reads the
 * newest payload the runtime sent to the script under a given name.
 */
package com.galrevex.shjjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.dalan.union.dl_base.channelapi.ChannelInterface;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EgretNativeAndroid runtime;

    @Before
    public void resetChannel() {
        // The channel's fields are static and outlive each test, so without this reset a value set
        // in one test, such as initCode = 1, would change the tests that follow.
        ChannelInterface.reset();
    }

    /** Starts the app as the host does and waits until the channel init has answered. */
    static ActivityController<MainActivity> startApp() throws InterruptedException {
        // setup drives the activity through create, start, postCreate, resume and visible before
        // the wait begins.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        EgretNativeAndroid runtime = runtime(controller.get());
        // Returns on either outcome of init: a loaded game URL on success or a shown dialog on
        // failure, which is the case the failed-init test relies on.
        waitFor(() -> runtime.loadedUrl != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return controller;
    }

    static EgretNativeAndroid runtime(MainActivity activity) {
        // Reads MainActivity's private nativeAndroid field by reflection, so renaming that field
        // breaks every test here.
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 seconds. Each pass sleeps 10 ms, then runs the queued main-looper
        // tasks, because the com.dalan class answers through runOnUiThread.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void start() throws InterruptedException {
        controller = startApp();
        activity = controller.get();
        runtime = runtime(activity);
    }

    private void script(String name, String param) {
        // Throws NullPointerException when no callback is registered under the name; idle then
        // runs the UI-thread answers that the call queued.
        runtime.externalInterfaces.get(name).callback(param);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastSent(String name) {
        List<String[]> sent = runtime.sentToScript;
        // Searches from the end, so a name sent several times returns its newest payload; null
        // means it was never sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i)[0].equals(name)) return sent.get(i)[1];
        }
        return null;
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The whole message must match exactly, not just a prefix.
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Throws NullPointerException when no dialog has been shown, since getLatestAlertDialog
        // then returns null.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startLoadsResourceGameUrlIntoGameFrame() throws Exception {
        start();
        // game.example can't be reached here, so the resource URL stays.
        assertEquals(activity.getString(R.string.yyGameUrl), runtime.loadedUrl);
        assertSame(activity.findViewById(R.id.game_frame), runtime.getRootFrameLayout().getParent());
        assertEquals("1.0.4#2.6.0", activity.getSDKVersion());
        // List.copyOf keeps the key set's iteration order, so this checks the order in which the
        // names were registered as well as the names themselves.
        assertEquals(List.of("appLog", "nativeLogin", "nativeZF", "uploadRoleData", "onLoginRsp", "sdkLogout",
                "sdkShowPrivacy"), List.copyOf(runtime.externalInterfaces.keySet()));
    }

    @Test
    public void failedChannelInitShowsExitDialog() throws Exception {
        // A non-zero init answer must show the exit dialog and leave the game URL unloaded; the
        // wait in startApp ends on that dialog.
        ChannelInterface.initCode = 1;
        start();
        assertEquals("初始化失败，是否退出游戏?", dialogMessage());
        assertNull(runtime.loadedUrl);
    }

    @Test
    public void appLogWritesScriptTextToLog() throws Exception {
        start();
        script("appLog", "hello from script");
        assertTrue(logged("appLog", "hello from script"));
    }

    @Test
    public void loginHidesLoadingAndSendsChannelAccount() throws Exception {
        start();
        script("nativeLogin", "");
        // The loading views must hide at once, but the success message must not be sent yet; it is
        // sent only after a delay.
        for (String id : new String[]{"loadingBg", "loadingText", "loadingBox"}) {
            assertEquals(View.INVISIBLE, activity.findViewById(activity.getResId(id)).getVisibility());
        }
        assertNull(lastSent("nativeLoginSuccess"));
        // Advances the looper clock by 150 ms and runs the tasks due in that span, so the login
        // answer has to arrive within that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        JSONObject login = new JSONObject(lastSent("nativeLoginSuccess"));
        // The uid is random for each login, so only its presence is checked; the three ids
        // expected below differ from the com.dalan getters' values.
        assertFalse(login.getString("uid").isEmpty());
        assertEquals("148", login.getString("game_id"));
        assertEquals("10149", login.getString("channel_id"));
        assertEquals("104620", login.getString("game_channel_id"));
        // For a session field s, the decoded text must read
        // dl_game#dl_channel#dl_name#dl_version#s#dl_game_channel, where s is non-empty and holds
        // no #.
        String session = new String(Base64.decode(login.getString("session_id"), Base64.NO_WRAP));
        assertTrue(session, session.matches("dl_game#dl_channel#dl_name#dl_version#[^#]+#dl_game_channel"));

        // A logout started on the channel's side.
        assertNull(lastSent("onSdkLogout"));
        // accountListener is whatever MainActivity passed to login; calling it acts as a logout
        // from the channel's side, which must send onSdkLogout with an empty payload.
        ChannelInterface.accountListener.onAccountLogout();
        assertEquals("", lastSent("onSdkLogout"));
    }

    @Test
    public void failedLoginSendsLogout() throws Exception {
        // Any non-zero login code makes the com.dalan class answer with null data.
        ChannelInterface.loginCode = 5;
        start();
        script("nativeLogin", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNull(lastSent("nativeLoginSuccess"));
        assertEquals("", lastSent("onSdkLogout"));
    }

    @Test
    public void loginResponseReachesChannel() throws Exception {
        start();
        // The raw JSON text must reach the channel unchanged.
        script("onLoginRsp", "{\"code\":0,\"token\":\"t1\"}");
        assertEquals("{\"code\":0,\"token\":\"t1\"}", ChannelInterface.loginRsp);
    }

    /**
     * Builds the script's role JSON, in which roleBalance and combat are strings while roleVip and
     * roleLevel are numbers.
     */
    private static String role(int dataType, int level, String serverName) {
        return "{\"dataType\":" + dataType + ",\"serverId\":\"7\",\"serverName\":\"" + serverName + "\","
                + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":" + level + ",\"guildName\":\"G\","
                + "\"roleVip\":2,\"roleBalance\":\"300\",\"combat\":\"9000\"}";
    }

    @Test
    public void payUsesOrderAndLastRoleUpload() throws Exception {
        start();
        // Uploads a role before paying, because the pay call takes roleLevel and serverName from
        // the last upload rather than from the order.
        script("uploadRoleData", role(3, 12, "S7"));
        String order = "{\"goodsCount\":2,\"goodsName\":\"Gems\",\"price\":6,\"cpOrderId\":\"o1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"serverId\":\"7\",\"productId\":\"p6\",\"productName\":\"pass\","
                + "\"callbackUrl\":\"https://game.example/notify\"}";
        script("nativeZF", order);

        Map<String, Object> buy = ChannelInterface.lastBuy;
        assertEquals("o1", buy.get("orderId"));
        assertEquals("r1", buy.get("roleId"));
        assertEquals("Hero", buy.get("roleName"));
        // roleLevel reaches buy as the string "12", while the upload test expects the int 12.
        assertEquals("12", buy.get("roleLevel"));
        assertEquals("7", buy.get("serverId"));
        assertEquals("S7", buy.get("serverName"));
        assertEquals("Gems", buy.get("productName"));
        assertEquals("p6", buy.get("productId"));
        // The order's goodsName feeds productName, and the order's own productName feeds payInfo.
        assertEquals("pass", buy.get("payInfo"));
        assertEquals(2, buy.get("productCount"));
        // A price of 6 becomes money 600, so the order price is multiplied by 100; goodsCount 2 is
        // passed as productCount and does not change the money.
        assertEquals(600, buy.get("money"));
        assertEquals("https://game.example/notify", buy.get("notifyUrl"));
        // paid is false, so the channel answers 1 and MainActivity must log its failure message.
        assertTrue(logged("MainActivity", "sdk返回支付失败"));

        ChannelInterface.paid = true;
        // With paid set, the channel answers 0 and MainActivity must log its success message.
        script("nativeZF", order);
        assertTrue(logged("MainActivity", "sdk返回支付成功"));
    }

    @Test
    public void roleDataTypesMapToChannelActions() throws Exception {
        start();
        // dataType 3, 2 and 4 each make one upload, with actions 1, 2 and 3 in call order;
        // dataType 5 makes none.
        script("uploadRoleData", role(3, 12, "S7"));
        script("uploadRoleData", role(2, 1, "S7"));
        script("uploadRoleData", role(4, 13, "S7"));
        script("uploadRoleData", role(5, 13, "S7"));

        List<java.util.HashMap<String, Object>> uploads = ChannelInterface.uploads;
        assertEquals(3, uploads.size());
        assertEquals(1, uploads.get(0).get("action"));
        assertEquals(2, uploads.get(1).get("action"));
        assertEquals(3, uploads.get(2).get("action"));
        // The creation upload (dataType 2) must carry a positive role_create_time, and the
        // level-up upload (dataType 4) a positive role_update_time.
        assertTrue((Long) uploads.get(1).get("role_create_time") > 0);
        assertTrue((Long) uploads.get(2).get("role_update_time") > 0);
        Map<String, Object> enter = uploads.get(0);
        // zoneId must be "1.0", which does not come from the role's serverId of "7".
        assertEquals("1.0", enter.get("zoneId"));
        assertEquals("r1", enter.get("roleID"));
        assertEquals("Hero", enter.get("roleName"));
        assertEquals(12, enter.get("roleLevel"));
        assertEquals(2, enter.get("vipLevel"));
        // roleBalance "300" arrives as the int 300, and roleVip 2 as vipLevel.
        assertEquals(300, enter.get("balance"));
        assertEquals("G", enter.get("roleAssociationName"));
        assertEquals("9000", enter.get("rolePower"));

        // A roleBalance that is not a whole number must make no upload, so the count stays at 3.
        script("uploadRoleData", role(3, 12, "S7").replace("\"300\"", "\"12.5\""));
        assertEquals(3, uploads.size());
    }

    @Test
    public void logoutSendsLogoutToScript() throws Exception {
        start();
        // The com.dalan logout answers 22, and that answer must send an empty onSdkLogout to the
        // script.
        script("sdkLogout", "");
        assertEquals("", lastSent("onSdkLogout"));
    }

    @Test
    public void privacyOpensConfiguredUrl() throws Exception {
        start();
        script("sdkShowPrivacy", "");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The com.dalan class has no privacy call, so this URL must come from the app's own
        // config.
        assertEquals("https://game.example/privacy.html", intent.getDataString());
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        start();
        // With the default exit answer of 26, MainActivity shows its own confirmation dialog,
        // whose positive button continues the game.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏?", dialogMessage());
        assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The channel's own exit UI, cancelled.
        ChannelInterface.exitCode = 25;
        // An answer of 25 carrying content 33 in its data must not finish the activity.
        ChannelInterface.exitData = new JSONObject().put("content", 33);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesRuntimeAndChannel() throws Exception {
        start();
        // setup in startApp has already delivered create, start and resume to the channel.
        assertTrue(ChannelInterface.lifecycle.containsAll(List.of("onCreate", "onStart", "onResume")));
        controller.pause();
        // Pausing the activity must stop the Egret runtime, and resuming must start it again.
        assertFalse(runtime.running);
        controller.resume();
        assertTrue(runtime.running);
        controller.windowFocusChanged(false).newIntent(new Intent()).pause().stop().restart().resume();
        // These two are called directly, since the controller has no step for them; each must
        // still reach the channel.
        activity.onActivityResult(1, 0, null);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().destroy();
        // The exact list requires each activity callback to reach the channel once, in the order
        // the platform delivered it.
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onResume", "onWindowFocusChanged",
                "onNewIntent", "onPause", "onStop", "onRestart", "onStart", "onResume", "onActivityResult",
                "onRequestPermissionsResult", "onPause", "onStop", "onDestroy"), ChannelInterface.lifecycle);
    }
}
