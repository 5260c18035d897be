package com.obbetia.webSDK.webservice.user;

/**
 * A platform user as UserService.updateUser sends it and getUserInfo returns it.
 */
public class UserDomain {
	/**
	 * There are only getters. When serialized through them, getPassWord gives the key passWord,
	 * and so on.
	 */
	private int userId;
	private String email;
	private String passWord;
	/**
	 * autoLogin and sex are ints; nothing here gives their values a meaning.
	 */
	private int autoLogin;
	private String userIcon;
	private String birthday;
	private int sex;
	private String userRealName;
	private String userNickName;
	private String address;
	private String telephoneNo;
	private String personalTab;
	private String signature;
	/**
	 * height and weight are text, not numbers.
	 */
	private String height;
	private String weight;

	public int getUserId() {
		return userId;
	}
	public String getEmail() {
		return email;
	}
	public String getPassWord() {
		return passWord;
	}
	public int getAutoLogin() {
		return autoLogin;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public String getBirthday() {
		return birthday;
	}
	public int getSex() {
		return sex;
	}
	public String getUserRealName() {
		return userRealName;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public String getAddress() {
		return address;
	}
	public String getTelephoneNo() {
		return telephoneNo;
	}
	public String getPersonalTab() {
		return personalTab;
	}
	public String getSignature() {
		return signature;
	}
	public String getHeight() {
		return height;
	}
	public String getWeight() {
		return weight;
	}
}
