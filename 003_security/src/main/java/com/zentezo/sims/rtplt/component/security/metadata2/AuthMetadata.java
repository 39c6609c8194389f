/*
 * Abstract base that gives each metadata file type its source file name.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

/**
 * 权限元数据文件
 */
public abstract class AuthMetadata {
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
