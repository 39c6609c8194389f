/*
 * Checked exception with only the implicit no-argument constructor, hence no message.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 元数据合并异常
 */
public class MetadataMergeException extends Exception {

	private static final long serialVersionUID = 4559114033697487695L;

}
