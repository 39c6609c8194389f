/*
 * Request carrying a single authType string, written to and read back from an XMLObject under the
 * authType key, with getMsgType returning its fixed type tag.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class ListAddressByAuthTypeReq extends BaseReq {

    private String authType;

    @Override
    public XMLObject getXMLObject() {
        // A new XMLObject is built on each call, so changing the returned object does not touch
        // authType.
        XMLObject xmlObject = new XMLObject();
        xmlObject.setStringValue("authType", authType);
        return xmlObject;
    }

    @Override
    public void setXMLObject(XMLObject obj) {
        authType = obj.getStringValue("authType");
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    @Override
    public String getMsgType() {
        return "ListAddressByAuthTypeReq";
    }

}
