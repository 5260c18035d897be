/*
 * Public-field user profile, carried as the data part of SkyUserResultDomain and as input to
 * updateUserInfo.
 */
package com.obbetia.webSDK.webservice.user;

public class SkyUserDomain {
	public String skyId;
	public String userName;
	public String signName;
	public String avator;
	public String nickname;
	public String sex;
	public String birthday;
	public String address;
	public String email;
	public String phoneNo;
	public String session;

}
