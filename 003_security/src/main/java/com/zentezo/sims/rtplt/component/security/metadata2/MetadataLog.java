/*
 * Holds one metadata import or rollback log record, and derives the backup table suffix and backup
 * file name from it. The constructor records a yyMMddHHmmss timestamp, the JVM user name, the
 * current time, and the local host name and IP, using fixed text if the host cannot be resolved.
 * getSuffix uses an explicit suffix as is when it starts with "_"; otherwise it appends "_" and
 * the timestamp. resetTimestamp moves the part after the first "_" into the timestamp and clears
 * the suffix, so "_X" becomes timestamp "X", which getSuffix turns back into "_X".
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class MetadataLog {
	/** 导入操作 */
	public static final String IMPORT = "import";
	/** 回滚操作 */
	public static final String ROLLBACK = "rollback";

	/** 操作成功 */
	public static final String SUCCESS = "SUCCESS";
	/** 操作失败 */
	public static final String FAIL = "FAIL";

	/** 日志ID */
	private String logId;
	/** 元数据ID列表 */
	private String metadataId;
	/** 主机名 */
	private String hostName;
	/** 主机IP地址 */
	private String clientIp;
	/** 元数据文件名 */
	private String fileName;
	/** 备份文件名 */
	private String backupFileName;
	/** 日志表名的前缀 */
	private String prefix = "BAK_";
	/** 日志表名的后缀 */
	private String suffix = "";
	/** 操作日期时间 */
	private Date operationDate;
	/** 执行操作的用户 */
	private String operator;
	/** 操作结果:SUCCESS或FAIL */
	private String result;
	/** 操作类型，IMPORT或ROLLBACK */
	private String operation;
	/**
	 * The timestamp is the default tail of the suffix, so two logs built within the same second
	 * get the same suffix.
	 */
	private String timestamp;
	private String domain;


	public MetadataLog() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		this.timestamp = formatter.format(new Date());
		this.operator = System.getProperty("user.name");
		operationDate = new Date();
		try {
			InetAddress address = InetAddress.getLocalHost();
			hostName = address.getCanonicalHostName();
			clientIp = address.getHostAddress();
		}
		catch (UnknownHostException e) {
			hostName = "Unknown HostName";
			clientIp = "Unknown IP Address";
		}
	}

	/**
	 * 设置日志表的日志的前缀。
	 * 
	 * @param prefix String，日志表名的前缀
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Normalizes on read and stores the result: a non-blank prefix that does not end in "_" is
	 * trimmed and given "_", so " BAK" becomes "BAK_". A blank prefix is returned unchanged.
	 */
	public String getPrefix() {
		if (StringUtils.isNotBlank(this.prefix) && (!this.prefix.endsWith("_"))) {
			this.prefix = this.prefix.trim() + "_";
		}
		return this.prefix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void resetTimestamp() {
		this.timestamp = StringUtils.substringAfter(this.suffix, "_");
		this.suffix = "";
	}

	public String getSuffix() {
		// A suffix that does not start with "_" is treated as a base: "X" gives "X_" plus the
		// timestamp, and an empty suffix gives "_" plus the timestamp.
		if (StringUtils.isNotBlank(this.suffix) && this.suffix.startsWith("_")) {
			return this.suffix;
		}
		return this.suffix + "_" + this.timestamp;
	}

	/**
	 * A blank fileName is returned unchanged and backupFileName is left as it was. Otherwise
	 * backupFileName is overwritten, replacing any value given to setBackupFileName.
	 */
	public String getBackupFileName() {
		// Puts the suffix before the file name's extension: "/d/auth.xml" with "_X" gives
		// "/d/auth_X.xml", and "/d.1/auth" gives "/d.1/auth_X". This also makes fileName absolute.
		if (StringUtils.isNotBlank(fileName)) {
			File file = new File(this.fileName);
			this.fileName = file.getAbsolutePath();
			int dot = fileName.lastIndexOf('.');
			backupFileName = dot > fileName.lastIndexOf(File.separatorChar)
					? fileName.substring(0, dot) + this.getSuffix() + fileName.substring(dot)
					: fileName + this.getSuffix();
			File backupFile = new File(this.backupFileName);
			return backupFile.getAbsolutePath();
		}
		return fileName;
	}

	public String getMetadataId() {
		return metadataId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getHostName() {
		return hostName;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public void setMetadataId(String metadataId) {
		this.metadataId = metadataId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Date getOperationDate() {
		return operationDate;
	}

	public String getOperator() {
		return operator;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setOperationDate(Date operationDate) {
		this.operationDate = operationDate;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setBackupFileName(String backupFileName) {
		this.backupFileName = backupFileName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

}
