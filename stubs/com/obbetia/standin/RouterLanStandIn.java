/*
 * Stand-in, not the real router: the router's side of the LAN device service (deservice1), a device
 * that can't be had here. It is the project's own SRTDEUDPServiceProvider with the listen loop of
 * the protocol SRTDEUDPServiceClient speaks: it answers FINDSP on 239.253.0.1:1980 with the name,
 * version and devinfo it was given, accepts CONNECTSP for its "ServerService" on that service's own
 * SRTDEUDPConnector, answers aliveCheck, drops the link on DISCONNECTSP, and hands all other data
 * that reaches "ServerService" to the Handler set on it. Start: new RouterLanStandIn(...).init();
 * stop: cleanup().
 */
package com.obbetia.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import com.obbetia.deservice1.SRTDEData;
import com.obbetia.deservice1.SRTDEListener;
import com.obbetia.deservice1.SRTDEService;
import com.obbetia.deservice1.SRTDEUDPConnector;
import com.obbetia.deservice1.SRTDEUDPServiceProvider;
import com.obbetia.deservice1.data.DEDefine;

/**
 * A refused CONNECTSP (the requested servicesName differs from "ServerService") is answered from
 * the multicast socket, while an accepted one is answered from the connector's own socket, so the
 * client learns the connector's port from that reply. Each reply goes to the requester's address
 * and port. A connector set on the service is reused for later links. The connection callbacks are
 * empty, and onQueryInfo always returns null.
 */
public class RouterLanStandIn extends SRTDEUDPServiceProvider implements SRTDEListener {

	/** Gets the data a client sends to "ServerService"; replies go back by service.sendData. */
	public interface Handler {
		void onData(SRTDEData data, SRTDEService service);
	}

	private final MulticastSocket server;
	private final SRTDEService serverService = new SRTDEService("ServerService");
	private final String version;
	private final String deviceType;
	private final SRTDEData devinfo = new SRTDEData();
	private Handler handler;

	public RouterLanStandIn(String name, int version, String deviceType, String mac, String uid,
			String wxbind) throws IOException {
		super(name, version);
		this.version = String.valueOf(version);
		this.deviceType = deviceType;
		devinfo.addValue("mac", mac);
		devinfo.addValue("uid", uid);
		devinfo.addValue("wxbind", wxbind);
		devinfo.addValue("device_type", deviceType);
		serverService.setListener(this);
		addService(serverService);
		server = new MulticastSocket(DEDefine.PROVIDER_PORT);
		server.joinGroup(InetAddress.getByName(DEDefine.IP_ADDR));
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void listen() {
		try {
			while (true) {
				byte[] buf = new byte[DEDefine.PACKAGE_SIZE];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				server.receive(packet);
				SRTDEData data = new SRTDEData(buf, packet.getLength());
				String cmd = data.getStringValue("cmd");
				if ("FINDSP".equals(cmd)) {
					SRTDEData param = new SRTDEData();
					param.addValue("name", getSpName());
					param.addValue("version", version);
					param.addValue("servicesName", serverService.getServiceName());
					param.addValue("deviceType", deviceType);
					param.addValue("devinfo", devinfo.toString());
					send(server, "search", cmd, param, packet);
				} else if ("CONNECTSP".equals(cmd)) {
					connect(new SRTDEData(data.getStringValue("param")), packet);
				}
			}
		} catch (IOException e) {
			// stop() closed the socket
		}
	}

	/** Like the provider's CONREQ: the link runs on the service's connector, which answers. */
	private void connect(SRTDEData request, DatagramPacket packet) throws IOException {
		SRTDEData param = new SRTDEData();
		if (!serverService.getServiceName().equals(request.getStringValue("servicesName"))) {
			param.addValue("response", "refused");
			send(server, "connect", "CONNECTSP", param, packet);
			return;
		}
		SRTDEUDPConnector connector = (SRTDEUDPConnector) serverService.getConnector();
		if (connector == null) {
			connector = new SRTDEUDPConnector();
			serverService.setConnector(connector);
		}
		connector.connect(request.getStringValue("clientName"),
				packet.getAddress().getHostAddress(), packet.getPort());
		// the device answers alive checks but sends none of its own
		serverService.stopCheckAlive();
		param.addValue("response", "accepted");
		send(connector.getSocket(), "connect", "CONNECTSP", param, packet);
	}

	private void send(DatagramSocket socket, String type, String cmd, SRTDEData param,
			DatagramPacket to) throws IOException {
		SRTDEData data = new SRTDEData();
		data.addValue("type", type);
		data.addValue("cmd", cmd);
		data.addValue("param", param.toString());
		byte[] bytes = data.toByteArray();
		socket.send(new DatagramPacket(bytes, bytes.length, to.getAddress(), to.getPort()));
	}

	@Override
	protected void stop() {
		server.close();
		SRTDEUDPConnector connector = (SRTDEUDPConnector) serverService.getConnector();
		if (connector != null) {
			connector.getSocket().close();
		}
	}

	@Override
	public void onRecvData(SRTDEData data) {
		String cmd = data.getStringValue("cmd");
		if ("aliveCheck".equals(cmd)) {
			SRTDEData answer = new SRTDEData();
			answer.addValue("type", "response");
			answer.addValue("cmd", cmd);
			answer.addValue("param", "");
			serverService.sendData(answer.toByteArray());
		} else if ("DISCONNECTSP".equals(cmd)) {
			serverService.exit();
		} else if (handler != null) {
			handler.onData(data, serverService);
		}
	}

	@Override
	public void onConnected(SRTDEService service, String nickName) {
	}

	@Override
	public void onDisConnected(SRTDEService service, String nickName) {
	}

	@Override
	public void onInterrupted(SRTDEService service, String nickName) {
	}

	@Override
	public void onReceiveInfo(String type, String attribute, String attributeValue) {
	}

	@Override
	public String onQueryInfo(String attribute) {
		return null;
	}
}
