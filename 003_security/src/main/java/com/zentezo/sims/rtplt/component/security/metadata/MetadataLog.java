/*
 * Records one change to a metadata file: operator, local host name and IP, operation, result, and
 * a timestamp fixed at construction. It also derives a backup file name by putting the suffix and
 * that timestamp before the file's extension. getPrefix, getSuffix and getBackupFileName rewrite
 * their own fields when read, so calling them changes later results.
 */
package com.zentezo.sims.rtplt.component.security.metadata;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 功能:元数据变更日志数据类,用来记录变更信息
 */
public class MetadataLog {

	private String logId;
	/**元数据文件ID*/
	private String metadataId;
	/**主机名*/
	private String hostName;
	/**主机IP*/
	private String clientIp;
	/**文件名称*/
	private String fileName;
	/**
	 * Overwritten each time getBackupFileName computes a name; no getter returns this stored
	 * field.
	 */
	private String backupFileName;
	/**操作的前缀*/
	private String prefix = "BAK_";
	private String suffix = "";
	/**操作的日期*/
	private Date   operationDate;
	/**操作用户*/
	private String operator;
	/**操作方式ID*/
	private String operation;
	/**操作结果*/
	private String result;
	

	/**
	 * Twelve digits, from year down to second, set in the constructor and appended by getSuffix
	 * after the suffix.
	 */
	private String timestamp;
	
	/**
	 * 功用：构造函数,默认设定时间戳、操作用户、操作日期、主机名和IP
	 */
	public MetadataLog(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		timestamp = formatter.format(new Date());
		operator = System.getProperty("user.name");
		operationDate = new Date();
		try {
			InetAddress address = InetAddress.getLocalHost();
			hostName = address.getCanonicalHostName();
			clientIp = address.getHostAddress();
		} catch (UnknownHostException e) {
			// If the local host can't be resolved, fixed text fills both host name and IP so
			// neither stays null.
			hostName = "Unknown HostName";
			clientIp = "Unknown IP Address";
		}
	}
	
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}
	public String getPrefix(){
		if(StringUtils.isNotBlank(prefix) && !prefix.endsWith("_")){
			// Normalised in place: "BAK" is stored and returned as "BAK_"; a blank or null prefix
			// is returned unchanged.
			prefix = prefix.trim()+"_";
		}
		return prefix;
	}
	public void setSuffix(String suffix){
		this.suffix = suffix;
	}
	/**
	 * 功用：重新设置时间戳,取后缀中第一个"_"之后的部分,并清空后缀
	 */
	public void resetTimestamp(){
		// Example: suffix "bak_0102" sets the timestamp to "0102". A suffix with no "_" leaves the
		// timestamp empty.
		this.timestamp = StringUtils.substringAfter(suffix,"_");
		suffix = "";
	}
	public String getSuffix(){
		if(StringUtils.isNotBlank(suffix) && !suffix.startsWith("_")){
			// Stores "old" as "_old", so the result is "_old_" plus the timestamp; an empty suffix
			// gives just "_" plus the timestamp.
			suffix = "_"+suffix.trim();
		}
		return suffix+"_"+timestamp;
	}
	
	public String getBackupFileName(){
		if(StringUtils.isNotBlank(fileName)){
			File file = new File(fileName);
			// This also replaces fileName with its absolute path, so getFileName afterwards
			// returns that form.
			fileName = file.getAbsolutePath();
			
			// Puts the suffix before the file name's extension, so "a.xml" becomes
			// "a_old_<timestamp>.xml" and "a" becomes "a_old_<timestamp>". The prefix is not used here.
			int dot = fileName.lastIndexOf('.');
			// A dot counts as an extension only if it comes after the last separator. In
			// "/d/v1.2/a" the dot lies in a directory name, so the suffix goes at the end.
			backupFileName = dot > fileName.lastIndexOf(File.separatorChar) ? fileName.substring(0,dot)+getSuffix()+fileName.substring(dot) : fileName+getSuffix();
			File backfile = new File(backupFileName);
			return backfile.getAbsolutePath();
		}else{
			// Blank or null names are returned as given, and backupFileName is left untouched.
			return fileName;
		}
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
	
}
