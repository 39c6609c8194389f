/*
 * Loads roles, departments and staff from one validated XML file into the database through three
 * injected DAOs. Entries that already exist are updated and the rest are inserted. importAll runs
 * the steps in a fixed order, and each step parses the whole file again. Roles go first because
 * departments accept only stored role keys. Departments go next because each staff role must
 * already be linked to that staff's department. For every department and staff member, the old
 * role links are deleted before the configured ones are added, so the file replaces earlier
 * assignments. main builds the importer from a Spring context and exits with 0 on success or -1 on
 * any error.
 */
package com.zentezo.sims.rtplt.component.security.metadata;

import com.zentezo.sims.rtplt.component.security.constant.Sex;
import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.zentezo.sims.rtplt.component.security.dao.DepartmentDao;
import com.zentezo.sims.rtplt.component.security.dao.RoleDao;
import com.zentezo.sims.rtplt.component.security.dao.StaffDao;
import com.zentezo.sims.rtplt.component.security.exception.RoleImportException;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 功能:角色导入类<br>
 */
public class RoleImporter {
	private static Logger logger = Logger.getLogger(RoleImporter.class);
	
	/** canModify属性为此值时角色不可修改,缺省为可以修改*/
	public static final String CAN_MODIFY_NO  = "no";
	/** 角色缺省创建用户 */
	public static final String CREATE_USER  = "roleImporter";
	
	/** 角色key列表 */
	public static final String ROLE_KEYS  = "ROLE_KEYS";

	/** 数据访问类 */	
	private RoleDao roleDao = null;
	/**
	 * Like roleDao, these are set only through the setters below, normally by the Spring context
	 * in main. They must be set before any import method runs.
	 */
	private DepartmentDao departmentDao = null;
	private StaffDao staffDao = null;
	
	/**
	 * 导入角色、用户、部门
	 * @param fileName 角色配置文件
	 * @throws RoleImportException
	 */
	public void importAll(String fileName) throws RoleImportException{
		File file = new File(fileName);
		// The missing-file check happens once here; the import methods called directly get no such
		// check before parsing.
		if (!file.exists()){
			throw new RoleImportException("角色文件[" + fileName + "]不存在！");
		}
		// Order matters: importDepartments looks up role keys that importRoles stores, and
		// importStaffs checks the department-role links that importDepartments writes. An
		// exception in one step skips the later steps.
		importRoles(file);
		importDepartments(file);
		importStaffs(file);
	}
	
	/**
	 * 导入角色
	 * @param file
	 * @throws RoleImportException
	 */
	public void importRoles(File file) throws RoleImportException{
		printAndLog("导入角色..." );
		
		List<Role> roles = parseRole(file);
		ListIterator<Role> roleIter = roles.listIterator();
		
		while (roleIter.hasNext()) {
			Role role =  roleIter.next();
			String roleKey = role.getRoleKey();

			// 判断角色信息是否已经存在，如果按key存在，以角色配置为准，则进行修改
			Role tmpRole = roleDao.findRoleByKey(roleKey);
			if (tmpRole != null){
				printAndLog("角色key[" + roleKey + "]己经存在，按元数据配置进行修改...");
				role.setRoleId(tmpRole.getRoleId());
				roleDao.updateRole(role);
				
				// 修改角色，则需要删除原有的资源操作
				printAndLog("删除角色key[" + roleKey + "]所属的资源操作..." );
				// All resource operations of an updated role are removed first, so the loop below
				// re-adds exactly what the file lists. Anything dropped from the file disappears.
				roleDao.deleteRoleResourceOperation(role.getRoleId());
			} else {
				// For a new role, the id comes back from insertRole and is stored on the Role
				// object, so the inserts below can use it.
				String tmpRoleId = roleDao.insertRole(role);
				role.setRoleId(tmpRoleId);
			}

			String roleId = role.getRoleId();
			List<String> resourceKeys = new LinkedList<String>();
			
			// 遍历角色下的资源
			Iterator<Resource> resourceIter =  role.getResources().iterator();
			while (resourceIter.hasNext()){
				Resource resource =  resourceIter.next();
				resourceKeys.add(resource.getResourceKey());
				List<String> operationKeys = new LinkedList<String>();
				
				// 遍历资源下的操作
				Iterator<Operation> operationIter = resource.getOperations().iterator();
				while (operationIter.hasNext()){
					Operation operation =  operationIter.next();
					operationKeys.add(operation.getOperationKey());
				}
				
				// A resource with no operation elements gets no insert call, so it leaves no link
				// for this role.
				if (operationKeys != null && operationKeys.size() > 0){
					printAndLog("导入角色key[" + roleKey + "]所属的资源操作..." );
					roleDao.insertRoleResourceOperationByKey(roleId, resource.getResourceKey(), operationKeys);
				}
			}
		}
	}
	
