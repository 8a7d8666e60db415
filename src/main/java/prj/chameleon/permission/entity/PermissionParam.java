/*
 * Wraps one Android permission name for the request and result lists in PermissionUtil.
 */
package prj.chameleon.permission.entity;

public class PermissionParam {
    private String permission;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
