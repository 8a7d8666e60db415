/*
 * A plain holder for one purchase order, which the game fills and passes to ChannelInterface.buy.
 * Every field has its own getter and setter, and none of them checks anything, so null strings and
 * zero or negative counts and amounts pass through unchanged. Nothing here ties realPayMoney to
 * productCount; each is stored exactly as given.
 */
package prj.chameleon.entity;

public class PayParam {
    private String orderId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String productID;
    private String productName;
    private int productCount;
    // In hundredths of the currency unit.
    private int realPayMoney;
    private String payInfo;
    private String notifyUrl;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(int realPayMoney) {
        // The amount is stored as given; since it is an int in hundredths, the largest amount it
        // can hold is 2147483647, which is 21474836.47 whole units.
        this.realPayMoney = realPayMoney;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
