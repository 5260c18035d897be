/*
 * Value object for the three token fields returned on registration, with field-wise equals,
 * hashCode and toString.
 */
package com.obbetia.router.results;

public class RegisterInfo {
	public String access_token;
	public String refresh_token;
	public String expires_in;
	@Override
	public int hashCode() {
		// Each field folds in as result = 31 * result + fieldHash, in the order access_token,
		// expires_in, refresh_token; a null field adds 0, so an all-null instance hashes to 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((access_token == null) ? 0 : access_token.hashCode());
		result = prime * result + ((expires_in == null) ? 0 : expires_in.hashCode());
		result = prime * result + ((refresh_token == null) ? 0 : refresh_token.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a RegisterInfo.
		if (getClass() != obj.getClass())
			return false;
		RegisterInfo other = (RegisterInfo) obj;
		if (access_token == null) {
			if (other.access_token != null)
				return false;
		} else if (!access_token.equals(other.access_token))
			return false;
		if (expires_in == null) {
			if (other.expires_in != null)
				return false;
		} else if (!expires_in.equals(other.expires_in))
			return false;
		if (refresh_token == null) {
			if (other.refresh_token != null)
				return false;
		} else if (!refresh_token.equals(other.refresh_token))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "RegisterInfo [access_token=" + access_token + ", refresh_token=" + refresh_token + ", expires_in="
				+ expires_in + "]";
	}
	
	
}
