/*
 * Not a stand-in: runs the real Samba server (Debian's smbd) on this machine with samba/smb.conf, the
 * router's storage with its guest-writable share "router" (smb://<gateway>/router/). It starts empty
 * in target/samba/share; tests put files there directly. Run from the checkout's top, inside the
 * private network namespace (netns-run), as the tests and the start are.
 */
package com.obbetia.standin;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

public class SambaServer {

	public final File share = new File("target/samba/share").getAbsoluteFile();
	private Process smbd;

	public SambaServer start() throws IOException {
		delete(share);
		new File("target/samba/ncalrpc").mkdirs();
		share.mkdirs();
		ProcessBuilder pb = new ProcessBuilder("smbd", "--foreground",
				"-s", "samba/smb.conf");
		pb.environment().put("SAMBA_SHARE", share.getPath());
		pb.redirectErrorStream(true).redirectOutput(new File("target/samba/smbd.out"));
		smbd = pb.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				stop();
			}
		});
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", 445).close();
				return this;
			} catch (IOException e) {
				if (!smbd.isAlive()) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					break;
				}
			}
		}
		stop();
		throw new IOException("smbd did not start, see target/samba/smbd.out and log.smbd");
	}

	public void stop() {
		if (smbd != null) {
			smbd.destroy();
			try {
				smbd.waitFor();
			} catch (InterruptedException e) {
			}
		}
	}

	private static void delete(File f) {
		File[] fs = f.listFiles();
		if (fs != null) {
			for (File c : fs) {
				delete(c);
			}
		}
		f.delete();
	}
}
