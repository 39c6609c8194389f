package com.zentezo.sims.rtplt.framework.portal;

import com.zentezo.sims.rtplt.component.security.exception.IllegalStatusException;
import com.zentezo.sims.rtplt.component.security.exception.LoginNameOrPasswordException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeAlertExcpetion;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpireAlertException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpiredHanderUnLockException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordMustChangeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordNotStrongException;
import com.zentezo.sims.rtplt.component.security.exception.StaffAutoLockedException;
import com.zentezo.sims.rtplt.component.security.exception.StaffExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.StaffLockedException;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.exception.SmsVerifyCodeMustException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * 描述: 授权
 *
 */
public interface AuthorizeInterface {
	
	/**
	 * 
	 * <p>方法说明：
	 * <li>验证密码是否正确，正确则登录，反之错误则抛出异常。</li>
	 * </p>
	 * @param loginName  登陆名
	 * @param password   登陆密码
	 * @param session    session
	 * @param checkCode  验证码
	 * @throws LoginNameOrPasswordException
	 * @throws IllegalStatusException
	 * @throws PasswordMustChangeException
	 * @throws PasswordErrorTimeException
	 * @throws StaffExpiredException
	 * @throws StaffLockedException
	 * @throws StaffAutoLockedException
	 * @throws PasswordExpiredException
	 * @throws PasswordNotStrongException
	 * @throws PasswordErrorTimeAlertExcpetion
	 * @throws PasswordExpireAlertException
	 * @throws PasswordExpiredHanderUnLockException
	 * @throws SmsVerifyCodeMustException
	 */
	public void login(String loginName, String password, HttpSession session,
			String checkCode) throws LoginNameOrPasswordException,
			IllegalStatusException, PasswordMustChangeException,
			PasswordErrorTimeException, StaffExpiredException,
			StaffLockedException, StaffAutoLockedException,
			PasswordExpiredException, PasswordNotStrongException,
			PasswordErrorTimeAlertExcpetion, PasswordExpireAlertException,
			PasswordExpiredHanderUnLockException, SmsVerifyCodeMustException;
	
	/**
	 * <p>方法说明：
	 * <li>修改密码</li>
	 * </p>
	 * @param loginName    登陆名
	 * @param oldPassword  旧密码
	 * @param newPassword  新密码
	 * @param session      session
	 * @param checkCode    验证码
	 * @throws Exception
	 */
	public void changePassword(String loginName, String oldPassword, String newPassword,
			HttpSession session,String checkCode) throws Exception;
	
	/**
	 * 
	 * 描述:赋权
	 * @param staffId 工号
	 * @param host    域名
	 * @param method  方法
	 * @param session session
	 * @return String 返回结果
	 */
	public String authorize(String staffId,String host,String method,HttpSession session);
	/**
	 * 
	 * <p>方法说明：
	 * <li>登出</li>
	 * </p>
	 * @param request HttpServletRequest
	 */
	public void logout(HttpServletRequest request);
	
	/**
	 * <p>方法说明：
	 * <li>鉴权 URL</li>
	 * </p>
	 * @param staffId  工号
	 * @param url      地址
	 * @param ipAndMac 地址和Mac
	 * @return
	 */
	public boolean authorizeUrl(String staffId, String url, Map ipAndMac);
	
	/**
	 * 根据工号查询Staff对象
	 * @param staffId
	 * @return
	 */
	public Staff findStaff(String staffId);
}
