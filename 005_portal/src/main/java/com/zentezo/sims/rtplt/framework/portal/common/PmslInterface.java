/*
 * Contract for sending an XMLObject to a named target system with header parameters, returning an
 * XMLObject.
 */
package com.zentezo.sims.rtplt.framework.portal.common;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Map;

public interface PmslInterface {
    /**
     * 发送消息
     */
    XMLObject sendMsg(XMLObject xmlObj, String targetSystem, Map headerParamMap);
}
