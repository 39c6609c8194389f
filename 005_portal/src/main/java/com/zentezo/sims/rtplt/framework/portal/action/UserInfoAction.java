/*
 * Returns the login staff's real name and department name in the data map, under "name" and
 * "deptName". The name is stored before the department lookup, so if that lookup throws, the map
 * already holds "name" while the action returns "error".
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserInfoAction extends PortalAction
{
	private static final long serialVersionUID = -4657761591396017686L;
	
	private static final Logger logger = Logger.getLogger(UserInfoAction.class);
	
	/**
	 * Created per instance and only added to, never cleared.
	 */
	private Map<String,String> data = new HashMap<String,String>();

	public String doGetUserInfo()
	{
		Staff loginStaff = getLoginStaff();
		if (loginStaff == null)
		{
			logger.error("登录用户不存在");
			setErrorReason("登录用户不存在");
			return "error";
		}
		
		// 显示登录用户的姓名
		data.put("name", loginStaff.getRealName());
		
		try
		{
			SecurityInterface sec = (SecurityInterface)getBean("securityInterface");
			Department dept = sec.findDepartment(loginStaff.getDepartmentId());
			// 显示部门名称
			data.put("deptName", dept.getDepartmentName());
		}
		catch (Exception e)
		{
			logger.error("获取组织信息出错",e);
			setErrorReason("获取组织信息出错:" + e.getMessage());
			return "error";
		}

		return "success";
	}

	public Map<String, String> getData()
	{
		return data;
	}
}
