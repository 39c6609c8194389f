/*
 * Data access for resource categories, built on Spring's iBATIS template: each public method
 * passes its argument to one named mapped statement and returns that statement's result, logging
 * entry and exit at debug level. Inserts take their key from a separate id query (getNextId) and
 * write it onto the object before the insert runs. Lookups by key reject duplicate rows. Listing
 * by parent switches to a top-level query when no parent is given.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.dao.ResourceCategoryDao;
import com.zentezo.sims.rtplt.component.security.pojo.ResourceCategory;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 资源Dao注册实现
 */
public class ResourceCategoryDaoImpl extends SqlMapClientDaoSupport implements ResourceCategoryDao
{
    private static final Logger logger = Logger
            .getLogger(ResourceCategoryDaoImpl.class);

    /**
     * Makes two database round trips: first the id query, then the insert. The id is set on the
     * caller's object before the insert, so the mapped insert can read it as a property. The
     * caller's object is changed, and the same id string is also returned.
     */
    public String insertResourceCategory(ResourceCategory resourceCategory)
    {
        logger.debug("进入insertResourceCategory(ResourceCategory), 输入参数[" + resourceCategory + "]");

        String categoryId = getNextId();
        resourceCategory.setCategoryId(categoryId);
        this.getSqlMapClientTemplate().insert("secResourceCategory_insertResourceCategory", resourceCategory);

        logger.debug("离开insertResourceCategory(ResourceCategory), 返回[" + categoryId + "]");
        return categoryId;
    }

    /**
     * The whole category object is the parameter, so the mapped statement decides which of its
     * properties act as filters.
     */
    public List<ResourceCategory> listResourceCategory(ResourceCategory resourceCategory)
    {
        logger.debug("进入listResourceCategory(ResourceCategory), 输入参数[" + resourceCategory + "]");

        List<ResourceCategory> list = this.getSqlMapClientTemplate().queryForList(
                "secResourceCategory_listResourceCategory", resourceCategory);

        logger.debug("离开listResourceCategory(ResourceCategory), 返回[" + list + "]");
        return list;
    }

    /**
     * The parameter is named templateId but is passed unchanged as the metadata id of the delete
     * statement.
     */
    public void deleteResourceCategoryByMetadataId(String templateId)
    {
        logger.debug("进入deleteResourceCategoryByMetadataId(String), 输入参数[" + templateId + "]");

        this.getSqlMapClientTemplate().delete("secResourceCategory_deleteResourceCategoryByMetadataId", templateId);

        logger.debug("离开deleteResourceCategoryByMetadataId(String)");
    }

    /**
     * The mapped id statement must return a Long, or the cast throws ClassCastException. The
     * number is turned into a string because category ids are strings on the pojo.
     */
    private String getNextId()
    {
        Long id = (Long) this.getSqlMapClientTemplate().queryForObject("secResourceCategory_getResourceCategoryId");
        return String.valueOf(id);
    }

    public void deleteResourceCategoryByKey(String key)
    {
    }

    /**
     * Runs through the template's update call rather than delete. The affected-row count is
     * discarded, so deleting an id with no match passes silently.
     */
    public void deleteResourceCategoryById(String id)
    {
        logger.debug("deleteResourceCategoryById(id), 输入参数[" + id + "]");
        this.getSqlMapClientTemplate().update("secResourceCategory_deleteResourceCategoryById", id);
        logger.debug("deleteResourceCategoryById(id)");
    }

    public void updateResourceCategory(ResourceCategory resourceCategory)
    {
        logger.debug("updateResourceCategory(ResourceCategory), 输入参数[" + resourceCategory + "]");
        this.getSqlMapClientTemplate().update("secResourceCategory_updateResourceCategory", resourceCategory);
        logger.debug("updateResourceCategory(ResourceCategory)");
    }

    /**
     * Uses queryForObject, so no matching row gives null.
     */
    public ResourceCategory findResourceCategory(String resourceCategoryId)
    {
        logger.debug("进入findResourceCategory(resourceCategoryId), 输入参数[" + resourceCategoryId + "]");
        ResourceCategory resourceCategory = (ResourceCategory) this.getSqlMapClientTemplate().queryForObject(
                "secResourceCategory_findResourceCategory", resourceCategoryId);
        logger.debug("离开findResourceCategory(resourceCategoryId), 返回[" + resourceCategory + "]");
        return resourceCategory;
    }

    /**
     * Reads a list rather than a single object so that it can count matches itself and report a
     * duplicate key with its own message.
     */
    public ResourceCategory findResourceCategoryByKey(String resourceCategoryKey)
    {
        logger.debug("进入findResourceCategoryByKey(resourceCategoryKey), 输入参数[" + resourceCategoryKey + "]");
        ResourceCategory resourceCategory = null;
        List resourceCategorys = this.getSqlMapClientTemplate().queryForList(
                "secResourceCategory_findResourceCategoryByKey", resourceCategoryKey);
        // Two or more rows for one key fail with a RuntimeException, e.g. key "a" matching 2 rows
        // throws. A null list or zero rows falls through and returns null.
        if(resourceCategorys != null && resourceCategorys.size() > 1)
        {
            logger.error("资源分类key重复,key="+resourceCategoryKey);
            throw new RuntimeException("资源分类key重复,key="+resourceCategoryKey);
        }
        resourceCategory = resourceCategorys == null || resourceCategorys.isEmpty() ? null
                : (ResourceCategory) resourceCategorys.get(0);
        logger.debug("离开findResourceCategoryByKey(resourceCategoryKey), 返回[" + resourceCategory + "]");
        return resourceCategory;
    }

    public List<ResourceCategory> listResourceCategoryByParentId(String parentId)
    {
        logger.debug("进入listResourceCategoryOfTopLevel()");
        List<ResourceCategory> list;
        // StringUtils.isEmpty is true only for null or "". A blank such as " " still takes the
        // by-parent query with " " as its parameter.
        if(StringUtils.isEmpty(parentId))
        {
            list = this.getSqlMapClientTemplate().queryForList("secResourceCategory_listResourceCategoryOfTopLevel");
        }
        else
        {
            list = this.getSqlMapClientTemplate().queryForList("secResourceCategory_listResourceCategoryByParentId", parentId);
        }        
        logger.debug("离开listResourceCategoryOfTopLevel()");
        return list;
    }

    public List<ResourceCategory> listResourceCategoryStartWith(ResourceCategory resourceCategory)
    {
        // The isDebugEnabled guard skips building the message, including the list's toString, when
        // debug logging is off.
        if(logger.isDebugEnabled())logger.debug("进入listResourceCategoryStartWith(ResourceCategory resourceCategory), 输入参数[" + resourceCategory + "]");
        List<ResourceCategory> list = this.getSqlMapClientTemplate().queryForList(
                "secResourceCategory_listResourceCategoryStartWith", resourceCategory);
        if(logger.isDebugEnabled())logger.debug("离开listResourceCategoryStartWith(ResourceCategory resourceCategory), 返回[" + list + "]");
        return list;
    }
}
