/*
 * Reads XML authorization metadata and writes roles, their resource operations, departments and
 * staff to the database through three DAOs. importAll first builds one merged role list:
 * paraseAllRoleFile reads an index file naming a main role file (or a fileset of main files) plus
 * increment files, indexes main roles by key in mainRolesMap, and applies each increment through
 * mergeRole, mergeResource and mergeOperation according to every element's metadataOperation
 * attribute. importRoles then inserts or updates each role and rewrites its resource operations.
 * Only afterwards are departments and staff read from every file collected in mainFiles, because
 * their role keys are checked against roles already stored. Existing departments and staff are
 * changed only after the operator types y on standard input, and main picks a Spring context file
 * from the dbtype system property before running the import once.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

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
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 角色与资源操作关联关系元数据导入器
 */
public class RoleImporter {

	private static Logger logger = Logger.getLogger(RoleImporter.class);

	/**
	 * Compared case-insensitively with a role's canModify attribute; only this value makes a role
	 * unmodifiable, while any other or missing value leaves it modifiable.
	 */
	public static final String CAN_MODIFY_NO = "no";

	/**
	 * Recorded as the creating user on every parsed role, department and staff.
	 */
	public static final String CREATE_USER = "roleImporter";

	/**
	 * Field name under which parseDepartment and parseStaff store a list of role-key strings;
	 * importDepartments and importStaffs read it back with an unchecked cast, and a missing field
	 * reads as null.
	 */
	public static final String ROLE_KEYS = "ROLE_KEYS";

	//系统属性名：数据库类型
	private static final String ENV_DBTYPE = "dbtype";

	/**
	 * Default for the dbtype property; this value or a blank one selects the context file without
	 * a suffix.
	 */
	private static final String ORACLE = "oracle";

	private static final String MYSQL = "mysql";

	/**
	 * parseRole makes roles with these keys visible even when their visible attribute is missing
	 * or not yes.
	 */
	private final static String[] exVisibleKey = new String[] { "1001", "1002",
			"1003" };

	/**
	 * 角色操作接口和组织操作接口
	 */
	private RoleDao roleDao = null;

	private DepartmentDao departmentDao = null;

	private StaffDao staffDao = null;

	/**
	 * 合并主文件角色集合信息
	 */
	private Map<String, Role> mainRolesMap = new HashMap<String, Role>();

	/**
	 * mergeRole and its helpers compare metadataOperation against delete, delsert and placeholder;
	 * any other non-blank value takes the branch documented as upsert.
	 */
	private static final String OPER_UPSERT = "upsert";

	private static final String OPER_DELETE = "delete";

	private static final String OPER_PLACEHOLDER = "placeholder";

	private static final String OPER_DELSERT = "delsert";

	/**
	 * Attribute read from role, resource and operation elements and kept under the same key in
	 * each object's dynamic fields for the merge step.
	 */
	private static final String METADATAOPERATION = "metadataOperation";

	/**
	 * 主角色文件集合，角色导入后从中导入部门和用户
	 */
	private List<File> mainFiles = new ArrayList<File>();

	/**
	 * Fails fast when the path does not exist. Otherwise roles go first, then, for each main file,
	 * departments before staff, because importStaffs checks each staff role against the roles
	 * already linked to the staff's department.
	 */
	public void importAll(String fileName) throws RoleImportException {

		File file = new File(fileName);
		if (!file.exists()) {
			throw new RoleImportException("角色文件[" + fileName + "]不存在！");
		}

		// Parsing inside this call is what fills mainFiles, so the loop below must follow it.
		importRoles(file);

		// 在角色导入完成后再导入部门和用户
		for (File mainfile : mainFiles) {
			importDepartments(mainfile);
			importStaffs(mainfile);
		}

	}

