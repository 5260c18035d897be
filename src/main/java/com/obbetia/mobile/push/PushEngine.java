/*
 * Network callback that dispatches push-server packets and drives the login sequence. handleNetMsg
 * takes the packet body, switches on the command code and passes the typed request or response to
 * a handler. The user, group and broadcast handlers each hand every message to the Connector,
 * collect acks and reply with the packet's request id, except for messages from an offline fetch.
 * The key, account and login handlers move the shared loginController between numbered steps,
 * redirect to another server, or stop login and report an error code. State is shared through
 * static fields of PushUtil, Sky and PushMsgPkger.
 */
package com.obbetia.mobile.push;

import android.util.Log;

import com.obbetia.comm.NetCallback;
import com.obbetia.comm.PushMsgPkger;
import com.obbetia.comm.Sky;
import com.obbetia.comm.SkyError;
import com.obbetia.ice.swp.UniAttribute;
import com.obbetia.ice.swp.UniPacket;
import com.obbetia.mobile.logger.Logger;

import java.util.ArrayList;

import tordelio.BroadcastMsg;
import tordelio.BroadcastMsgReq;
import tordelio.CancelRidResp;
import tordelio.ClientParam;
import tordelio.EnumSvcCmd;
import tordelio.GetKeyResp;
import tordelio.GetOfflineMsgResp;
import tordelio.GroupMsg;
import tordelio.GroupMsgReq;
import tordelio.LoginResp;
import tordelio.MsgAck;
import tordelio.RegAccountResp;
import tordelio.RegRidResp;
import tordelio.UsrMsg;
import tordelio.UsrMsgReq;

public class PushEngine implements NetCallback {
	public Connector apkMsgCenter ;
	public PushEngine() {
		PushUtil.getDeviceId();
		
		// This is the process-wide Connector singleton, so every engine shares its listeners.
		apkMsgCenter = Connector.getConnector();
		
	}

	private void handleCancelRidResp(CancelRidResp cancelRidResp) {
		if (null != cancelRidResp) {
			// Reply code 0 means the cancel succeeded; any other value is only logged.
			if (0 == cancelRidResp.cReplyCode) {
				Logger.i("mkx-p,  handleCancelRidResp CancelRid success, rid = " + cancelRidResp.sRid);
				apkMsgCenter.notifyRidCancled(cancelRidResp.sRid);
			} else {
				Logger.i("mkx-p, "+"handleCancelRidResp" + " faild CancelRid ");
			}			
		}
	}
	
	private void handleUsrMsgReq(int sqeno, UsrMsgReq usrMsgReq) {
		if (null != usrMsgReq) {
			ArrayList<UsrMsg> list = usrMsgReq.getVMsg();
			publishUsrMsgs(sqeno, list, true);
		}
	}
	
	/**
	 * Entries that are null or have null content are skipped and neither delivered nor acked. Each
	 * remaining message is delivered, then recorded twice, as a bare db id and as a MsgAck pairing
	 * the id with the current user id. An empty or null list returns before any ack is sent.
	 */
	private void publishUsrMsgs(int sqeno, ArrayList<UsrMsg> list, boolean bResp) {
		Logger.i("mkx-p,"+"PushEngine::publishUsrMsgs start");
		if (null == list || list.isEmpty()) {
			return;
		}
		
		ArrayList<Long> usrMsgAcks = new ArrayList<Long>();
		ArrayList<MsgAck> msgAcks = new ArrayList<MsgAck>();
		
		for (UsrMsg msg : list) {
			if (msg == null || msg.sContent == null) {
				continue;
			}
			Logger.i("mkx-p,"+"publishUsrMsgs "+msg.sRid);		
			// A db id of 123 becomes "123_us"; the suffix tells user messages apart from the "_gp"
			// and "_bc" ids of the other two kinds.
			String strDBid = String.valueOf(msg.uiDbId)+"_us";
			apkMsgCenter.handlerRecvMsg(strDBid,msg.sRid, msg.sContent,msg.cForward);
			usrMsgAcks.add(msg.uiDbId);
			MsgAck msgAck = new MsgAck(msg.uiDbId,String.valueOf(PushUtil.userId));
			msgAcks.add(msgAck);
		}
		
		// Pushed requests reply with their request id as sqeno, while offline batches pass false
		// and send no reply.
		if (bResp) {
			Sky.commEngine.sendRespUserMsg(sqeno, usrMsgAcks,msgAcks);
		}
	}
	
