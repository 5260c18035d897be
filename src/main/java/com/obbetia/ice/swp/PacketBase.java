package com.obbetia.ice.swp;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;

/**
 * The envelope of every push packet: version, command, encryption type, request id, user id,
 * result, service command and the encoded attribute map in sBuffer.
 */
public class PacketBase extends IceStruct {
	public short shVersion = 0;
	public short shCommand = 0;
	public byte cEncType = 0;
	public int iRequestId = 0;
	public String sUsrId = "";
	public int iResultCode = 0;
	public String sResultDesc = "";
	public String sServiceCmd = "";
	public byte[] sBuffer = new byte[0];

	@Override
	public void writeTo(IceOutputStream _os) {
		// Tags 1..9 are ascending. readFrom requires every one of them, so all nine must be
		// written.
		_os.write(shVersion, 1);
		_os.write(shCommand, 2);
		_os.write(cEncType, 3);
		_os.write(iRequestId, 4);
		_os.write(sUsrId, 5);
		_os.write(iResultCode, 6);
		_os.write(sResultDesc, 7);
		_os.write(sServiceCmd, 8);
		_os.write(sBuffer, 9);
	}

	@Override
	public void readFrom(IceInputStream _is) {
		shVersion = _is.read(shVersion, 1, true);
		shCommand = _is.read(shCommand, 2, true);
		cEncType = _is.read(cEncType, 3, true);
		iRequestId = _is.read(iRequestId, 4, true);
		// A required string read never gives null here; an absent tag throws instead.
		sUsrId = _is.readString(5, true);
		iResultCode = _is.read(iResultCode, 6, true);
		sResultDesc = _is.readString(7, true);
		sServiceCmd = _is.readString(8, true);
		sBuffer = _is.read(sBuffer, 9, true);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		IceDisplayer _ds = new IceDisplayer(_os, _level);
		_ds.display(shVersion, "shVersion");
		_ds.display(shCommand, "shCommand");
		// Byte and short values go through the long overload.
		_ds.display(cEncType, "cEncType");
		_ds.display(iRequestId, "iRequestId");
		_ds.display(sUsrId, "sUsrId");
		_ds.display(iResultCode, "iResultCode");
		_ds.display(sResultDesc, "sResultDesc");
		_ds.display(sServiceCmd, "sServiceCmd");
		// The bytes print as upper-case hex.
		_ds.display(sBuffer, "sBuffer");
	}
}
