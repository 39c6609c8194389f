/*
 * Loads a cache value by reflectively calling a named public one-argument method on a configured
 * object, so any bean can act as a DataLoader. Both setters must be called before the first load.
 * The Method is resolved once, from the first key's runtime class, and then reused. Every lookup
 * or call failure is logged and returned as null.
 */
package com.zentezo.sims.rtplt.component.cache.dataload;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * 待缓存对象的载入
 * 
 */
public class DataLoaderImpl<K, V> implements DataLoader<K, V> {

    private static Logger logger = Logger.getLogger(DataLoaderImpl.class);

    /**
	 * 加载待缓存数据的对象
	 */
    private Object dataLoadObject = null;

    /**
	 * 加载待缓存数据的方法名
	 */
    private String dataLoadMethodName = null;

    /**
	 * 加载待缓存数据的方法
	 */
    private Method dataLoadMethod = null;

    /**
	 * @see com.zentezo.sims.rtplt.component.cache.dataload.DataLoader#load(Object)
	 */
    @SuppressWarnings("unchecked")
    public V load(K key) {

        // 如果dataLoadMethod为空，则创建
        if (dataLoadMethod == null) {
            // getMethod needs the parameter type to equal the key's class exactly; a null object,
            // name or key also ends in this catch.
            try {
                dataLoadMethod = dataLoadObject.getClass().getMethod(dataLoadMethodName,
                        key.getClass());

            } catch (Exception e) {
                logger.error("数据装载对象或者方法设置有误。对象:" + dataLoadObject
                        + "方法：" + dataLoadMethodName, e);
                return null;
            }
        }

        try {
            // A later key of another class makes invoke fail, which is caught and gives null.
            return (V) dataLoadMethod.invoke(dataLoadObject, new Object[] {key} );
        } catch (Exception e) {
            logger.error("调用数据装载方法出错。", e);
            return null;
        }
    }

    /**
	 * @return the dataLoadMethodName
	 */
    public String getDataLoadMethodName() {
        return dataLoadMethodName;
    }

    /**
	 * @param dataLoadMethodName
	 *            the dataLoadMethodName to set
	 */
    public void setDataLoadMethodName(String dataLoadMethodName) {
        this.dataLoadMethodName = dataLoadMethodName;
    }

    /**
	 * @return the dataLoadObject
	 */
    public Object getDataLoadObject() {
        return dataLoadObject;
    }

    /**
	 * @param dataLoadObject
	 *            the dataLoadObject to set
	 */
    public void setDataLoadObject(Object dataLoadObject) {
        this.dataLoadObject = dataLoadObject;
    }
}
