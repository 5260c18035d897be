/*
 * Fetches a user id for a TV MAC address from a server and hands it back asynchronously. getUserId
 * saves the listener and MAC, then starts a background thread that POSTs to the configured prefix
 * + MAC + suffix URL through Apache HttpClient. It strips double quotes from a status-200 body and
 * posts the text to a Handler. That Handler is created along with the singleton, so the listener
 * runs on the thread whose Looper it is bound to. No status-200 body, or an exception, means no
 * callback at all.
 */
package com.obbetia.mobile.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obbetia.mobile.push.PushUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 从服务器获取userId
 *
 */
public class GetUserId {
    /** 获取user id的地址前缀 */
    private static String user_address_prefix = "http://users.example/Framework/tvos/index.php?_r=base/user/userAction/getAdminUserId&mac=";
    /** 获取user id的地址后缀 */
    private static String user_address_suffix = "&_s=&ws=&_new=&";

    /** 本类单例 */
    private static GetUserId instance = null;

    /** userid定义接口 */
    public interface getUidInterface {
        public void getUidFromNet(String uid);
    }

    /** userid定义接口 */
    private getUidInterface getuidListener;

    /** 网络请求返回后的handler */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("result  7===");
            // msg.obj is always the quote-stripped body string set in run. The listener is read
            // from the field at delivery time, so it is whichever listener the latest getUserId
            // call stored.
            String userid = (String) msg.obj;
            System.out.println("result  8===" + userid);
            getuidListener.getUidFromNet(userid);
            System.out.println("result  3===" + userid);

        }
    };

    /** tv的mac地址 */
    private String tvMac = "";

    /**
     * 获取本类单例
     * 
     * @return
     */
    public static GetUserId getInstance() {
        // The instance is created on the first call and reused afterwards, so its handler and
        // listener field are shared by every caller.
        if (instance == null) {
            instance = new GetUserId();
        }
        return instance;
    }

    /**
     * 初始化并获取用户id
     * mac的有效性需要调用者验证
     * @param getUidListener
     * @param mac
     */
    public void getUserId(getUidInterface getUidListener, String mac) {
        Log.i(PushUtil.TAG, "go here===>getUserId ");
        // Both fields are overwritten on each call. If a second call comes before the first reply,
        // both replies go to the second listener, and the URL uses whatever tvMac holds when the
        // thread reaches the URL line.
        this.getuidListener = getUidListener;
        this.tvMac = mac;

        new Thread() {
            @Override
            public void run() {
                String result = null;
                String url = user_address_prefix +tvMac + user_address_suffix;
                HttpPost httpRequest = new HttpPost(url);
                System.out.println("url=" + url);

                HttpResponse httpResponse;
                try {
                    httpResponse = new DefaultHttpClient().execute(httpRequest);
                    // Only a 200 response keeps the body. Any other status leaves result null, so
                    // the listener is never called.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity());
                        System.out.println("result  0===" + result);
                    }
                    System.out.println("result  1===" + result);
                } catch (ClientProtocolException e) {
                    System.out.println("hlm, ClientProtocolException = " + e.getMessage());
                } catch (IOException e) {
                    System.out.println("hlm, IOException = " + e.getMessage());
                } catch (Exception e){
                    System.out.println("hlm, Exception = " + e.getMessage());
                    e.printStackTrace();
                }

                System.out.println("result  2===" + result);
                // A null result, from a non-200 status or a caught exception, ends the thread
                // without sending a message.
                if (result == null)
                    return;

                String dirtyType = "\"";
                System.out.println("result  10===" + result);
                // replace removes every quote, not just the outer ones. For example, "\"42\""
                // starts with a quote and becomes "42", so the endsWith test only matters for a
                // body like "42\"", which still becomes "42".
                if (result.startsWith(dirtyType))
                    result = result.replace("\"", "");
                System.out.println("result  11===" + result);
                if (result.endsWith(dirtyType))
                    result = result.replace("\"", "");

                System.out.println("result  4===" + result);

                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
                System.out.println("result  5===" + result);

            }// end run();
        }.start();
    }


    /**
     * Copies srcBytes into descBytes from offset, stopping at whichever runs out first. For
     * example, destination length 8, offset 6 and 4 source bytes copies only 2 bytes, into
     * positions 6 and 7.
     */
    private void setBytes(byte[] descBytes, byte[] srcBytes, int offset) {
        for (int i = 0; i < srcBytes.length && i < (descBytes.length - offset); i++) {
            descBytes[i + offset] = srcBytes[i];
        }
    }


    /**
     * 测试
     * 
     * @param args
     */
    public static void main(String[] args) {
    }
}
