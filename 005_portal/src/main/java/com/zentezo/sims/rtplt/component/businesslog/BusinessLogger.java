/*
 * Builds business-log records from a log type, business fields, a result and a parameter map. It
 * stamps each record with the current time and inserts it through the Spring iBatis template under
 * BusinessLog_insertBusinessLog. info also copies the operator id and name out of the same map,
 * while nouserInfo leaves them unset. listBusinessLog passes a filter record to
 * BusinessLog_listBusinessLog and returns the rows.
 */
package com.zentezo.sims.rtplt.component.businesslog;

import com.zentezo.sims.rtplt.component.businesslog.pojo.BusinessLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 业务日志记录器，日志写入业务日志表。参数以"键=值"用逗号连接作为日志描述。
 */
public class BusinessLogger extends SqlMapClientDaoSupport {

	/** 业务类型：认证 */
	public static final String BUSINESS_TYPE_AUTH = "AUTH";

	/**
	 * 记录有操作员的业务日志，操作员取自参数operatorId、operatorName
	 */
	public void info(String logType, String businessType, String businessId, String businessName,
			String result, Map<String, String> params) {
		BusinessLog log = createLog(logType, businessType, businessId, businessName, result, params);
		// The operator entries stay in the map, so they also appear in the description that
		// createLog built.
		log.setOperatorId(params.get("operatorId"));
		log.setOperatorName(params.get("operatorName"));
		getSqlMapClientTemplate().insert("BusinessLog_insertBusinessLog", log);
	}

	/**
	 * 记录无操作员（未登录用户）的业务日志
	 */
	public void nouserInfo(String logType, String businessType, String businessId, String businessName,
			String result, Map<String, String> params) {
		getSqlMapClientTemplate().insert("BusinessLog_insertBusinessLog",
				createLog(logType, businessType, businessId, businessName, result, params));
	}

	/**
	 * 按条件查询业务日志：logType、businessId、businessName相等，描述包含filter的description
	 */
	@SuppressWarnings("unchecked")
	public List<BusinessLog> listBusinessLog(BusinessLog filter) {
		return getSqlMapClientTemplate().queryForList("BusinessLog_listBusinessLog", filter);
	}

	private BusinessLog createLog(String logType, String businessType, String businessId, String businessName,
			String result, Map<String, String> params) {
		BusinessLog log = new BusinessLog();
		log.setLogType(logType);
		log.setBusinessType(businessType);
		log.setBusinessId(businessId);
		log.setBusinessName(businessName);
		log.setResult(result);
		log.setLogTime(new Date());
		StringBuilder description = new StringBuilder();
		// Entries are joined in the map's iteration order; for example a LinkedHashMap {a=1, b=2}
		// gives "a=1,b=2". An empty map gives an empty description, and a null params throws
		// NullPointerException here.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (description.length() > 0) {
				description.append(',');
			}
			description.append(param.getKey()).append('=').append(param.getValue());
		}
		log.setDescription(description.toString());
		return log;
	}
}
