/*
 * Reads and writes staff accounts and their related rows (extended properties,
 * staff-department-role links, login history and password history) through iBATIS mapped
 * statements reached via the SqlMapClientTemplate that SqlMapClientDaoSupport supplies. Most
 * methods log on entry, build one parameter (a Staff, a bare id string, or a HashMap whose keys
 * the named statement reads), run a single statement and log the result. Multi-row writes run
 * inside a SqlMapClientCallback that starts a JDBC batch, queues one statement per element and
 * executes the batch at the end. Several methods change the Staff passed in before writing it,
 * such as assigning an id or stamping the current Date, so callers see those values afterwards.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.zentezo.sims.rtplt.component.security.dao.StaffDao;
import com.zentezo.sims.rtplt.component.security.pojo.ExtendProperty;
import com.zentezo.sims.rtplt.component.security.pojo.LoginHistory;
import com.zentezo.sims.rtplt.component.security.pojo.PasswordHistory;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * Each public method maps onto one or a few statement ids with the "secStaff_" prefix; the
 * template comes from SqlMapClientDaoSupport, so a SqlMapClient must be injected before any method
 * runs.
 */
public class StaffDaoImpl extends SqlMapClientDaoSupport implements StaffDao {
    private static final Logger logger = Logger.getLogger(StaffDaoImpl.class);

    /**
     * Returns the staff id that was written. When the caller leaves staffId null, an id is drawn
     * from getNextId and set on the passed Staff before the insert, so the same object carries the
     * new id afterwards. A null staff fails on the first getStaffId call.
     */
    public String insertStaff(Staff staff) {
        logger.debug("进入insertStaff(Staff), 输入参数[" + staff + "]");

        // An id the caller already set is kept as is; only a null id triggers generation.
        if (staff.getStaffId() == null) {
            String staffId = getNextId();
            staff.setStaffId(staffId);
        }

        getSqlMapClientTemplate().insert("secStaff_insertStaff", staff);
        logger.debug("离开insertStaff(Staff), 返回[" + staff.getStaffId() + "]");

        // Returned from the Staff object, so it is either the caller's id or the one generated
        // above.
        return staff.getStaffId();

    }

    /**
     * Stamps lastUpdateDate with the current time before writing; a null staff skips the stamp and
     * is still handed to the update statement.
     */
    public void updateStaff(Staff staff) {
        logger.debug("进入updateStaff(Staff), 输入参数[" + staff + "]");

        if (staff != null) {
            staff.setLastUpdateDate(new Date());
        }

        getSqlMapClientTemplate().update("secStaff_updateStaff", staff);
        logger.debug("离开updateStaff(Staff)");
    }
    /**
     * Writes the Staff through a status-only statement without touching any dates, unlike
     * updateStaff.
     */
    public void updateStaffStatus(Staff staff) {
        logger.debug("进入updateStaffStatus(Staff), 输入参数[" + staff + "]");

        getSqlMapClientTemplate().update("secStaff_updateStaffStatus", staff);
        logger.debug("离开updateStaffStatus(Staff)");

    }

    /**
     * Bulk status change: staffIds goes into the map as a single string, in whatever form the
     * batch statement expects, next to the Status value.
     */
    public void updateStaffStatus(String staffIds, Status status) {
        logger.debug("进入updateStaffStatus(String, Status), 输入参数[" + staffIds + ", " + status + "]");

        HashMap paramMap = new HashMap();
        paramMap.put("staffIds", staffIds);
        paramMap.put("status", status);

        getSqlMapClientTemplate().update("secStaff_batchUpdateStaffStatus", paramMap);
        logger.debug("离开updateStaffStatus(String, Status)");

    }

    /**
     * Sets status AUTO_LOCKED and lockDate to now, then writes through the same statement as
     * updateStaff; lastUpdateDate is not stamped here, so it keeps whatever value the Staff
     * already holds.
     */
    public void autoLockStaff(Staff staff) {
        logger.debug("进入autoLockStaff(Staff), 输入参数[" + staff + "]");
        staff.setStatus(Status.AUTO_LOCKED);
        staff.setLockDate(new Date());
        getSqlMapClientTemplate().update("secStaff_updateStaff", staff);
        logger.debug("离开autoLockStaff(Staff)");

    }

    /**
     * Same steps as autoLockStaff but with status LOCKED, so the two lock kinds differ only in the
     * stored status.
     */
    public void lockStaff(Staff staff) {
        logger.debug("进入lockStaff(Staff), 输入参数[" + staff + "]");
        staff.setStatus(Status.LOCKED);
        staff.setLockDate(new Date());
        getSqlMapClientTemplate().update("secStaff_updateStaff", staff);
        logger.debug("离开lockStaff(Staff)");

    }

    /**
     * Clears lockDate and stamps lastUpdateDate but leaves status as the caller set it, so the
     * caller decides the status after unlocking. The row is updated first, then an UNLOCK entry is
     * added to login history for the same staff id.
     */
    public void unlockStaff(Staff staff) {
        logger.debug("进入unlockStaff(Staff), 输入参数[" + staff + "]");

        staff.setLockDate(null);
        staff.setLastUpdateDate(new Date());
        getSqlMapClientTemplate().update("secStaff_updateStaff", staff);

        // The history entry uses loginTime as the time of the unlock and LoginHistory.UNLOCK as
        // its flag, so it can later be found with findLastedLoginHistoryByLoginFlag.
        LoginHistory unlockEntry = new LoginHistory();
        unlockEntry.setStaffId(staff.getStaffId());
        unlockEntry.setLoginTime(new Date());
        unlockEntry.setLoginFlag(LoginHistory.UNLOCK);

        insertLoginHistory(unlockEntry);

        logger.debug("离开unlockStaff(Staff)");

    }

