/*
 * Builds the encoded request packets a push client sends to its server, and opens the body of
 * packets that come back. Each make method fills one request object, mostly from static device and
 * account state in PushUtil, then hands it to encodeData. encodeData stamps the header with the
 * sequence number, protocol version, user id and command, stores the request under its simple
 * class name, encrypts that attribute block with a 16-byte key, and encodes the packet. GetBody
 * reverses the body step for a received packet. A logout packet consumes PushUtil.lastUserId, so
 * that field changes as a side effect of encoding.
 */
package com.obbetia.comm;

import com.obbetia.ice.swp.UniAttribute;
import com.obbetia.ice.swp.UniPacket;
import com.obbetia.ice.util.Cryptor;
import com.obbetia.mobile.logger.Logger;
import com.obbetia.mobile.push.PushUtil;

import java.util.ArrayList;

import tordelio.BroadcastMsgResp;
import tordelio.CancelRidReq;
import tordelio.EnumSvcCmd;
import tordelio.GetKeyReq;
import tordelio.GetOfflineMsgReq;
import tordelio.GroupMsgResp;
import tordelio.LogContent;
import tordelio.LoginReq;
import tordelio.LogoutReq;
import tordelio.MsgAck;
import tordelio.RegAccountReq;
import tordelio.RegRidReq;
import tordelio.SendLogReq;
import tordelio.UpdateVerReq;
import tordelio.UsrMsgResp;
import tordelio.UsrReadMsg;
import tordelio.UsrReadMsgReq;

public class PushMsgPkger {

	public static final String sysPushPackageName="com.obbetia.tvos.push.engine";
	public static final short HEADLEN = 12;
	/**
	 * Written as the packet version on every request that encodeData builds.
	 */
	public static final short shVer = 2;

