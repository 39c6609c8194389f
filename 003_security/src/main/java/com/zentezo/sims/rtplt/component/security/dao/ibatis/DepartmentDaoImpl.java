/*
 * Reads and writes department records, their extended properties, and their links to roles and
 * staff through iBatis mapped statements. Each method hands its arguments to one named statement
 * on the SqlMapClientTemplate inherited from Spring's DAO support class. Single-row operations
 * call the template directly. Methods that write several rows open an SqlMapClientCallback and
 * queue one statement per element between startBatch and executeBatch, so all of them go out
 * together on one executor. Lookups that return a full department run a second query for its
 * extended properties and attach them before returning; new ids come from a statement when the
 * caller leaves the id blank.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.dao.DepartmentDao;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.ExtendProperty;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * The SqlMapClient or template must be injected through the inherited setters before any method
 * runs, because every call goes through getSqlMapClientTemplate().
 */
public class DepartmentDaoImpl extends SqlMapClientDaoSupport implements
		DepartmentDao {

	/**
	 * Shared by every instance. Calls wrapped in isDebugEnabled() skip building the concatenated
	 * message when debug is off; the unguarded calls build it regardless.
	 */
	private static final Logger logger = Logger.getLogger(DepartmentDaoImpl.class);
	
	/**
	 * Does no setup of its own; all database access depends on what the inherited support class is
	 * given.
	 */
	public DepartmentDaoImpl() {
	}

	/**
	 * Returns the id the row was inserted with. A caller-supplied id is kept, and only a blank one
	 * (null, empty or whitespace, per StringUtils.isBlank) is replaced with getNextId(). The id is
	 * written onto the passed department, so the caller's object carries it afterwards. For
	 * example, a blank id and a next value of 1024 give a row with id "1024" and a return value of
	 * "1024".
	 */
	public String insertDepartment(Department department) {
		logger.debug("进入insertDepartment(Department), 输入参数["+department+"]");
		if(department != null&&StringUtils.isBlank(department.getDepartmentId())){
			String departmentId = getNextId();
			department.setDepartmentId(departmentId);
		}
		// Runs after the id is assigned so that the insert statement sees the final id.
		getSqlMapClientTemplate().insert("secDepartment_insertDepartment", department);
		logger.debug("离开insertDepartment(Department), 返回["+department.getDepartmentId()+"]");
		return department.getDepartmentId();
	}

	public void updateDepartment(final Department department){
		logger.debug("进入updateDepartment(Department), 输入参数["+department+"]");
		getSqlMapClientTemplate().update("secDepartment_updateDepartment", department);
		logger.debug("离开updateDepartment(Department)");
	}

	/**
	 * Passes only the id to the department delete statement. Extended properties and role links
	 * have their own delete methods in this class.
	 */
	public void deleteDepartment(String departmentId) {
		logger.debug("进入deleteDepartment(Department), 输入参数["+departmentId+"]");
		getSqlMapClientTemplate().delete("secDepartment_deleteDepartment", departmentId);
		logger.debug("离开deleteDepartment(Department)");
	}

	/**
	 * Loads the department and, only when a row is found, fills its extended properties with a
	 * second query on the same id. A missing department returns null without running the second
	 * query.
	 */
	public Department findDepartment(final String departmentId) {
		logger.debug("进入findDepartment(Department), 输入参数["+departmentId+"]");
		Department department = (Department)getSqlMapClientTemplate().queryForObject("secDepartment_findDepartment", 
				departmentId);
		if(department != null){
			List<ExtendProperty> extendProperty = 
				getSqlMapClientTemplate().queryForList("secDepartment_listDepartmentExtendProperties", departmentId);
			department.setExtendProperties(extendProperty);
		}
		logger.debug("离开findDepartment(Department), 返回["+department+"]");
		return department;
	}

	/**
	 * The department serves as the filter parameter for the list statement; which of its fields
	 * take part is decided by the mapped statement.
	 */
	public List<Department> listDepartment(Department department) {
		logger.debug("进入findDepartment(Department), 输入参数["+department+"]");
		List<Department> list = getSqlMapClientTemplate().queryForList("secDepartment_listDepartment", department);
		logger.debug("离开findDepartment(Department), 返回["+list+"]");
		return list;
	}

	/**
	 * Queues one insert per extended property inside a single batch. Each property's id is
	 * overwritten with the department id first, so every row is tied to this department whatever
	 * id it held before. The department id must therefore already be set, for example by
	 * insertDepartment. The property list is iterated directly, so it must be non-null; an empty
	 * list queues nothing.
	 */
	public void insertDepartmentExtendProperties(final Department department){
		try{
			if(logger.isDebugEnabled()){
				logger.debug("进入insertDepartmentExtendProperties(Department), 输入参数["+department+"]");
			}
			getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
				public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
					executor.startBatch();
					Iterator<ExtendProperty> iter = department.getExtendProperties().iterator();
					while(iter.hasNext()){
						ExtendProperty property = iter.next();
						property.setId(department.getDepartmentId());
						executor.insert("secDepartment_insertDepartmentExtendProperties", property);
					}
					executor.executeBatch();
					return null;
				}
			});
			if(logger.isDebugEnabled()){
				logger.debug("离开insertDepartmentExtendProperty(Department)");
			}
		}catch(Throwable t){
			// Any Throwable, checked or not, leaves unchanged through rethrow. Writing it as a
			// throw lets the compiler treat the catch block as ending the method.
			throw rethrow(t);
		}
	}
	
	public void deleteDepartmentExtendProperties(String departmentId){
		logger.debug("进入deleteDepartmentExtendProperties(String), 输入参数["+departmentId+"]");
		getSqlMapClientTemplate().delete("secDepartment_deleteDepartmentExtendProperties", departmentId);
		logger.debug("离开deleteDepartmentExtendProperties(String)");
	}
	
	/**
	 * Fetches the extended properties for a single department id; findDepartment uses the same
	 * statement to fill a found department.
	 */
	public List<ExtendProperty> listDepartmentExtendProperties(String departmentId){
		logger.debug("进入listDepartmentExtendProperties(String), 输入参数["+departmentId+"]");
		List<ExtendProperty> list = getSqlMapClientTemplate().queryForList("secDepartment_listDepartmentExtendProperties", 
				departmentId);
		logger.debug("离开listDepartmentExtendProperties(String), 返回["+list+"]");
		return list;
	}
	
	/**
	 * Unlike listDepartmentExtendProperties, this takes one string holding several department ids.
	 * It passes that string unchanged to a separate statement, so its format is whatever that
	 * statement expects.
	 */
	public List<ExtendProperty> listMultiDepartmentExtendProperties(String departmentIds){
		logger.debug("进入listMultiDepartmentExtendProperties(String), 输入参数["+departmentIds+"]");
		List<ExtendProperty> list = getSqlMapClientTemplate().queryForList("secDepartment_listDepartmentExtendPropertiesTwo", 
				departmentIds);
		logger.debug("离开listMultiDepartmentExtendProperties(String), 返回["+list+"]");
		return list;
	}
	
	/**
	 * Links each role id to the department in one batch. One map is reused: departmentId is set
	 * once and roleId is overwritten before each queued insert, so the list order is the insert
	 * order. roleIds must be non-null; an empty list queues nothing and executeBatch runs with no
	 * statements.
	 */
	public void insertDepartmentRoles(final String departmentId, final List<String> roleIds){
		try{
			if(logger.isDebugEnabled()){
				logger.debug("进入insertDepartmentRoles(String, List), 输入参数["+departmentId+", "+roleIds+"]");
			}
			getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
				public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
					executor.startBatch();
					Map<String,String> map = new HashMap<String,String>();
					map.put("departmentId", departmentId);
					Iterator<String> iter = roleIds.iterator();
					while(iter.hasNext()){
						map.put("roleId", iter.next());
						executor.insert("secDepartment_insertDepartmentRoles", map);
					}
					executor.executeBatch();
					return null;
				}
			});
			if(logger.isDebugEnabled()){
				logger.debug("离开insertDepartmentRoles(String, List)");
			}
		}catch(Throwable t){
			throw rethrow(t);
		}
	}
	
	/**
	 * When roleIds is given, this queues one delete per role for this department. A null or empty
	 * list instead queues a single delete with roleId mapped to null. Those are the same parameter
	 * values the one-argument overload sends: it leaves roleId absent, and a map lookup of an
	 * absent key also yields null.
	 */
	public void deleteDepartmentRoles(final String departmentId, final List<String> roleIds){
		try{
			if(logger.isDebugEnabled()){
				logger.debug("进入deleteDepartmentRoles(String), 输入参数["+departmentId+", "+roleIds+"]");
			}
			getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
				public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
					executor.startBatch();
					Map<String,String> map = new HashMap<String,String>();
					map.put("departmentId", departmentId);
					if(roleIds == null||roleIds.size() == 0){
						map.put("roleId", null);
						executor.delete("secDepartment_deleteDepartmentRoles", map);
					}else{
						Iterator<String> iter = roleIds.iterator();
						while(iter.hasNext()){
							map.put("roleId", iter.next());
							executor.delete("secDepartment_deleteDepartmentRoles", map);
						}
					}
					executor.executeBatch();
					return null;
				}
			});
			if(logger.isDebugEnabled()){
				logger.debug("离开deleteDepartmentRoles(String)");
			}
		}catch(Throwable t){
			throw rethrow(t);
		}
	}
	
	/**
	 * Unbatched single delete whose map holds only departmentId. It sends the same statement as
	 * the batched overload's null-or-empty case.
	 */
	public void deleteDepartmentRoles(final String departmentId){
		logger.debug("进入deleteDepartmentRoles(String), 输入参数["+departmentId+"]");
		Map<String, String> map = new HashMap<String,String>();
		map.put("departmentId", departmentId);
		getSqlMapClientTemplate().delete("secDepartment_deleteDepartmentRoles", map);
		logger.debug("离开deleteDepartmentRoles(String)");
	}
	
	
	/**
	 * Same batch pattern as insertDepartmentRoles, except that each element goes under roleKey and
	 * is sent to the by-key insert statement. Roles are therefore named by key rather than by id.
	 */
	public void insertDepartmentRolesByKey(final String departmentId, final List<String> roleKeys){
		try{
			if(logger.isDebugEnabled()){
				logger.debug("进入insertDepartmentRolesByKey(String, List), 输入参数["+departmentId+", "+roleKeys+"]");
			}
			getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
				public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
					executor.startBatch();
					Map<String,String> map = new HashMap<String,String>();
					map.put("departmentId", departmentId);
					Iterator<String> iter = roleKeys.iterator();
					while(iter.hasNext()){
						map.put("roleKey", iter.next());
						executor.insert("secDepartment_insertDepartmentRolesByKey", map);
					}
					executor.executeBatch();
					return null;
				}
			});
			if(logger.isDebugEnabled()){
				logger.debug("离开insertDepartmentRolesByKey(String, List)");
			}
		}catch(Throwable t){
			throw rethrow(t);
		}
	}
	
	/**
	 * Queues one statement per staff id with a shared map. In that map departmentId and roleId
	 * stay fixed and staffId changes on each pass, so the list order sets the queue order.
	 */
	public void insertDepartmentStaffs(final String departmentId, final List<String> staffIds,final String roleId){
		try{
			if(logger.isDebugEnabled()){
				logger.debug("进入insertDepartmentStaffs(String, List<String>, String), 输入参数["+
						departmentId+", "+staffIds+", "+roleId+"]");
			}
			if(StringUtils.isBlank(departmentId)||StringUtils.isBlank(roleId)){
				logger.debug("组织ID或角色ID没有指定!");
			}
			getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
				public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
					executor.startBatch();
					Map<String,String> map = new HashMap<String,String>();
					map.put("departmentId", departmentId);
					map.put("roleId", roleId);
					Iterator<String> iter = staffIds.iterator();
					while(iter.hasNext()){
						map.put("staffId", iter.next());
						executor.delete("secDepartment_insertDepartmentStaffs", map);
					}
					executor.executeBatch();
					return null;
				}
			});
			if(logger.isDebugEnabled()){
				logger.debug("离开insertDepartmentStaffs(String, List<String>, String)");
			}
		}catch(Throwable t){
			throw rethrow(t);
		}
	}
	
	/**
	 * Removes the department's links to each listed staff id in one batch. staffIds must be
	 * non-null, and no roleId is put in the map.
	 */
	public void deleteDepartmentStaffs(final String departmentId, final List<String> staffIds){
		try{
			if(logger.isDebugEnabled()){
				logger.debug("进入deleteDepartmentStaffs(String, List), 输入参数["+departmentId+", "+staffIds+"]");
			}
			getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
				public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
					executor.startBatch();
					Map<String,String> map = new HashMap<String,String>();
					map.put("departmentId", departmentId);
					Iterator<String> iter = staffIds.iterator();
					while(iter.hasNext()){
						map.put("staffId", iter.next());
						executor.delete("secDepartment_deleteDepartmentStaffs", map);
					}
					executor.executeBatch();
					return null;
				}
			});
			if(logger.isDebugEnabled()){
				logger.debug("离开deleteDepartmentStaffs(String, List)");
			}
		}catch(Throwable t){
			throw rethrow(t);
		}
	}
	
	/**
	 * Counts matching department-role rows; any count above zero means the link exists, so 2 gives
	 * true and 0 gives false. The count is unboxed, so the statement must return a value.
	 */
	public boolean isDepartmentRoleExist(String departmentId,String roleId){
		Map<String,String> map = new HashMap<String,String>();
		map.put("departmentId", departmentId);
		map.put("roleId", roleId);
		Integer count = (Integer)getSqlMapClientTemplate().queryForObject("secDepartment_isDepartmentRoleExist", map);
		if(count.intValue() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取下一个ID
	 */
	private String getNextId(){
    	// Takes the next id from a parameterless statement and turns the Long into its decimal
    	// text to match the String id type. For example, 1024L becomes "1024".
    	Long id = (Long)getSqlMapClientTemplate().queryForObject("secDepartment_getDepartmentId");
    	return String.valueOf(id);
    }

	/**
	 * Uses the same statement as findDepartment(String) but skips the extended-property query. The
	 * returned department's extended properties are therefore whatever the statement itself maps.
	 */
	public Department findSimpleDepartment(String departmentId) {
		return (Department)getSqlMapClientTemplate().queryForObject("secDepartment_findDepartment", 
				departmentId);
	}

	/*
	 * 需要将关联表中的数据一次取出赋到department中返回
	 */
	public Department findDepartment(Department department) {
		// Matches on the fields of the given department through a separate statement. It then
		// loads extended properties using the id of the row found rather than the input's id.
		logger.debug("进入findDepartment(Department), 输入参数["+department+"]");
		Department rsDept = (Department)getSqlMapClientTemplate().queryForObject("secDepartment_findDepartmentTwo", 
				department);
		if(null != rsDept){
			List<ExtendProperty> extendProperty = 
				getSqlMapClientTemplate().queryForList("secDepartment_listDepartmentExtendProperties", 
						rsDept.getDepartmentId());
			rsDept.setExtendProperties(extendProperty);
		}
		logger.debug("离开findDepartment(Department), 返回["+department+"]");
		return rsDept;
	}

	public List<Department> listSubDepartment(String departmentId) {
		if(logger.isDebugEnabled()){
			logger.debug("listSubDepartment(departmentId), 输入参数["+departmentId+"]");
		}
		List<Department> list = 
			getSqlMapClientTemplate().queryForList("secDepartment_listSubDepartment",departmentId);
		if(logger.isDebugEnabled()){
			logger.debug("listSubDepartment(departmentId), 返回["+list+"]");
		}
		return list;
	}

	/**
	 * Returns the total from the count statement for the given filter object, unboxed to int. The
	 * statement must therefore yield a value.
	 */
	public int listDepartmentCount(Department department) {
		if(logger.isDebugEnabled()){
			logger.debug("listDepartmentCount(department), 输入参数["+department+"]");
		}
		Integer totalCount = ( Integer)getSqlMapClientTemplate()
							.queryForObject("secDepartment_listDepartmentCount", department);
		if(logger.isDebugEnabled()){
			logger.debug("listDepartmentCount(department), 返回["+totalCount+"]");
		}
		return totalCount;
	}

	/**
	 * The role object is the parameter; the mapped statement decides which of its fields select
	 * the departments.
	 */
	public List<Department> listDepartmentByRole(Role role) {
		logger.debug("进入listDepartmentByRole(Role), 输入参数["+role+"]");
		List<Department> list = getSqlMapClientTemplate().queryForList("secDepartment_listDepartmentByRole", role);
		logger.debug("离开listDepartmentByRole(Role), 返回["+list+"]");
		return list;
	}
	
	public List<Department> listDepartmentByResourceId(String resourceId){
		logger.debug("进入listDepartmentByResourceId(String), 输入参数["+resourceId+"]");
		List<Department> list = getSqlMapClientTemplate().queryForList("secDepartment_listDepartmentByResourceId", resourceId);
		logger.debug("离开listDepartmentByResourceId(String), 返回["+list+"]");
		return list;
	}

	/**
	 * Returns a raw List whose element type is set by the mapped statement's result map.
	 */
	public List listStaffDepartmentRoles(String departmentId) {
		logger.debug("进入listStaffDepartmentRoles(String department), 输入参数["+departmentId+"]");
		List list = getSqlMapClientTemplate().queryForList("secDepartment_listStaffDepartmentRoles", departmentId);
		logger.debug("离开listStaffDepartmentRoles(String department), 返回["+list+"]");
		return list;
	}

	/**
	 * Inserts one staff-department-role row from a map the caller builds; its keys must match what
	 * the insert statement reads.
	 */
	public void insertStaffDepartmentRoles(Map<String, String> map) {
		logger.debug("进入insertStaffDepartmentRoles(Map<String,String>), 输入参数["+map+"]");
		getSqlMapClientTemplate().insert("secDepartment_insertDepartmentStaffs", map);
		logger.debug("离开insertStaffDepartmentRoles(Map<String,String>)");
	}

	/**
	 * Batch form of the single-map insert. Each map becomes one queued insert on the same
	 * statement, in list order, and an empty list queues nothing.
	 */
	public void insertStaffDepartmentRoles(
			final List<Map<String, String>> staffRolesMap) {
		try{
			if(logger.isDebugEnabled()){
				logger.debug("进入insertStaffDepartmentRoles(List<Map<String, String>>), 输入参数["+staffRolesMap+"]");
			}
			getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
				
				public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
					executor.startBatch();
					for(Map<String, String> map:staffRolesMap){
						executor.insert("secDepartment_insertDepartmentStaffs", map);
					}
					executor.executeBatch();
					return null;
				}
			});
			if(logger.isDebugEnabled()){
				logger.debug("离开insertStaffDepartmentRoles(List<Map<String, String>>)");
			}
		}catch(Throwable t){
			throw rethrow(t);
		}
	}

	/**
	 * The map is passed unchanged, so its keys are set by the caller and the mapped statement.
	 */
	public List<Department> listHigherUpDepartment(Map<String, String> map) {
		if(logger.isDebugEnabled()){
			logger.debug("进入listHigherUpDepartment(Map<String,String> map), 输入参数["+map+"]");
		}
		List<Department> list = getSqlMapClientTemplate().queryForList("secDepartment_listHigherUpDepartment",map);
		if(logger.isDebugEnabled()){
			logger.debug("离开listHigherUpDepartment(String departmentIds), 返回["+list+"]");
		}
		return list;
	}

	/**
	 * Same pass-through as listHigherUpDepartment, using the lower-department statement instead.
	 */
	public List<Department> listLowerDepartment(Map<String, String> map) {
		if(logger.isDebugEnabled()){
			logger.debug("进入listLowerDepartment(Map<String,String> map), 输入参数["+map+"]");
		}
		List<Department> list = getSqlMapClientTemplate().queryForList("secDepartment_listLowerDepartment",map);
		if(logger.isDebugEnabled()){
			logger.debug("离开listLowerDepartment(String departmentIds), 返回["+list+"]");
		}
		return list;
	}
	
	/**
	 * listStartWithAllDepartment:(列出所有部门).
	 */
	public List<Department> listStartWithAllDepartment() {
		// Taken before the debug check so that the elapsed time covers the query. The time is only
		// logged when debug is enabled.
		long startTime=System.currentTimeMillis();
		if(logger.isDebugEnabled()){
			logger.debug("进入listStartWithAllDepartment()");
		}
		List<Department> list = getSqlMapClientTemplate().queryForList("secDepartment_listStartWithAllDepartment");
		if(logger.isDebugEnabled()){
			logger.debug("离开listStartWithAllDepartment(), 返回["+list+"]");
			logger.debug("listStartWithAllDepartment() excute time : "+(System.currentTimeMillis()-startTime));
		}
		return list;
	}

	/**
	 * 根据departmentId查找其所管辖的部门包括自身
	 */
	public List<String> listSelfAndSubDepartmentIdByDepartmentId(String departmentId) {
		logger.debug("进入listSelfAndSubDepartmentIdByDepartmentId(String), 输入参数["+departmentId+"]");
		// Returns bare id strings rather than Department objects, which suits callers that only
		// need the ids for further queries.
		List<String> list=getSqlMapClientTemplate().queryForList("secDepartment_listSelfAndSubDepartmentIdByDepartmentId",departmentId);
		logger.debug("离开listSelfAndSubDepartmentIdByDepartmentId(), 返回["+list+"]");
		return list;
	}
	
	/**
	 * 根据departmentId查找其所管辖的部门对象包括自身
	 */
	public List<Department> listSelfAndSubDepartmentByDepartmentId(String departmentId) {
		logger.debug("进入listSelfAndSubDepartmentByDepartmentId(String), 输入参数["+departmentId+"]");
		List<Department> list=getSqlMapClientTemplate().queryForList("secDepartment_listSelfAndSubDepartmentByDepartmentId",departmentId);
		logger.debug("离开listSelfAndSubDepartmentByDepartmentId(), 返回["+list+"]");
		return list;
	}
	
	/**
	 * 查看当前部门的路径
	 */
	public List<Department> listPathFromRootToCurrentDepartmentId(String departmentId){
		logger.debug("进入listPathFromRootToCurrentDepartmentId(String), 输入参数["+departmentId+"]");
		ArrayList<Department> list = (ArrayList<Department>)getSqlMapClientTemplate().queryForList("secDepartment_listPathFromRootToCurrentDepartmentId",departmentId);
		// Reverses the list in place, so rows come back in the opposite order to the statement's;
		// rows [C, B, A] are returned as [A, B, C]. The cast above requires the template to return
		// an ArrayList.
		Collections.reverse(list);
		logger.debug("离开listPathFromRootToCurrentDepartmentId(), 返回["+list+"]");
		return list;
	}
	
	/**
	 * 获取根部门
	 */
	public Department getRootDepartment() {
		if(logger.isDebugEnabled()){
			logger.debug("进入getRootDepartment()");
		}
		// queryForObject expects at most one row; listRootDepartment is the variant that returns
		// every match as a list.
		Department department = (Department)getSqlMapClientTemplate().queryForObject("secDepartment_getRootDepartment");
		if(logger.isDebugEnabled()){
			logger.debug("进入getRootDepartment(),返回["+department+"]");
		}
		return department;
	}
	
	/**
	 * 返回所有根部门
	 */
	public List<Department> listRootDepartment() {
		if(logger.isDebugEnabled()){
			logger.debug("进入listRootDepartment()");
		}
		// Parameterless statement whose rows are all returned; an empty list means the statement
		// matched nothing.
		List<Department> departments = getSqlMapClientTemplate().queryForList("secDepartment_listRootDepartment");
		if(logger.isDebugEnabled()){
			logger.debug("进入listRootDepartment(),返回["+departments+"]");
		}
		return departments;
	}

	/**
	 * 根据父部门ID和部门名称查询部门
	 */
	public Department findDepartmentByNameAndPartentId(String departmentName,String parentId) {
		if(logger.isDebugEnabled()){
			logger.debug("进入findDepartmentByNameAndPartentId(departmentName,parentId)");
		}
		// Both values go into one map under departmentName and parentId, the names the statement
		// reads. A department with that name under that parent is returned, or null if none
		// matches.
		Map<String,String> map = new HashMap<String,String>();
		map.put("departmentName", departmentName);
		map.put("parentId", parentId);
		Department department = (Department)getSqlMapClientTemplate().queryForObject("secDepartment_findDepartmentByNameAndParentId", map);
		if(logger.isDebugEnabled()){
			logger.debug("离开findDepartmentByNameAndPartentId(),返回["+department+"]");
		}
		return department;
	}
	/**
	 * 查询指定部门的父部门
	 */
	public Department findParentDepartment(String departmentId) {
		if(logger.isDebugEnabled()){
			logger.debug("进入findParentDepartment(departmentId)输入参数:["+departmentId+"]");
		}
		// Returns null when the statement finds no parent row for the given id.
		Department department = (Department)getSqlMapClientTemplate().queryForObject("secDepartment_findParentDepartment", departmentId);
		if(logger.isDebugEnabled()){
			logger.debug("离开findParentDepartment(departmentId),返回["+department+"]");
		}
		return department;
	}
	
	public List<ExtendProperty> listDepartmentExtendPropertiesByTemp(){
		if(logger.isDebugEnabled()){
			logger.debug("进入listDepartmentExtendPropertiesByTemp()");
		}
		// Runs a parameterless statement; which properties it returns is set entirely by the
		// mapping.
		List<ExtendProperty> list = getSqlMapClientTemplate().queryForList("secDepartment_listDepartmentExtendPropertiesByTemp");
		if(logger.isDebugEnabled()){
			logger.debug("离开listDepartmentExtendPropertiesByTemp(), 返回["+list+"]");
		}
		return list;
	}

	/**
	 * 将任意异常原样抛出，无需声明受检异常
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Throws the given Throwable as it is, without wrapping. At each call site T is inferred
		// as RuntimeException, so the compiler asks for no throws clause. The unchecked cast is
		// erased at run time, which lets checked exceptions such as SQLException pass through too.
		// The method never returns; its RuntimeException return type only lets callers write throw
		// rethrow(t) so the compiler sees the branch end.
		throw (T) thrown;
	}
}