	private void handleGrpMsgReq(int sqeno, GroupMsgReq grpMsgReq) {
		if (null != grpMsgReq) {
			ArrayList<GroupMsg> list = grpMsgReq.getVMsg();
			publishGrpMsgs(sqeno, list, true);
		}
	}
	
	/**
	 * Follows the same skip, deliver and ack steps as publishUsrMsgs, with "_gp" ids and a group
	 * reply.
	 */
	private void publishGrpMsgs(int sqeno, ArrayList<GroupMsg> list, boolean bResp) {
		if (null == list || list.isEmpty()) {
			return;
		}
		
		ArrayList<Long> grpMsgAcks = new ArrayList<Long>();
		ArrayList<MsgAck> msgAcks = new ArrayList<MsgAck>();
		for (GroupMsg msg : list) {
			if (msg == null || msg.sContent == null) {
				continue;
			}
			
			String strDBid = String.valueOf(msg.uiDbId)+"_gp";
			apkMsgCenter.handlerRecvMsg(strDBid,msg.sRid, msg.sContent,msg.cForward);
			grpMsgAcks.add(msg.uiDbId);
			MsgAck msgAck = new MsgAck(msg.uiDbId,String.valueOf(PushUtil.userId));
			msgAcks.add(msgAck);
		}
		
		if (bResp) {
			Sky.commEngine.sendRespGroupMsg(sqeno, grpMsgAcks, msgAcks);
		}
	}
	
	private void handleBCMsgReq(int sqeno, BroadcastMsgReq bcMsgReq) {
		Logger.i("mkx-p,Pushengine handleBCMsgReq");
		
		if (null != bcMsgReq) {
			ArrayList<BroadcastMsg> list = bcMsgReq.getVMsg();
			publishBCMsgs(sqeno, list, true);
		}
	}
	
	/**
	 * Follows the same skip, deliver and ack steps as publishUsrMsgs, with "_bc" ids and a
	 * broadcast reply.
	 */
	private void publishBCMsgs(int sqeno, ArrayList<BroadcastMsg> list, boolean bResp) {
		Logger.i("mkx-p,Pushengine publishBCMsgs");
		
		if (null == list || list.isEmpty()) {
			return;
		}
		
		ArrayList<Long> bcMsgAcks = new ArrayList<Long>();
		ArrayList<MsgAck> msgAcks = new ArrayList<MsgAck>();
		for (BroadcastMsg msg : list) {
			if (msg == null || msg.sContent == null) {
				continue;
			}
			
			String strDBid = String.valueOf(msg.uiDbId)+"_bc";
			apkMsgCenter.handlerRecvMsg(strDBid,msg.sRid, msg.sContent,msg.cForward);
			bcMsgAcks.add(msg.uiDbId);
			MsgAck msgAck = new MsgAck(msg.uiDbId,String.valueOf(PushUtil.userId));
			msgAcks.add(msgAck);
		}
		
		if (bResp) {
			Sky.commEngine.sendRespBroadcastMsg(sqeno, bcMsgAcks, msgAcks);
		}
	}
	
