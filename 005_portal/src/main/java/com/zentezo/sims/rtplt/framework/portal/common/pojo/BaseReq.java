/*
 * Abstract base for request messages: a subclass supplies its message type and, optionally, the
 * names of properties that must be filled. checkNull validates those names by reflection. It
 * derives a public getter from each name, calls it, and collects one message for each value that
 * is null or a blank string. All missing fields are reported together in a single
 * IllegalArgumentException. A getter that cannot be found or invoked instead raises a
 * RuntimeException at once, and any messages gathered so far are dropped.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo;

import java.lang.reflect.Method;

/**
 * 所有请求消息的基类
 * 
 */
public abstract class BaseReq implements IDataTransform
{
    /**
     * 获取消息类型的抽象函数（钩子函数）
     * @return
     */
    public abstract String getMsgType();
    
    /**
     * 检查不能为空的字段是否为空，如果存在这样的字段，则抛出异常 
     */
    public void checkNull()
    {
        String[] props = getCheckNullProps();
        // The default getCheckNullProps returns null, so validation does nothing unless a subclass
        // overrides it.
        if(null == props || props.length == 0) return;
        
        StringBuffer sb = new StringBuffer();
        
        Class clazz = this.getClass();
        Method method = null;
        for(int i = 0; i < props.length; i++)
        {
            if(null == props[i] || props[i].length() == 0) continue;
            
            // Only the first character is upper-cased, so "userId" becomes "getUserId"; the
            // property name must match the getter's spelling. getMethod only sees public methods,
            // including inherited ones.
            String methodName = "get" + Character.toUpperCase(props[i].charAt(0)) + props[i].substring(1);
            try
            {
                method = clazz.getMethod(methodName, null);
                Object value = method.invoke(this, null);
                if(value == null)
                {
                    sb.append(props[i] + "不能为空;");
                }
                else if((value instanceof String))
                {
                    String temp = (String)value;
                    // Only String values are tested for blankness; non-null values of any other
                    // type pass.
                    if(temp.length() == 0 || temp.trim().length() == 0)
                    {
                        sb.append(props[i] + "不能为空;");
                    }
                }
            }
            catch(Exception e)
            {
                throw new RuntimeException("获取属性值" + props[i] + "出错", e);
            }
        }
        // With two missing fields the message holds two "name不能为空;" entries, one after the other,
        // in the order of getCheckNullProps.
        String msg = sb.toString();
        if(null != msg && msg.length() > 0)
        {
            throw new IllegalArgumentException(msg);
        }
    }
    
    /**
     * 获取不能为空的字段列表
     * @return
     */
    public String[] getCheckNullProps()
    {
        return null;
    }

}
