/*
 * Stand-in bootstrap, not part of the real system: starts every stand-in of the servers and
 * devices the app talks to, on this machine (the hosts file points the code's hosts here), and
 * joins them up.
 */
package com.obbetia.standin;

import java.io.IOException;

public class StandIns {

	public static AccountStandIn account;
	public static RouterServiceStandIn routerService;
	public static UpdateFilesStandIn updateFiles;
	public static MediaPortalStandIn mediaPortal;
	public static VideoParseStandIn videoParse;
	public static RouterStandIn router;
	/** The router on the LAN (deservice1): found by BindRouterActivity and MyApplication, answering "ServerService". */
	public static RouterLanStandIn lan;
	public static SambaServer samba;
	public static PushServerStandIn push;

	public static synchronized void startAll() throws IOException {
		if (account != null) {
			return;
		}
		HttpStandIn http = HttpStandIn.get();
		account = new AccountStandIn().register(http);
		routerService = new RouterServiceStandIn().register(http);
		updateFiles = new UpdateFilesStandIn().register(http);
		mediaPortal = new MediaPortalStandIn().register(http);
		videoParse = new VideoParseStandIn().register(http);
		router = new RouterStandIn();
		routerService.routers.put(router.mac, router);
		lan = new RouterLanStandIn("ObbetiaRouter", 3, "router", router.mac, "1234", "0");
		lan.setHandler(router::onData);
		lan.init();
		samba = new SambaServer().start();
		push = PushServerStandIn.start();
		routerService.push = push;
	}

	public static synchronized void stopAll() throws IOException {
		HttpStandIn.get().stop();
		push.stop();
		account = null;
		routerService = null;
		updateFiles = null;
		mediaPortal = null;
		videoParse = null;
		router = null;
		lan.cleanup();
		lan = null;
		samba.stop();
		samba = null;
		push = null;
	}
}