    /**
     * Passes only the current Date as the parameter; which staff rows count as expired is decided
     * by the statement against that time.
     */
    public void expireStaffs() {
        logger.debug("进入expireStaffs()");
        getSqlMapClientTemplate().update("secStaff_expireStaffs", new Date());
        logger.debug("离开expireStaffs()");
    }

    /**
     * Like expireStaffs, the current Date is the sole parameter, here for the password-expiry
     * statement.
     */
    public void expirePasswords() {
        logger.debug("进入expirePasswords()");
        getSqlMapClientTemplate().update("secStaff_expirePasswords", new Date());
        logger.debug("离开expireStaffs()");
    }

    /**
     * Supplies two times: "sysdate" is now, and "date" is the caller's value that the statement
     * compares lock times against.
     */
    public void unlockStaffs(Date date) {
        logger.debug("进入unlockStaffs()");
        Map param = new HashMap();
        param.put("sysdate", new Date());
        param.put("date", date);
        getSqlMapClientTemplate().delete("secStaff_unlockStaffs", param);
        logger.debug("离开unlockStaffs()");
    }

    /**
     * Passes the bare id string as the statement parameter.
     */
    public void deleteStaff(String staffId) {
        logger.debug("进入deleteStaff(String), 输入参数[" + staffId + "]");
        getSqlMapClientTemplate().delete("secStaff_deleteStaff", staffId);
        logger.debug("离开deleteStaff(String)");
    }

    /**
     * Two queries: the staff row by id and, only when one is found, its extended properties, which
     * are attached to the Staff. Returns null when no row matches, and no property query runs in
     * that case.
     */
    public Staff findStaff(String staffId) {
        logger.debug("进入findStaff(String), 输入参数[" + staffId + "]");
        Staff staff = (Staff) getSqlMapClientTemplate().queryForObject("secStaff_findStaffById", staffId);
        if (staff != null) {
            // Queried with the input id, which equals the found staff's id because the staff was
            // looked up by it.
            List<ExtendProperty> extendProperties = getSqlMapClientTemplate().queryForList("secStaff_listStaffExtendProperties",
                staffId);
            staff.setExtendProperties(extendProperties);
        }
        logger.debug("离开findStaff(Staff), 返回[" + staff + "]");
        return staff;

    }

