/*
 * Carries one service's traffic over a UDP socket bound at construction to a system-chosen local
 * port. connect records the peer's address, port and nickname, starts at most one receive thread,
 * and reports onConnect. The receive thread passes datagrams from the peer's address to
 * onReceiveData, and stops on the four-byte goodbye packet, on a socket error or close, or when
 * the socket field is null. disconnect reports onDisconnect first, then sends a DISCONNECTSP
 * message and closes the socket.
 */
package com.obbetia.deservice1;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class SRTDEUDPConnector extends SRTDEConnector implements Runnable{

	private DatagramSocket socket = null;
	private Thread receiveThread;

	private String target;
	private int port;
	
	/**
	 * Sets the send buffer at connect and the size of each receive array; DatagramSocket truncates
	 * a longer datagram to this length.
	 */
	private int bufferSize = 1024;
	
	class ConnTarget {
		public String nick;
		public String ip;
		public int port;

		ConnTarget(String nickname, String ipaddr, int iPort) {
			nick = nickname;
			ip = ipaddr;
			port = iPort;
		}
	}
	
	private String targetNickName;

	/**
	 * If creation fails, socket stays null, so isConnected is false and other socket calls fail.
	 */
	public SRTDEUDPConnector() {
		try {
			socket = new DatagramSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setBufferSize(int size) {
		bufferSize = size;
	}

	@Override
	public void connect(String nickName, String connTarget, int connPort) {
		// Only the first connect starts the thread; later calls just change the peer and report
		// onConnect again.
		if (receiveThread == null) {
			receiveThread = new Thread(this, "receiveThread");
			
			try {
				// A timeout of 0 makes receive block until data arrives or the socket closes.
				socket.setSoTimeout(0);
				socket.setSendBufferSize(bufferSize);
			} catch (SocketException e) {
				e.printStackTrace();
			}
			
			receiveThread.start();
		}
		
		target = connTarget;
		port = connPort;
		targetNickName = nickName;
		connListener.onConnect(nickName);
	}
	private void clearSocket() {
		if (receiveThread != null && socket != null && receiveThread.isAlive()) {
			// Closing the socket makes the blocked receive throw a SocketException, which ends the
			// receive loop.
			socket.close();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			receiveThread.interrupt();
		}
		
		socket = null;
	}
	
	@Override
	public void disconnect() {
		// SRTDEService drops its connector in this callback, but the goodbye below is still sent
		// directly through send.
		connListener.onDisconnect(targetNickName);
		
		if(isConnected()) {
			
			SRTDEData data = new SRTDEData();
			data.addValue("type", "connect");
			data.addValue("cmd", "DISCONNECTSP");
			data.addValue("param", "");
			
			String byeDataString = data.toString();
			
			try {
				if (socket.isClosed()) {
					return;
				}
				
				byte[] byeData = byeDataString.getBytes();	
				send(byeData, 0, byeData.length);
				// Pauses 200 ms after sending the goodbye, before the socket is closed.
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}

			clearSocket();
		}
	}

	@Override
	public boolean isConnected() {
		return socket != null;
	}

	@Override
	public void run() {
		while (true) {
			// A new array is made for each datagram, so the array handed to the listener is not
			// overwritten by the next receive.
			byte[] receiveBuffer = new byte[bufferSize];
			final DatagramPacket recedp = new DatagramPacket(receiveBuffer, receiveBuffer.length);
			try {
				if (socket != null) {
					socket.receive(recedp);
					
					// Only the sender's address is compared; its port is not checked.
					if (!isFromTarget(recedp.getAddress())) {
						continue;
					}
					
					// "@bye" marks the peer's goodbye packet
					if(recedp.getLength() == 4
							&& receiveBuffer[0] == 0x40
							&& receiveBuffer[1] == 0x62
							&& receiveBuffer[2] == 0x79
							&& receiveBuffer[3] == 0x65) {
						connListener.onReceiveBye(targetNickName);
						break;
					}

					// The sender's address, as text, becomes the target argument that SRTDEService
					// uses for query replies.
					connListener.onReceiveData(recedp.getAddress().getHostAddress(), receiveBuffer, recedp.getLength());
				} else {
					break;
				}
			} catch (IOException ex) {
				break;
			}
		}
	}

	/**
	 * Resolves target again on each call. A null target, a null source or a name that cannot be
	 * resolved gives false.
	 */
	private boolean isFromTarget(InetAddress source) {
		String host = target;
		if (host == null || source == null) {
			return false;
		}
		try {
			return source.equals(InetAddress.getByName(host));
		} catch (IOException e) {
			return false;
		}
	}

	public DatagramSocket getSocket() {
		return socket;
	}

	@Override
	public void send(byte[] data, int offset, int len) {
		try {
			final DatagramPacket dp = new DatagramPacket(data, offset, len);
			dp.setAddress(InetAddress.getByName(target));
			dp.setPort(port);
			socket.send(dp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void send(String ip, byte[] data, int offset, int len) {
		try {
			final DatagramPacket dp = new DatagramPacket(data, offset, len);
			dp.setAddress(InetAddress.getByName(target));
			dp.setPort(port);
			socket.send(dp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getPort() {
		// The local port assigned to the socket, which SRTDEService.getLocalPort reports.
		return socket.getLocalPort();
	}
	
}
