/*
 * Request message tagged "BatchCheckStaffAuthReq" that carries a list of strings under the single
 * key "loginNameAndResourceKeyAndOperationKeys". getXMLObject turns the list into a String array
 * for setStringValues, and setXMLObject turns the array read back into a list.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Arrays;
import java.util.List;

public class BatchCheckStaffAuthReq extends BaseReq {

	private List<String> loginNameAndResourceKeyAndOperationKeys;

	@Override
	public String getMsgType() {
		return "BatchCheckStaffAuthReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject xmlObject = new XMLObject();
		String[] loginNameAndResourceKeyAndOperationKeyArray = null;
		// A null list and an empty list both leave the array null, so setStringValues receives
		// null in either case; a list of three strings becomes an array of length three.
		if (loginNameAndResourceKeyAndOperationKeys != null
				&& loginNameAndResourceKeyAndOperationKeys.size() > 0) {
			loginNameAndResourceKeyAndOperationKeyArray = loginNameAndResourceKeyAndOperationKeys
					.toArray(new String[loginNameAndResourceKeyAndOperationKeys
									.size()]);
		}

		xmlObject.setStringValues("loginNameAndResourceKeyAndOperationKeys",
				loginNameAndResourceKeyAndOperationKeyArray);
		return xmlObject;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		String[] loginNameAndResourceKeyAndOperationKeyArray = obj
				.getStringValues("loginNameAndResourceKeyAndOperationKeys");

		// When the key yields null the field keeps whatever value it already had. Arrays.asList
		// gives a fixed-size list backed by the array, so add or remove on it throws
		// UnsupportedOperationException.
		if (loginNameAndResourceKeyAndOperationKeyArray != null) {
			loginNameAndResourceKeyAndOperationKeys = Arrays
					.asList(loginNameAndResourceKeyAndOperationKeyArray);
		}
	}

	public List<String> getLoginNameAndResourceKeyAndOperationKeys() {
		return loginNameAndResourceKeyAndOperationKeys;
	}

	public void setLoginNameAndResourceKeyAndOperationKeys(
			List<String> loginNameAndResourceKeyAndOperationKeys) {
		this.loginNameAndResourceKeyAndOperationKeys = loginNameAndResourceKeyAndOperationKeys;
	}
}
