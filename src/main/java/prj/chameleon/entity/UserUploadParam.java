/*
 * A plain holder for role data, which the game fills and passes to
 * ChannelInterface.uploadUserData. The fields are set and read through accessors that do no
 * checks, so nulls and zeros pass through unchanged. toString prints only the server, role and
 * action fields, so logged text leaves out the rest.
 */
package prj.chameleon.entity;

public class UserUploadParam {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String specificServerId;
    private int roleLevel;
    private String partyName;
    private int vipLevel;
    private int balance;
    /**
     * This field has a setter but no getter, and toString leaves it out, so nothing outside this
     * class can read it back.
     */
    private int career_level;
    // Unix time in seconds.
    private long roleCreateTime;
    private long roleUpdateTime;
    private int actionType;
    /**
     * A String, unlike the int levels, so whatever text the game gives is kept as is.
     */
    private String rolePower;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSpecificServerId() {
        return specificServerId;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCareer_level(int career_level) {
        this.career_level = career_level;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleUpdateTime() {
        return roleUpdateTime;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    @Override
    public String toString() {
        // specificServerId, partyName, vipLevel, balance, career_level, both times and rolePower
        // are left out, so a logged object shows only these six fields.
        return "UserUploadParam{serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", actionType=" + actionType + "}";
    }
}