    /**
     * Filters by whatever fields are set on the example Staff; the isDebugEnabled guards skip
     * building the log strings, including the list's toString, when debug output is off.
     */
    public List<Staff> listStaff(Staff staff) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入listStaff(Staff), 输入参数[" + staff + "]");
        }

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaff", staff);

        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaff(Staff), 返回[" + list + "]");
        }
        return list;
    }

    /**
     * The count statement must return a row: its Integer result is unboxed, so a null result
     * throws NullPointerException.
     */
    public int listStaffCount(Staff staff) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入listStaffCount(Staff), 输入参数[" + staff + "]");
        }

        int count = ((Integer) getSqlMapClientTemplate().queryForObject("secStaff_listStaffCount", staff)).intValue();

        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaffCount(Staff), 返回[" + count + "]");
        }
        return count;
    }

    /**
     * Same pattern as listStaff, but uses the department-tree statement; pair it with
     * listDepartmentTreeStaffCount for paging totals.
     */
    public List<Staff> listDepartmentTreeStaff(Staff staff) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入listDeptTreeStaff(Staff), 输入参数[" + staff + "]");
        }

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listDepartmentTreeStaff", staff);

        if (logger.isDebugEnabled()) {
            logger.debug("离开listDeptTreeStaff(Staff), 返回[" + list + "]");
        }
        return list;
    }

    public int listDepartmentTreeStaffCount(Staff staff) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入listDeptTreeStaffCount(Staff), 输入参数[" + staff + "]");
        }

        // Unboxed from Integer, so a null result throws NullPointerException.
        int count = ((Integer) getSqlMapClientTemplate().queryForObject("secStaff_listDepartmentTreeStaffCount", staff)).intValue();

        if (logger.isDebugEnabled()) {
            logger.debug("离开listDeptTreeStaffCount(Staff), 返回[" + count + "]");
        }
        return count;
    }

    /**
     * Looks the staff up by login name, then loads extended properties keyed by the found staff's
     * id, because the login name cannot serve as that key. Returns null when no staff has this
     * login name.
     */
    public Staff findStaffByLoginName(String loginName) {
        logger.debug("findStaffByLoginName(String), 输入参数[" + loginName + "]");
        Staff staff = (Staff) getSqlMapClientTemplate().queryForObject("secStaff_findStaffByLoginName", loginName);
        if (staff != null) {
            List<ExtendProperty> extendProperties = getSqlMapClientTemplate().queryForList("secStaff_listStaffExtendProperties",
                staff.getStaffId());
            staff.setExtendProperties(extendProperties);
        }
        logger.debug("findStaffByLoginName(Staff), 返回[" + staff + "]");
        return staff;
    }

    /**
     * Uses a separate statement from deleteStaff; both take the bare id string as their parameter.
     */
    public void removeStaff(String staffId) {
        logger.debug("进入removeStaff(Staff), 输入参数[" + staffId + "]");

        getSqlMapClientTemplate().delete("secStaff_removeStaff", staffId);

        logger.debug("离开removeStaff(Staff)");

    }

    /**
     * Runs nothing when the Staff has no properties (null or empty list). Otherwise every property
     * is queued into one batch and executed once. The staff id must already be set, for example by
     * insertStaff, because each property's id is taken from it.
     */
    @SneakyThrows
    public void insertStaffExtendProperties(final Staff staff) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入insertStaffExtendProperties(Staff), 输入参数[" + staff + "]");
        }
        if (staff.getExtendProperties() != null && staff.getExtendProperties().size() > 0) {
            // The callback hands over a SqlMapExecutor bound to one connection, so startBatch, the
            // queued inserts and executeBatch all share that batch.
            getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
                public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                    executor.startBatch();
                    // Each property gets its id set to the staff id before it is inserted. Any id
                    // already on a property is overwritten.
                    for (ExtendProperty property : staff.getExtendProperties()) {
                        property.setId(staff.getStaffId());
                        executor.insert("secStaff_insertStaffExtendProperties", property);
                    }

                    // Sends all queued inserts to the database; without this call the queued rows
                    // would not be written before the callback returns.
                    executor.executeBatch();
                    return null;
                }
            });
        }
        if (logger.isDebugEnabled()) {
            logger.debug("离开insertStaffExtendProperties(Staff)");
        }

    }

    /**
     * Removes all extended property rows stored under the given staff id.
     */
    public void deleteStaffExtendProperties(String staffId) {
        logger.debug("进入deleteStaffExtendProperties(String), 输入参数[" + staffId + "]");
        getSqlMapClientTemplate().delete("secStaff_deleteStaffExtendProperties", staffId);
        logger.debug("离开deleteStaffExtendProperties(String)");

    }

    public List<ExtendProperty> listStaffExtendProperties(String staffId) {
        logger.debug("进入listStaffExtendProperties(String), 输入参数[" + staffId + "]");

        // Returns only the property rows, without loading the Staff itself; findStaff and
        // findStaffByLoginName use the same statement.
        List<ExtendProperty> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffExtendProperties", staffId);

        logger.debug("离开listStaffExtendProperties(String), 返回[" + list + "]");
        return list;

    }

    /**
     * Runs its statement with no parameter.
     */
    public List<ExtendProperty> listStaffExtendPropertiesByTmp() {
        if (logger.isDebugEnabled()) {
            logger.debug("进入listStaffExtendProperties()");
        }
        List<ExtendProperty> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffExtendPropertiesByTmp");

        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaffExtendProperties(), 返回[" + list + "]");
        }
        return list;
    }

    /**
     * Queues one role-link insert per role id for the same staff and department, then runs the
     * batch once. The roleIds list must not be null, because the for-each loop dereferences it; an
     * empty list runs an empty batch.
     */
    @SneakyThrows
    public void insertStaffRoles(final String staffId, final String departmentId, final List<String> roleIds) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入insertStaffRoles(String, String, List), 输入参数[" + staffId + ", " + departmentId + ", " + roleIds + "]");
        }
        getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                // One map is reused across iterations: staffId and departmentId stay fixed while
                // roleId is replaced before each insert call.
                Map<String, String> map = new HashMap<String, String>();
                map.put("staffId", staffId);
                map.put("departmentId", departmentId);
                for (String roleId : roleIds) {
                    map.put("roleId", roleId);
                    executor.insert("secStaff_insertStaffRoles", map);
                }

                executor.executeBatch();
                return null;
            }
        });
        if (logger.isDebugEnabled()) {
            logger.debug("离开insertStaffRoles(String, String, List)");
        }
    }

    /**
     * With a null or empty roleIds list, a single delete runs with roleId set to null, which hands
     * the choice of rows to the statement for the whole staff and department pair. Otherwise one
     * delete is queued per role id, and all of them run in one batch.
     */
    @SneakyThrows
    public void deleteStaffRoles(final String staffId, final String departmentId, final List<String> roleIds) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入deleteStaffRoles(String, String, List), 输入参数[" + staffId + ", " + departmentId + ", " + roleIds + "]");
        }
        getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                Map<String, String> map = new HashMap<String, String>();
                map.put("staffId", staffId);
                map.put("departmentId", departmentId);
                if (roleIds == null || roleIds.size() == 0) {
                    // roleId is put explicitly as null so the key is present in the map for the
                    // statement even when no role is given.
                    map.put("roleId", null);
                    executor.delete("secStaff_deleteStaffRoles", map);
                } else {
                    for (String roleId : roleIds) {
                        map.put("roleId", roleId);
                        executor.delete("secStaff_deleteStaffRoles", map);
                    }
                }
                executor.executeBatch();
                return null;
            }
        });
        if (logger.isDebugEnabled()) {
            logger.debug("离开deleteStaffRoles(String, String, List)");
        }
    }

    /**
     * Non-batch form: the map carries only staffId and departmentId and no roleId key, then one
     * delete runs through the same statement as the batch form.
     */
    public void deleteStaffRoles(String staffId, String departmentId) {
        logger.debug("进入deleteStaffRoles(String, String), 输入参数[" + staffId + ", " + departmentId + "]");
        Map<String, String> map = new HashMap<String, String>();
        map.put("staffId", staffId);
        map.put("departmentId", departmentId);
        getSqlMapClientTemplate().delete("secStaff_deleteStaffRoles", map);
        logger.debug("离开deleteStaffRoles(String, String)");
    }

    /**
     * Same batching as insertStaffRoles, but each row is identified by role key under the
     * "roleKey" map entry and goes through a separate insert statement; roleKeys must not be null.
     */
    @SneakyThrows
    public void insertStaffRolesByKey(final String staffId, final String departmentId, final List<String> roleKeys) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入insertStaffRolesByKey(String, String, List), 输入参数[" + staffId + ", " + departmentId + ", " + roleKeys + "]");
        }
        getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                Map<String, String> map = new HashMap<String, String>();
                map.put("staffId", staffId);
                map.put("departmentId", departmentId);
                for (String roleKey : roleKeys) {
                    map.put("roleKey", roleKey);
                    executor.insert("secStaff_insertStaffRolesByKey", map);
                }
                executor.executeBatch();
                return null;
            }
        });
        if (logger.isDebugEnabled()) {
            logger.debug("离开insertStaffRolesByKey(String, String, List)");
        }
    }

    /**
     * Builds a LoginHistory whose loginTime is the cutoff "period hours before now" and passes it
     * with the staff id to the same statement as listLoginHistory(LoginHistory).
     */
    public List<LoginHistory> listLoginHistory(String staffId, int period) {
        logger.debug("进入listLoginHistory(String), 输入参数[" + staffId + "]");

        // 计算period小时之前的时间
        Date loginTime = new Date(System.currentTimeMillis() - period * 3600L * 1000);

        LoginHistory his = new LoginHistory();
        his.setStaffId(staffId);
        his.setLoginTime(loginTime);

        List<LoginHistory> list = getSqlMapClientTemplate().queryForList("secStaff_listLoginHistory", his);

        logger.debug("离开listLoginHistory(String), 返回[" + list + "]");
        return list;
    }

    /**
     * Looks up one history entry for the staff with the given flag; queryForObject returns null
     * when no row matches.
     */
    public LoginHistory findLastedLoginHistoryByLoginFlag(String staffId, String loginFlag) {
        logger.debug("进入findLastedLoginHistoryByLoginFlag(String, String), 输入参数[" + staffId + "," + loginFlag + "]");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("staffId", staffId);
        map.put("loginFlag", loginFlag);
        LoginHistory logHistory = (LoginHistory) getSqlMapClientTemplate().queryForObject("secStaff_findLastedLoginHistoryByLoginFlag", map);
        logger.debug("离开findLastedLoginHistoryByLoginFlag(String, String), 返回[" + logHistory + "]");
        return logHistory;
    }

    /**
     * Also used by unlockStaff to record the UNLOCK entry.
     */
    public void insertLoginHistory(LoginHistory entry) {

        logger.debug("进入insertLoginHistory(LoginHistory), 输入参数[" + entry + "]");

        getSqlMapClientTemplate().insert("secStaff_insertLoginHistory", entry);
        logger.debug("离开insertLoginHistory(LoginHistory)");

    }

    /**
     * The whole LoginHistory is passed as the parameter, so the statement picks which of its
     * fields select the rows.
     */
    public void deleteLoginHistory(LoginHistory history) {
        logger.debug("进入deleteLoginHistory(LoginHistory), 输入参数[" + history + "]");

        getSqlMapClientTemplate().delete("secStaff_deleteLoginHistory", history);

        logger.debug("离开deleteLoginHistory(LoginHistory)");
    }

    /**
     * Passes the bare staff id and returns that staff's password history rows.
     */
    public List<PasswordHistory> listPasswordHistory(String staffId) {
        logger.debug("进入listPasswordHistory(String), 输入参数[" + staffId + "]");
        List<PasswordHistory> list = getSqlMapClientTemplate().queryForList("secStaff_listPasswordHistory", staffId);
        logger.debug("离开listPasswordHistory(String), 返回[" + list + "]");

        return list;
    }

    public void insertPasswordHistory(PasswordHistory entry) {
        logger.debug("进入insertPasswordHistory(PasswordHistory), 输入参数[" + entry + "]");
        getSqlMapClientTemplate().insert("secStaff_insertPasswordHistory", entry);
        logger.debug("离开insertPasswordHistory(PasswordHistory)");
    }

    /**
     * Passes the PasswordHistory entry itself as the statement parameter.
     */
    public void deletePasswordHistory(PasswordHistory entry) {
        logger.debug("进入deletePasswordHistory(PasswordHistory), 输入参数[" + entry + "]");
        getSqlMapClientTemplate().insert("secStaff_deletePasswordHistory", entry);
        logger.debug("离开deletePasswordHistory(PasswordHistory)");
    }

    /**
     * Stamps lastUpdateDate before writing when the staff is not null, the same as updateStaff.
     */
    public void changePassword(Staff staff) {
        logger.debug("进入changePassword(Staff), 输入参数[" + staff + "]");
        if (staff != null) {
            staff.setLastUpdateDate(new Date());
        }

        // 修改密码通过insert执行secStaff_changePassword语句
        getSqlMapClientTemplate().insert("secStaff_changePassword", staff);
        logger.debug("离开changePassword(Staff)");
    }

    /**
     * Lists all staff of one department; listDepartmentStaffsCount gives the matching total.
     */
    public List<Staff> listDepartmentStaffs(String departmentId) {
        logger.debug("进入listDepartmentStaffs(String), 输入参数[" + departmentId + "]");

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listDepartmentStaffs", departmentId);

        logger.debug("离开istDepartmentStaffs(String), 返回[" + list + "]");
        return list;

    }

    /**
     * Narrows the department listing to staff holding the given role id, passed in the map next to
     * the department id.
     */
    public List<Staff> listDepartmentStaffs(String departmentId, String roleId) {
        logger.debug("进入listDepartmentStaffs(String, String), 输入参数[" + departmentId + ", " + roleId + "]");
        Map<String, String> map = new HashMap<String, String>();
        map.put("departmentId", departmentId);
        map.put("roleId", roleId);

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listDepartmentStaffsByRoleId", map);

        logger.debug("离开listDepartmentStaffs(String, String), 返回[" + list + "]");
        return list;
    }

    /**
     * Passes the role key string straight through as the parameter.
     */
    public List<Staff> listStaffByRoleKey(String roleKey) {
        logger.debug("进入listStaffByRoleKey(String), 输入参数[" + roleKey + "]");

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffByRoleKey", roleKey);

        logger.debug("离开listStaffByRoleKey(String), 返回[" + list + "]");
        return list;
    }

    /**
     * Unpaged form: it shares the paged statement but asks for 999,999 rows from offset 0, so that
     * figure caps the result size.
     */
    public List<Staff> listStaffByOperationKey(String resourceKey, String operationKey) {
        logger.debug("进入listStaffByOperationKey(String, String), 输入参数[" + resourceKey + "," + operationKey + "]");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("resourceKey", resourceKey);
        map.put("operationKey", operationKey);
        // start and rows are boxed Integers here, which is why the map is Map<String, Object>
        // rather than Map<String, String>.
        map.put("start", 0);
        map.put("rows", 999999);

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffByOperationKey", map);

        logger.debug("离开listStaffByOperationKey(String, String), 返回[" + list + "]");
        return list;
    }

    /**
     * Count companion for listStaffByOperationKey; the map holds only the two keys and no paging
     * values.
     */
    public int listStaffCountByOperationKey(String resourceKey, String operationKey) {
        logger.debug("进入listStaffCountByOperationKey(String, String), 输入参数[" + resourceKey + "," + operationKey + "]");

        Map<String, String> map = new HashMap<String, String>();
        map.put("resourceKey", resourceKey);
        map.put("operationKey", operationKey);

        // Unboxed from Integer, so a null result throws NullPointerException.
        int totalCount = ((Integer) getSqlMapClientTemplate().queryForObject("secStaff_listStaffCountByOperationKey", map)).intValue();

        logger.debug("离开listStaffCountByOperationKey(String, String), 返回[" + totalCount + "]");
        return totalCount;
    }

    /**
     * Paged form: rows is derived as end - start, so start 20 and end 30 ask for 10 rows; "end" is
     * also passed for statements that page by an end offset. An end smaller than start gives a
     * negative rows value.
     */
    public List<Staff> listStaffByOperationKey(String resourceKey, String operationKey, int start, int end) {
        logger.debug("进入listStaffByOperationKey(String, String, int, int), 输入参数[" + resourceKey + "," + operationKey + "]");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("resourceKey", resourceKey);
        map.put("operationKey", operationKey);
        map.put("start", start);
        map.put("end", end);
        map.put("rows", end - start);

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffByOperationKey", map);

        logger.debug("离开listStaffByOperationKey(String, String, int, int), 返回[" + list + "]");
        return list;
    }

    /**
     * Reads the next value from the id statement as a Long and turns it into decimal text, so
     * 1024L becomes "1024"; insertStaff uses it when no id is set.
     */
    public String getNextId() {

        // The cast needs the statement's result to map to java.lang.Long; any other numeric type
        // throws ClassCastException.
        Long id = (Long) getSqlMapClientTemplate().queryForObject("secStaff_getStaffId");
        return String.valueOf(id);
    }

    /**
     * Removes a staff row by id through its own statement, separate from deleteStaff and
     * removeStaff.
     */
    public void deleteStaffCauseByDeleteDepartment(String staffId) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入deleteStaffCauseByDeleteDepartment(String), 输入参数[" + staffId + "]");
        }
        getSqlMapClientTemplate().delete("secStaff_deleteStaffCauseByDeleteDepartment", staffId);
        if (logger.isDebugEnabled()) {
            logger.debug("离开deleteStaffCauseByDeleteDepartment(String)");
        }

    }

    /**
     * Each map is passed unchanged to the same insert statement that insertStaffRoles uses, so
     * each map must carry the keys that statement reads (insertStaffRoles fills staffId,
     * departmentId and roleId). A null or empty list still starts and executes an empty batch.
     */
    @SneakyThrows
    public void insertStaffDepartmentRole(final List<HashMap> staffDepartmentRoleMapList) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入insertStaffDepartmentRole(List<HashMap>), 输入参数[" + staffDepartmentRoleMapList + "]");
        }
        getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();

                if (staffDepartmentRoleMapList != null && staffDepartmentRoleMapList.size() > 0) {
                    for (HashMap staffDepartmentRoleMap : staffDepartmentRoleMapList) {
                        executor.insert("secStaff_insertStaffRoles", staffDepartmentRoleMap);
                    }
                }
                executor.executeBatch();
                return null;
            }
        });
        if (logger.isDebugEnabled()) {
            logger.debug("离开insertStaffDepartmentRole(List<HashMap>)");
        }
    }

    /**
     * Passes the Role object as the filter parameter for its statement.
     */
    public List<Staff> listStaffByRole(Role role) {

        if (logger.isDebugEnabled()) {
            logger.debug("进入listStaff(Role), 输入参数[" + role + "]");
        }

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffByRole", role);

        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaff(Role), 返回[" + list + "]");
        }
        return list;
    }

    /**
     * Uses the same statement as listLoginHistory(String, int), but the caller fills the
     * LoginHistory directly, including any time cutoff.
     */
    public List<LoginHistory> listLoginHistory(LoginHistory loginHistory){
        if (logger.isDebugEnabled()) {
            logger.debug("listLoginHistory(LoginHistory), 输入参数[" + loginHistory + "]");
        }

        List<LoginHistory> list = getSqlMapClientTemplate().queryForList("secStaff_listLoginHistory", loginHistory);

        if (logger.isDebugEnabled()) {
            logger.debug("listLoginHistory(LoginHistory), 返回[" + list + "]");
        }
        return list;
    }

    public List<Staff> listStaffByResourceId(String resourceId){
          if (logger.isDebugEnabled()) {
            logger.debug("listStaffByResourceId(String), 输入参数[" + resourceId + "]");
        }

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffByResourceId", resourceId);
        if (logger.isDebugEnabled()) {
            logger.debug("listStaffByResourceId(String), 返回[" + list + "]");
        }
        return list;
    }

    /**
     * The Integer result is auto-unboxed on return, so a null result throws NullPointerException.
     */
    public int listLoginHistoryCount(LoginHistory loginHistory){
        if (logger.isDebugEnabled()) {
            logger.debug("listLoginHistoryCount(LoginHistory), 输入参数[" + loginHistory + "]");
        }

        Integer totalCount=(Integer)getSqlMapClientTemplate().queryForObject("secStaff_listLoginHistoryCount", loginHistory);
        if (logger.isDebugEnabled()) {
            logger.debug("listLoginHistoryCount(LoginHistory), 返回[" + totalCount + "]");
        }
        return totalCount;
    }

    /**
     * Keyword search driven by fields on the passed Staff; listStaffByKeywordCount gives the
     * matching total.
     */
    public List<Staff> listStaffByKeyword(Staff staff){
        if (logger.isDebugEnabled()) {
            logger.debug("listStaffByKeyword(Staff), 输入参数[" + staff + "]");
        }

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffByKeyword", staff);
        if (logger.isDebugEnabled()) {
            logger.debug("listStaffByKeyword(Staff), 返回[" + list + "]");
        }
        return list;
    }

    public int listStaffByKeywordCount(Staff staff){
         if (logger.isDebugEnabled()) {
            logger.debug("listStaffByKeywordCount(Staff), 输入参数[" + staff + "]");
        }

        // Auto-unboxed on return; a null result throws NullPointerException.
        Integer totalCount=(Integer)getSqlMapClientTemplate().queryForObject("secStaff_listStaffByKeywordCount", staff);
        if (logger.isDebugEnabled()) {
            logger.debug("listStaffByKeywordCount(Staff), 返回[" + totalCount + "]");
        }
        return totalCount;
    }


    /**
     * intValue is called on the result, so a null count throws NullPointerException.
     */
    public int listDepartmentStaffsCount(String departmentId) {
          if (logger.isDebugEnabled()) {
            logger.debug("进入listDepartmentStaffsCount(String), 输入参数[" + departmentId + "]");
        }
          Integer totalCount=(Integer)getSqlMapClientTemplate().queryForObject("secStaff_listDepartmentStaffsCount", departmentId);
          if (logger.isDebugEnabled()) {
            logger.debug("离开listDepartmentStaffsCount(String), 返回[" + totalCount.intValue() + "]");
        }
            return  totalCount.intValue();          
    }

    /**
     * Single-key form; the list form below takes several resource keys and an all-operations
     * switch.
     */
    public List<Staff> listStaffByResourceKey(String resourceKey){
          if (logger.isDebugEnabled()) {
            logger.debug("listStaffByResourceKey(String), 输入参数[" + resourceKey + "]");
        }

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffByResourceKey", resourceKey);
        if (logger.isDebugEnabled()) {
            logger.debug("listStaffByResourceKey(String), 返回[" + list + "]");
        }
        return list;
    }

    /**
     * Passes the caller's map unchanged, so its keys must match the names the statement reads.
     */
    public List<Staff> listStaffByResourceKeyAndOperKey(Map<String,String>keyMap){

        if(logger.isDebugEnabled()){
              logger.debug("进入listStaffByResourceKeyAndOperKey(Map<String,String> keyMap), 输入参数["+keyMap+"]");
        }
        List<Staff> listStaff = getSqlMapClientTemplate().queryForList("secStaff_listStaffByResourceKeyAndOperKey", keyMap);
        if(logger.isDebugEnabled()){
              logger.debug("离开listStaffByResourceKeyAndOperKey(Map<String,String> keyMap), 返回["+listStaff+"]");
        }

        return listStaff;
    }


       /**
        * Returns a raw List even though each element is typed here as Staff; the element type is
        * whatever the statement's result map produces.
        */
       public List listStaffLoginHistory(Staff staff){

        if(logger.isDebugEnabled()){
              logger.debug("进入listStaffLoginHistory(staff), 输入参数["+staff+"]");
        }
        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffLoginHistory", staff);
        if(logger.isDebugEnabled()){
              logger.debug("离开listStaffLoginHistory(staff), 返回["+list+"]");
        }

        return list;
    }


         /**
          * intValue is called on the result, so a null count throws NullPointerException.
          */
         public int listStaffLoginHistoryCount(Staff staff){ 
      
         if(logger.isDebugEnabled()){
              logger.debug("进入listStaffLoginHistoryCount(Staff), 输入参数["+staff+"]");
        }
            Integer totalCount=(Integer)getSqlMapClientTemplate().queryForObject("secStaff_listStaffLoginHistoryCount", staff);
         if(logger.isDebugEnabled()){
              logger.debug("离开listStaffLoginHistoryCount(Staff), 返回["+totalCount.intValue()+"]");
        }
            return totalCount.intValue();           
    }

    /**
     *
     * 查询daysTobeExpired有效期内的用户.
     * @param daysTobeExpired
     *            有效期
     * @return Staff list
     */
    public List<Staff> listStaffExpiredSoon(int daysTobeExpired){
          // The int is autoboxed to Integer as the sole parameter; the window comparison happens
          // in the statement.
          if (logger.isDebugEnabled()) {
            logger.debug("进入listStaffExpiredSoon(int), 输入参数[" + daysTobeExpired + "]");
        }

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffExpiredSoon", daysTobeExpired);
        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaffExpiredSoon(int), 返回[" + list + "]");
        }
        return list;
    }


    /**
     * 查询所有到期的用户.
    *
     * @return Staff list
     */
    public List<Staff> listStaffExpired(){
 
        // Runs with no parameter.
        if (logger.isDebugEnabled()) {
            logger.debug("进入findStaff()");
        }

        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffExpired");
        if (logger.isDebugEnabled()) {
            logger.debug("离开findStaff(), 返回[" + list + "]");
        }
        return list;
    }

    /**
     *
     * 查询所有密码到期的用户.
     *
     * @return Staff list
     */
    public List<Staff> listStaffPasswordExpired(){
        if (logger.isDebugEnabled()) {
            logger.debug("进入listExpirePasswords()");
        }

        // Runs with no parameter; the statement decides which passwords count as expired.
        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffPasswordExpired");
        if (logger.isDebugEnabled()) {
            logger.debug("离开listExpirePasswords(), 返回[" + list + "]");
        }
        return list;
    }


    /**
     * 查询在beforHours小时之前被自动锁定的用户.
     */
    public List<Staff> listStaffAutoLockedBefore(int beforHours){ 
        if (logger.isDebugEnabled()) {
            logger.debug("进入listLockStaffs(int), 输入参数[" + beforHours + "]");
        }
        // Hours are boxed and passed alone; the statement computes the cutoff from them.
        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffAutoLockedBefore", new Integer(beforHours));
        if (logger.isDebugEnabled()) {
            logger.debug("离开listLockStaffs(int), 返回[" + list + "]");
        }
        return list;
    }

    /**
     * Single-staff form of expireStaffs: the map carries the staff id plus the current time under
     * "sysdate".
     */
    public void expireStaff(String staffId){
 
         if (logger.isDebugEnabled()) {
            logger.debug("进入expireStaff(String) , 输入参数[" + staffId + "]");
        }
        Map param = new HashMap();
        param.put("staffId", staffId);
        param.put("sysdate", new Date());
        getSqlMapClientTemplate().update("secStaff_expireStaff", param);
         if (logger.isDebugEnabled()) {
             logger.debug("离开expireStaff(String)");
        }
    }

    /**
     * Single-staff form of expirePasswords, with the same two map keys as expireStaff.
     */
    public void expirePassword(String staffId){ 
        if (logger.isDebugEnabled()) {
            logger.debug("进入expirePassword(String) , 输入参数[" + staffId + "]");
        }
        Map param = new HashMap();
        param.put("staffId", staffId);
        param.put("sysdate", new Date());
        getSqlMapClientTemplate().update("secStaff_expirePassword", param);
        if (logger.isDebugEnabled()) {
            logger.debug("离开expirePassword(String)");
        }
    }

    /**
     * The statement's result is cast to String, so it must produce text rather than a Date; the
     * method returns null when no row is found.
     */
    public String getLastLoginTime(LoginHistory loginHistory){ 
        if (logger.isDebugEnabled()) {
            logger.debug("进入getLastLoginTime(LoginHistory loginHistory) , 输入参数[" + loginHistory + "]");
        }

        String lastTime=(String)getSqlMapClientTemplate().queryForObject("secStaff_lastLoginTime", loginHistory);     
        
        if (logger.isDebugEnabled()) {
                logger.debug("离开getLastLoginTime(LoginHistory loginHistory)");
        }
            return  lastTime;
    }

    /**
     * Returns raw rows as Maps, one per staff-department-role link, with keys taken from the
     * statement's columns.
     */
    public List<Map> listStaffDepartmentRole(){
        if (logger.isDebugEnabled()) {
            logger.debug("进入listStaffDepartmentRole()");
        }
        List<Map> staffDepartmentRoles= getSqlMapClientTemplate().queryForList("secStaff_listStaffDepartmentRole");
        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaffDepartmentRole()");
        }
        return staffDepartmentRoles;
    }


    /**
     * Same row shape as listStaffDepartmentRole, limited to one department id.
     */
    public List<Map> listStaffDepartmentRoleByDepartmentId(String departmentId){
        if (logger.isDebugEnabled()) {
            logger.debug("进入listStaffDepartmentRoleByDepartmentId()");
        }
        List<Map> staffDepartmentRoles=getSqlMapClientTemplate().queryForList("secStaff_listStaffDepartmentRoleByDepartmentId",departmentId);
        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaffDepartmentRoleByDepartmentId()");
        }
        return staffDepartmentRoles;
    }

    /**
     * Replaces links in one batch sequence: all removals are queued before any additions, so a
     * link that is both removed and re-added ends up present. Neither list may be null, because
     * both for-each loops dereference them.
     */
    @SneakyThrows
    public void setStaffDepartmentRole(final List<HashMap> removedStaffDepartmentRoleMapList,
                                           final List<HashMap> addedStaffDepartmentRoleMapList){
        if (logger.isDebugEnabled()) {
            logger.debug("进入setStaffDepartmentRole(List<HashMap>,List<HashMap>)");
        }

        getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                // One counter spans both loops and is not reset between them: with 650 removals,
                // flushes happen at 300 and 600, leaving 50 queued; with 260 additions after that,
                // the count reaches 300 at the 250th addition, and the last 10 go out in the final
                // executeBatch.
                int count=0;    
                //首先删除相关中间表的记录
                for (HashMap removedStaffDepartmentRoleMap : removedStaffDepartmentRoleMapList) {
                    executor.insert("secStaff_deleteStaffRoles", removedStaffDepartmentRoleMap);
                    count++;
                    if(count==300){ //每300条提交一次batch
                        executor.executeBatch();
                        // A new batch is started right after each flush so that later statements
                        // are queued again.
                        executor.startBatch();
                        count=0;
                    }
                }
                //然后再添加相关中间表的记录
                for(HashMap addedStaffDepartmentRoleMap : addedStaffDepartmentRoleMapList) {
                    executor.insert("secStaff_insertStaffRoles", addedStaffDepartmentRoleMap);
                    count++;
                    if(count==300){ //每300条提交一次batch
                        executor.executeBatch();
                        executor.startBatch();
                        count=0;
                    }
                }              
                // Flushes whatever is left below 300 after both loops, including the whole lot
                // when fewer than 300 statements were queued in total.
                executor.executeBatch();
                return null;
            }
        });
        if (logger.isDebugEnabled()) {
            logger.debug("离开setStaffDepartmentRole(List<HashMap>,List<HashMap>)");
        }

    }



    /**
     * Pairs with listStaffCountByTemp for paging; both pass the Staff straight through.
     */
    public List<Staff> listStaffByTemp(Staff staff) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入listStaffByTemp(Staff), 输入参数[" + staff + "]");
        }
        List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffByTemp", staff);
        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaffByTemp(Staff), 返回[" + list + "]");
        }
        return list;
    }


    public int listStaffCountByTemp(Staff staff) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入listStaffCountByTemp(Staff), 输入参数[" + staff + "]");
        }
        // Unboxed from Integer, so a null result throws NullPointerException.
        int count = ((Integer) getSqlMapClientTemplate().queryForObject("secStaff_listStaffCountByTemp", staff)).intValue();
        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaffCountByTemp(Staff), 返回[" + count + "]");
        }
        return count;
    }