	// TEA key shared with the push server
	public static byte[] _TEAKEY = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,
			0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10 };

	/**
	 * Sized to match _TEAKEY; it encrypts the GetKey request and decrypts received packets with
	 * command code 27, while every other command uses _TEAKEY.
	 */
	public static final byte[] empty_TEAKEY = new byte[16];

	/**
	 * The group label is set only when PushUtil.getSystemInfo() is non-null. This is the only
	 * request encoded with encType 3; all others pass 2.
	 */
	public byte[] makeGetKeyReq(int iSeqNo, byte cReconnect){
		Logger.i("gqw-p, start getKeyReq() deviceId " + PushUtil.deviceId + ",iSeqNo="+iSeqNo);
		GetKeyReq out = new GetKeyReq();
		Logger.i("gqw-p, 22222222222222222222222");
		out.loginType = 1;
		out.sMachineId = PushUtil.getDeviceId();
		out.eAccessType = PushUtil.getAccessType().value();
		out.sLicense = DefaultSetting.lc;
		out.sTvName = PushUtil.getName();
		out.sLocalIp =  PushUtil.getIp();
		out.cReconnect = cReconnect;
	    if (PushUtil.getSystemInfo() != null) {
	    	out.setGroupLabel(PushUtil.getSystemInfo());
		}
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_GetKey, "PushSvc.GetKey", (byte)3);
	}

	public byte[] makeRegAccountReq(int iSeqNo){
		RegAccountReq out = new RegAccountReq();
		out.sLicense = DefaultSetting.lc;
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_RegAccount, "PushSvc.RegAccount", (byte)2);
	}

	public byte[] makeGetOfflineMsgReq(int iSeqNo, short shFirst){
		GetOfflineMsgReq out = new GetOfflineMsgReq();

		// Fixed query: time 0, index 0, three messages per page. shFirst is only copied into
		// cFirstPage.
		out.msgTime = 0;
		out.shMsgIndex = 0;
		out.shMsgNum = 3;

		out.cFirstPage = shFirst;
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_GetOfflineMsg, "PushSvc.GetOfflineMsg", (byte)2);
	}

	public byte[] makeLoginReq(int iSeqNo){
		LoginReq out = new LoginReq();
		out.sPwdHash = PushUtil.sPassword;
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_Login, "PushSvc.Login", (byte)2);
	}

	public byte[] makeLogoutReq(int iSeqNo){
		LogoutReq out = new LogoutReq();
		out.sPwdHash = PushUtil.sPassword;
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_Logout, "PushSvc.Logout", (byte)2);
	}


	//user msg
	public byte[] makeRespUserMsg(int iSeqNo, ArrayList<Long> vluMsgId, ArrayList<MsgAck> vecMsg){
		// A null or empty id list yields null instead of a packet, so callers must check the
		// result. The group and broadcast variants below have no such check and encode whatever
		// lists they receive, null included.
		if(vluMsgId != null &&(!vluMsgId.isEmpty())) {
			UsrMsgResp out = new UsrMsgResp();
			out.vAckMsg = vluMsgId;
			out.vecMsgAck = vecMsg;
			return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_UsrMsgPushAck, "PushSvc.UsrMsgAck", (byte)2);
		} else {
			return null;
		}
	}

	public byte[] makeRespGroupMsg(int iSeqNo, ArrayList<Long> vluMsgId, ArrayList<MsgAck> vecMsg){
		GroupMsgResp out = new GroupMsgResp();
		out.vAckMsg = vluMsgId;
		out.vecMsgAck = vecMsg;
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_GroupMsgPushAck, "PushSvc.GroupMsgAck", (byte)2);
	}

	public byte[] makeRespBroadcastMsg(int iSeqNo, ArrayList<Long> vluMsgId, ArrayList<MsgAck> vecMsg){
		BroadcastMsgResp out = new BroadcastMsgResp();
		out.vAckMsg = vluMsgId;
		out.vecMsgAck = vecMsg;
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_BroadcastMsgPushAck, "PushSvc.BroadcastMsgAck", (byte)2);
	}

	/**
	 * A heartbeat is sent as exactly the same packet as an offline-message request.
	 */
	public byte[] makeHeartBeatReq(int iSeqNo, short shFirst){
		return makeGetOfflineMsgReq(iSeqNo, shFirst);
	}

	public byte[] makeRegRidReq(int iSeqNo, String sRid, ArrayList<String> groupLabel){
		RegRidReq out = new RegRidReq();
		out.sPkgName = sRid;
		if (groupLabel != null) {
			out.setGroupLabel(groupLabel);
		}
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_RegRid, "PushSvc.RegRid", (byte)2);
	}

	public byte[] makeCancelRidReq(int iSeqNo, String sRid){
		CancelRidReq out = new CancelRidReq();
		out.sRid = sRid;
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_CancelRid, "PushSvc.CancelRid", (byte)2);
	}

	public byte[] makeLogReportReq(int iSeqNo, ArrayList<LogContent> logContent){
		SendLogReq out = new SendLogReq();

		out.sMac = PushUtil.getDeviceId();
		if (logContent != null) {
			out.setVecLog(logContent);
		}
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_SendStatLogReq, "PushSvc.SendLog", (byte)2);
	}


	public byte[] makeSendUserClickMsgReq(int iSeqNo, ArrayList<UsrReadMsg> usrReadMsgs){
		UsrReadMsgReq out = new UsrReadMsgReq();
		if (usrReadMsgs != null) {
			out.setVecReadMsg(usrReadMsgs);
		}
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_UsrReadMsgReq, "PushSvc.ReadMsg", (byte)2);
	}
	
	
	public byte[] makeSendAppUpdateResp(int iSeqNo, String pName,int status){
	
		UpdateVerReq  out = new UpdateVerReq();
		out.bPackageName = pName;
		out.bResult = (byte) status;
		return encodeData(out, iSeqNo, EnumSvcCmd._Cmd_UpdateVerReq, "PushSvc.UpdateVer", (byte)2);
	}
	
	/**
	 * The request id is _iSeq and cmdCode is narrowed to short. With a null o, the packet carries
	 * only header fields and no encrypted body.
	 */
	public byte[] encodeData(Object o, int _iSeq, int cmdCode, String serviceCmd, byte encType)
	{
		UniPacket uniPacket = new UniPacket();
		uniPacket.setEncType(encType);
		uniPacket.setVersion(shVer);
		uniPacket.setRequestId(_iSeq);

		// a logout uses the previous user id once, then that id is cleared
		if (PushUtil.lastUserId != 0 && cmdCode == EnumSvcCmd._Cmd_Logout) {
			uniPacket.setUsrId(String.valueOf(PushUtil.lastUserId));
			PushUtil.lastUserId = 0;
		} else {
			// Also taken by a logout when lastUserId is already 0, so a second logout in a row
			// sends the current userId.
			uniPacket.setUsrId(String.valueOf(PushUtil.userId));
		}

		uniPacket.setCmdCode((short)cmdCode);
		uniPacket.setServiceCmd(serviceCmd);
		if (o != null) {
			UniAttribute uniAttribute = new UniAttribute();

			// The attribute key is the class name after its last dot. For example,
			// tordelio.LoginReq has its last dot at index 8, so iPos is 9 and the key is
			// "LoginReq". The receiving side can only decode the body if it looks it up under that
			// same name.
			int iPos = o.getClass().getName().lastIndexOf(".") + 1;
			if (iPos < o.getClass().getName().length()) {
				String name = o.getClass().getName().substring(iPos);
				uniAttribute.put(name, o);
			}
			// The key has to be chosen from the command code, because GetKey uses a different key
			// from every other command.
			if (EnumSvcCmd._Cmd_GetKey == cmdCode) {
				uniPacket.put("cannon", new Cryptor().encrypt(uniAttribute.encode(), empty_TEAKEY));
			} else {
				uniPacket.put("cannon", new Cryptor().encrypt(uniAttribute.encode(), _TEAKEY));
			}

		}
		return uniPacket.encode();
	}


	/**
	 * Static, so it needs no packer instance. Packets with command code 0x3F return null without
	 * their body being read, so callers must handle null. The decrypting key is chosen by command
	 * code, mirroring encodeData.
	 */
	public static UniAttribute GetBody(UniPacket _pkg) {
		if (_pkg.getCmdCode() == 0x3F) {
			return null;
		} else {
			// The cast assumes "cannon" holds a byte array; any other type there throws
			// ClassCastException.
			byte[] enData = (byte[])_pkg.get("cannon");
			byte[] deData=null;
			if (27 == (_pkg.getCmdCode())){
				deData = new Cryptor().decrypt(enData, empty_TEAKEY);
			} else {
				deData = new Cryptor().decrypt(enData, _TEAKEY);
			}
			UniAttribute uniAttribute = new UniAttribute();
			uniAttribute.decode(deData);
			return uniAttribute;
		}
	}
}
