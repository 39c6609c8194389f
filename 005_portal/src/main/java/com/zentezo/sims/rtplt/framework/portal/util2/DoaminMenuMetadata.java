/*
 * Holds one domain's menu metadata: its id, file name, a raw subsystem list and a map of subsystem
 * metadata by id.
 */
package com.zentezo.sims.rtplt.framework.portal.util2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个域的菜单元数据
 */
public class DoaminMenuMetadata {

	/** 按子系统ID索引的子系统菜单元数据，由解析程序直接读写 */
	public Map<String, SubsystemMenuMetadata> subsystemsMap = new HashMap<String, SubsystemMenuMetadata>();
	private String id;
	private String fileName;
	/**
	 * Null until setSubsystemList is called. It is a separate holder from subsystemsMap, and
	 * nothing here keeps the two in step.
	 */
	private List subsystemList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public List getSubsystemList() {
		return subsystemList;
	}

	public void setSubsystemList(List subsystemList) {
		this.subsystemList = subsystemList;
	}
}