/**
 * Changes the passed Staff before querying: "resourceKeys" is set to the quoted string from
 * getSqlStr, and "isAllOperKey" is set only when the flag is true. The flag field is never cleared
 * here, so a Staff reused after a true call still carries it.
 */
public List<Staff> listStaffByResourceKey(Staff staff,List<String> resourceKeys,boolean isAllOperKey){  
      if (logger.isDebugEnabled()) {
            logger.debug("进入listStaffByResourceKey(Staff, List<String>,boolean), 输入参数[" + staff + ", " + resourceKeys+","+isAllOperKey + "]");
        }
      if(isAllOperKey)
          staff.setField("isAllOperKey", "placeholder");


      // For keys ["a", "b"] the field becomes 'a','b'; for a null or empty list it becomes an
      // empty string.
      staff.setField("resourceKeys", getSqlStr(resourceKeys));


       List<Staff> list = getSqlMapClientTemplate().queryForList("secStaff_listStaffByResourceKeys", staff);
        if (logger.isDebugEnabled()) {
            logger.debug("离开listStaffByResourceKey(Staff, List<String>,boolean), 返回[" + list + "]");
        }
        return list;

   }

/**
 * Count companion to listStaffByResourceKey(Staff, List, boolean); it changes the Staff in the
 * same way, including leaving "isAllOperKey" set after a true call.
 */
