/*
 * Data access for resources, built on Spring's iBATIS template: each working method hands its
 * argument to one named mapped statement and returns the result, with debug logging around the
 * call. Inserts fetch a new id from a separate statement and store it on the resource before
 * inserting. Other methods list resources by filter object, login name or role id, and return
 * every resource joined with its operations as rows of string maps.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.dao.ResourceDao;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 资源Dao注册实现
 */
public class ResourceDaoImpl extends SqlMapClientDaoSupport implements ResourceDao
{
    private static final Logger logger = Logger
            .getLogger(ResourceDaoImpl.class);

    /**
     * The id is fetched and set on the resource before the insert, so the mapped insert can read
     * it. The caller's object is changed, and the same id is returned.
     */
    public String insertResource(Resource resource)
    {
        logger.debug("进入insertResource(Resource), 输入参数[" + resource + "]");

        String resourceId = getNextId();
        resource.setResourceId(resourceId);
        this.getSqlMapClientTemplate().insert("secResource_insertResource", resource);

        logger.debug("离开insertResource(Resource), 返回[" + resourceId + "]");
        return resourceId;
    }

    public Resource findResource(String resourceId)
    {
        logger.debug("进入findResource(String), 输入参数[" + resourceId + "]");
        Resource resource = (Resource) this.getSqlMapClientTemplate().queryForObject(
                "secResource_findResource", resourceId);
        logger.debug("离开findResource(String), 返回[" + resource + "]");
        return resource;
    }

    public List<Resource> listResource(Resource resource)
    {
        logger.debug("进入listResource(Resource), 输入参数[" + resource + "]");

        List<Resource> list = this.getSqlMapClientTemplate().queryForList("secResource_listResource", resource);

        logger.debug("离开listResource(Resource), 返回[" + list + "]");
        return list;
    }

    public void deleteResourceByMetadataId(String templateId)
    {
        logger.debug("进入deleteResourceByMetadataId(String), 输入参数[" + templateId + "]");

        this.getSqlMapClientTemplate().delete("secResource_deleteResourceByMetadataId", templateId);

        logger.debug("离开deleteResourceByMetadataId(String)");
    }

    /**
     * Unlike the category key lookup, this one does no duplicate check of its own. It relies on
     * queryForObject, which gives null when no row matches.
     */
    public Resource findResourceByKey(String resourceKey)
    {
        logger.debug("进入findResourceByKey(String), 输入参数[" + resourceKey + "]");
        Resource resource = (Resource) this.getSqlMapClientTemplate().queryForObject(
                "secResource_findResourceByKey", resourceKey);
        logger.debug("离开findResourceByKey(String), 返回[" + resource + "]");
        return resource;
    }

    /**
     * The login name goes straight to the mapped statement; how it reaches resources is defined
     * there.
     */
    public List<Resource> listResourceByLoginName(String loginName)
    {
        logger.debug("进入listResourceByLoginName(String), 输入参数[" + loginName + "]");
        List<Resource> list = this.getSqlMapClientTemplate().queryForList("secResource_listResourceByLoginName", loginName);
        logger.debug("离开listResourceByLoginName(String), 返回[" + list + "]");
        return list;
    }

    /**
     * The mapped id statement must yield a Long for the cast to succeed. The value is returned as
     * its decimal string.
     */
    private String getNextId()
    {
        Long id = (Long) this.getSqlMapClientTemplate().queryForObject("secResource_getResourceId");
        return String.valueOf(id);
    }

    public void deleteResourceByKey(String key)
    {
    }

    public void updateResource(Resource metadata)
    {
    }

    @Override
    public List<Resource> listResourceByRoleId(String roleId)
    {
        logger.debug("进入listResourceByRoleId(String), 输入参数[" + roleId + "]");
        List<Resource> list = this.getSqlMapClientTemplate().queryForList("secResource_listResourceByRoleId", roleId);
        logger.debug("离开listResourceByRoleId(String)");
        return list;
    }

    @Override
    public List<Map<String, String>> listAllResourceAndOperation()
    {
        // The list's generic type is not checked at runtime. The actual key and value types in
        // each row map come from the mapped statement's result class.
        if(logger.isDebugEnabled())logger.debug("进入lList<Map<String, String>> listAllResourceAndOperation(), ");
        List<Map<String, String>> list = this.getSqlMapClientTemplate().queryForList("secResource_connetResourceAndOperation");
        if(logger.isDebugEnabled())logger.debug("离开List<Map<String, String>> listAllResourceAndOperation()");
        return list;
    }
}
