/*
 * Runs the push-service client session over one TCP socket. The send methods build a packet
 * through msgPkger, and addRequest puts it on sendQueue; for commands that expect a reply, it also
 * puts it on requestQueue with its sequence number and listener. Each onRequestTimer tick moves
 * queued packets to the socket's write queue while it is connected. Incoming bytes reach
 * handleSocketData, are split into length-prefixed packets and are dispatched by doReceivePushData
 * to the waiting listener, svrListener or Sky.netController. startRequestTimer must run before
 * data arrives, because it creates the receive buffer that stopRequestTimer discards.
 */
package com.obbetia.comm;

import android.util.Log;

import com.obbetia.ice.swp.UniPacket;
import com.obbetia.mobile.logger.Logger;
import com.obbetia.mobile.push.PushServiceData;

import java.util.ArrayList;
import java.util.Vector;

import tordelio.EnumSvcCmd;
import tordelio.LogContent;
import tordelio.MsgAck;
import tordelio.UsrReadMsg;

public class CommEngine implements SocketDataListener
{
	public static final int SOCKET_TYPE_PUSH = 0;
	
	/**
	 * Initial capacity of the receive buffer; Buffer grows beyond it when a burst of incoming
	 * bytes exceeds free space.
	 */
	public static final int MAX_BUFFER_SIZE = 4096;
	// 收发信包缓存
	private Buffer			recvBufPush	= null;
		
	// 主推送Socket
	private TcpSocket		pushSocket	= null;
	// 推送服务地址
	public static String pushURL = null;
	
	/**
	 * Listener matched to the latest response in doReceivePushData; it is reset on every dispatch.
	 */
	NetCallback cmdHandle = null;
	// 待发送数据的缓存(push server)
	private Vector	sendQueue = new Vector();
	
	// 在队列中的请求队列
	public Vector	requestQueue = new Vector();
	
	/**
	 * Holds commands that addDBCommand defers until getDBCommand releases them.
	 */
	private Vector	DBCommandQueue = new Vector();
	
	/**
	 * Next request sequence number; each send that takes it increments it afterward, and
	 * addRequest sets it back to 1 when it has become zero or negative.
	 */
	private int		iSeqNo		= 1;
	
	// 最大请求队列数
	private static final int	MAX_RESPONSE_QUEUE_SIZE	= 60;
	
	/**
	 * Pacing counter: each paced command adds C_DBCMD_PERIOD, each timer tick subtracts one, and
	 * one held command is released whenever the counter is a multiple of the period.
	 */
	private int		iDBTimer	= 0;
	
	private final int	C_DBCMD_PERIOD	= 5;
	
	// 请求计时定时器,以决定是否向对端正式发出请求
	private boolean		requestTimerOn	= false;
	
	public long			usrId;
	
	// 服务端请求处理
	NetCallback svrListener;
	// 是否正在中断
	private volatile boolean aborting = false;
	

	public PushMsgPkger msgPkger = new PushMsgPkger();

    private int reconnectInterval;

	public CommEngine(NetCallback svrListener)
	{		
		// Delay that handleSocketErr sleeps before it reports a socket error.
		reconnectInterval = PushServiceData.getInstance().getReconnectInterval();
		iSeqNo = 1;
		this.svrListener = svrListener;

	}
	
	
	
	
	//--------------------------------------------------------------------------
	//------------------------ 下面是推送业务使用的方法 --------------------------
	//--------------------------------------------------------------------------
	
	/**
	 * 设置推送服务URL
	 * @param url
	 */
	public void setPushSocketURL(String url) 
	{
		if (null == pushSocket) 
		{
			pushSocket = new TcpSocket();
		}
		
		if (null != url 
				&& url.startsWith("socket://")) 
		{
			pushURL = url;
		}
		
		pushSocket.setURL(pushURL);
	}	

	/**
	 * 返回 当前正在使用的推送服务URL
	 * @return
	 */
	public String getCurPushUrl() 
	{
		return pushURL;
	}
		

