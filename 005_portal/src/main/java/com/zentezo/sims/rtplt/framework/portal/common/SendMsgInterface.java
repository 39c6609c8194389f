/*
 * Contract for sending an XMLObject to a system code with header parameters, returning an
 * XMLObject.
 */
package com.zentezo.sims.rtplt.framework.portal.common;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Map;

public interface SendMsgInterface {
    /**
     * 发送消息
     */
    XMLObject sendMsg(XMLObject xmlObj,String systemCode,Map headerParamMap);

}
