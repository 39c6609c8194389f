/*
 * Value holder that pairs a menu's long path with up to three parameter values, flattened to and
 * from an XMLObject as four string entries. getXMLObject writes each field under a key equal to
 * its own name, and setXMLObject reads those same keys back, so a round trip restores all four
 * fields. If a key is renamed on only one side, that field is lost when the object is read back.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

/**
 * 带参数的资源和菜单长路径
 * 
 *
 */
public class MenuLongPathEntry {
	/**
	 * 参数值1
	 */
	private String paramValue1;
	/**
	 * 参数值2
	 */
	private String paramValue2;
	/**
	 * 参数值3
	 */
	private String paramValue3;
	/**
	 * 菜单长路径
	 */
	private String menuLongPath;
	
	/**
	 * 获取参数值1
	 * 
	 * @return参数值1
	 */
	public String getParamValue1() {
		return paramValue1;
	}
	/**
	 * 设置参数值1
	 * 
	 * @param paramValue1参数值1
	 */
	public void setParamValue1(String paramValue1) {
		this.paramValue1 = paramValue1;
	}
	/**
	 * 获取参数值2
	 * 
	 * @return参数值2
	 */
	public String getParamValue2() {
		return paramValue2;
	}
	/**
	 * 设置参数值2
	 * 
	 * @param paramValue2参数值2
	 */
	public void setParamValue2(String paramValue2) {
		this.paramValue2 = paramValue2;
	}
	/**
	 * 获取参数值3
	 * 
	 * @return参数值3
	 */
	public String getParamValue3() {
		return paramValue3;
	}
	/**
	 * 设置参数值3
	 * 
	 * @param paramValue3参数值3
	 */
	public void setParamValue3(String paramValue3) {
		this.paramValue3 = paramValue3;
	}
	/**
	 * 获取菜单长路径
	 * 
	 * @return菜单长路径
	 */
	public String getMenuLongPath() {
		return menuLongPath;
	}
	/**
	 * 设置菜单长路径
	 * 
	 * @param menuLongPath菜单长路径
	 */
	public void setMenuLongPath(String menuLongPath) {
		this.menuLongPath = menuLongPath;
	}
	/**
	 * 将类变量保存到xml配置对象中
	 * 
	 * @return xml配置对象
	 */
	public XMLObject getXMLObject(){
		// A fresh XMLObject is built on each call, so changes to the returned object never alter
		// this entry's fields.
		XMLObject obj = new XMLObject();
		obj.setStringValue("paramValue1", paramValue1);
		obj.setStringValue("paramValue2", paramValue2);
		obj.setStringValue("paramValue3", paramValue3);
		obj.setStringValue("menuLongPath", menuLongPath);
		return obj;
	}
	
	/**
	 * 将xml配置对象值保存到类变量
	 * 
	 * @param obj xml配置对象
	 */
	public void setXMLObject(XMLObject obj){
		// All four fields are overwritten, including any whose key the source object lacks.
		this.paramValue1 = obj.getStringValue("paramValue1");
		this.paramValue2 = obj.getStringValue("paramValue2");
		this.paramValue3 = obj.getStringValue("paramValue3");
		this.menuLongPath = obj.getStringValue("menuLongPath");
	}
}
