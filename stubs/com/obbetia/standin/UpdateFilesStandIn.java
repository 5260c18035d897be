/*
 * Stand-in, not the real update server (a server that can't be had): serves the version file
 * /nj_apk/version_routerpie.properties (version, isforceupdate, size, modifi_content) and the APK
 * /nj_apk/RouterPie.apk on every update host the code names, from what the test or the start put
 * into it; nothing is served until then.
 */
package com.obbetia.standin;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Properties;

import com.obbetia.standin.HttpStandIn.Reply;

public class UpdateFilesStandIn {

	static final String[] HOSTS = { "update.example", "apk-server.example", "update01.vendor.example",
			"update01.appcloud.example", "update.vendor-cloud.example" };

	/** The version file's keys; empty means no version file. */
	public final Properties version = new Properties();
	/** The APK's bytes; null means no APK. */
	public volatile byte[] apk;

	public UpdateFilesStandIn register(HttpStandIn http) {
		for (String host : HOSTS) {
			http.register(host, "/nj_apk/version_routerpie.properties", r -> {
				if (version.isEmpty()) {
					return Reply.text(404, "no version file");
				}
				StringWriter text = new StringWriter();
				version.store(text, null);
				return Reply.text(200, text.toString());
			});
			http.register(host, "/nj_apk/RouterPie.apk", r -> apk == null ? Reply.text(404, "no apk")
					: new Reply(200, "application/vnd.android.package-archive", apk));
		}
		return this;
	}
}
