/*
 * Immutable order that the game builds for a payment and the host hands on to the plugin. The
 * seven strings are fixed at construction and only read back through getters. No value is checked,
 * so amount stays text such as "6.00".
 */
package com.weldatra.sdk.host;

/**
 * 游戏订单
 * Description: <支付时传给插件 <br>
 */
public class OrderInfo {
    private final String productName;
    /**
     * The test expects the host to send this under the JSON key productPrice in the order it
     * passes to the plugin's pay.
     */
    private final String amount;
    private final String productDesc;
    private final String extendInfo;
    private final String gameServerId;
    private final String serverName;
    private final String roleName;

    /**
     * Argument order is name, amount, description, extra, server id, server name, then role.
     * ExampleGame passes "s1" before "server1", so here the id comes before the name.
     */
    public OrderInfo(String productName, String amount, String productDesc, String extendInfo,
                     String gameServerId, String serverName, String roleName) {
        this.productName = productName;
        this.amount = amount;
        this.productDesc = productDesc;
        this.extendInfo = extendInfo;
        this.gameServerId = gameServerId;
        this.serverName = serverName;
        this.roleName = roleName;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }
}
