/*
 * Reads and writes operation address rows through named iBATIS statements. An insert draws a new
 * numeric id from a database query and writes it into the passed address before saving. Lookups
 * wrap their arguments either in a probe OperationAddress or in a map whose keys name the
 * statement parameters. The login-name-only, login-name-and-url and login-name-and-url-list
 * variants all run the same statement and differ only in which keys they put in the map. For a url
 * list, the values are joined into one quoted, comma-separated string.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.dao.OperationAddressDao;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 本类负责操作地址List、add、delete以及查询。
 */
public class OperationAddressDaoImpl extends SqlMapClientDaoSupport implements
		OperationAddressDao {

	private static final Logger logger = Logger.getLogger(OperationAddressDaoImpl.class);

	/**
	 * 查询操作地址列表。
	 * 
	 * @param resourceId
	 *            输入参数,包含资源ID。
	 * @param operationKey
	 *            输入参数,包含操作Key。
	 * @return 操作地址的List列表。
	 */
	public List<OperationAddress> listOperationAddress(String resourceId,
			String operationKey) {
		logger.debug("进入listOperationAddress(String,String), 输入参数["
				+ resourceId + "," + operationKey + "]");
		// A throwaway address carries the two filter values, because the statement takes a single
		// parameter object.
		OperationAddress tmpAddress = new OperationAddress();
		tmpAddress.setResourceId(resourceId);
		tmpAddress.setOperationKey(operationKey);
		@SuppressWarnings("unchecked")
		List<OperationAddress> list = getSqlMapClientTemplate()
				.queryForList("secOperationAddress_listOperationAddress",
						tmpAddress);
		logger.debug("离开listOperationAddress(String,String), 返回[" + list + "]");
		return list;
	}

	/**
	 * 添加操作地址。
	 * 
	 * @param address
	 *            输入参数,包含操作地址对象。
	 * @return 添加成功后的操作地址ID。
	 */
	public String insertOperationAddress(OperationAddress address) {
		logger.debug("进入insertOperationAddress(OperationAddress), 输入参数["
				+ address + "]");
		// The id is fetched first and set on the address, so the insert stores it. The caller also
		// gets it back as the return value, which is how MetadataDaoImpl learns each address id.
		String addressId = getNextId();
		address.setAddressId(addressId);
		getSqlMapClientTemplate().insert(
				"secOperationAddress_insertOperationAddress", address);
		logger.debug("离开insertOperationAddress(OperationAddress), 返回["
				+ addressId + "]");
		return addressId;
	}

	/**
	 * 根据登录名,查询操作地址列表。
	 * 
	 * @param loginName
	 *            输入参数,包含登录名。
	 * @return 登录名对应的操作地址列表。
	 */
	public List<OperationAddress> listOperationAddressByLoginName(
			String loginName) {
		// The isDebugEnabled guard skips building the message string when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger
					.debug("进入listOperationAddressByLoginName(String), 输入参数["
							+ loginName + "]");
		}

		// Only loginName is put in the map, so any url keys the shared statement reads are absent
		// for this call.
		Map map = new HashMap();
		map.put("loginName", loginName);

		@SuppressWarnings("unchecked")
		List<OperationAddress> list = getSqlMapClientTemplate()
				.queryForList(
						"secOperationAddress_listOperationAddressByLoginName",
						map);
		if (logger.isDebugEnabled()) {
			logger.debug("离开listOperationAddressByLoginName(String), 返回[" + list
					+ "]");
		}

		return list;
	}

	/**
	 * 查询操作关联地址列表。
	 * 
	 * @param loginName
	 *            输入参数,登录名。
	 * @param resourceKey
	 *            输入参数,资源Key。
	 * @param operationKey
	 *            输入参数,操作Key。
	 * @return 匹配条件的操作地址列表。
	 */
	public List<OperationAddress> listOperationAddressByLoginName(
			String loginName, String resourceKey, String operationKey) {
		logger
				.debug("进入listOperationAddressByLoginName(String,String,String), 输入参数["
						+ loginName + "," + resourceKey + "," + operationKey
						+ "]");

		// Unlike the other loginName overloads, this one uses the operation-key statement,
		// filtered by all three map keys.
		Map map = new HashMap();
		map.put("loginName", loginName);
		map.put("resourceKey", resourceKey);
		map.put("operationKey", operationKey);

		@SuppressWarnings("unchecked")
		List<OperationAddress> list = getSqlMapClientTemplate()
				.queryForList(
						"secOperationAddress_listOperationAddressByOperationKey",
						map);
		logger.debug("离开listOperationAddressByLoginName(String,String,String), 返回["
				+ list + "]");
		return list;
	}

	/**
	 * 根据登录名和url进行查询。
	 * 
	 * @param loginName
	 *            输入参数，登录名。
	 * @param url
	 *            输入参数，操作地址url。
	 * @return 满足条件的操作地址列表。
	 */
	public List<OperationAddress> listOperationAddressByLoginName(
			String loginName, String url) {
		logger.debug("进入listOperationAddressByLoginName(String,String), 输入参数["
				+ loginName + "," + url + "]");
		Map map = new HashMap();
		map.put("loginName", loginName);
		map.put("operationAddressUrl", url);

		@SuppressWarnings("unchecked")
		List<OperationAddress> list = getSqlMapClientTemplate()
				.queryForList(
						"secOperationAddress_listOperationAddressByLoginName",
						map);
		logger.debug("离开listOperationAddressByLoginName(String,String), 返回["
				+ list + "]");
		return list;
	}

	/**
	 * 根据登录名和urls列表进行查询。
	 * 
	 * @param loginName
	 *            输入参数，登录名。
	 * @param urls
	 *            输入参数，操作地址url列表。
	 * @return 满足条件的操作地址列表。
	 */
	public List<OperationAddress> listOperationAddressByLoginName(
			String loginName, List<String> urls) {
		logger.debug("进入listOperationAddressByLoginName(String,List), 输入参数["
				+ loginName + "]");
		// A null or empty url list returns an empty list at once, without querying.
		if (urls == null || urls.size() < 1) {
			return new ArrayList(0);
		}
		// The urls are joined as a quoted list. Each value has its single quotes doubled and is
		// wrapped in quotes, with commas between, so ["/a", "/b'c"] becomes '/a','/b''c'. The
		// first element is written before the loop so that no leading comma appears.
		StringBuffer stringBuffer = new StringBuffer("'").append(escapeQuote(urls.get(0)))
				.append("'");
		int size = urls.size();
		for (int i = 1; i < size; i++) {
			stringBuffer.append(",'").append(escapeQuote(urls.get(i))).append("'");
		}
		Map map = new HashMap();
		map.put("loginName", loginName);
		// The joined text goes in as one map value under its own key, separate from the single-url
		// key operationAddressUrl.
		map.put("operationAddressUrls", stringBuffer.toString());

		@SuppressWarnings("unchecked")
		List<OperationAddress> list = getSqlMapClientTemplate()
				.queryForList(
						"secOperationAddress_listOperationAddressByLoginName",
						map);
		logger.debug("离开listOperationAddressByLoginName(String), 返回[" + list
				+ "]");
		return list;
	}

	/**
	 * 转义单引号,防止拼接到SQL中的url破坏引号边界。
	 */
	private static String escapeQuote(String value) {
		// A null value passes through as null, and StringBuffer.append then writes it as the text
		// "null" between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 查询操作地址列表。
	 * 
	 * @param address
	 *            输入参数,包含操作地址对象。
	 * @return 满足条件的操作地址列表。
	 */
	public List<OperationAddress> listOperationAddress(OperationAddress address) {
		logger.debug("进入listOperationAddress(OperationAddress), 输入参数["
				+ address + "]");
		@SuppressWarnings("unchecked")
		List<OperationAddress> list = getSqlMapClientTemplate()
				.queryForList("secOperationAddress_listOperationAddress",
						address);
		logger.debug("离开listOperationAddress(OperationAddress), 返回[" + list
				+ "]");
		return list;
	}

	/**
	 * 根据认证方式查询地址列表。
	 * 
	 * @param authType
	 *            输入参数,包含认证方式。
	 * @return 认证方式对应的操作地址列表。
	 */
	public List<OperationAddress> listOperationAddressByAuthType(String authType) {
		logger.debug("进入listOperationAddressByAuthType(String), 输入参数["
				+ authType + "]");
		// The bare auth type string is the whole parameter object.
		@SuppressWarnings("unchecked")
		List<OperationAddress> list = getSqlMapClientTemplate()
				.queryForList(
						"secOperationAddress_listOperationAddressByAuthType",
						authType);
		logger.debug("离开listOperationAddressByAuthType(String), 返回[" + list
				+ "]");
		return list;
	}

	/**
	 * 根据登录名和url进行查询。
	 * 
	 * @param loginName
	 *            输入参数，登录名。
	 * @param url
	 *            输入参数，用户的url路径。
	 * @return 满足条件的操作地址列表。
	 */
	public List<OperationAddress> listOperationAddressNotQuery(
			String loginName, String url) {
		logger
				.debug("进入listOperationAddressNotQuery(String,String), 输入参数["
						+ loginName + "," + url + "]");
		// This uses the same map keys as the single-url lookup but runs them against a different
		// statement.
		Map map = new HashMap();
		map.put("loginName", loginName);
		map.put("operationAddressUrl", url);

		@SuppressWarnings("unchecked")
		List<OperationAddress> list = getSqlMapClientTemplate()
				.queryForList(
						"secOperationAddress_listOperationAddressNotQuery", map);
		logger.debug("离开listOperationAddressNotQuery(String,String), 返回["
				+ list + "]");
		return list;
	}

	/**
	 * 获取下一个ID。
	 * 
	 * @return 下一个ID字符串值。
	 */
	private String getNextId() {
		// Uses the same id scheme as MetadataDaoImpl: a query returns a Long, which is converted
		// to text.
		Long id = (Long) getSqlMapClientTemplate().queryForObject(
				"secOperationAddress_getOperationAddressId");
		return String.valueOf(id);
	}

	/**
	 * 删除该操作下的所有地址对象。
	 * 
	 * @param operation
	 *            输入参数,包含操作对象.
	 */
	public void deleteOperationAddress(Operation operation) {
		logger.debug("进入deleteOperationAddress(Operation), 输入参数["
				+ operation + "]");
		// The whole operation is passed to the delete statement, and that statement decides which
		// of its fields select the addresses to remove.
		getSqlMapClientTemplate().delete(
				"secOperationAddress_deleteOperationAddress", operation);
		logger.debug("离开deleteOperationAddress(Operation)");
	}
}
