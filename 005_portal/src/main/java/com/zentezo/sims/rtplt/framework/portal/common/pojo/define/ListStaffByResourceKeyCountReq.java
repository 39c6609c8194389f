/*
 * Request combining a StaffEntry, a list of resource keys and the isAllOperKey flag. getXMLObject
 * writes the flag, the keys as a string array, and the staff entry nested under staffEntry;
 * setXMLObject reads them back in the same order. The keys match ListStaffByResourceKeyReq, and
 * only the message type tag differs.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Arrays;
import java.util.List;

public class ListStaffByResourceKeyCountReq extends BaseReq 
{
	
	private StaffEntry staffEntry;
	
	/**
	 * 资源key数组
	 */
	private  List<String> resourceKeys ;
	/**
	 * @return the allOperKey
	 */
	public boolean isAllOperKey()
	{
		return isAllOperKey;
	}

	/**
	 * @param isAllOperKey the allOperKey to set
	 */
	public void setAllOperKey( boolean isAllOperKey )
	{
		this.isAllOperKey = isAllOperKey;
	}

	/**
	 * 是否匹配所有的OPERKEY
	 */
	private boolean isAllOperKey;
	
	@Override
	public String getMsgType() {
		return "ListStaffByResourceKeyCountReq";
	}

	@Override
	public XMLObject getXMLObject()
	{
        XMLObject obj = new XMLObject();
        obj.setBooleanValue("isAllOperKey", isAllOperKey);
        
        String[] resourceKeyArray = null;
        // Null and empty lists both pass a null array to setStringValues; otherwise the keys are
        // copied, in list order, into an array of exactly their size.
        if (resourceKeys != null && resourceKeys.size() > 0) {
        	resourceKeyArray = resourceKeys.toArray(new String[resourceKeys.size()]);
        }
        obj.setStringValues("resourceKeys", resourceKeyArray);
        // staffEntry must be set before calling, since its getXMLObject is called without a null
        // check.
        obj.setXMLObjectValue("staffEntry",(staffEntry.getXMLObject()));
		return obj;
	}

	@Override
	public void setXMLObject(XMLObject obj) 
	{
        this.isAllOperKey = obj.getBooleanValue("isAllOperKey", false);
        String[] resourceKeyArray = obj.getStringValues("resourceKeys");
        if(resourceKeyArray!=null)
        {
        	// Arrays.asList gives a fixed-size list backed by the array, so add or remove on
        	// resourceKeys afterwards throws UnsupportedOperationException; when the array is
        	// absent the old list is kept.
        	this.resourceKeys = Arrays.asList(resourceKeyArray);
        }
        
        XMLObject xmlObject = obj.getXMLObjectValue("staffEntry");

        this.staffEntry = new StaffEntry();
        staffEntry.setXMLObject(xmlObject);
		
	}

	public StaffEntry getStaffEntry() {
		return staffEntry;
	}

	public void setStaffEntry(StaffEntry staffEntry) {
		this.staffEntry = staffEntry;
	}

	/**
	 * @return the resourceKeys
	 */
	public List<String> getResourceKeys()
	{
		return resourceKeys;
	}

	/**
	 * @param resourceKeys the resourceKeys to set
	 */
	public void setResourceKeys( List<String> resourceKeys )
	{
		this.resourceKeys = resourceKeys;
	}

}
