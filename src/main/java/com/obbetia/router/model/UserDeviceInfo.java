/*
 * Carries one device's card index, name, MAC address, connection type and state as strings, and
 * flattens them into an Android Parcel so they can pass between components.
 */
package com.obbetia.router.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDeviceInfo implements Parcelable{
	
	/**
	 * All fields are package-private and unchecked; any may be null, which writeString and
	 * readString carry through as null.
	 */
	String cardindex;
	String device_name;
	String mac_addr;
	String connect_type;
	String state;

	public void setCardIndex(String cardindex){
		this.cardindex=cardindex;
	}
	public void setDeviceName(String device_name){
		this.device_name=device_name;
	}
	public void setMacAddr(String mac_addr){
		this.mac_addr=mac_addr;
	}
	public void setConnectType(String connect_type){
		this.connect_type=connect_type;
	}
	public String getCardIndex(){
		return cardindex;
	}
	public String getDeviceName(){
		return device_name;
	}
	public String getMacAddr(){
		return mac_addr;
	}
	public String getConnectType(){
		return connect_type;
	}
	public void setState(String state){
		this.state=state;
	}
	public String getState(){
		return state;
	}
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}
	/**
	 * Writes device_name, mac_addr, cardindex, connect_type and state, in that order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(device_name);
		dest.writeString(mac_addr);
		dest.writeString(cardindex);
		dest.writeString(connect_type);
		dest.writeString(state);
	}
	/**
	 * createFromParcel must read the fields in exactly the order writeToParcel writes them;
	 * swapping two reads would silently put, for example, the MAC address into device_name.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public UserDeviceInfo createFromParcel(Parcel in) {
			UserDeviceInfo deviceinfo =new UserDeviceInfo();
			deviceinfo.device_name=in.readString();
			deviceinfo.mac_addr=in.readString();
			deviceinfo.cardindex=in.readString();
			deviceinfo.connect_type=in.readString();
			deviceinfo.state=in.readString();
			return deviceinfo;
		}

		public Object[] newArray(int size) {
			return null;
		}
	};
}
