/*
 * Data record for one business-log row: who acted, on which business item, with what result, a
 * free-text description and the time of logging. BusinessLogger fills it for inserts, and the same
 * type is passed to iBatis as the query filter.
 */
package com.zentezo.sims.rtplt.component.businesslog.pojo;

import java.util.Date;

/**
 * 业务日志
 */
public class BusinessLog {

	private String logType;
	private String businessType;
	private String businessId;
	private String businessName;
	private String result;
	/**
	 * Stays null for records written by BusinessLogger.nouserInfo, which sets no operator.
	 */
	private String operatorId;
	private String operatorName;
	/**
	 * Holds the caller's parameter map as comma-joined key=value pairs, for example
	 * "operatorId=7,ip=x".
	 */
	private String description;
	private Date logTime;

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}
}
