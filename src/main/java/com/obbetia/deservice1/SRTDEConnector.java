package com.obbetia.deservice1;

/**
 * Transport layer under the DE services; connection events reach a single listener set through
 * setListener.
 */
public abstract class SRTDEConnector {
    public interface SRTDEConnectorListener {
        /**
         * 连接处理
         *
         * @param nickName 昵称
         */
        public void onConnect(String nickName);

        /**
         * 断开处理
         *
         * @param nickName 昵称
         */
        public void onDisconnect(String nickName);

        /**
         * 接收到数据处理
         *
         * @param nickName 昵称
         * @param data     接收到数据
         * @param dataLen  数据长度
         */
        public void onReceiveData(String nickName, byte[] data, int dataLen);

        /**
         * 接收到断开连接通知处理
         *
         * @param nickName 昵称
         */
        public void onReceiveBye(String nickName);
    }

    protected SRTDEConnectorListener connListener;

    /**
     * 设置监听器
     *
     * @param listener 要设置的监听器
     */
    public void setListener(SRTDEConnectorListener listener) {
        connListener = listener;
    }

    /**
     * 设置传输大小
     */
    public abstract void setBufferSize(int size);

    /**
     * Opens a link to a peer at targetUrl for the given service id; the result is reported through
     * the listener.
     */
    public abstract void connect(String targetUrl, String targetNickName,
                                 int serviceId);

    public abstract void send(byte[] data, int offset, int len);

    public abstract void send(String targetNickName, byte[] data, int offset,
                              int len);

    /**
     * 是否连接中
     *
     * @return 连接中返回true
     */
    public abstract boolean isConnected();

    /**
     * 获取端口
     *
     * @return 端口
     */
    public abstract int getPort();

    public abstract void disconnect();
}
