/*
 * Holds one parsed domain: its id, the source file name, a subsystem list and per-subsystem
 * metadata keyed by string.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainAuthMetadata {
	private String id;
    private List subsystemList;
    /**
     * Public and mutable. The importer reads its key set directly to record which subsystems an
     * import touched.
     */
    public Map<String, SubsystemAuthMetadata> subsystemMap = new HashMap();
	private String fileName;
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List getSubsystemList() {
		return subsystemList;
	}
	public void setSubsystemList(List subsystemList) {
		this.subsystemList = subsystemList;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}
