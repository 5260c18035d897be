package com.obbetia.deservice1;

/**
 * Callbacks from a DE service. onQueryInfo may return null, in which case no reply is sent.
 */
public interface SRTDEListener {

    /**
     * 连接处理
     *
     * @param service DE Service
     * @param nickName 昵称
     */
    public void onConnected(SRTDEService service, String nickName);

    /**
     * 断开连接处理
     *
     * @param service   DE Service
     * @param nickName  昵称
     */
    public void onDisConnected(SRTDEService service, String nickName);

    /**
     * 连接中断处理
     *
     * @param service  DE Service
     * @param nickName   昵称
     */
    public void onInterrupted(SRTDEService service,String nickName);

    /**
     * 通知信息
     *
     * @param type         类型
     * @param attribute    关键字
     * @param attributeValue  值
     */
    public void onReceiveInfo(String type, String attribute,String attributeValue);

    /**
     * 查询信息
     *
     * @param attribute 关键字
     * @return value
     */
    public String onQueryInfo (String attribute);

    /**
     * 接收到数据处理
     */
    public void onRecvData(SRTDEData data);
}