	/**
	 * For each merged role the key decides update or insert: an existing role keeps its stored id
	 * and loses all its resource operations before they are inserted again, so the stored
	 * operations end up matching the metadata.
	 */
	public void importRoles(File file) throws RoleImportException {

		printAndLog("导入角色...");

		List<Role> roles = paraseAllRoleFile(file);

		ListIterator<Role> roleIter = roles.listIterator();

		// 取出角色信息，更新角色信息
		while (roleIter.hasNext()) {
			Role role = roleIter.next();

			String roleKey = role.getRoleKey();

			String roleName = role.getRoleName();

			// 处于对角色名称唯一性约束，考虑到roleName可能已经被其他roleKey的角色使用
			// 需要根据roleKey是否存在来进行insert或update的区分
			Role tmpRole = roleDao.findRoleByKey(roleKey);
			// 1、存在roleKey,进行update
			if (tmpRole != null) {
				printAndLog("角色key[" + roleKey + "]己经存在，按元数据配置进行修改...");
				// 更新角色完整信息
				role.setRoleId(tmpRole.getRoleId());
				roleDao.updateRole(role);

				// 删除角色原有资源操作信息
				printAndLog("删除角色key[" + roleKey + "]所属的资源操作...");
				roleDao.deleteRoleResourceOperation(role.getRoleId());
			}
			// 2、不存在roleKey
			else {
				// 针对新角色的处理，但新角色名称与原有角色名称相同，有新旧角色一致性约束，不能更新角色名称
				// 如果角色名称已经被占用
				if (roleDao.findRoleByName(roleName) != null) {
					// A new key whose name is already held by another role stops the whole run
					// with an unchecked exception instead of renaming anything.
					throw new RuntimeException("insert 新角色(角色key=" + roleKey + ")出错：此角色的角色名[" + roleName
							+ "]已被其他角色使用，请在元数据文件中修改此角色名为其他未被使用的。");
				}
				String tmpRoleId = roleDao.insertRole(role);
				// The id returned by insertRole is the key for the resource operation rows
				// inserted below.
				role.setRoleId(tmpRoleId);
			}

			// 导入角色资源操作信息
			String roleId = role.getRoleId();
			// 角色资源集合
			List<String> resourceKeys = new LinkedList<String>();
			Iterator<Resource> resourceIter = role.getResources().iterator();
			while (resourceIter.hasNext()) {
				Resource resource = resourceIter.next();
				resourceKeys.add(resource.getResourceKey());

				List<String> operationKeys = new LinkedList<String>();
				Iterator<Operation> operationIter = resource.getOperations()
						.iterator();
				while (operationIter.hasNext()) {
					Operation operation = operationIter.next();
					operationKeys.add(operation.getOperationKey());
				}
				// Example: a resource with operations view and edit yields one
				// insertRoleResourceOperationByKey call carrying both keys; a resource with no
				// operations yields no call.
				if (operationKeys != null && operationKeys.size() > 0) {
					printAndLog("导入角色key[" + roleKey + "]所属的资源操作...");
					roleDao.insertRoleResourceOperationByKey(roleId,
							resource.getResourceKey(), operationKeys);
				}
			}

		}

	}

