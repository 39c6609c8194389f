/*
 * Common base for portal objects; it only adds a serialization version id.
 */
package com.zentezo.sims.rtplt.framework.portal.pojo;

import com.zentezo.sims.rtplt.component.basic.BasicObject;

/**
 * 门户对象基类，动态字段继承自BasicObject
 */
public class BasePojo extends BasicObject {

	private static final long serialVersionUID = 6131845026478330170L;
}
