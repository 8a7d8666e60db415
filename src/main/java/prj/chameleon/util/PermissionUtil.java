/*
 * Runs a runtime permission request. requestPermissions splits the list into granted and missing;
 * if nothing is missing it answers at once. Otherwise it keeps both lists and the Action in static
 * fields and asks the system. The answer comes back through SingleSDK.onRequestPermissionsResult
 * into onRequestPermissionsResult here, which reads the stored state, clears the Action and
 * reports once. Only the latest request's state is kept.
 */
package prj.chameleon.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;

public final class PermissionUtil {

    /**
     * Tags requests made by this class so that answers for other request codes are ignored.
     */
    private static final int REQUEST_CODE = 0x4a48;

    private static List<PermissionParam> sGranted;
    private static List<PermissionParam> sAsked;
    private static Action sAction;

    private PermissionUtil() {
    }

    /**
     * Asks the system for the permissions that are not yet granted. The action hears 0 with the
     * granted list when all are granted, 1 with the denied list when none is, 2 with both.
     */
    public static void requestPermissions(Activity activity, List<PermissionParam> params, Action action) {
        List<PermissionParam> granted = new ArrayList<>();
        List<PermissionParam> missing = new ArrayList<>();
        for (PermissionParam param : params) {
            if (activity.checkSelfPermission(param.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                granted.add(param);
            } else {
                missing.add(param);
            }
        }
        if (missing.isEmpty()) {
            // The Action runs synchronously, before requestPermissions returns, with an empty
            // denied list; an empty params list also lands here, giving code 0 and two empty
            // lists.
            action.onAction(0, granted, missing);
            return;
        }
        sGranted = granted;
        sAsked = missing;
        sAction = action;
        String[] names = new String[missing.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = missing.get(i).getPermission();
        }
        // The answer comes back asynchronously, and only if the activity's
        // onRequestPermissionsResult is routed through SingleSDK to this class.
        activity.requestPermissions(names, REQUEST_CODE);
    }

    /**
     * The system's answer to requestPermissions, handed on by the channel layer.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes, and any answer that arrives when no request is pending,
        // including a repeat after the Action has already run.
        if (requestCode != REQUEST_CODE || sAction == null) {
            return;
        }
        // Results are appended to the list stored by requestPermissions, so the granted list the
        // Action receives also holds the permissions that were already granted before the request.
        List<PermissionParam> granted = sGranted;
        List<PermissionParam> denied = new ArrayList<>();
        for (PermissionParam param : sAsked) {
            boolean ok = false;
            // The loop is bounded by both arrays; when the system cancels a request it delivers
            // empty arrays, and then every asked permission counts as denied.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permissions[i].equals(param.getPermission())) {
                    // No break, so when a name appears twice its last result wins.
                    ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            (ok ? granted : denied).add(param);
        }
        Action action = sAction;
        // The Action is cleared before it is called, so a new request started from inside the
        // Action keeps its own stored Action.
        sAction = null;
        // For example, with A already granted and B asked: B granted gives 0; B denied gives 2,
        // because A is in granted. Asking A and B with neither granted before, and both denied,
        // gives 1.
        action.onAction(denied.isEmpty() ? 0 : granted.isEmpty() ? 1 : 2, granted, denied);
    }
}