	/**
	 * 部门导入
	 * 
	 * @param file
	 * @throws RoleImportException
	 */
	public void importDepartments(File file) throws RoleImportException {
		// Does nothing when the file has no departments element. An existing department is changed
		// only if the operator answers y; any other answer skips it, keeping its current roles.
		// New or confirmed departments then have all role links deleted and re-inserted from
		// ROLE_KEYS.
		printAndLog("导入部门...");
		List<Department> departments = parseDepartment(file);
		if (departments == null) {
			return;
		}
		ListIterator<Department> iter = departments.listIterator();
		while (iter.hasNext()) {
			Department department = iter.next();
			String departmentId = department.getDepartmentId();

			Department tmpDepartment = departmentDao
					.findDepartment(departmentId);
			// 存在部门，经确认后进行修改
			if (tmpDepartment != null) {
				printAndLog("部门["
						+ departmentId
						+ "]己经存在，是否要按元数据配置进行修改，修改后会把此部门及其成员的所有角色删除并且不能恢复，建议不修改，确认要修改吗?(y/n)");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(System.in));
				// readLine returns null at end of input, and equalsIgnoreCase with null is false,
				// so closed input counts as a no.
				String qr = "";
				try {
					qr = reader.readLine();
				} catch (Exception e) {
					throw new RoleImportException("读取用户指令失败");
				}
				if (!"y".equalsIgnoreCase(qr)) {
					printAndLog("修改部门操作取消");
					continue;
				}
				printAndLog("进行修改部门");
				departmentDao.updateDepartment(department);
				departmentDao.updateDepartment(department);

			}
			// 新增部门
			else {
				printAndLog("新增部门[" + departmentId + "]...");
				departmentDao.insertDepartment(department);
			}

			printAndLog("删除部门[" + departmentId + "]原有角色...");
			// Runs for new and confirmed departments alike, so a department without a roleKeys
			// element ends with no roles.
			departmentDao.deleteDepartmentRoles(departmentId);

			@SuppressWarnings("unchecked")
			List<String> roleKeys = (List<String>) department.getField(ROLE_KEYS);
			// 验证角色key是否正确
			if (roleKeys != null && roleKeys.size() > 0) {
				Iterator<String> it = roleKeys.iterator();
				while (it.hasNext()) {
					String roleKey = it.next();
					Role tmpRole = roleDao.findRoleByKey(roleKey);
					if (tmpRole == null) {
						throw new RoleImportException("部门[" + departmentId
								+ "]配置角色key[" + roleKey + "]不存在");
					}
				}

				printAndLog("导入部门[" + departmentId + "]新配置角色...");
				departmentDao.insertDepartmentRolesByKey(
						department.getDepartmentId(), roleKeys);
			}
		}
	}

	/**
	 * 用户导入
	 * 
	 * @param file
	 * @throws RoleImportException
	 */
	public void importStaffs(File file) throws RoleImportException {
		// Follows the same confirm, delete and re-insert steps as importDepartments, with a
		// stricter check: each role must also already belong to the staff's department.
		printAndLog("导入用户...");
		List<Staff> staffs = parseStaff(file);
		if (staffs == null) {
			return;
		}
		ListIterator<Staff> iter = staffs.listIterator();
		while (iter.hasNext()) {
			Staff staff = iter.next();
			String staffId = staff.getStaffId();
			// 查询用户是否已经存在
			Staff tmpStaff = staffDao.findStaff(staffId);

			// 存在用户，则进行修改
			if (tmpStaff != null) {
				printAndLog("用户["
						+ staffId
						+ "]己经存在，是否要按元数据配置进行修改，修改后会把此用户所有角色删除并且不能恢复，建议不修改，确认要修改吗?(y/n)");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(System.in));
				String qr = "";
				try {
					qr = reader.readLine();
				} catch (Exception e) {
					throw new RoleImportException("读取用户指令失败");
				}
				if (!"y".equalsIgnoreCase(qr)) {
					printAndLog("修改用户操作取消");
					continue;
				}
				printAndLog("进行修改用户");
				staffDao.updateStaff(staff);

			}
			// 新增用户
			else {
				printAndLog("新增用户[" + staffId + "]...");
				staffDao.insertStaff(staff);
			}
			printAndLog("删除用户[" + staffId + "]原有角色...");
			// Old links are removed for the staff and department pair given in the metadata.
			staffDao.deleteStaffRoles(staff.getStaffId(),
					staff.getDepartmentId());
			@SuppressWarnings("unchecked")
			List<String> roleKeys = (List<String>) staff.getField(ROLE_KEYS);
			// 验证角色key是否正确
			if (roleKeys != null && roleKeys.size() > 0) {
				Iterator<String> it = roleKeys.iterator();
				while (it.hasNext()) {
					String roleKey = it.next();
					Role tmpRole = roleDao.findRoleByKey(roleKey);
					// A key must resolve to a stored role, and that role must already be linked to
					// the staff's department; either failure stops the whole import.
					if (tmpRole == null) {
						throw new RoleImportException("用户[" + staffId + "]配置角色key["
								+ roleKey + "]不存在");
					} else if (!departmentDao.isDepartmentRoleExist(
							staff.getDepartmentId(), tmpRole.getRoleId())) {
						throw new RoleImportException("用户[" + staffId + "]配置角色key["
								+ roleKey + "]在所属部门["
								+ staff.getDepartmentId() + "]不存在");
					}

				}

				printAndLog("导入用户[" + staffId + "]新配置角色...");
				staffDao.insertStaffRolesByKey(staff.getStaffId(),
						staff.getDepartmentId(), roleKeys);
			}
		}
	}

	/**
	 * 合并角色文件
	 * 
	 * @param file
	 * @return
	 * @throws RoleImportException
	 */
	private List<Role> paraseAllRoleFile(File file) throws RoleImportException {
		// Any failure below, including merge errors, is rethrown wrapped with the index file's
		// name.
		try {
			// 验证xml合法性
			Document document = Util.validateAuthMetadata(file);
			// 主文件与增量文件所在路径
			String refPath = file.getParent() == null ? "" : file.getParent()
					+ File.separator;
			Element root = document.getRootElement();
			// 解析主角色文件
			Element main = root.element("main");
			String mainFile = main.attributeValue("file");
			// Names in the index file are resolved against its directory; with no parent they are
			// used as given. Example: index conf/role.xml naming main.xml reads conf/main.xml.
			mainFile = refPath + mainFile;
			String isFileset = main.attributeValue("isFileset");

			List<Role> mainRoles = null;

			// Boolean.parseBoolean accepts only true in any case, so a missing or other value
			// reads a single main file.
			if (Boolean.parseBoolean(isFileset)) {
				// 如果角色文件是由文件集组成
				mainRoles = paraseRoleFileset(mainFile);
			} else {
				// 否则就一个主角色文件
				mainRoles = parseRole(new File(mainFile));
				// Remembered so importAll later reads departments and staff from it; the fileset
				// branch records each of its files itself.
				mainFiles.add(new File(mainFile));
			}

			// 将主文件中的键放入临时map中，主文件中角色key不允许重复
			for (Role r : mainRoles) {
				// Builds the key index mergeRole looks up; a key repeated anywhere in the main
				// files, across fileset members too, throws.
				if (mainRolesMap.get(r.getRoleKey()) == null) {
					mainRolesMap.put(r.getRoleKey(), r);
				} else {
					throw new RoleImportException("主角色文件中相同的角色key="
							+ r.getRoleKey());
				}
			}

			// 开始合并增量文件
			List<Element> incs = root.elements("increment");
			if (incs != null && incs.size() > 0) {
				for (Element e : incs) {
					String incFile = refPath + e.attributeValue("file");
					// Increments are merged in document order into the same list and map, so each
					// one sees the changes of those before it.
					mergeRole(mainRoles, parseRole(new File(incFile)));
				}
			}
			return mainRoles;
		} catch (Exception e) {
			throw new RoleImportException("解析文件" + file.getName() + "失败", e);
		}
	}

	/**
	 * 合并角色文件集
	 * 
	 * @param fileName
	 * @return
	 * @throws RoleImportException
	 */
	private List<Role> paraseRoleFileset(String fileName)
			throws RoleImportException {
		// Reads the name attribute of each file element relative to the fileset file's directory,
		// records each file in mainFiles and concatenates their roles in order.
		try {
			File filesetFile = new File(fileName);
			Document document = Util.validateAuthMetadata(filesetFile);
			String refPath = filesetFile.getParent() == null ? "" : filesetFile
					.getParent() + File.separator;
			Element root = document.getRootElement();
			List<Element> files = root.elements("file");
			List<Role> roles = new ArrayList<Role>();

			for (Element file : files) {
				String mainFileName = file.attributeValue("name");
				mainFileName = refPath + mainFileName;
				File mainFile = new File(mainFileName);
				mainFiles.add(mainFile);
				roles.addAll(parseRole(mainFile));
			}
			return roles;
		} catch (Exception e) {
			throw new RoleImportException("解析文件集" + fileName + "出错", e);
		}
	}

	/**
	 * 合并角色
	 * 
	 * @param mainRoles
	 * @param incRoles
	 * @throws RoleImportException
	 */
	private void mergeRole(List<Role> mainRoles, List<Role> incRoles)
			throws RoleImportException {
		// For each increment role, looked up by key in mainRolesMap: delete removes it, delsert
		// replaces its resources, placeholder keeps its fields and merges resources, and any other
		// value adds a new role or overwrites name, description, canModify and autoAssign, then
		// merges resources. A blank value throws. delete, delsert and placeholder need the key in
		// the main set, otherwise an exception without message is thrown and wrapped below.
		try {
			for (Role inc : incRoles) {
				// 判断元数据操作类型
				Role main = mainRolesMap.get(inc.getRoleKey());
				Map dyn = inc.getDynamicFields();
				String rMetaOperation = (String) dyn.get(METADATAOPERATION);
				// 如果元数据操作类型为空，抛出异常，不允许为空
				if (StringUtils.isBlank(rMetaOperation)) {
					throw new RoleImportException("合并角色文件出错， 增量文件中roleKey="
							+ inc.getRoleKey() + "的元数据操作类型未定义");
				}
				// 如果元数据操作为delete，则删除此角色，主文件中不存在此角色时抛出异常
				else if (OPER_DELETE.equals(rMetaOperation)) {
					if (main == null) {
						throw new RoleImportException();
					}
					// 同角色删除
					mainRoles.remove(main);
					mainRolesMap.remove(inc.getRoleKey());
				}
				// 如果元数据操作为delsert，对角色信息不做任何修改，只将其资源删除并替换
				else if (OPER_DELSERT.equals(rMetaOperation)) {
					if (main == null) {
						throw new RoleImportException();
					}
					// 替换角色下资源
					main.setResources(inc.getResources());
					// resourcsMap is rebuilt from the new resources so later increments for this
					// role find the replacement objects.
					main.resourcsMap.clear();
					for (Resource r : inc.getResources()) {
						main.resourcsMap.put(r.getResourceKey(), r);
					}
				}
				// 如果元数据操作为placeholder，对角色信息不做任何修改，保持现状
				else if (OPER_PLACEHOLDER.equals(rMetaOperation)) {
					if (main == null) {
						throw new RoleImportException();
					}
					// 对角色下资源进行合并
					mergeResource(main.getResources(), inc.getResources(),
							main.resourcsMap);
				}
				// 如果元数据操作为upsert或其他，则新增或修改角色
				else {
					// 修改角色查找主文件角色不存在，则直接加入
					if (main == null) {
						// Added to both list and map so a later increment can modify or delete
						// this role.
						mainRoles.add(inc);
						mainRolesMap.put(inc.getRoleKey(), inc);
					} else {
						// 修改角色查找主文件角色存在，则需对属性进行修改
						main.setRoleDesc(inc.getRoleDesc());
						main.setRoleName(inc.getRoleName());
						// roleKey and visibility stay as parsed from the main file; only these
						// four fields are copied.
						main.setCanModify(inc.getCanModify());
						main.setAutoAssign(inc.getAutoAssign());
						// 对角色下资源进行合并
						mergeResource(main.getResources(), inc.getResources(),
								main.resourcsMap);
					}

				}
			}
		} catch (Exception e) {
			throw new RoleImportException("合并角色出错：", e);
		}
	}

	/**
	 * 合并角色里资源
	 * 
	 * @param mainResources
	 * @param incResources
	 * @param resourcesMap
	 * @throws RoleImportException
	 */
	private void mergeResource(List<Resource> mainResources,
			List<Resource> incResources, Map<String, Resource> resourcesMap)
			throws RoleImportException {
		// Same dispatch as mergeRole one level down. delsert swaps the resource's operations and
		// rebuilds its operation map; any other value only adds new resources, and an existing key
		// throws. Example: main resource with operation view, increment marked placeholder
		// carrying edit marked upsert, gives view and edit.
		try {
			for (Resource inc : incResources) {
				// 判断元数据操作类型
				Resource main = resourcesMap.get(inc.getResourceKey());
				Map dyn = inc.getDynamicFields();
				String rMetaOperation = (String) dyn.get(METADATAOPERATION);
				// 如果元数据操作类型为空，抛出异常，不允许为空
				if (StringUtils.isBlank(rMetaOperation)) {
					throw new RoleImportException("合并角色文件出错， 增量文件中resourceKey="
							+ inc.getResourceKey() + "的元数据操作类型未定义");
				}
				// 如果元数据操作为delete，则删除此资源，主文件中不存在此资源时抛出异常
				else if (OPER_DELETE.equals(rMetaOperation)) {
					if (main == null) {
						throw new RoleImportException();
					}
					// 同资源删除
					mainResources.remove(main);
					resourcesMap.remove(inc.getResourceKey());
				}
				// 如果元数据操作为delsert，只将此资源下的操作删除并替换
				else if (OPER_DELSERT.equals(rMetaOperation)) {
					if (main == null) {
						throw new RoleImportException();
					}
					// 将此资源下所有操作删除并替换为增量文件中的操作
					main.setOperations(inc.getOperations());
					main.getOperationsMap().clear();
					for (Operation o : inc.getOperations()) {
						main.getOperationsMap().put(o.getOperationKey(), o);
					}
				}
				// 如果元数据操作为placeholder，对资源不做任何修改，保持现状
				else if (OPER_PLACEHOLDER.equals(rMetaOperation)) {
					if (main == null) {
						throw new RoleImportException();
					}
					// 对资源下操作进行合并
					mergeOperation(main.getOperations(), inc.getOperations(),
							main.getOperationsMap());
				}
				// 如果元数据操作为upsert或其他，则只新增，不支持修改
				else {
					if (main == null) {
						mainResources.add(inc);
						resourcesMap.put(inc.getResourceKey(), inc);
					} else {
						throw new RoleImportException("资源结点不支持修改操作,resourceKey="
								+ inc.getResourceKey());
					}
				}
			}
		} catch (Exception e) {
			throw new RoleImportException("合并角色出错：", e);
		}
	}

	/**
	 * 合并角色里角色下资源操作细节
	 * 
	 * @param mainOperations
	 * @param incOperations
	 * @param operationsMap
	 * @throws RoleImportException
	 */
	private void mergeOperation(List<Operation> mainOperations,
			List<Operation> incOperations, Map<String, Operation> operationsMap)
			throws RoleImportException {
		// Operations support only delete and adding new keys; delsert, placeholder, or another
		// value on an existing key throws.
		try {
			for (Operation inc : incOperations) {
				// 判断元数据操作类型
				Operation main = operationsMap.get(inc.getOperationKey());
				Map dyn = inc.getDynamicFields();
				String rMetaOperation = (String) dyn.get(METADATAOPERATION);
				// 如果元数据操作类型为空，抛出异常，不允许为空
				if (StringUtils.isBlank(rMetaOperation)) {
					throw new RoleImportException("合并角色文件出错， 增量文件中operationKey="
							+ inc.getOperationKey() + "的元数据操作类型未定义");
				}
				// 如果元数据操作为delete，则删除此操作，主文件中不存在此操作时抛出异常
				else if (OPER_DELETE.equals(rMetaOperation)) {
					if (main == null) {
						throw new RoleImportException();
					}
					// 同操作删除
					mainOperations.remove(main);
					operationsMap.remove(inc.getOperationKey());
				}
				// 操作不支持delsert
				else if (OPER_DELSERT.equals(rMetaOperation)) {
					throw new RoleImportException("合并角色文件出错， 增量文件中操作不能进行delsert操作");
				}
				// 操作不支持placeholder
				else if (OPER_PLACEHOLDER.equals(rMetaOperation)) {
					throw new RoleImportException("合并角色文件出错， 增量文件中操作不能进行占位操作");
				}
				// 如果元数据操作为upsert，则只增加，不做修改删除
				else {
					if (main == null) {
						mainOperations.add(inc);
						operationsMap.put(inc.getOperationKey(), inc);
					} else {
						throw new RoleImportException("合并角色文件出错， 增量文件中操作不能进行修改操作");
					}
				}
			}
		} catch (Exception e) {
			throw new RoleImportException("合并角色出错：", e);
		}
	}

	/**
	 * @param file
	 * @return
	 * @throws RoleImportException
	 */
	public List<Role> parseRole(File file) throws RoleImportException {

		printAndLog("解析角色...");
		// Builds roles from roles/role elements, each with resource children that hold operation
		// children; a file without a roles element fails with the wrapped exception below.
		try {
			// 验证xml合法性
			Document document = Util.validateAuthMetadata(file);

			Element root = document.getRootElement();
			List<Role> roles = new LinkedList<Role>();
			// 获取所有角色
			Element tmpElement = root.element("roles");
			List<Element> rolesElement = tmpElement.elements("role");
			Iterator<Element> rolesIter = rolesElement.iterator();
			while (rolesIter.hasNext()) {
				Element roleElement = rolesIter.next();
				Role role = new Role();
				role.setRoleKey(roleElement.attributeValue("key"));
				role.setRoleName(roleElement.attributeValue("name"));
				role.setRoleDesc(roleElement.attributeValue("desc"));
				Map dyn = new HashMap();
				dyn.put(METADATAOPERATION, roleElement.attributeValue(
						METADATAOPERATION));
				role.setDynamicFields(dyn);
				String canModify = roleElement.attributeValue("canModify");
				if (canModify != null && CAN_MODIFY_NO.equalsIgnoreCase(canModify)) {
					role.setCanModify(Role.CAN_NOT_MODIFY);
				} else {
					role.setCanModify(Role.CAN_MODIFY);
				}
				String autoAssign = roleElement.attributeValue("autoAssign");
				// Only yes in any case enables auto assignment; absent or any other value disables
				// it.
				if (autoAssign != null && "yes".equalsIgnoreCase(autoAssign)) {
					role.setAutoAssign(Role.AUTO_ASSIGN);
				} else {
					role.setAutoAssign(Role.AUTO_NOT_ASSIGN);
				}
				// 解析角色可见性
				String isVisible = roleElement.attributeValue("visible");
				// visible=yes makes a role visible; otherwise it is visible only when its key is
				// in exVisibleKey.
				if (isVisible == null || !"yes".equalsIgnoreCase(isVisible)) {
					String roleKey = role.getRoleKey();
					boolean isExRoleKey = false;
					for (String exRoleKey : exVisibleKey) {
						if (roleKey.equals(exRoleKey)) {
							isExRoleKey = true;
							break;
						}
					}
					if (isExRoleKey) {
						role.setVisible(Role.IS_VISIBLE);
					} else {
						role.setVisible(Role.IS_NOT_VISIBLE);
					}
				} else {
					role.setVisible(Role.IS_VISIBLE);
				}

				role.setCreateUser(CREATE_USER);
				// Each role takes its own timestamps, so creation and last-update times can differ
				// slightly.
				role.setCreateDate(new Date());
				role.setLastUpdateDate(new Date());
				List<Element> resourcesElement = roleElement
						.elements("resource");
				Iterator<Element> resourcesIter = resourcesElement.iterator();
				while (resourcesIter.hasNext()) {
					Element resourceElement = resourcesIter.next();
					Resource resource = new Resource();
					resource.setResourceKey(resourceElement
							.attributeValue("key"));
					Map dynR = new HashMap();
					dynR.put(METADATAOPERATION, resourceElement.attributeValue(
							METADATAOPERATION));
					resource.setDynamicFields(dynR);
					// 资源map，用以合并资源之用
					if (role.resourcsMap.get(resource.getResourceKey()) != null) {
						throw new RuntimeException("同一个role元素下resourceKey相同");
					} else {
						role.resourcsMap.put(resource.getResourceKey(),
								resource);
					}
					List<Element> operationsElement = resourceElement
							.elements("operation");
					Iterator<Element> operationsIter = operationsElement
							.iterator();
					while (operationsIter.hasNext()) {
						Element operationElement = operationsIter.next();
						Operation operation = new Operation();
						operation.setOperationKey(operationElement
								.attributeValue("key"));
						Map dynO = new HashMap();
						dynO.put(METADATAOPERATION, operationElement.attributeValue(
								METADATAOPERATION));
						operation.setDynamicFields(dynO);
						// The operation map serves mergeOperation; a repeated operation key inside
						// one resource element throws.
						if (resource.getOperationsMap().get(
								operation.getOperationKey()) != null) {
							throw new RuntimeException("同一个resource元素下operationKey相同");
						} else {
							resource.getOperationsMap().put(
									operation.getOperationKey(), operation);
						}
						resource.getOperations().add(operation);
					}
					role.getResources().add(resource);
				}
				roles.add(role);
			}

			return roles;
		} catch (Exception e) {
			throw new RoleImportException("角色文件[" + file.getName() + "]导入失败！失败原因:\n"
					+ e.getMessage(), e);
		}
	}

	/**
	 * 解析部门
	 * 
	 * @param file
	 * @return
	 * @throws RoleImportException
	 */
	public List<Department> parseDepartment(File file)
			throws RoleImportException {

		printAndLog("解析组织...");
		// Returns null rather than an empty list when the departments element is absent, which
		// importDepartments treats as nothing to import. Fields come from child element text, so a
		// missing child leaves that field null.
		try {
			List list = new ArrayList<Department>();
			Document document = Util.validateAuthMetadata(file);
			Element root = document.getRootElement();

			Element departments = root.element("departments");
			if (departments == null) {
				return null;
			}
			List<Element> elements = departments.elements("department");
			if (elements == null) {
				return null;
			}

			Iterator<Element> iter = elements.iterator();
			while (iter.hasNext()) {
				Element element = iter.next();
				Department department = new Department();
				department.setDepartmentId(element.elementText("id"));
				department.setDepartmentName(element.elementText("name"));
				department.setParentId(element.elementText("parentId"));
				department.setEmail(element.elementText("email"));
				department.setAddress(element.elementText("address"));
				department.setAddSub(element.elementText("canAddSub"));
				department.setDomain(element.elementText("domain"));
				department.setCreateDate(new Date());
				department.setLastUpdateDate(new Date());
				department.setCreateUser(CREATE_USER);

				// roleKeys is optional; without it ROLE_KEYS stays unset, and importDepartments
				// then only removes the department's old roles.
				Element roleKeysElement = element.element("roleKeys");
				if (roleKeysElement != null) {
					List<Element> roleKeys = roleKeysElement
							.elements("roleKey");
					List roleKeyList = new ArrayList();
					Iterator<Element> roleKeyIter = roleKeys.iterator();
					while (roleKeyIter.hasNext()) {
						Element roleKeyElement = roleKeyIter.next();
						String roleKey = roleKeyElement.getText();
						roleKeyList.add(roleKey);
					}
					department.setField(ROLE_KEYS, roleKeyList);
				}

				list.add(department);
			}
			return list;
		} catch (Exception e) {
			throw new RoleImportException("角色文件[" + file.getName() + "]导入失败！失败原因:\n"
					+ e.getMessage(), e);
		}
	}

	/**
	 * 解析用户
	 * 
	 * @param file
	 * @return
	 * @throws RoleImportException
	 */
	public List<Staff> parseStaff(File file) throws RoleImportException {
		printAndLog("解析用户...");
		// One timestamp serves every staff in the file, so creation, last-update and both expiry
		// dates share the same starting instant.
		Date nowDate = new Date();
		try {
			List list = new ArrayList<Staff>();
			Document document = Util.validateAuthMetadata(file);
			Element root = document.getRootElement();

			Element staffs = root.element("staffs");
			if (staffs == null) {
				return null;
			}
			List<Element> elements = staffs.elements("staff");
			if (elements == null) {
				return null;
			}

			Iterator<Element> iter = elements.iterator();
			while (iter.hasNext()) {
				Element element = iter.next();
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
				String passwordExpireDays = element
						.elementText("passwordExpireDays");
				// expireDays and passwordExpireDays must be integers; a missing or non-numeric
				// value throws and fails the whole file. Example: expireDays 30 gives a date 30
				// days after nowDate.
				Date expireDate = DateUtils.addDays(nowDate, Integer
						.parseInt(expireDays));
				staff.setExpireDate(expireDate);
				Date passwordExpireDate = DateUtils.addDays(nowDate, Integer
						.parseInt(passwordExpireDays));
				staff.setPasswordExpireDate(passwordExpireDate);

				staff.setCreateUser(CREATE_USER);
				// 默认用户有效
				staff.setStatus(Status.NORMAL);

				// 默认用户性别为男
				staff.setSex(Sex.MALE);

				// 角色key
				Element roleKeysElement = element.element("roleKeys");
				if (roleKeysElement != null) {
					List<Element> roleKeys = roleKeysElement
							.elements("roleKey");
					List roleKeyList = new ArrayList();
					Iterator<Element> roleKeyIter = roleKeys.iterator();
					while (roleKeyIter.hasNext()) {
						Element roleKeyElement = roleKeyIter.next();
						String roleKey = roleKeyElement.getText();
						roleKeyList.add(roleKey);
					}
					staff.setField(ROLE_KEYS, roleKeyList);
				}

				list.add(staff);
			}
			return list;
		} catch (Exception e) {
			throw new RoleImportException("角色文件[" + file.getName() + "]验证失败！失败原因:\n"
					+ e.getMessage(), e);
		}
	}

	/**
	 * 主函数
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		// With no argument it prints usage and exits with -1.
		if (args.length < 1) {
			printHelp();
			System.exit(-1);
		}

		// 根据数据库环境变量，动态改变applicationContext加载路径
		String dbtype = System.getProperty(ENV_DBTYPE, ORACLE);
		String contextPath;
		if (ORACLE.equals(dbtype) || "".equals(dbtype.trim())) {
			contextPath = "com/zentezo/sims/rtplt/component/security/metadata2/"
					+ "applicationContext-metadata-importer.xml";
		} else {
			contextPath = "com/zentezo/sims/rtplt/component/security/metadata2/"
					+ "applicationContext-metadata-importer-" + dbtype + ".xml";
		}

		// 设置applicationContext路径
		BeanLocator.setConfigurationFileName(contextPath);
		// The configuration file name must be set before the bean is fetched, so the DAOs come
		// from the chosen context.
		RoleImporter importer = (RoleImporter) BeanLocator
				.getBeanInstance("roleImporter");

		try {
			String fileName = args[0];
			// Any exception prints its message and stack trace and exits with -1; success exits
			// with 0.
			importer.importAll(fileName);
			printAndLog("====================");
			printAndLog("导入角色、部门、用户成功！");
			printAndLog("           请检查角色相关表数据（Sec_Role、Sec_Role_Resource、Sec_Role_Resource_Operation）！");
			printAndLog("           请检查部门相关表数据（Sec_Department、Sec_Department_Role）！");
			printAndLog("           请检查用户相关表数据（Sec_Staff、Sec_Staff_Department_Role）！");
		} catch (Exception e) {
			printAndLog("导入角色、部门、用户出错: " + e.getMessage());
			e.printStackTrace();
			System.exit(-1);
		}

		System.exit(0);
	}

	private static void printHelp() {
		StringBuffer buf = new StringBuffer();
		buf.append("用法:\n roleImporter.bat <角色文件名>\n");
		buf.append("例如:\n");
		buf.append(" roleImporter.bat role.xml\n");
		System.out.println(buf.toString());
	}

	/**
	 * Each message goes to the logger at debug level and always to standard output, so progress is
	 * visible without logging configured.
	 */
	private static void printAndLog(String message) {
		logger.debug(message);
		System.out.println(message);
	}

	/**
	 * All import methods use the DAOs, so these setters must run before importAll.
	 */
	public void setStaffDao(StaffDao staffDao) {
		this.staffDao = staffDao;
	}

	public void setDepartmentDao(DepartmentDao departmentDao) {
		this.departmentDao = departmentDao;
	}

	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}

}