	private void handleRegRidResp(RegRidResp regRidResp) {
		if (null == regRidResp) {
			Logger.e("mkx-p, RegRidResp == null");
			return;
		}
		
		// On success the Connector stores the new rid under its package name; any failure is only
		// logged.
		if (0 == regRidResp.cReplyCode) {
			Logger.i("mkx-p,handleRegRidResp1111222222"+"+"+regRidResp.sRid + "  " + regRidResp.sPkgName);
			apkMsgCenter.notifyRidReged(regRidResp.sRid, regRidResp.sPkgName);
		} else {
			Logger.e("mkx-p,"+" faild RegRid ");
		}
	}

	
	/**
	 * Reply code 0 stores the returned key in a static field of PushMsgPkger and applies any
	 * client parameters. It then moves to step 3 or step 5, depending on whether a user id and
	 * password are stored. Code 1 redirects to the server given and restarts at step 1. Any other
	 * code stops login and reports error 31. A null response is ignored.
	 */
	public void handleGetKeyResp(GetKeyResp getKeyResp) {
		if (null != getKeyResp) {
			if (0 == getKeyResp.cReplyCode) {
				PushMsgPkger._TEAKEY = getKeyResp.getVecKey();
				
				long uid = Connector.getConnector().getUserId();
				String password = Connector.getConnector().getPassword(uid);
				
				ClientParam clientParam = getKeyResp.getClientParam();
				if (clientParam != null) {
					PushServiceData.getInstance().setClientParam(clientParam);
					
					Logger.i("mkx-p,"+",setClientParam" + clientParam.getC2sIpInterval + "  " + 
							  							   clientParam.getOfflineMsgInterval + "   " + 
							  							   clientParam.getOfflinetTimes + "    " + 
							  							   clientParam.logCheckInterval + "   " + 
							  							   clientParam.logCommitMaxInterval + "   " + 
							  							   clientParam.logCommitMaxNum + "    " + 
							  							   clientParam.reconnectInterval);
				}
				
				Logger.i("mkx-p,"+" "+ "get uid = " + PushUtil.userId);
				// no stored credentials: register an account first, otherwise log in
				if (uid == 0 || null == password || password.equals("")) {
					Sky.loginController.changeLoginProcessStep(3);
				} else {
					PushUtil.sPassword = password;
					Sky.loginController.changeLoginProcessStep(5);
				}
			} else if (1 == getKeyResp.cReplyCode){
				Logger.e("mkx-p,"+ " faild handleGetKeyResp" + ", redirectC2s ...");
				// The redirect IP arrives as an int, is turned into text by PushUtil.int2IP, and
				// the port arrives as a short.
				Sky.loginController.redirect(PushUtil.int2IP(getKeyResp.redirectC2s.uiIP), getKeyResp.redirectC2s.shPort);
				
				Sky.loginController.changeLoginProcessStep(1);
			} else {
				Sky.loginController.stopLogin();
				SkyError.onNetError(31);
			}
		}
	}
	
	/**
	 * On success the password is kept both in PushUtil.sPassword and in storage under the user id,
	 * then login is sent. On failure login stops with error 16.
	 */
	public void handleRegAccountResp(RegAccountResp regAccountResp) {
		if (null != regAccountResp) {
			if (0 == regAccountResp.cReplyCode) {
				PushUtil.sPassword = regAccountResp.getSPassword();
				Logger.i("mkx-p,"+" SPassword received");
				
				Connector.getConnector().addUser(PushUtil.userId, PushUtil.sPassword);
				
				Sky.commEngine.sendLogin(Sky.loginController);
			} else {
				Sky.loginController.stopLogin();
				SkyError.onNetError(16);
				Logger.e("mkx-p, faild" +" regAccount ");
			}
		}
	}
	
	/**
	 * Code 0 sets the offline-fetch interval from the hello interval, marks login finished at step
	 * 7 and notifies the app. Code 1 returns to step 3, and code 2 redirects and restarts at step
	 * 1. Any other code stops login with error 31.
	 */
	public void handleLoginResp(LoginResp loginResp) {
		if (null != loginResp) {
			if (0 == loginResp.cReplyCode) {
				
				Sky.msgController.setGetOfflineInterval(loginResp.shHelloInterval);
				
				Sky.loginController.setLoginFinished();
				Sky.loginController.changeLoginProcessStep(7);
				
				String rid = Connector.getConnector().getRidByPkgName(PushUtil.sysPushPackageName);
				// A rid is requested only when none is stored for the system push package; the
				// RegRidAck handler then saves it, so later logins skip this request.
				if(rid == null || rid.equals("")){
					Sky.commEngine.sendRegRidReq(PushUtil.sysPushPackageName,PushUtil.getSystemInfo(),this);
				}

				apkMsgCenter.setPushLoginCompleted();
			} else if (1 == loginResp.cReplyCode) {
				Sky.loginController.changeLoginProcessStep(3);
			} else if (2 == loginResp.cReplyCode) {
				Logger.e("mkx-p,"+" faild handleLoginResp" + ", redirectC2s ...");
				Sky.loginController.redirect(PushUtil.int2IP(loginResp.redirectC2s.uiIP), loginResp.redirectC2s.shPort);
				
				Sky.loginController.changeLoginProcessStep(1);
			} else {
				Logger.i("mkx-p, redirectC2s, code = " + (int) loginResp.cReplyCode);
				Sky.loginController.stopLogin();
				SkyError.onNetError(31);
			}
		}
	}