	/**
	 * 导入部门
	 * @param file
	 * @throws RoleImportException
	 */
	public void importDepartments(File file) throws RoleImportException{
		printAndLog("导入部门..." );
		List<Department> departments = parseDepartment(file);
		// null means the file has no departments section, and nothing is done. The department list
		// can never hold a null entry.
		if (departments == null){
			return;
		}
		
		String departmentId;
		ListIterator<Department> iter = departments.listIterator();
		while (iter.hasNext()){
			Department department =  iter.next();
			departmentId = department.getDepartmentId();
			
			// 判断部门信息是否已经存在，如果存在，以配置为准，则进行修改
			Department tmpDepartment = departmentDao.findDepartment(departmentId);
			if (tmpDepartment != null){
				printAndLog("部门[" + departmentId + "]己经存在，按元数据配置修改..." );
				departmentDao.updateDepartment(department);
			} else {
				printAndLog("新增部门[" + departmentId + "]..." );
				departmentDao.insertDepartment(department);
			}
			
			// 删除原有的部门角色配置，然后再添加配置的角色
			printAndLog("删除部门[" + departmentId + "]原有角色..." );
			// Old role links are deleted even when the department lists no roleKeys, so such a
			// department ends with no roles.
			departmentDao.deleteDepartmentRoles(departmentId);

			List roleKeys = (List)department.getField(ROLE_KEYS);
			if (roleKeys != null && roleKeys.size() > 0){
				Iterator it = roleKeys.iterator();
				while (it.hasNext()){
					// Every key is checked before any link is inserted, so one unknown key throws
					// before this department gets roles. The exception also stops all later
					// departments and the staff step.
					String roleKey = (String)it.next();
					if (roleDao.findRoleByKey(roleKey) ==  null){
						throw new RoleImportException("部门[" + departmentId + "]配置角色key[" + roleKey + "]不存在");
					}
				}
				printAndLog("导入部门[" + departmentId + "]新配置角色..." );
				departmentDao.insertDepartmentRolesByKey(department.getDepartmentId(), roleKeys);
			}
		}
	}
	
	/**
	 * 导入用户
	 * @param file
	 * @throws RoleImportException
	 */
	public void importStaffs(File file) throws RoleImportException{
		printAndLog("导入用户..." );
		List<Staff> staffs = parseStaff(file);
		if (staffs == null){
			return;
		}
		
		String staffId;
		ListIterator<Staff> iter = staffs.listIterator();
		while (iter.hasNext()){
			Staff staff =  iter.next();
			staffId = staff.getStaffId();
			
			// 判断用户信息是否已经存在，如果存在，以配置为准，则进行修改
			Staff tmpStaff = staffDao.findStaff(staffId);
			if (tmpStaff != null){
				printAndLog("用户[" + staffId + "]己经存在，按元数据配置修改..." );
				staffDao.updateStaff(staff);
			} else {
				printAndLog("新增用户[" + staffId + "]..." );
				staffDao.insertStaff(staff);
			}
			
			// 删除原有的用户角色配置，然后再添加配置的角色
			printAndLog("删除用户[" + staffId + "]原有角色..." );
			// Role links are deleted per staff member and department, so links the same staff
			// member may have under other departments are not touched here.
			staffDao.deleteStaffRoles(staff.getStaffId(), staff.getDepartmentId());

			List roleKeys = (List)staff.getField(ROLE_KEYS);
			if (roleKeys != null && roleKeys.size() > 0){
				Iterator it = roleKeys.iterator();
				while (it.hasNext()){
					String roleKey = (String)it.next();
					Role tmpRole = roleDao.findRoleByKey(roleKey);
					if (tmpRole == null){
						throw new RoleImportException("用户[" + staffId + "]配置角色key[" + roleKey + "]不存在");
					}
					
					// A role must both exist and already be linked to the staff's department.
					// Example: key "admin" exists, but department "D1" has no link to it, so staff
					// in D1 can't be given it.
					if (!departmentDao.isDepartmentRoleExist(staff.getDepartmentId(), tmpRole.getRoleId())){
						throw new RoleImportException("用户[" + staffId + "]配置角色key[" + roleKey + "]在所属部门[" + staff.getDepartmentId() + "]不存在");
					}
				}
				
				printAndLog("导入用户[" + staffId + "]新配置角色..." );
				staffDao.insertStaffRolesByKey(staff.getStaffId(), staff.getDepartmentId(), roleKeys);
			}
		}
	}
	
