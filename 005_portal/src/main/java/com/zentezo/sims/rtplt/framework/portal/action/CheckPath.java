package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.security.pojo.Staff;

/**
 * 
 * 描述: 检查路径
 *
 */
class CheckPath {
	/**
	 * 此路径有效时间(单位:毫秒)
	 */
	public static final long VALID_TIME = 10 * 60 * 1000l;
	
	/**
	 * 此路径对于手机号的有效时间(单位:毫秒)
	 */
	public static final long MOBILE_VALID_TIME = 30 * 60 * 1000l;
	/**
	 * 是否通过第一次检查
	 */
	private boolean isFirstPass;

	/**
	 * 第一次通过检查时间
	 */
	private long firstPassTime;

	/**
	 * 是否通过第二次检查
	 */
	private boolean isSecondPass;

	/**
	 * 第二次通过检查时间
	 */
	private long secondPassTime;

	/**
	 * 当前权限路径
	 */
	private String currentPos;

	/**
	 * 当前员工信息
	 */
	private Staff staff;
	
	/**
	 * 给手机发的验证码
	 */
	private String mobileCheckCode;
	/**
	 * 给手机发验证码的时间
	 */
	private long mobileCheckCodeTime;

	/**
	 * 取第一次检查结果(超过有效时间视为未通过)
	 *
	 * @return boolean
	 */
	public boolean isFirstPass() {
		// The pass counts only within 10 minutes (600,000 ms) of firstPassTime. If the flag is set
		// but the time is left at 0, this always reads false.
		if (isFirstPass && (System.currentTimeMillis() - firstPassTime <= VALID_TIME)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 设置第一次检查结果
	 * 
	 * @param isFirstPass
	 */
	public void setFirstPass(boolean isFirstPass) {
		this.isFirstPass = isFirstPass;
	}
	
	/**
	 * 取第一次检查时间
	 * 
	 * @return
	 */
	public long getFirstPassTime() {
		return firstPassTime;
	}
	
	/**
	 * 设置第一次检查时间
	 * 
	 * @param firstPassTime
	 */
	public void setFirstPassTime(long firstPassTime) {
		this.firstPassTime = firstPassTime;
	}
	
	/**
	 * 取第二次检查结果(超过有效时间视为未通过)
	 *
	 * @return boolean
	 */
	public boolean isSecondPass() {
		// Same 600,000 ms window, measured from secondPassTime. It is independent of the first
		// pass.
		if (isSecondPass && (System.currentTimeMillis() - secondPassTime <= VALID_TIME)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 设置第二次检查结果
	 * 
	 * @param isSecondPass
	 */
	public void setSecondPass(boolean isSecondPass) {
		this.isSecondPass = isSecondPass;
	}
	
	/**
	 * 取第二次权限检查时间
	 * 
	 * @return
	 */
	public long getSecondPassTime() {
		return secondPassTime;
	}
	
	/**
	 * 设置第二次权限检查时间
	 * 
	 * @param secondPassTime
	 */
	public void setSecondPassTime(long secondPassTime) {
		this.secondPassTime = secondPassTime;
	}
	
	/**
	 * 取当前权限路径
	 * 
	 * @return
	 */
	public String getCurrentPos() {
		return currentPos;
	}
	
	/**
	 * 设置当前权限路径
	 * 
	 * @param currentPos
	 */
	public void setCurrentPos(String currentPos) {
		this.currentPos = currentPos;
	}

	/**
	 * 取当前员工的信息
	 * 
	 * @return
	 */
	public Staff getStaff() {
		return staff;
	}

	/**
	 * 设置当前员工的信息  
	 * 
	 * @param staff
	 */
	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	/**
	 * 取给手机发的验证码
	 *
	 * @return String
	 */
	public String getMobileCheckCode() {
		return mobileCheckCode;
	}

	/**
	 * 设置给手机发的验证码
	 *
	 * @param mobileCheckCode
	 */
	public void setMobileCheckCode(String mobileCheckCode) {
		this.mobileCheckCode = mobileCheckCode;
	}

	/**
	 * 取给手机发验证码的时间
	 *
	 * @return long
	 */
	public long getMobileCheckCodeTime() {
		return mobileCheckCodeTime;
	}

	/**
	 * 设置给手机发验证码的时间
	 *
	 * @param mobileCheckCodeTime
	 */
	public void setMobileCheckCodeTime(long mobileCheckCodeTime) {
		this.mobileCheckCodeTime = mobileCheckCodeTime;
	}
	
	/**
	 * 
	 * 描述: 返回当前是否可以重新获取验证码(距上次发送超过一分钟)
	 *
	 * @return
	 */
	public boolean isGetMobileCheckCodeAgain(){
		long curTime = System.currentTimeMillis();
		// A resend is allowed only after more than 60,000 ms since the last send. With the time at
		// 0, for example after clearMobileCode, it is allowed at once.
		if(curTime - mobileCheckCodeTime > 60*1000){
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * 描述: 返回当前验证码是否已失效
	 *
	 * @return
	 */
	public boolean isInvalidateForMobileCode(){
		long curTime = System.currentTimeMillis();
		// The code expires once more than 30 minutes (1,800,000 ms) have passed. After
		// clearMobileCode it always reads as expired.
		if(curTime - mobileCheckCodeTime > MOBILE_VALID_TIME){
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * 描述: 清除手机验证码相关状态
	 *
	 */
	public void clearMobileCode(){
		// Resetting the time to 0 makes both checks above return true, so a fresh code must be
		// sent.
		mobileCheckCode = "";
		mobileCheckCodeTime = 0;
	}
}
