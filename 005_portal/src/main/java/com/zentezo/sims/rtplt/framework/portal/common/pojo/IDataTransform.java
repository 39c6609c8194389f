package com.zentezo.sims.rtplt.framework.portal.common.pojo;

/**
 * 将XMLObject包装后最终返回给门户。
 * 平台请求和响应的基类都支持转换为门户转换。
 * 
 */
public interface IDataTransform
{
    /**
     * 将自身转换为XMLObject对象
     * @return 返回自身转换的XMLObject对象
     */
    public XMLObject getXMLObject();
    
    /**
     * 将XMLObject对象转换为自身
     * @param obj  转换的XMLObject对象
     */
    public void setXMLObject(XMLObject obj);
}
