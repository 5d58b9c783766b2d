package com.weldatra.sdk.plugin;

interface IKWSDK {
    void setParams(String paysdk_promoteid, String paysdk_promotename, String paysdk_gameid, String paysdk_gamename,
            String paysdk_gameappid, String paysdk_signkey, String paysdk_address);

    void startLogin();

    void logout();

    boolean isLogin();

    void pay(String orderJson);

    void showFloating();

    void hideFloating();

    void uploadRole(String gameRoleName, String gameRoleId, String gameRoleGrade, String gameServerName,
            String gameServerId, String gameRoleBalance);

    void onDestroy();
}
