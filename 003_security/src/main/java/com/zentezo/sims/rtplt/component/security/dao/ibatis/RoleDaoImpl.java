/*
 * Stores and queries roles and their role-resource-operation grants by running named iBATIS
 * statements through the SqlMapClientTemplate inherited from SqlMapClientDaoSupport. Most methods
 * log their input, pass one parameter object or a string-keyed map to a single statement, and
 * return its result unchanged. Grant writes that cover several rows run inside a
 * SqlMapClientCallback as one JDBC batch, opened with startBatch and sent with executeBatch.
 * insertRole takes its new ID from the secRole_getRoleId statement through getNextId.
 * insertRoleResourceOperationByKey needs resourceDao and operationDao injected through their
 * setters before it is called. The updateRole overloads that take operations first delete all of a
 * role's grants and then batch-insert the given ones.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.dao.OperationDao;
import com.zentezo.sims.rtplt.component.security.dao.ResourceDao;
import com.zentezo.sims.rtplt.component.security.dao.RoleDao;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.security.pojo.RoleResourceOperation;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 用户角色的DAO实现类
 */
public class RoleDaoImpl extends SqlMapClientDaoSupport
    implements RoleDao {

    /**
     * 日志对象
     */
    private static final Logger logger = Logger.getLogger(RoleDaoImpl.class);

    /**
     * Only insertRoleResourceOperationByKey reads these two collaborators; both are set through
     * the setters, so calling that method before injection ends in a NullPointerException.
     */
    private ResourceDao resourceDao;
    private OperationDao operationDao = null;

    /**
     * 添加角色
     */
    public String insertRole(Role role) {
        logger.debug("进入insertRole(Role), 输入参数["+role+"]");
        // The caller's Role is changed in place: the generated ID and the current time are written
        // into it before the insert, so the caller sees both afterwards as well as the returned
        // ID.
        String roleId = getNextId();

        role.setRoleId(roleId);
        role.setCreateDate(new Date());

        getSqlMapClientTemplate()
                .insert("secRole_insertRole", role);

        logger.debug("离开insertRole(Role), 返回["+roleId+"]");
        return roleId;
    }

    /**
     * 更新角色
     */
    public void updateRole(Role role) {
        logger.debug("进入updateRole(Role), 输入参数["+role+"]");
        // On every update the create date is replaced with the current time. A null role skips
        // this and goes to the statement as null.
        if(null!=role){
            role.setCreateDate(new Date());
        }              
        getSqlMapClientTemplate()
                .update("secRole_updateRole", role);
        logger.debug("离开updateRole(Role)");
    }

    /**
     * 删除角色
     */
    public void deleteRole(String roleId) {
        logger.debug("进入deleteRole(String), 输入参数["+roleId+"]");
        // The ID is wrapped in a Role so that the same secRole_deleteRole statement also serves
        // deleteRoleByRoleIds, which sets a "roleIds" field instead of roleId.
        Role role = new Role();
        role.setRoleId(roleId);
        getSqlMapClientTemplate()
                .delete("secRole_deleteRole", role);
        logger.debug("离开deleteRole(String)");
    }

    /**
     * 根据ID查找角色
     */
    public Role findRole(String roleId) {
        logger.debug("进入findRole(String), 输入参数["+roleId+"]");
        // queryForObject yields null when no row matches, so callers must handle a null Role.
        Role role = (Role) getSqlMapClientTemplate()
                .queryForObject("secRole_findRole", roleId);
        logger.debug("离开findRole(String), 返回["+role+"]");
        return role;
    }
    
    /**
     * 根据name查找角色
     */
    public Role findRoleByName(String roleName) {
        logger.debug("进入findRoleByNamee(String), 输入参数["+roleName+"]");
        Role role = (Role) getSqlMapClientTemplate()
                .queryForObject("secRole_findRoleByName", roleName);
        logger.debug("离开findRoleByName(String), 返回["+role+"]");
        return role;
    }

    /**
     * 根据key查找角色
     */
    public Role findRoleByKey(String roleKey) {
        logger.debug("进入findRoleByKey(String), 输入参数["+roleKey+"]");
        // findRoleByRoleKey runs this same statement, so both methods return the same role for the
        // same key.
        Role role = (Role) getSqlMapClientTemplate().queryForObject(
                "secRole_findRoleByKey", roleKey);
        logger.debug("离开findRoleByKey(String), 返回["+role+"]");
        return role;
    }

    /**
     * 根据条件进行查找
     */
    public List<Role> listRole(Role role) {

        logger.debug("进入listRole(Role), 输入参数["+role+"]");
        // The Role acts only as the parameter object of secRole_listRole; which of its fields
        // narrow the list is decided by that statement, not here.
        List<Role> list = getSqlMapClientTemplate().queryForList(
                "secRole_listRole", role);
        logger.debug("离开findRole(String), 返回["+list+"]");
        return list;
    }

    /**
     * 查询指定人员的角色
     *
     * @param staffId 员工ID
     * @param departmentId 部门ID
     */
    public List<Role> listStaffRoles(String staffId, String departmentId) {

        logger.debug("进入listStaffRoles(String, String), 输入参数["+staffId+", "+departmentId+"]");

        // These map keys must match the property names used in secRole_listStaffRoles. A null
        // staffId or departmentId is still put into the map and passed on.
        Map<String, String> map = new HashMap<String, String>();
        map.put("staffId", staffId);
        map.put("departmentId", departmentId);
        List<Role> list = getSqlMapClientTemplate().queryForList(
                "secRole_listStaffRoles", map);

        logger.debug("离开listStaffRoles(String, String), 返回["+list+"]");
        return list;
    }

    /**
     * 查询指定部门的角色
     *
     * @param departmentId 部门ID
     */
    public List<Role> listDepartmentRoles(String departmentId) {
        logger.debug("进入listDepartmentRoles(String), 输入参数["+departmentId+"]");

        List<Role> list = getSqlMapClientTemplate().queryForList(
                "secRole_listDepartmentRoles", departmentId);
        logger.debug("离开listDepartmentRoles(String), 返回["+list+"]");
        return list;
    }

    /**
     * 根据资源Key以及操作Key添加角色权限
     */
    public void insertRoleResourceOperationByKey(String roleId, String resourceKey,
                                             List<String> operationKeys) {
        logger.debug("进入insertRoleResourceOperationByKey(String, List, List)"
                + ", 输入参数["+roleId+", "+resourceKey+", "+operationKeys+"]");
        // All three inputs are checked before any database access. For example, an empty
        // operationKeys list throws IllegalArgumentException and nothing is read or written.
        if(roleId == null || roleId.length() == 0 ||
                resourceKey == null || resourceKey.length() == 0 ||
                operationKeys == null || operationKeys.size() == 0) {
            throw new IllegalArgumentException("输入参数为空");
        }

        // The resource is looked up by key only to get its resourceId for the rows. An unknown key
        // throws before any row is inserted.
        Resource resource = resourceDao.findResourceByKey(resourceKey);
        if(resource == null) {
            throw new RuntimeException("根据key找不到相应的资源, key="+resourceKey);
        }

        // Each key is checked against the resource's operations just before its row is inserted.
        // The inserts are not batched, so if the third of three keys is unknown, rows for the
        // first two have already been sent when the exception is thrown. Whether they stay depends
        // on any surrounding transaction.
        Iterator<String> iter = operationKeys.iterator();
        while(iter.hasNext()) {
            String operationKey = iter.next();
            Operation operation = operationDao.findOperation(
                    resource.getResourceId(), operationKey);

            if(operation == null) {
                throw new RuntimeException("资源操作key不存在, 资源Key="+resourceKey
                        + " 操作key="+operationKey);
            }
            // A fresh map is built for each key, so every insert gets its own parameter object.
            Map<String, String> map = new HashMap<String, String>();
            map.put("roleId", roleId);
            map.put("resourceId", resource.getResourceId());
            map.put("operationKey", operationKey);
            getSqlMapClientTemplate().insert("secRole_insertRoleResourceOperation", map);
        }
    }

    /**
     * 添加角色权限
     */
    public void insertRoleResourceOperation(final String roleId,
                                            final String resourceId,
                                            final List<String> operationKeys) {
        if(logger.isDebugEnabled()) {
            logger.debug("进入insertRoleResourceOperation(String, List, List)"
                    + ", 输入参数["+roleId+", "+resourceId+", "+operationKeys+"]");
        }

        // The template supplies the executor to the callback. All rows are queued between
        // startBatch and executeBatch and sent together.
        getSqlMapClientTemplate().execute(
                new SqlMapClientCallback() {

            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                // One map is reused for every row, and all three keys are put again before each
                // insert. For keys ["view","edit"], two rows are queued that differ only in
                // operationKey. The list must not be null. An empty list sends an empty batch.
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> iter = operationKeys.iterator();
                while(iter.hasNext()) {
                    map.put("roleId", roleId);
                    map.put("resourceId", resourceId);
                    map.put("operationKey", iter.next());
                    executor.insert("secRole_insertRoleResourceOperation", map);
                }
                executor.executeBatch();
                return null;
            }

        });
        if(logger.isDebugEnabled()) {
            logger.debug("离开insertRoleResourceOperation(String, List, List)");
        }
    }

    /**
     * 删除角色权限
     *
     * @param operationKeys 操作列表为空删除资源全部操作
     */
    public void deleteRoleResourceOperation(final String roleId,
                                            final String resourceId,
                                            final List<String> operationKeys) {
        if(logger.isDebugEnabled()) {
            logger.debug("进入deleteRoleResourceOperation(String, List, List)"
                    + ", 输入参数["+roleId+", "+resourceId+", "+operationKeys+"]");
        }
        getSqlMapClientTemplate().execute(
                new SqlMapClientCallback() {

            public Object doInSqlMapClient(SqlMapExecutor executor)
                    throws SQLException {
                // This statement gets the role ID under the key "secRoleId", unlike the insert
                // statements, which use "roleId".
                executor.startBatch();
                Map<String, String> map = new HashMap<String, String>();
                map.put("secRoleId", roleId);
                map.put("resourceId", resourceId);
                // A null or empty list sends a single delete with operationKey set to null.
                // Otherwise one delete is queued per key, so ["view","edit"] gives two deletes in
                // the batch.
                if(operationKeys == null || operationKeys.size() == 0) {
                    map.put("operationKey", null);
                    executor.delete("secRole_deleteRoleResourceOperation", map);
                } else {
                    Iterator<String> iter = operationKeys.iterator();
                    while(iter.hasNext()) {
                        map.put("operationKey", iter.next());
                        executor.delete("secRole_deleteRoleResourceOperation", map);
                    }
                }
                executor.executeBatch();
                return null;
            }
        });
        if(logger.isDebugEnabled()) {
            logger.debug("离开deleteRoleResourceOperation(String, List, List)");
        }
    }

    /**
     * 删除角色所有权限
     *
     * @param roleId 角色ID
     */
    public void deleteRoleResourceOperation(String roleId){
        logger.debug("进入deleteRoleResourceOperation(String), 输入参数["+roleId+"]");
        // Removes every grant of the role by ID alone, whatever the resource. The updateRole
        // overloads call this before inserting new grants.
        getSqlMapClientTemplate().delete("secRole_deleteRoleResourceOperationById", roleId);
    }

    /**
     * 更新角色权限
     */
    public void updateRole(final String roleId,  final List<Operation> operations){
        if (logger.isDebugEnabled()) {
            logger.debug("进入updateRole(Role, List<RoleResourceOperation>)");
        }
        // A null or empty operations list does nothing at all, so the role's existing grants are
        // kept rather than cleared.
        if(operations!=null&&operations.size()>0){
            // The old grants are deleted first, through a separate template call outside the batch
            // callback, and only then are the new rows inserted.
            deleteRoleResourceOperation(roleId);
            getSqlMapClientTemplate().execute(
                    new SqlMapClientCallback() {
                public Object doInSqlMapClient(SqlMapExecutor executor)
                        throws SQLException {
                    executor.startBatch();
                    // Each Operation contributes exactly one row, built from its resourceId and
                    // operationKey, because the inner list always holds one key. For example,
                    // three operations spread over two resources give three rows.
                    for (Operation operation : operations) {

                        String resourceId = operation.getResourceId();
                        List<String> operationKeys = new ArrayList<String>();
                        operationKeys.add(operation.getOperationKey());
                        Map<String, String> map = new HashMap<String, String>();
                        Iterator<String> iter = operationKeys.iterator();
                        while (iter.hasNext()) {
                            map.put("roleId", roleId);
                            map.put("resourceId", resourceId);
                            map.put("operationKey", iter.next());
                            executor.insert("secRole_insertRoleResourceOperation", map);
                        }
                    }
                    executor.executeBatch();
                    return null;
                }
            });
            if (logger.isDebugEnabled()) {
                logger.debug("离开updateRole(Role, List<RoleResourceOperation>)");
            }
        }
    }

    /**
     * 从序列中获得下一个ID
     */
    private String getNextId(){
        // secRole_getRoleId must return a Long, otherwise this cast throws ClassCastException. A
        // value of 1005 becomes the ID "1005".
        Long id = (Long) getSqlMapClientTemplate().queryForObject("secRole_getRoleId");
        return String.valueOf(id);
    }

    public void setResourceDao(ResourceDao resourceDao) {
        this.resourceDao = resourceDao;
    }

    public void setOperationDao(OperationDao operationDao) {
        this.operationDao = operationDao;
    }

    /**
     * 删除角色
     */
    public void deleteRoleByRoleIds(String roleIds) {
        logger.debug("进入deleteRoleByRoleIds(String), 输入参数["+roleIds+"]");
        Role role = new Role();
        // The roleIds string is passed as it is, on a Role with no roleId set. Its format is
        // whatever secRole_deleteRole expects for that field.
        role.setField("roleIds",roleIds);
        getSqlMapClientTemplate()
                .delete("secRole_deleteRole", role);
        logger.debug("离开deleteRoleByRoleIds(String)");
    }

    /**
     * 通过角色key查找角色
     *
     * @param roleKey 角色key
     */
    public Role findRoleByRoleKey(String roleKey) {
        if (logger.isDebugEnabled()) {
            logger.debug("findRoleByRoleKey(String), 输入参数["+roleKey+"]");
        }
        Role role = (Role) getSqlMapClientTemplate()
                .queryForObject("secRole_findRoleByKey", roleKey);
        if (logger.isDebugEnabled()) {
            logger.debug("findRoleByRoleKey(String), 返回["+role+"]");
        }
        return role;
    }

    /**
     * 根据查询条件列出角色的个数
     *
     * @return Integer
     */
    public Integer listRoleCount(Role role) {
        logger.debug("进入listRoleCount(Role), 输入参数["+role+"]");
        // The count statement must return an Integer for this cast to succeed.
        Integer count = (Integer) getSqlMapClientTemplate()
                .queryForObject("secRole_listRoleCount", role);
        logger.debug("离开listRoleCount(String), 返回["+count+"]");
        return count;
    }

    /**
     * 根据查询条件列出角色及其资源操作
     *
     * @return 角色资源列表
     */
    public List<Role> listRoleWithRoleResourceOperation(Role role) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入listRoleWithRoleResourceOperation(Role role), 输入参数["+role+"]");
        }
        // Unlike listRole, this runs secRole_listRoleAndRoleResourceOperation, so the Role objects
        // come back as that statement maps them, together with their grant data.
        List<Role> list = getSqlMapClientTemplate().queryForList(
                "secRole_listRoleAndRoleResourceOperation", role);
        if (logger.isDebugEnabled()) {
            logger.debug("返回listRoleWithRoleResourceOperation(Role role), 返回["+list+"]");
        }
        return list;
    }

    /**
     * 列出角色对应的权限
     *
     * @param roleResourceOperation 角色资源权限模型
     * @return 角色权限列表
     */
    public List<RoleResourceOperation> listRoleResourceOperation(
            RoleResourceOperation roleResourceOperation) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入listRoleResourceOperation(RoleResourceOperation)," +
                    " 输入参数["+roleResourceOperation+"]");
        }
        // The RoleResourceOperation acts only as the filter parameter of the statement.
        List<RoleResourceOperation> list = getSqlMapClientTemplate().queryForList(
                "secRole_listRoleResourceOperation", roleResourceOperation);
        if (logger.isDebugEnabled()) {
            logger.debug("离开listRoleResourceOperation(RoleResourceOperation),"
                    + " 返回["+list+"]");
        }
        return list;
    }

    /**
     * 删除资源对应的权限
     *
     * @param operation 资源权限模型
     */
    public void deleteRoleResourceOperation(Operation operation) {
        logger.debug("进入deleteRoleResourceOperation(Operation)," +
                " 输入参数["+operation+"]");
        // Removes grants matching the given Operation, whatever the role. Which of its fields are
        // matched is decided by secRole_deleteRoleResourceOperationByOperation.
        getSqlMapClientTemplate()
            .delete("secRole_deleteRoleResourceOperationByOperation",
                    operation);
        logger.debug("离开deleteRoleResourceOperation(Operation)");
    }

    /**
     * 通过资源ID得到角色列表
     */
    public List<Role> listRoleByResourceId(String resourceId) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入listRoleByResourceId(String), 输入参数["+resourceId+"]");
        }
        List<Role> list = getSqlMapClientTemplate().queryForList(
                "secRole_listRoleByResourceId", resourceId);
        if (logger.isDebugEnabled()) {
            logger.debug("返回listRoleByResourceId(String), 返回["+list+"]");
        }
        return list;
    }

    /**
     * 通过角色名得到角色
     */
    public Role findRoleByRoleName(String roleName) {
        if (logger.isDebugEnabled()) {
            logger.debug("findRoleByRoleName(String), 输入参数["+roleName+"]");
        }
        // This uses secRole_findRoleByRoleName, not the secRole_findRoleByName statement that
        // findRoleByName runs.
        Role role = (Role) getSqlMapClientTemplate()
                .queryForObject("secRole_findRoleByRoleName", roleName);
        if (logger.isDebugEnabled()) {
            logger.debug("findRoleByRoleName(String), 返回["+role+"]");
        }
        return role;
    }

    /**
     * 根据角色资源操作集合在表中增加相应数据
     */
    public void insertRoleResourceOperation(final List<RoleResourceOperation> roleResourceOperations) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入insertRoleResourceOperation(List<RoleResourceOperation>)," +
                    " 输入参数["+roleResourceOperations+"]");
        }
        // Each RoleResourceOperation is queued as it is through the ByDomain statement, so no map
        // is built. The list must not be null. An empty list sends an empty batch.
        getSqlMapClientTemplate().execute(
                new SqlMapClientCallback() {

            public Object doInSqlMapClient(SqlMapExecutor executor)
                    throws SQLException {
                executor.startBatch();
                for(RoleResourceOperation roleResourceOperation : roleResourceOperations){
                    executor
                        .insert("secRole_insertRoleResourceOperationByDomain", roleResourceOperation);
                }
                executor.executeBatch();
                return null;
            }
        });
        if (logger.isDebugEnabled()) {
            logger.debug("离开insertRoleResourceOperation(List<RoleResourceOperation>)");
        }
    }
    
    /**
     * 更新角色权限
     */
    public void updateRole(final Role role, final List<Operation> operations){
        if (logger.isDebugEnabled()) {
            logger.debug("进入updateRole(Role, List<RoleResourceOperation>)");
        }
        // The role is only dereferenced when operations is non-empty, so a null role with an empty
        // list does nothing. Otherwise this follows the roleId overload: delete every grant of the
        // role, then batch-insert one row per Operation.
        if(operations!=null&&operations.size()>0){
            final String roleId = role.getRoleId();
            deleteRoleResourceOperation(roleId);
            getSqlMapClientTemplate().execute(
                    new SqlMapClientCallback() {
                public Object doInSqlMapClient(SqlMapExecutor executor)
                        throws SQLException {
                    executor.startBatch();
                    for (Operation operation : operations) {
    
                        String resourceId = operation.getResourceId();
                        List<String> operationKeys = new ArrayList<String>();
                        operationKeys.add(operation.getOperationKey());
                        Map<String, String> map = new HashMap<String, String>();
                        Iterator<String> iter = operationKeys.iterator();
                        while (iter.hasNext()) {
                            map.put("roleId", roleId);
                            map.put("resourceId", resourceId);
                            map.put("operationKey", iter.next());
                            executor.insert("secRole_insertRoleResourceOperation", map);
                        }
                    }
                    executor.executeBatch();
                    return null;
                }
            });
            if (logger.isDebugEnabled()) {
                logger.debug("离开updateRole(Role, List<RoleResourceOperation>)");
            }
        }
    }

    /**
     * 列出员工的角色
     */
    public List<Role> listStaffRoleByTemp(){
        if(logger.isDebugEnabled()){
            logger.debug("进入listStaffRoleByTemp()");
        }
        // Runs without parameters, so the statement alone decides which staff roles come back.
        List<Role> list = getSqlMapClientTemplate().queryForList("secRole_listStaffRolesByTemp");
        if(logger.isDebugEnabled()){
            logger.debug("离开listStaffRoleByTemp(),返回["+list+"]");
        }
        return list;
    }
    
    /**
     * 列出部门的角色
     */
    public List<Role> listDepartmentRoleByTemp(){
        if(logger.isDebugEnabled()){
            logger.debug("进入listDepartmentRoleByTemp()");
        }
        // Runs without parameters, like listStaffRoleByTemp, against the department statement.
        List<Role> list = getSqlMapClientTemplate().queryForList("secRole_listDepartmentRolesByTemp");
        if(logger.isDebugEnabled()){
            logger.debug("离开listDepartmentRoleByTemp(),返回["+list+"]");
        }
        return list;
    }
}
