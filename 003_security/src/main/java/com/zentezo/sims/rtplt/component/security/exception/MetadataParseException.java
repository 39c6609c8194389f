/*
 * Checked exception with only the implicit no-argument constructor, hence no message.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 元数据解析异常
 */
public class MetadataParseException extends Exception {

	private static final long serialVersionUID = -1084101741186118405L;

}
