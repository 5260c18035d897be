/*
 * Runs a loopback-only HTTP server as an Android service. onCreate binds to a free port, publishes
 * it through FileUtil.ip and FileUtil.port, and starts an accept loop on its own thread. Each
 * connection is served on a fresh thread and closed afterwards. serve parses the request, maps the
 * path to an SMB file through jcifs and streams it from an optional Range start. onDestroy closes
 * the server socket, which makes accept throw and ends the loop.
 */
package com.obbetia.samba.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obbetia.samba.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * A local HTTP server on the phone through which players open Samba files: GET /smb=&lt;URL-encoded
 * smb path without "smb://"&gt; streams that file (from byte N on for "Range: bytes=N-"). Its address
 * is left in FileUtil.ip and FileUtil.port.
 */
public class SambaService extends Service implements Runnable {
	private ServerSocket mServer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Port 0 lets the system choose a free port, and 50 is the backlog. Binding to the
			// loopback address means only processes on the device can connect.
			mServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			FileUtil.ip = "127.0.0.1";
			FileUtil.port = mServer.getLocalPort();
			new Thread(this, "SambaService").start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (mServer != null) {
				mServer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void run() {
		while (true) {
			final Socket socket;
			try {
				socket = mServer.accept();
			} catch (IOException e) {
				// This is where accept lands once onDestroy closes mServer, and it ends the
				// thread.
				return;
			}
			new Thread() {
				@Override
				public void run() {
					serve(socket);
				}
			}.start();
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// The request line reads like "GET /smb=... HTTP/1.1"; its second space-separated part
			// is the path.
			String path = in.readLine().split(" ")[1];
			long start = 0;
			// Headers end at the first blank line. Only the start of a Range is used, so
			// "bytes=100-199" still serves from byte 100 to the end of the file.
			for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
				if (line.toLowerCase().startsWith("range: bytes=")) {
					start = Long.parseLong(line.substring(13, line.indexOf('-')).trim());
				}
			}
			OutputStream out = socket.getOutputStream();
			if (!path.startsWith("/smb=")) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
				return;
			}
			SmbFile file = new SmbFile("smb://" + URLDecoder.decode(path.substring(5), "UTF-8"));
			long length = file.length();
			String type = SmbFile.guessContentTypeFromName(file.getName());
			// Example: a length of 1000 with start 400 gives 206 with Content-Range bytes
			// 400-999/1000 and Content-Length 600. Start 0 gives 200 with Content-Length 1000.
			out.write(((start > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-"
					+ (length - 1) + "/" + length : "HTTP/1.1 200 OK")
					+ "\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
					+ "\r\nAccept-Ranges: bytes\r\nContent-Length: " + (length - start)
					+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			InputStream smbIn = new SmbFileInputStream(file);
			try {
				smbIn.skip(start);
				byte[] buffer = new byte[64 * 1024];
				for (int n = smbIn.read(buffer); n != -1; n = smbIn.read(buffer)) {
					out.write(buffer, 0, n);
				}
			} finally {
				smbIn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
