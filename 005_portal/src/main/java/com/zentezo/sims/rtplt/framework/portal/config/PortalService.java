/*
 * Plain bean naming a single sign-on data source: the Spring bean name of the implementing
 * service, the method used to verify the user, and a message type string.
 */
package com.zentezo.sims.rtplt.framework.portal.config;

/**
 * 单点数据源配置，通常对应各个系统的一张用户信息表
 */
public class PortalService {

	private String serviceName;//接口实现类的Spring标识
	
	
	private String methordName;//提供单点用户验证的方法

	private String msgType;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getMethordName() {
		return methordName;
	}

	public void setMethordName(String methordName) {
		this.methordName = methordName;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	
	
	
	
}
