/*
 * Wraps a UniAttribute's named data map in a PacketBase header for the wire, and unwraps it again.
 * encode first serializes the inherited _data map into the header's sBuffer field. It then
 * serializes the whole header and puts a four-byte big-endian total length in front of it. decode
 * reverses this: it reads the header after the length, then reads the map back out of sBuffer. The
 * accessors read and write header fields directly, and createResponse copies the routing fields
 * into a fresh packet.
 */
package com.obbetia.ice.swp;

import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class UniPacket extends UniAttribute {
	/**
	 * Size of the length prefix in bytes; the prefix counts itself, so a 10-byte body is written
	 * with a prefix value of 14.
	 */
	public static final int UniPacketHeadSize = 4;

	protected PacketBase _package = new PacketBase();

	@Override
	public <T> void put(String name, T t) {
		// Names beginning with "." are refused before they reach the inherited map; a null name
		// fails here with a NullPointerException.
		if (name.startsWith(".")) {
			throw new IllegalArgumentException(
					"put name can not startwith . , now is " + name);
		}
		super.put(name, t);
	}

	@Override
	public byte[] encode() {
		IceOutputStream _os = new IceOutputStream(0);
		_os.setServerEncoding(encodeName);
		// The map must land in sBuffer before writeTo serializes the header, or the header would
		// carry whatever map bytes it held before.
		_os.write(_data, 0);
		_package.sBuffer = IceUtil.getIceBufArray(_os.getByteBuffer());

		_os = new IceOutputStream(0);
		_os.setServerEncoding(encodeName);

		writeTo(_os);

		byte[] bodys = IceUtil.getIceBufArray(_os.getByteBuffer());
		final int totalSize = bodys.length + UniPacketHeadSize;
		// ByteBuffer is big-endian by default, so the length goes out most significant byte first;
		// array() returns the whole backing array regardless of flip.
		ByteBuffer buf = ByteBuffer.allocate(totalSize);
		((Buffer) buf.putInt(totalSize).put(bodys)).flip();

		return buf.array();
	}

	@Override
	public void decode(byte[] buffer) {
		// A buffer shorter than the length prefix cannot hold a header, so it is refused before
		// any stream is opened.
		if (buffer.length < UniPacketHeadSize) {
			throw new IllegalArgumentException(
					"decode package must include size head");
		}

		try {
			// Reading starts past the length head.
			IceInputStream _is = new IceInputStream(buffer, UniPacketHeadSize);
			_is.setServerEncoding(encodeName);
			this.readFrom(_is);

			_is = new IceInputStream(_package.sBuffer);
			_is.setServerEncoding(encodeName);

			// Built once and kept in a static field that every instance shares; readMap gets it as
			// its first argument, with one sample entry of the String to String-to-byte[] shape.
			if (cache__tempdata == null) {
				cache__tempdata = new HashMap<String, HashMap<String, byte[]>>();
				HashMap<String, byte[]> h = new HashMap<String, byte[]>();
				h.put("", new byte[] {});
				cache__tempdata.put("", h);
			}
			_data = _is.readMap(cache__tempdata, 0, false);

			// Each decode leaves cachedClassName as a new empty map.
			cachedClassName = new HashMap<String, String>();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getServiceCmd() {
		return _package.sServiceCmd;
	}

	public void setServiceCmd(String sServiceCmd) {
		this._package.sServiceCmd = sServiceCmd;
	}

	public short getVersion() {
		return _package.shVersion;
	}

	public void setVersion(short shVersion) {
		this._package.shVersion = shVersion;
	}

	public short getCmdCode() {
		return _package.shCommand;
	}

	public void setCmdCode(short shCmdCode) {
		this._package.shCommand = shCmdCode;
	}

	public byte getEncType() {
		return _package.cEncType;
	}

	public void setEncType(byte cEncType) {
		this._package.cEncType = cEncType;
	}

	public int getRequestId() {
		return _package.iRequestId;
	}

	public void setRequestId(int iRequestId) {
		this._package.iRequestId = iRequestId;
	}

	public void setUsrId(String sUsrId) {
		_package.sUsrId = sUsrId;
	}

	public String getUsrId() {
		return _package.sUsrId;
	}

	public void setResultCode(int iResultCode) {
		this._package.iResultCode = iResultCode;
	}

	public int getResultCode() {
		return _package.iResultCode;
	}

	public void setResultDesc(String sResultDesc) {
		_package.sResultDesc = sResultDesc;
	}

	public String getResultDesc() {
		return _package.sResultDesc;
	}

	public void writeTo(IceOutputStream _os) {
		_package.writeTo(_os);
	}

	public void readFrom(IceInputStream _is) {
		_package.readFrom(_is);
	}

	public void display(StringBuilder _os, int _level) {
		_package.display(_os, _level);
	}

	static HashMap<String, byte[]> newCache__tempdata = null;
	static HashMap<String, HashMap<String, byte[]>> cache__tempdata = null;

	/**
	 * Only the request id, service command, command code, version and encoding name carry over;
	 * the result code, description, user id, encryption type and data map start empty.
	 */
	public UniPacket createResponse() {
		UniPacket packet = new UniPacket();
		packet.setRequestId(this.getRequestId());
		packet.setServiceCmd(this.getServiceCmd());
		packet.setCmdCode(this.getCmdCode());
		packet.setVersion(this.getVersion());
		packet.setEncodeName(this.encodeName);

		return packet;
	}
}
