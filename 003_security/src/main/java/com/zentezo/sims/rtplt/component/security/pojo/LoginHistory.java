/*
 * Serializable record of one authentication event for a staff member, holding who it was, when it
 * happened, what kind of event it was and a free-text description. The loginFlag field is meant to
 * carry one of the string constants declared here.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import com.zentezo.sims.rtplt.component.basic.BasicObject;

import java.io.Serializable;
import java.util.Date;

public class LoginHistory
    extends BasicObject implements Serializable{

	private static final long serialVersionUID = -6678768495220444702L;
	/**
	 * These flag values are public and non-final, so code that matches loginFlag against them
	 * compares with whatever value they hold at run time.
	 */
	public static String FAIL="FAIL";
    public static String SUCCESS="SUCCESS";
    public static String LOGOUT="LOGOUT";
    public static String TIMEOUT="TIMEOUT";
    public static String UNLOCK="UNLOCK";
    /**
     * The stored value is "AUTOLOCK" with no underscore, unlike the constant's name, so any data
     * written or queried by value must use that spelling.
     */
    public static String AUTO_LOCK="AUTOLOCK";
    private String staffId;
    private Date loginTime;
    private String loginFlag;
    private String description;
    

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
