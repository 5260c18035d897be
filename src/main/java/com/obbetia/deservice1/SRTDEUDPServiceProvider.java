/*
 * Runs the provider side of the UDP protocol. listen() joins the multicast group on the provider
 * port and handles each datagram on the calling thread until stop() closes the socket. broadcast()
 * multicasts the provider name, version and service names to the client port. handleMessage
 * answers SQ queries only when every named service is registered. It accepts CONREQ by replying
 * from the service's connector socket and connecting that connector to the requester. mcsGroup is
 * assigned only in listen, so broadcast depends on listen having run first.
 */
package com.obbetia.deservice1;

import com.obbetia.deservice1.data.DEDefine;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class SRTDEUDPServiceProvider extends SRTDEServiceProvider {
	private MulticastSocket server = null;
	InetAddress mcsGroup = null;
	
	public SRTDEUDPServiceProvider(String spName,int versionCode) throws IOException{
		super(spName,versionCode);
		
	}
	
	@Override
	protected void broadcast(){
		String servicesName = "";		
		String[] services_name = new String[services.size()];
		services.keySet().toArray(services_name);
		for(int i = 0; i < services_name.length; i++){
			// Each name is put in front of the text so far, followed by a slash: keys a then b
			// give "a/", then "b/a/".
			servicesName = services_name[i] + "/" + servicesName;
		}
		
		SRTDEData broadcastCommand = new SRTDEData();
		broadcastCommand.addValue("command", "BROADCAST");
		broadcastCommand.addValue("spname", spName);
		broadcastCommand.addValue("spversion", versionCode);
		broadcastCommand.addValue("services", servicesName);

		String broadcastCommandString = broadcastCommand.toString();
		byte[] broadcastBytes = broadcastCommandString.getBytes();
		// mcsGroup is still null here if listen has not yet resolved it.
		DatagramPacket dp = new DatagramPacket(broadcastBytes,
				broadcastBytes.length, mcsGroup, DEDefine.CLIENT_PORT);
		try {
			DatagramSocket socket = new DatagramSocket();
			socket.send(dp);
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void listen() {
		 try {
	        	server = new MulticastSocket(DEDefine.PROVIDER_PORT);
	        	server.setBroadcast(true);
	        	mcsGroup = InetAddress.getByName(DEDefine.IP_ADDR);
				server.joinGroup(mcsGroup);			
				server.setTimeToLive(10);
				while(!server.isClosed()){
					byte[]buf = new byte[DEDefine.PACKAGE_SIZE];
					DatagramPacket recedp = new DatagramPacket(buf, DEDefine.PACKAGE_SIZE);
					server.receive(recedp);
					handleMessage(recedp);
				}
				// Reached only if the loop ends because the socket was closed without receive
				// throwing.
				server = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	protected void stop() {
		if(server != null) server.close();
	}
	
	public void updateSpName(String spName){
		this.spName = spName;
		
	}
	
	public String getSpName(){
		return this.spName;
	}
	
	private void handleMessage(DatagramPacket packet){
    	SRTDEData data = new SRTDEData(packet.getData(), packet.getLength());
    	String command = data.getStringValue("command");
    	if("SQ".equals(command)){
    		String servicesName = data.getStringValue("services");
    		// split drops trailing empty strings, so "b/a/" gives [b, a]. An empty value gives one
    		// empty name, which must then be a key.
    		String[] services_name = servicesName.split("/");
    		for(int i = 0; i < services_name.length; i++){
    			// A single unknown name means no reply is sent at all.
    			if(!(this.services.containsKey(services_name[i]))) return;
    		}
    		
    		SRTDEData responseData = new SRTDEData();
    		responseData.addValue("command", "SF");
    		responseData.addValue("name",spName);
    		responseData.addValue("version",versionCode);
    		String str = responseData.toString();
    		
    		DatagramPacket dp = new DatagramPacket(str.getBytes(),
    				str.getBytes().length, packet.getAddress(), packet.getPort());
    		try {
				DatagramSocket socket = new DatagramSocket();
				socket.send(dp);
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	if("CONREQ".equals(command)){
    		String clientName = data.getStringValue("client");
    		SRTDEService service = services.get(data.getStringValue("service"));
    		if(service == null) return;
    		if(!(services.containsKey(data.getStringValue("service")))) return;
    		// An existing connector is reused; the cast requires it to be a UDP connector.
    		SRTDEUDPConnector rst = (SRTDEUDPConnector) service.getConnector();
			if(rst == null){
				rst = new SRTDEUDPConnector();
				service.setConnector(rst);
    		}
			
    		SRTDEData responseData = new SRTDEData();
    		responseData.addValue("response", "accepted");
    		String str = responseData.toString();
    		DatagramPacket dp = new DatagramPacket(str.getBytes(),
    				str.length(),packet.getAddress(), packet.getPort());
    		try {
				// Replying from the connector's socket lets the requester learn that socket's port
				// as its peer before the connector records the requester.
				rst.getSocket().send(dp);
				rst.connect(clientName,
						packet.getAddress().getHostAddress(), packet.getPort());
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
	
	/**
	 * Manual test that starts a provider through the inherited init.
	 */
	public static void main(String[] argc){
		try {
			new SRTDEUDPServiceProvider("PCTestClient", 100).init();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listener that only prints activation and executed commands; other callbacks do nothing.
	 */
	static class CommandProvider implements SRTDECommandService.SRTDECmdListener{
		@Override
		public void onServiceActived(SRTDEService service, String targetName) {
			System.out.println("CommandProvider, Service activated");

		}

		@Override
		public void onServiceDeactived(SRTDEService service, String targetName) {

		}

		@Override
		public void onExecCmd(String command, String params) {
			System.out.println("onExecCmd, command = " + command);
		}

		@Override
		public void onReceiveData(String target, byte[] data, int dataLen) {

		}

	}

	public void onTextChanged(String text) {
		System.out.println(text);
		
	}

	public void onRCMoveTo(float dx, float dy) {
		
		
	}
	
	/**
	 * Prints only; no state changes.
	 */
	public void onServiceActived(SRTDEService service,String targetName) {
		System.out.println("begin to receive data from " + targetName);
		
	}

	public void onServiceDeactived(SRTDEService service,String targetName) {
		System.out.println("disconnected");
		
	}
	
}
