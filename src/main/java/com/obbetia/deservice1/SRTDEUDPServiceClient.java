/*
 * Runs the client side of a UDP discovery and connection protocol. A background thread joins the
 * multicast group on the client port and passes each announcement, parsed into a Device, to the
 * SP-found listener. findSPs multicasts a FINDSP search to the provider port and collects unicast
 * replies until a wait passes with nothing received. connectService sends CONNECTSP to a known
 * point and blocks on the connector's socket for the matching reply. Meanwhile a helper thread
 * resends the request and, if no answer comes in time, sends a "fialed" reply to that same socket
 * so the wait always ends.
 */
package com.obbetia.deservice1;

import android.util.Log;

import com.obbetia.deservice1.api.ConnectResponce;
import com.obbetia.deservice1.api.Device;
import com.obbetia.deservice1.api.OnSearchListener;
import com.obbetia.deservice1.data.DEDefine;
import com.obbetia.deservice1.data.ServicePoint;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public class SRTDEUDPServiceClient extends SRTDEServiceClient{
	/**
	 * Receive buffer size for connect replies and listener packets; a longer datagram is cut to
	 * this length by receive.
	 */
	private final int PACKAGE_SIZE = 512;
	private InetAddress mcsGroup;
	long time;
	
	private SPFoundListener mSPFoundListener;
	
	public SRTDEUDPServiceClient() {
		try {
			// The listener thread starts at once, before any listener can be set, so announcements
			// that arrive earlier are dropped by the null check in the thread loop.
			this.mcsGroup = InetAddress.getByName(DEDefine.IP_ADDR);
		} catch (UnknownHostException e) {
		}
		startListen();
	}
	
	public void setOnSPFoundListen(SPFoundListener listener){
		this.mSPFoundListener = listener;
	}
	
	@Override
	protected void startListen() {
		this.stopListen();
		mListenSpThread = new ListenSpThread();
		mListenSpThread.start();
	}
	
	@Override
	public void findSPs(long waitForTime,OnSearchListener mSearchListener) {
		clearSP();
		try {
			SRTDEData searchData = new SRTDEData();
			searchData.addValue("type", "search");
			searchData.addValue("cmd", "FINDSP");
			searchData.addValue("param", "");
			String searchCommand = searchData.toString();
			DatagramSocket udpSocket = new DatagramSocket();
			// The timeout applies to each receive, not to the whole search: with 3000 and a reply
			// every second, the loop keeps going until three seconds pass with no reply. A value
			// of 0 means receive never times out.
			udpSocket.setSoTimeout((int)waitForTime);
			DatagramPacket dp = new DatagramPacket(searchCommand.getBytes(),
					searchCommand.length(), mcsGroup, DEDefine.PROVIDER_PORT);
			udpSocket.send(dp);
			//listen for responce
			while(true){
				byte[] buf = new byte[1000];
				DatagramPacket recedp = new DatagramPacket(buf, 1000);
				try {
					udpSocket.receive(recedp);
					Device device = handlePacket(recedp);
					if(mSearchListener!=null && device!=null){
						Log.d("handan", "DeviceSearched");
						mSearchListener.DeviceSearched(device);
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// end() is called on every path, including when creating the socket or sending failed.
		if(mSearchListener!=null)mSearchListener.end();
	}

	@Override
	protected void waitForSPs() {
	}
	
	@Override
	protected ConnectResponce connectService(ServicePoint point,SRTDEService service,
			long timeout,String userName,String packageName) {
		ConnectResponce responce;
		if(point != null){
			SRTDEData connectCommand = new SRTDEData();
			connectCommand.addValue("type", "connect");
			connectCommand.addValue("cmd", "CONNECTSP");
			SRTDEData commandParam = new SRTDEData();
			
			commandParam.addValue("clientName", userName);
			commandParam.addValue("servicesName", service.getServiceName());
			commandParam.addValue("version", packageName);
			
			connectCommand.addValue("param", commandParam.toString());
			
			String connectReq = connectCommand.toString();
			ConnectServiceThread mServiceThread = null;
			try {
				
				// The request is sent from the connector's own socket, so the provider answers to
				// that socket's port. A timeout of 0 lets receive block, relying on the helper
				// thread's fallback reply to wake it.
				SRTDEUDPConnector connector = new SRTDEUDPConnector();
				service.setConnector(connector);
				connector.getSocket().setSoTimeout(0);
				byte[] buff = connectReq.getBytes();
				DatagramPacket dp = new DatagramPacket(buff, 
						buff.length,InetAddress.getByName(point.spDesc), DEDefine.PROVIDER_PORT);
				mServiceThread = new ConnectServiceThread(connector.getSocket(),dp,timeout);
				mServiceThread.start();
				time = System.currentTimeMillis();
				//listen for responce
				while(true){
					byte[] buf = new byte[PACKAGE_SIZE];
					DatagramPacket recedp = new DatagramPacket(buf, PACKAGE_SIZE);
					
					connector.getSocket().receive(recedp);
					try{
						SRTDEData returnData = new SRTDEData(recedp.getData(),recedp.getLength());
						String type = returnData.getStringValue("type");
						// Unrelated datagrams on this socket are skipped, and the wait continues.
						if(!"connect".equals(type))continue;
						String cmd = returnData.getStringValue("cmd");
						if(!"CONNECTSP".equals(cmd)) continue;
						
						String paramBody =returnData.getStringValue("param");
						SRTDEData param = new SRTDEData(paramBody);
						String response = param.getStringValue("response");
						
						// Only these three responses end the wait; any other value, or a packet
						// that fails to parse, loops again.
						if("accepted".equals(response)){
							// The connector is tied to the address and port the reply actually
							// came from, which need not be spDesc and PROVIDER_PORT.
							connector.connect(point.spName, recedp.getAddress().getHostAddress(), recedp.getPort());
							return ConnectResponce.CONNECTED;
						}else if("refused".equals(response)){
							return ConnectResponce.REFUSED;
						}
						else if("fialed".equals(response)){
							return ConnectResponce.FAILED;
						}        
					}catch(Exception e){
						continue;
					}
				}
			} catch (Exception e) {
				
			}finally{
				
				// Clearing the flag keeps the helper thread from sending its fallback after a
				// result was returned. The thread checks the flag only after each sleep.
				if(mServiceThread != null){
					mServiceThread.stopThread();
				}
			}
			// Reached only when setup or receive throws an exception.
			responce = ConnectResponce.FAILED;
		}else{
			responce = ConnectResponce.FAILED;
		}
		
		return responce;
	}
	 
	 /**
	  * Decodes only the received length with the platform charset and records the sender's host
	  * address in spDesc, which connectService later sends to. createDevice may return null, and
	  * callers skip that case.
	  */
	 private Device handlePacket(DatagramPacket packet){
			String str = new String(packet.getData(), 0, packet.getLength());
			ServicePoint sp = new ServicePoint();
			if(packet.getAddress()!=null){
				sp.spDesc = packet.getAddress().getHostAddress();
			}
			Device device = Device.createDevice(str, sp);
			return device;
		}
	 
	 /**
	  * Manual test: sends one search, then prints every datagram received on the client port until
	  * an exception. It prints the whole buffer, not just the received length.
	  */
	 public static void main(String[] args){
		String connectReq = "{\"type\":\"search\",\"param\":\"\",\"cmd\":\"FINDSP\"}";
		try {
			DatagramSocket udpSocket = new DatagramSocket();
			udpSocket.setSoTimeout(0);
			DatagramPacket dp = new DatagramPacket(connectReq.getBytes(),
					connectReq.length(), InetAddress.getByName(DEDefine.IP_ADDR), DEDefine.PROVIDER_PORT);
			udpSocket.send(dp);
		} catch (Exception e1) {

		}
		try {
			MulticastSocket server = new MulticastSocket(DEDefine.CLIENT_PORT);
			server.setBroadcast(true);
			InetAddress mcsGroup = null;
			try {
				mcsGroup = InetAddress.getByName(DEDefine.IP_ADDR);
			} catch (UnknownHostException e) {
			}
			server.joinGroup(mcsGroup);
			server.setTimeToLive(10);
			while (true) {
				byte[] buf = new byte[DEDefine.PACKAGE_SIZE];
				DatagramPacket recedp = new DatagramPacket(buf, DEDefine.PACKAGE_SIZE);

				server.receive(recedp);
				System.out.println(new String(recedp.getData()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 /**
	  * Timeline: send, wait 2000 ms, send again, wait mTime, then report failure. With a timeout
	  * of 5000, the fallback arrives about 7 seconds after the start.
	  */
	 private class ConnectServiceThread extends Thread{
		 private final DatagramSocket mSocket;
		 private final long mTime;
		 private final DatagramPacket mDp;
		 private boolean isRunning = true;
		 public ConnectServiceThread(DatagramSocket socket,DatagramPacket dp,long time){
			 mSocket = socket;
			 mDp = dp;
			 mTime = time;
		 }
		 
		 @Override
		public void run() {
			try{
				mSocket.send(mDp);
				Thread.sleep(2000);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(!isRunning)return;
			try{
				mSocket.send(mDp);
				Thread.sleep(mTime);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(!isRunning)return;
			
			// No answer in time: tell the waiting receiver that the connection failed
			SRTDEData returnData = new SRTDEData();
			returnData.addValue("type", "connect");
			returnData.addValue("cmd", "CONNECTSP");
			SRTDEData returnParamData = new SRTDEData();
			returnParamData.addValue("response", "fialed");
			returnData.addValue("param", returnParamData.toString());
			
			DatagramSocket sendSocket = null;
			try{
				sendSocket = new DatagramSocket(); 
				byte[] sendBuff =returnData.toByteArray();
				// The packet is addressed to the waiting socket's own local address. It is sent
				// three times because UDP may drop any single datagram.
				DatagramPacket sendDp = new DatagramPacket(sendBuff, sendBuff.length, mSocket.getLocalSocketAddress());
				sendSocket.send(sendDp);
				sendSocket.send(sendDp);
				sendSocket.send(sendDp);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(sendSocket!=null){
					sendSocket.close();
				}
			}
		}

		public void stopThread(){
			isRunning = false;
		}
	 }
	 
	 private ListenSpThread mListenSpThread;
		
		/**
		 * Receives multicast announcements until stopped; it owns the MulticastSocket it creates
		 * in run.
		 */
		private class ListenSpThread extends Thread{
			private MulticastSocket server = null;
			private boolean isStop = false;
			@Override
			public void run() {
				try {
					server = new MulticastSocket(DEDefine.CLIENT_PORT);
					server.setBroadcast(true);
					server.joinGroup(mcsGroup);
					server.setTimeToLive(10);
					
					while(isStop == false && !server.isClosed()){
						
						byte[] buf = new byte[PACKAGE_SIZE];
						DatagramPacket recedp = new DatagramPacket(buf, PACKAGE_SIZE);

						server.receive(recedp);
						
						if( mSPFoundListener != null ){
							Device device = handlePacket(recedp);
							if(device!=null)mSPFoundListener.findDevice(device);
						}
					}
					server.close();
					server=null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * Closing the socket first unblocks a receive already in progress; setting the flag
			 * alone would not.
			 */
			public void stopListen(){
				if(server != null) server.close();
				isStop = true;
			}
		}
}
