/*
 * Response that carries a list of strings under the key "loginNameAndResourceKeyAndOperationKeys",
 * the same key the batch check request uses. prop2XML converts the list to an array for
 * setStringValues, and xml2Prop converts the array back to a list.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Arrays;
import java.util.List;

public class BatchCheckStaffAuthResp extends BaseResp {
	private List<String> loginNameAndResourceKeyAndOperationKeys;
	@Override
	protected void prop2XML(XMLObject obj) {
		String[] loginNameAndResourceKeyAndOperationKeyArray = null;
		// Null and empty lists both pass a null array, so an empty result and an unset one produce
		// the same call.
		if (loginNameAndResourceKeyAndOperationKeys != null
				&& loginNameAndResourceKeyAndOperationKeys.size() > 0) {
			loginNameAndResourceKeyAndOperationKeyArray = loginNameAndResourceKeyAndOperationKeys
					.toArray(new String[loginNameAndResourceKeyAndOperationKeys
									.size()]);
		}

		obj.setStringValues("loginNameAndResourceKeyAndOperationKeys",
				loginNameAndResourceKeyAndOperationKeyArray);
		
	}

	@Override
	protected void xml2Prop(XMLObject obj) {
		String[] loginNameAndResourceKeyAndOperationKeyArray = obj
				.getStringValues("loginNameAndResourceKeyAndOperationKeys");

		// An absent key leaves the field unchanged; otherwise the field becomes a fixed-size list,
		// because Arrays.asList backs it with the array.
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