	/**
	 * 解析角色文件
	 * @param file 角色文件
	 * @return 角色列表
	 * @throws RoleImportException
	 */
	@SuppressWarnings("unchecked")
	public List<Role> parseRole(File file) throws RoleImportException{
		printAndLog("解析角色..." );
		SAXReader reader = new SAXReader();
		// Validation is on, so a document that fails its declared grammar raises
		// DocumentException, which becomes RoleImportException below.
		reader.setValidation(true);
		try {
			Document document = reader.read(file);
			Element root = document.getRootElement();

			List<Role> roles = new LinkedList<Role>();
			Element tmpElement = root.element("roles");
			List<Element> rolesElement = tmpElement.elements("role");

			Iterator<Element> rolesIter = rolesElement.iterator();
			while (rolesIter.hasNext()){
				Element roleElement = rolesIter.next();
				
				Role role = new Role();
				role.setRoleKey(roleElement.attributeValue("key"));
				role.setRoleName(roleElement.attributeValue("name"));
				role.setRoleDesc(roleElement.attributeValue("desc"));
				
				String canModify = roleElement.attributeValue("canModify");
				// Only "no", in any letter case, makes a role non-modifiable. A missing attribute
				// or any other value leaves it modifiable.
				if (canModify != null && CAN_MODIFY_NO.equalsIgnoreCase(canModify)){
					role.setCanModify(Role.CAN_NOT_MODIFY);
				} else {
					role.setCanModify(Role.CAN_MODIFY);
				}
				
				// The fixed creator name and fresh dates go to the Role object, including roles
				// that importRoles will update rather than insert.
				role.setCreateUser(CREATE_USER);
				role.setCreateDate(new Date());
				role.setLastUpdateDate(new Date());
				
				List resourcesElement = roleElement.elements("resource");
				Iterator<Element> resourcesIter = resourcesElement.iterator();
				while (resourcesIter.hasNext()){
					Element resourceElement = resourcesIter.next();
					
					Resource resource = new Resource();
					resource.setResourceKey(resourceElement.attributeValue("key"));
					
					List<Element> operationsElement = resourceElement.elements("operation");
					Iterator<Element> operationsIter = operationsElement.iterator();
					while (operationsIter.hasNext()){
						Element operationElement = operationsIter.next();
						Operation operation = new Operation();
						operation.setOperationKey(operationElement.attributeValue("key"));
						resource.getOperations().add(operation);
					}
					
					role.getResources().add(resource);
				}
				
				roles.add(role);
			}
			return roles;	
		} catch (DocumentException e) {
			throw new RoleImportException("角色文件[" + file.getName() + "]验证失败！失败原因:\n" + e.getMessage(), e);
		} 
	}