	/**
	 * 启动Socket
	 */
	public void startRequestTimer()
	{
		// The receive buffer must exist before handleSocketData runs; otherwise its append throws
		// and that method's catch drops the data.
		if (recvBufPush == null) {
			recvBufPush = new Buffer(MAX_BUFFER_SIZE);
		}
		requestTimerOn = true;
		
		if (null == pushSocket) {
			pushSocket = new TcpSocket();
		}

		// Connects with the shared pushURL when the socket is not already connected.
		if (!pushSocket.isConnect()) {
			openPushSocket(pushURL);
		}
	}
	
	public void sendClientMsg(short cmd, byte[] request, NetCallback listener) {
		addRequest(iSeqNo, cmd, request, listener);
		iSeqNo++;
	}
	
	/**
	 * 停止Socket
	 */
	public void stopRequestTimer()
	{
		requestTimerOn = false;

		// Pending sends, unanswered requests and deferred commands are all dropped, so their
		// listeners receive neither a reply nor a discard notice.
		sendQueue.removeAllElements();
		requestQueue.removeAllElements();
		DBCommandQueue.removeAllElements();

		abortPushSocket();
		recvBufPush = null;
	}
	
	/**
	 * Each call advances command pacing and, when the socket is connected, flushes sendQueue; it
	 * does nothing after stopRequestTimer or while aborting.
	 */
	public void onRequestTimer()
	{
		try
		{
			if (requestTimerOn && !aborting)
			{
				getDBCommand();
				// abortPushSocket nulls the socket, so a fresh unconnected one is created here,
				// and nothing is sent until openPushSocket connects it.
				if (null == pushSocket) {
					pushSocket = new TcpSocket();
				}
				if (pushSocket.isConnect() == true)
				{
					doSend();
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	
	public void sendGetKey(NetCallback lis, byte cReconnect)
	{
		byte[] request = msgPkger.makeGetKeyReq(iSeqNo, cReconnect);
        Log.d("dbg", "The request value is ===>"+request);
		if (request != null)
		{
			addRequest(iSeqNo, (short) 27, request, lis);
			iSeqNo++;
		}
	}
	
	public void sendRegRidReq(String sPkgName, ArrayList<String> groupLabel, NetCallback lis)
	{
		byte[] request = msgPkger.makeRegRidReq(iSeqNo, sPkgName, groupLabel);
		if (request != null)
		{
			addRequest(iSeqNo, (short) 32, request, lis);
			iSeqNo++;
		}
	}
	
	public void sendCancelRidReq(String sRid, NetCallback lis)
	{
		byte[] request = msgPkger.makeCancelRidReq(iSeqNo, sRid);
		
		if (request != null)
		{
			addRequest(iSeqNo, (short) 33, request, lis);
			iSeqNo++;
		}
	}
	
	public void sendLogin(NetCallback lis)
	{
		byte[] request = msgPkger.makeLoginReq(iSeqNo);
		if (request != null)
		{
			addRequest(iSeqNo, (short) 29, request, lis);
			iSeqNo++;
		}
	}
	
	public void sendLogout(NetCallback lis)
	{
		byte[] request = msgPkger.makeLogoutReq(iSeqNo);
		if (request != null)
		{
			addRequest(iSeqNo, (short) 30, request, lis);
			iSeqNo++;
		}
	}
	
	public void sendRegAcount(NetCallback lis)
	{
		byte[] request = msgPkger.makeRegAccountReq(iSeqNo);		
		if (request != null)
		{
			addRequest(iSeqNo, (short) 28, request, lis);
			iSeqNo++;
		}
	}
	
	public void sendGetOfflineMsg(NetCallback lis, short shFirst)
	{
		Log.d("dbg", "===>sendGetOfflineMsg 777777777");

		Log.d("dbg", "iSeqNo=="+iSeqNo);
		byte[] request = msgPkger.makeGetOfflineMsgReq(iSeqNo, shFirst);
		if (request != null)
		{
			addRequest(iSeqNo, (short) 31, request, lis);
			iSeqNo++;
		}
	}
	
	/**
	 * Acknowledgements reuse the server's sequence number and do not consume iSeqNo; they carry no
	 * listener, and their command is not tracked in requestQueue.
	 */
	public void sendRespUserMsg(int sqeno, ArrayList<Long> msgKeys, ArrayList<MsgAck> msgAcks)
	{
		byte[] request = msgPkger.makeRespUserMsg(sqeno, msgKeys, msgAcks);
		if (request != null)
		{
			addRequest(sqeno, (short) 35, request, null);
		}
	}
	
	public void sendRespGroupMsg(int sqeno, ArrayList<Long> msgKeys, ArrayList<MsgAck> msgAcks)
	{
		byte[] request = msgPkger.makeRespGroupMsg(sqeno, msgKeys, msgAcks);
		if (request != null)
		{
			addRequest(sqeno, (short) 36, request, null);
		}
	}
	
	public void sendRespBroadcastMsg(int sqeno, ArrayList<Long> msgKeys, ArrayList<MsgAck> msgAcks)
	{
		byte[] request = msgPkger.makeRespBroadcastMsg(sqeno, msgKeys, msgAcks);
		if (request != null)
		{
			addRequest(sqeno, (short) 37, request, null);
		}
	}
	
	public void sendMsg(short cmd, byte[] byteMsg, NetCallback listener){
		addRequest(iSeqNo, cmd, byteMsg, listener);
		iSeqNo++;
	}
	
	public void sendLogReport(ArrayList<LogContent> logContent, NetCallback listener)
	{
		// Log reports are sent only after login completes; otherwise they are dropped and logged
		// as lost.
		if (Sky.loginController.getLoginFinish())
		{
			byte[] request = msgPkger.makeLogReportReq(iSeqNo, logContent);
			Logger.i("dbg-p,sendLogReport：："+logContent.size());
			addRequest(iSeqNo, (short) 43, request, listener);
			iSeqNo++;
		}
		else
		{
			Logger.i("dbg-p,--------------------log lose-----------------");
		}
	}
	
	public void sendUserClickMsg(ArrayList<UsrReadMsg> usrReadMsgs, NetCallback listener)
	{
		byte[] request = msgPkger.makeSendUserClickMsgReq(iSeqNo, usrReadMsgs);	
		if (request != null)
		{
			addRequest(iSeqNo, (short) 47, request, listener);
			iSeqNo++;
		}
	}
	
	public void sendAppUpdateResp(String pName, int status)
	{
		byte[] request = msgPkger.makeSendAppUpdateResp(iSeqNo, pName, status);
		if (request != null)
		{
			addRequest(iSeqNo, (short) 49, request, null);
			iSeqNo++;		
			
		}
	}
			
		
	/**
	 * Sends at once when the pacing counter is zero and otherwise holds the command. For example,
	 * two calls in a row send the first and set the counter to 5, then queue the second and raise
	 * it to 10; five ticks later the counter reaches 5 and the second is released.
	 */
	private void addDBCommand(short seq, short cmd, byte[] request, NetCallback listener)
	{
		
		if (iDBTimer > 0)
		{
			synchronized (DBCommandQueue)
			{
				PushRequestItem reqItem = new PushRequestItem(seq, cmd, request, listener);
				DBCommandQueue.addElement(reqItem);
			}
			iDBTimer = iDBTimer + C_DBCMD_PERIOD;
		}
		else
		{
			addRequest(seq, cmd, request, listener);
			iDBTimer = iDBTimer + C_DBCMD_PERIOD;
		}
		if (iSeqNo == 65535)
		{
			iSeqNo = 1;
		}
	}
	
	private void getDBCommand()
	{
		if (iDBTimer >= 0)
		{
			if (iDBTimer > 0)
			{
				iDBTimer--;
			}
			// At zero the check also passes, so once the counter runs out, each tick releases one
			// more held command.
			if (iDBTimer % C_DBCMD_PERIOD == 0)
			{
				synchronized (DBCommandQueue)
				{
					if (DBCommandQueue.size() != 0)
					{
						PushRequestItem reqItem = (PushRequestItem) DBCommandQueue.elementAt(0);
						addRequest(reqItem.seq, reqItem.cmd, reqItem.request, reqItem.listener);
						DBCommandQueue.removeElementAt(0);
					}
				}
			}
		}
	}
	
	private void addRequest(int seq, short cmd, byte[] request, NetCallback listener)
	{
		PushRequestItem reqItem = new PushRequestItem(seq, cmd, request, listener);

		Logger.i("dbg-p,commen addRequest,seq=" + reqItem.seq + " , cmd = " + EnumSvcCmd.convert(cmd).toString());
		{
			// Commands 35, 36, 37, 43 and 47 are sent without a requestQueue entry, so any
			// response to them falls through to svrListener.
			synchronized (requestQueue)
			{
				// 这些指令不等待应答,不入请求队列
				if (cmd != 35
						&& cmd != 36
						&& cmd != 37
						&& cmd != 43
						&& cmd != 47)
				{
					// 入队，方便questQueue一一对应
					requestQueue.addElement(reqItem);
					Logger.i("dbg-p,commen addRequest,requestQueue,seq=" + reqItem.seq);
				}
			}
		}
		
		synchronized (sendQueue)
		{
			sendQueue.addElement(request);
		}

		// This reset runs after the item is built, so it only changes the number that the next
		// request will take.
		if (iSeqNo < 0 || iSeqNo == 0)
		{
			iSeqNo = 1;
		}
	}
	
	private void doSend()
	{
		// Drains the whole queue into the socket's write queue and skips null or empty entries.
		while (sendQueue.size() > 0)
		{
			byte[] tmp = null;
			synchronized (sendQueue)
			{
				tmp = (byte[]) sendQueue.elementAt(0);
				sendQueue.removeElementAt(0);
			}
			if ((tmp != null) && (tmp.length != 0))
			{
				pushSocket.addwriteQueue(tmp);
			}
		}
	}
	
	private void doReceivePushData(byte[] data)
	{
		// A packet here still includes its 4-byte length prefix; anything under 12 bytes is
		// ignored.
		if (data != null && data.length >= 12)
		{
			UniPacket uniResp = new UniPacket();
			uniResp.decode(data);
			// 取指令
			short cmd = uniResp.getCmdCode();
			
			int seq = uniResp.getRequestId();
			Logger.i("dbg-p,CommEgine::doReceivePushData,seq=" + seq + ", cmd = " + EnumSvcCmd.convert(cmd).toString());
			// Commands 24, 25 and 26 go to svrListener, and 38 and 39 go to Sky.netController,
			// without touching requestQueue.
			if (cmd == 24
					|| cmd == 25
					|| cmd == 26)
			{
				svrListener.handleNetMsg(uniResp);
				
				return;
			}
			else if (cmd == 39 
					|| cmd == 38) {
				Sky.netController.handleNetMsg(uniResp);
				
				return;
			}
			
			// 根据返回的seq号,找到并移除队列中的cmd和seq一致的请求。
			synchronized (requestQueue)
			{
				cmdHandle = null;
				// Finds the first entry with the same sequence number and command, removes it and
				// takes its listener; without a match, cmdHandle stays null.
				for (int i = 0; i < requestQueue.size(); i++)
				{
					PushRequestItem item = (PushRequestItem) requestQueue.elementAt(i);
					if (item.seq == seq && cmd == item.getCmd())
					{
						cmdHandle = item.listener;
						requestQueue.removeElementAt(i);
						break;
					}
					else
					{
						cmdHandle = null;
					}
				}
				// Caps unanswered requests at 60 by removing the oldest first and notifying each
				// removed listener through handleNetRequestDiscard.
				while (requestQueue.size() > MAX_RESPONSE_QUEUE_SIZE)
				{
					PushRequestItem itemTmp = (PushRequestItem) requestQueue.elementAt(0);
					short requestDiscardCmd = itemTmp.getCmd();
					requestQueue.removeElementAt(0);
					Logger.i("dbg-p,commegine removeElementAt,seq=" + itemTmp.seq + ",cmd=" + itemTmp.cmd);
					if (itemTmp.listener != null)
					{
						itemTmp.listener.handleNetRequestDiscard(requestDiscardCmd);
					}
				}
			}
			if (cmdHandle != null)
			{
				cmdHandle.handleNetMsg(uniResp);
			}
			else
			{
				// A response with no matching request goes to svrListener.
				svrListener.handleNetMsg(uniResp);
			}
		}
	}
	
	byte[][] readPushPacksFromBuffer(final Buffer _buffer)
	{
		byte[][] temp = null;
		Vector packVect = new Vector();
		
		// Each packet starts with a big-endian 4-byte length that counts the header itself; e.g.
		// 00 00 00 10 means 16 bytes, so the packet is taken out only once 16 bytes are buffered,
		// header included.
		while (_buffer.getValidDataSize() >= 4)
		{
			// 取包长
			byte[] data = _buffer.read(0, 4);
			// 这里有一些强制转型，否则相加有问题
			long len = ((data[0] & 0xffL) << 24) + ((data[1] & 0xffL) << 16)
					+ ((data[2] & 0xffL) << 8) + ((data[3] & 0xffL) << 0);
			
			// 包长至少包含长度字段本身，否则无法继续分包，丢弃缓存数据
			if (len < 4)
			{
				// A length under 4 cannot move the split forward, so all buffered data is dropped.
				_buffer.readOut(_buffer.getValidDataSize());
				break;
			}
			
			// The packet is incomplete, so splitting stops and the bytes stay buffered for the
			// next append.
			if (_buffer.getValidDataSize() < len)
			{
				break;
			}
			// 读数据
			data = _buffer.readOut((int) len);
			packVect.addElement(data);
		}
		
		// Returns null rather than an empty array when no complete packet was found.
		if (packVect.size() == 0)
		{
			temp = null;
		}
		else
		{
			temp = new byte[packVect.size()][];
			for (int i = 0; i < temp.length; i++)
			{
				temp[i] = (byte[]) packVect.elementAt(i);
			}
		}

		return temp;
	}
	
	public void openPushSocket(String url)
	{
		// Clears the aborting flag so timer ticks and error reporting resume, even when the url is
		// rejected.
		aborting = false;
		if (url != null
				&& url.length() > 0
				&& url.startsWith("socket://"))
		{
			if (null == pushSocket) {
				pushSocket = new TcpSocket();
			}

			if (pushSocket.isConnect() == false)
			{
				// Registers this engine to receive the socket's data and error callbacks, then
				// starts the socket thread.
				pushSocket.initSocket(url, 0, 0, this);
				pushSocket.startSocketThread();
			}
		}
	}
	
	public boolean isImSocketConnect()
	{
		return pushSocket != null ? pushSocket.isConnect() : false;
	}
	
	public void abortPushSocket()
	{
		// Setting aborting first stops onRequestTimer and suppresses error forwarding while the
		// socket is released.
		aborting = true;
		if (pushSocket != null)
		{
			pushSocket.release();
		}

		pushSocket = null;			
	}

	@Override
	public void handleSocketData(byte[] data, int len, TcpSocket curSocket)
	{
		try
		{
			if (curSocket.type == SOCKET_TYPE_PUSH)
			{
				// Bytes are appended before splitting, so a packet spread over several reads is
				// completed by a later call; the catch also absorbs the failure when the buffer is
				// null after stopRequestTimer.
				recvBufPush.append(data, len);
				byte[][] byteArr = readPushPacksFromBuffer(recvBufPush);
				if (byteArr != null)
				{
					for (int i = 0; i < byteArr.length; i++)
					{
						if (byteArr[i].length >= 12)
						{
							doReceivePushData(byteArr[i]);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// ignore
		}
	}
	
	@Override
	public void handleSocketErr(int errCode, String err, TcpSocket curSocket)
	{
		try {
			// Blocks the calling thread for reconnectInterval milliseconds before the error is
			// reported.
			Thread.sleep(reconnectInterval);
		} catch (Exception ex) {
			Logger.i("dbg-p,handleSocketErr Exception  " + ex.getMessage());
		}

		// Errors that arrive during abortPushSocket's shutdown are not reported.
		if (curSocket.type == SOCKET_TYPE_PUSH 
				&& !aborting)
		{
			Sky.netController.handleNetError(errCode, err);
		}
	}
}