public int listStaffByResourceKeyCount(Staff staff,List<String> resourceKeys,boolean isAllOperKey){  
      if (logger.isDebugEnabled()) {
            logger.debug("进入listStaffByResourceKeyCount(Staff, List<String>,boolean), 输入参数[" + staff + ", " + resourceKeys+","+isAllOperKey + "]");
        }
      if(isAllOperKey)
          staff.setField("isAllOperKey", "placeholder");


      staff.setField("resourceKeys", getSqlStr(resourceKeys));

      int count = ((Integer) getSqlMapClientTemplate().queryForObject("secStaff_listStaffByResourceKeysCount", staff)).intValue();

        if (logger.isDebugEnabled()) {
            logger.debug("离开istStaffByResourceKeyCount(Staff, List<String>,boolean), 返回[" + count + "]");
        }
        return count;

   }

// 拼接成 'a','b' 形式的SQL字符串, 单引号转义
private String getSqlStr(List<String> ids){
    // A null or empty list returns an empty string rather than "''", so callers get no quoted item
    // at all.
    if(ids==null||ids.size()==0)
        return "";
    final StringBuffer sb = new StringBuffer();


    for(String id:ids){
        // String.valueOf turns a null element into the text null, which is then quoted; a key
        // O'Neil becomes 'O''Neil'.
        sb.append(",").append("'").append(String.valueOf(id).replace("'", "''")).append("'");
    }
   // Each item starts with a comma, so dropping the first character removes the leading one:
   // ",'x','y'" becomes "'x','y'".
   return sb.substring(1);
}
}
