/*
 * Request carrying a resourceKey and an operationKey as two strings, written under keys of the
 * same names in a new XMLObject and read back from them; getMsgType returns its fixed type tag.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

/**
 * 根据权限查找用户ID范围的请求消息结构
 *
 */
public class ListStaffIdsByAuthReq extends BaseReq
{
	/**
	 * 资源KEY
	 */
	private String resourceKey;
	
	/**
	 * 权限KEY
	 */
	private String operationKey;

	@Override
	public String getMsgType()
	{
		return "ListStaffIdsByAuthReq";
	}

	@Override
	public XMLObject getXMLObject()
	{
		XMLObject obj = new XMLObject();
		// Both keys are written on every call, whether the values are null or not.
		obj.setStringValue("resourceKey",this.resourceKey);
		obj.setStringValue("operationKey",this.operationKey);
		return obj;
	}

	@Override
	public void setXMLObject( XMLObject obj )
	{
		// Both fields are overwritten together, so reading an object that lacks one key replaces
		// that field with whatever the lookup returns.
		this.resourceKey = obj.getStringValue("resourceKey");
		this.operationKey = obj.getStringValue("operationKey");
	}

	/**
	 * @return the resourceKey
	 */
	public String getResourceKey()
	{
		return resourceKey;
	}

	/**
	 * @param resourceKey the resourceKey to set
	 */
	public void setResourceKey( String resourceKey )
	{
		this.resourceKey = resourceKey;
	}
	
	/**
	 * @return the operationKey
	 */
	public String getOperationKey()
	{
		return operationKey;
	}

	/**
	 * @param operationKey the operationKey to set
	 */
	public void setOperationKey( String operationKey )
	{
		this.operationKey = operationKey;
	}
}
