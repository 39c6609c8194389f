/*
 * Base class for response messages: it carries a success flag and a description, and maps them to
 * and from an XMLObject. getXMLObject writes the two fields and then calls the prop2XML hook.
 * setXMLObject reads them back and then calls xml2Prop, so subclass fields always come after the
 * common ones. A new response starts as a success; a response read from XML with no result field
 * counts as a failure.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo;

/**
 * 所有响应消息的基类
 */
public abstract class BaseResp implements IDataTransform
{
    /**
     * 提供操作结果描述
     */
    private String description;
    
    /**
     * 操作结果，true表示成功，false表示失败
     */
    private boolean result;
    
    /**
     * A response counts as a success until setResult(false) is called.
     */
    public BaseResp()
    {
        result = true;
        description = "OK!";
    }
    
    /**
     * 获取消息体结果描述
     * @return 消息体结果描述
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * 设置消息体结果描述
     * @param description 消息体结果描述
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * 获取接口的执行结果
     * @return 接口的执行结果
     */
    public boolean isResult()
    {
        return result;
    }
    
    /**
     * 设置接口的执行结果
     * @param result 接口的执行结果
     */
    public void setResult(boolean result)
    {
        this.result = result;
    }
    
    /**
     * 将属性值转换为XMLObject对象，本函数只转换result和description，
     * 如果有其他值要转换，可以在子类的prop2XML中自行添加转换代码。
     * @return
     */
    public XMLObject getXMLObject()
    {
       XMLObject obj = new XMLObject();
       // Written before prop2XML, so these two keys come first in toXML output. A subclass that
       // sets "result" again overwrites the value but keeps this position.
       obj.setBooleanValue("result", this.result);
       obj.setStringValue("description", this.description);
       prop2XML(obj);
       
       return obj;
    }
    
    /**
     * 将实例中的属性转换为XML对象
     * @param obj    要转换为的XML对象
     */
    protected void prop2XML(XMLObject obj)
    {
        //子类实现
    }
    
    /**
     * 将XML对象转换为实体对象，本函数只转换result和description，其他属性由子类在xml2Prop中转换
     * @param obj   要转换的xml对象
     */
    public void setXMLObject(XMLObject obj)
    {
        // getBooleanValue returns true only for the text "true" in any case; an absent key falls
        // back to false here, unlike the constructor's default of true.
        this.result = obj.getBooleanValue("result", false);
        // Null when the key is absent; the value passes through getStringValue's
        // HttpUtils.restitute call.
        this.description = obj.getStringValue("description");
        xml2Prop(obj);
    }
    
    /**
     * 将XML对象转换为实例对象的属性
     * @param obj 要转换的XML对象
     */
    protected void xml2Prop(XMLObject obj)
    {
        //子类实现      
    }
}