	public void handleOfflineMsgResp(int sqeno, GetOfflineMsgResp offlineMsgResp) {
		Logger.i("mkx-p,pushengine handleOfflineMsgResp");
		
		// A null response returns before the offline timer is cleared.
		if (null == offlineMsgResp) {
			Logger.e("mkx-p," + " GetOfflineMsgResp == null..." );
			return;
		} else {
			Sky.msgController.clearRespOfflineMsgTimer();
			
			if (offlineMsgResp.vUsrMsg.size() > 0) {
				// Offline batches are passed false, so their messages are delivered but no ack
				// reply is sent.
				publishUsrMsgs(sqeno, offlineMsgResp.vUsrMsg, false);
			}
			if (offlineMsgResp.vGroupMsg.size() > 0) {
				publishGrpMsgs(sqeno, offlineMsgResp.vGroupMsg, false);
			}
			if (offlineMsgResp.vBroadcastMsg.size() > 0) {
				publishBCMsgs(sqeno, offlineMsgResp.vBroadcastMsg, false);
			}
			
			// server has more offline messages pending
			if (offlineMsgResp.getCMore() > 0) {
				Log.d("lmz", "===>Push Engine0000000000");
				// Fetching repeats in this way, one response at a time, until a response reports
				// no more pending messages.
				Sky.commEngine.sendGetOfflineMsg(this, (short)0);
			}
		}
	}
	
	@Override
	public void handleNetMsg(UniPacket msgPack) {
		
		UniAttribute uniParameter = PushMsgPkger.GetBody(msgPack);
		
		Logger.i("mkx-p," + " PushEngine::handleNetMsg = " + EnumSvcCmd.convert(msgPack.getCmdCode()));
		
		// Replies to pushed messages reuse this request id, so each reply carries the id of its
		// request.
		int seq = msgPack.getRequestId();
		// The command codes pick the body entry, and each case reads the value stored
		// under its type name. Unknown codes are ignored.
		switch (msgPack.getCmdCode()) {
			case EnumSvcCmd._Cmd_UsrMsgPush:
				UsrMsgReq usrMsgReq = (UsrMsgReq) uniParameter.get("UsrMsgReq");
				handleUsrMsgReq(seq, usrMsgReq);
				break;
			case EnumSvcCmd._Cmd_GroupPushMsg:
				GroupMsgReq grpMsgReq = (GroupMsgReq) uniParameter.get("GroupMsgReq");
				handleGrpMsgReq(seq, grpMsgReq);
				break;
			case EnumSvcCmd._Cmd_BroadcastPushMsg:
				BroadcastMsgReq bcMsgReq = (BroadcastMsgReq) uniParameter.get("BroadcastMsgReq");
				handleBCMsgReq(seq, bcMsgReq);
				break;
			case EnumSvcCmd._Cmd_GetOfflineMsgAck:
				GetOfflineMsgResp offlineMsgResp = (GetOfflineMsgResp) uniParameter.get("GetOfflineMsgResp");
				handleOfflineMsgResp(seq, offlineMsgResp);
				break;
			case EnumSvcCmd._Cmd_RegRidAck:
				RegRidResp regRidResp = (RegRidResp) uniParameter.get("RegRidResp");
				handleRegRidResp(regRidResp);
				break;
			case EnumSvcCmd._Cmd_CancelRidAck:
				CancelRidResp cancelRidResp = (CancelRidResp) uniParameter.get("CancelRidResp");
				handleCancelRidResp(cancelRidResp);
				break;	
			case EnumSvcCmd._Cmd_SendStatLogResp:
				// The stat-log response carries nothing to act on here beyond the log line.
				Logger.i("mkx-p,log report success");
				break;
		default:
			break;
		}
		Logger.i("mkx-p," + " end >> handleReceivedData <<<<<<<<<<<<<<<");	
	}

	/**
	 * Network errors are ignored by this callback.
	 */
	@Override
	public void handleNetError(int requestCode, String message) {
		
	}

	/**
	 * Discarded requests are ignored as well.
	 */
	@Override
	public void handleNetRequestDiscard(short cmd) {
		
	}
}
