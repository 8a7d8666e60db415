/*
 * The callback through which PermissionUtil.requestPermissions reports which permissions were
 * granted and which were denied.
 */
package prj.chameleon.permission.api;

import java.util.List;

import prj.chameleon.permission.entity.PermissionParam;

public interface Action {

    /**
     * code 0: all granted, 1: all denied, 2: some of each.
     */
    void onAction(int code, List<PermissionParam> granted, List<PermissionParam> denied);
}
