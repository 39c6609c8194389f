package com.zentezo.sims.rtplt.framework.portal;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

/**
 * 
 * 描述: PortalService接口
 *
 */
public interface PortalServiceInterface {
	/**
	 * 
	 * @param request SOS对象
	 * @return SOS对象
	 * @throws Exception
	 */
	public XMLObject authorizeAddress(XMLObject request) throws Exception;

	/**
	 * 
	 * @param request SOS对象
	 * @return SOS对象
	 * @throws Exception 
	 */
	public XMLObject listAddressByAuthType(XMLObject request) throws Exception;

	/**
	 * 
	 * @param request SOS对象
	 * @return 查询结果，SOS对象
	 */
	public XMLObject findStaff(XMLObject request) throws Exception ;

	/**
	 * 
	 * @param request SOS对象
	 * @return 查询结果，SOS对象
	 */
	public XMLObject findStaffById(XMLObject request) throws Exception ;

	/**
	 * 根据部门id，查询部门信息
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject findDepartmentById(XMLObject request) throws Exception;

	/**
	 * 查询有指定权限的工号
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject listStaffIdsByAuth(XMLObject request) throws Exception;

	/**
	 * 验证工号对资源的访问权限
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject checkStaffAuth(XMLObject request) throws Exception;
	
	/**
	 * 查询菜单长路径
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject getMenuLongPath(XMLObject request) throws Exception;
	
	/**
	 * 
	 * 描述: 查询工号的角色列表
	 *
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject listStaffRoleByLoginName(XMLObject request)  throws Exception ;
	
	
	/**
	 * 
	 * 描述: 批量工号查询
	 *
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject batchQueryStaffById(XMLObject request)  throws Exception ;
	
	
	/**
	 * 
	 * 描述: 批量验证工号权限
	 *
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject batchCheckStaffAuth(XMLObject request)  throws Exception ;
	
	/**
	 * 描述: 查询部门
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject listDepartment(XMLObject request)  throws Exception;

	/**
	 * 通过资源id批量查询有该资源权限的员工
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject listStaffByResourceKey(XMLObject request) throws Exception;

	/**
	 * 通过资源id批量查询有该资源权限的员工数量
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public XMLObject listStaffByResourceKeyCount(XMLObject request) throws Exception;
	
	/**
	 * 
	 * 描述: SOA批量工号检验 
	 * @param request
	 * @return
	 */
	public XMLObject batchCheckStaffResourceAuth(XMLObject request) throws Exception ;

}