	/**
	 * 解析部门文件部分
	 * @param file  部门配置文件
	 * @return 部门列表
	 * @throws RoleImportException
	 */
	@SuppressWarnings("unchecked")
	public List<Department> parseDepartment(File file) throws RoleImportException{
		printAndLog("解析组织..." );
		SAXReader reader = new SAXReader();
		reader.setValidation(true);
		try {
			List list = new ArrayList();
			Document document = reader.read(file);
			Element root = document.getRootElement();
			
			Element departments = root.element("departments");
			// A file with no departments section yields null instead of an empty list;
			// importDepartments treats that as nothing to import.
			if (departments == null) return null;
			
			List<Element> elements = departments.elements("department");
			if (elements == null) return null;
			
			Iterator<Element> iter = elements.iterator();
			
			while (iter.hasNext()){
				Element element =  iter.next();
				Department department = new Department();
				department.setDepartmentId(element.elementText("id"));
				department.setDepartmentName(element.elementText("name"));
				department.setParentId(element.elementText("parentId"));
				department.setEmail(element.elementText("email"));
				department.setAddress(element.elementText("address"));
				// Child elements are read as text. A missing child gives null for that field,
				// since elementText returns null when no such child exists.
				department.setAddSub(element.elementText("canAddSub"));
				department.setDomain(element.elementText("domain"));
				department.setCreateDate(new Date());
				department.setLastUpdateDate(new Date());
				department.setCreateUser(CREATE_USER);
				
				// 读取部门包含的角色元素
				Element roleKeysElement = element.element("roleKeys");
				if (roleKeysElement != null){
					List<Element> roleKeys = roleKeysElement.elements("roleKey");
					
					List roleKeyList = new ArrayList();
					Iterator<Element> roleKeyIter = roleKeys.iterator();
					while (roleKeyIter.hasNext()){
						Element roleKeyElement =  roleKeyIter.next();
						String roleKey = roleKeyElement.getText();
						roleKeyList.add(roleKey);
					}
					// Role keys travel on the Department as a raw List under ROLE_KEYS, which
					// importDepartments reads back with getField and casts. A department without a
					// roleKeys element has no such field.
					department.setField(ROLE_KEYS, roleKeyList);
				}
				
				list.add(department);
			}
			
			return list;	
		} catch (DocumentException e) {
			throw new RoleImportException("角色文件[" + file.getName() + "]验证失败！失败原因:\n" + e.getMessage(), e);
		} 
	}
	
