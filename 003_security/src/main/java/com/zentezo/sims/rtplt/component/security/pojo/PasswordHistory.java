/*
 * Plain bean pairing a staffId with one password string, so a staff member can have several
 * records.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import java.io.Serializable;

public class PasswordHistory extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = -4005889786185288252L;
	private String staffId;
	private String password;

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
