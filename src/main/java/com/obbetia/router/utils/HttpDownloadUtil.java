/*
 * Copies the body of a network URL into a local file, chunk by chunk, and reports progress to a
 * listener. downLoadBegin gets the content length, downLoading gets the running byte total after
 * each chunk, and downLoadCompleted runs only when the copy was not cancelled. Any file or
 * directory already at the target path is removed first. Another thread can cancel by setting a
 * flag through cancelDownload while downloadFile runs; the flag is checked before each read.
 */
package com.obbetia.router.utils;

import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载助手，自实现下载
 */
public class HttpDownloadUtil {
    private static HttpDownloadUtil httpDownloadUtil;
    private static final String TAG = HttpDownloadUtil.class.getSimpleName();
    private static File file;
    private static long fileSize;
    /**
     * Running total of bytes written; downloadFile never resets it, so a second call on the same
     * instance keeps counting from the previous total.
     */
    private long DownedFileLength;//已下载文件长度
    /**
     * Volatile so a value set by another thread is seen by the read loop without locking.
     */
    private volatile boolean mIsCancelDownload = false;
    public interface DownLoadCompletedListener{
        void downLoadBegin(long fileSize);
        void downLoadCompleted();
        void downLoading(long length);
    }

    private DownLoadCompletedListener listener;

    /**
     * A null listener leaves the field null, and downloadFile calls the listener without a check,
     * so a download needs a non-null listener.
     */
    public HttpDownloadUtil(DownLoadCompletedListener listener) {
        if(listener!=null){
            this.listener=listener;
        }
    }

    /**
     * Builds a new instance on each call and only overwrites the static reference, so
     * cancelDownload must be called on the instance returned here.
     */
    public static HttpDownloadUtil getIntance(DownLoadCompletedListener listener){
        httpDownloadUtil=new HttpDownloadUtil(listener);
        return httpDownloadUtil;
    }

    public void downloadFile(String urlString, String filePath) throws IOException {
        // 判断URL是否可用
        if (URLUtil.isNetworkUrl(urlString)) {
            // 构造URL
            URL myURL = new URL(urlString);
            // 打开连接
            URLConnection conn = myURL.openConnection();
            // 连接
            conn.connect();
            // 输入流
            InputStream is = conn.getInputStream();
            // getContentLength gives -1 when the server sends no length, and downLoadBegin then
            // receives that -1.
            fileSize = conn.getContentLength();
            Log.d(TAG, "<----fileSize is ---->" + fileSize);
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            // 创建文件
            file = new File(filePath);
            // Clearing the path first lets createNewFile start from an empty file; createNewFile's
            // result is only logged.
            deleteFile(file);
            // 创建文件
            boolean isCreateFileSuccess = file.createNewFile();
            Log.d(TAG, "<----isCreateFileSuccess is ---->" + isCreateFileSuccess);
            // 建立输出流
            FileOutputStream outputStream = new FileOutputStream(file);
            // 读取信息
            byte buf[] = new byte[2048];
            int len;
            //开始下载
            listener.downLoadBegin(fileSize);

            // The loop stops early once the cancel flag is set, otherwise it runs to the end of
            // the stream.
            while (!mIsCancelDownload && (len = is.read(buf)) != -1) {
                // Only the len bytes from this read are written. For a 5000-byte body read as
                // 2048, 2048 and 904 bytes, downLoading sees 2048, 4096 and 5000.
                outputStream.write(buf, 0, len);
                // 累计读取的文件长度
                DownedFileLength += len;
                // 将当前已下载的长度传出去，用于在UI上显示
                listener.downLoading(DownedFileLength);
            }
            outputStream.flush();

            // 关闭流
            outputStream.close();
            //下载完成
            if (!mIsCancelDownload) {
                listener.downLoadCompleted();
            }

            try {
                is.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            Log.d(TAG, "<----url is error---->");
        }
    }
    //判断容器是否存在，存在就删除容器
    public static void deleteFile(File file) {
        Log.d(TAG, "deleteFile() -------------");
        // Children are deleted before their directory because File.delete cannot remove a
        // non-empty directory; a missing path only prints a message.
        if (file.exists()) { //判断文件是否存在
            if (file.isFile()) { //判断是否是文件
                file.delete(); //删除文件
            } else if (file.isDirectory()) { //否则如果它是一个目录
                File files[] = file.listFiles(); //声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { //遍历目录下所有的文件
                    deleteFile(files[i]); //把每个文件用这个方法进行迭代
                }
            }
            file.delete(); //删除文件夹
        } else {
            System.out.println("文件不存在！" + "\n");
        }
    }
    public void cancelDownload(boolean iscancel) {
        // 设置跳出下载
        this.mIsCancelDownload = iscancel;
    }

    public boolean getIsCancel() {
        return mIsCancelDownload;
    }

}