	/**
	 * 解析用户文件部分
	 * @param file  用户配置文件
	 * @return 用户列表
	 * @throws RoleImportException
	 */
	@SuppressWarnings("unchecked")
	public List<Staff> parseStaff(File file) throws RoleImportException{
		printAndLog("解析用户..." );
		// One timestamp for the whole file, so every staff member gets the same create, update and
		// expiry base date.
		Date nowDate = new Date();
		SAXReader reader = new SAXReader();
		reader.setValidation(true);
		
		try {
			List list = new ArrayList();
			Document document = reader.read(file);
			Element root = document.getRootElement();
			
			Element staffs = root.element("staffs");
			if (staffs == null) return null;
			
			List<Element> elements = staffs.elements("staff");
			if (elements == null) return null;
			
			Iterator<Element> iter = elements.iterator();
			
			while (iter.hasNext()){
				Element element =  iter.next();
				Staff staff = new Staff();
				
				staff.setStaffId(element.elementText("id"));
				staff.setDepartmentId(element.elementText("departmentId"));
				staff.setLoginName(element.elementText("loginName"));
				staff.setRealName(element.elementText("realName"));
				staff.setPassword(element.elementText("password"));
				staff.setTelephone(element.elementText("telephone"));
				staff.setMobile(element.elementText("mobile"));
				staff.setEmail(element.elementText("email"));
				staff.setCreateDate(nowDate);
				staff.setLastUpdateDate(nowDate);
				
				String expireDays = element.elementText("expireDays");
				String passwordExpireDays = element.elementText("passwordExpireDays");
				// Example: expireDays "30" gives nowDate plus 30 days. A missing or non-numeric
				// value throws NumberFormatException, which the DocumentException handler doesn't
				// catch and which escapes unwrapped.
				Date expireDate = DateUtils.addDays(nowDate, Integer.parseInt(expireDays));
				staff.setExpireDate(expireDate);
				Date passwordExpireDate = DateUtils.addDays(nowDate, Integer.parseInt(passwordExpireDays));
				staff.setPasswordExpireDate(passwordExpireDate);
				
				staff.setCreateUser(CREATE_USER);
				// Status and sex aren't read from the file; every imported staff member gets
				// NORMAL and MALE.
				staff.setStatus(Status.NORMAL);
				staff.setSex(Sex.MALE);

				
				// 读取用户包含的角色元素
				Element roleKeysElement = element.element("roleKeys");
				if (roleKeysElement != null){
					List<Element> roleKeys = roleKeysElement.elements("roleKey");
					
					List roleKeyList = new ArrayList();
					Iterator<Element> roleKeyIter = roleKeys.iterator();
					while (roleKeyIter.hasNext()){
						Element roleKeyElement =  roleKeyIter.next();
						String roleKey = roleKeyElement.getText();
						roleKeyList.add(roleKey);
					}
					// Same ROLE_KEYS handoff as for departments; importStaffs reads this list
					// back.
					staff.setField(ROLE_KEYS, roleKeyList);
				}
				
				list.add(staff);
			}
			
			return list;	
		} catch (DocumentException e) {
			throw new RoleImportException("角色文件[" + file.getName() + "]验证失败！失败原因:\n" + e.getMessage(), e);
		} 
	}

	
    /**
     * 命令行方式入口
     * @param args
     */
    public static void main(String[] args) {
    	// With no argument, usage is printed and the process exits with -1 before any Spring
    	// context is built.
    	if (args.length < 1) {
			printHelp();
			System.exit(-1);
		}

		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("com/zentezo/sims/rtplt/component/security/metadata/applicationContext-metadata-importer.xml");
		// The bean must be a RoleImporter with all three DAOs set; a wrong type fails with
		// ClassCastException outside the try block.
		RoleImporter importer = (RoleImporter)context.getBean("roleImporter");
    	try {
			String fileName = args[0];
			// Only args[0] is used; further arguments are ignored.
			importer.importAll(fileName);
			printAndLog("====================");
			printAndLog("导入角色、部门、用户成功！");
			printAndLog("           请检查角色相关表数据（Sec_Role、Sec_Role_Resource、Sec_Role_Resource_Operation）！");
			printAndLog("           请检查部门相关表数据（Sec_Department、Sec_Department_Role）！");
			printAndLog("           请检查用户相关表数据（Sec_Staff、Sec_Staff_Department_Role）！");
		} catch (Exception e) {
			// Any exception, including RoleImportException and NumberFormatException from parsing,
			// ends here. Only its message is shown, then the process exits with -1.
			printAndLog("导入角色、部门、用户出错: " + e.getMessage());
			System.exit(-1);
		}

		// The explicit exit ends the JVM even though the Spring context is never closed.
		System.exit(0);
    }
    
    /**
     * 打印帮助信息
     */
    private static void printHelp(){
    	StringBuffer buf = new StringBuffer();
		buf.append("用法:\n roleImporter.bat <角色文件名>\n");
		buf.append("例如:\n");
		buf.append(" roleImporter.bat role.xml\n");
		System.out.println(buf.toString());
    }
    
    /**
     * 打印信息，并写入日志
     * @param message 信息
     */
    private static void printAndLog(String message){
    	// Every progress message goes both to the log at debug level and to standard output, so
    	// the console shows it even when debug logging is off.
    	logger.debug(message);
    	System.out.println(message);
    }

	/**
	 * @param staffDao 要设置的 staffDao。
	 */
	public void setStaffDao(StaffDao staffDao) {
		// Called by the Spring context; importStaffs uses this DAO.
		this.staffDao = staffDao;
	}
	

	/**
	 * @param departmentDao 要设置的 departmentDao。
	 */
	public void setDepartmentDao(DepartmentDao departmentDao) {
		// importDepartments and importStaffs both use this DAO; the latter checks department-role
		// links with it.
		this.departmentDao = departmentDao;
	}

	/**
	 * @param roleDao 要设置的 roleDao。
	 */
	public void setRoleDao(RoleDao roleDao) {
		// All three import steps use this DAO to look up roles by key.
		this.roleDao = roleDao;
	}

}
