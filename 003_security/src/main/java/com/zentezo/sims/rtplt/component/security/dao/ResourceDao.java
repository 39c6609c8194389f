package com.zentezo.sims.rtplt.component.security.dao;

import com.zentezo.sims.rtplt.component.security.pojo.Resource;

import java.util.List;
import java.util.Map;

/**
 * Resources are looked up by id or by key. insertResource documents rejecting a resourceKey that
 * already exists with ResourceExistException.
 */
public interface ResourceDao {

	/**
	 * 插入新资源，数据规则校验，若当前的 resourceKey 已经在数据库中存在，则抛出 ResourceExistException
	 * 异常。同时，若配置了管理员当权，还需要引入当前登录人员配置管理员的该资源的角色。
	 * 
	 * @param resource
	 *            新资源（ parentResourceId , key , name, description , resourceOwner）
	 */
	String insertResource(Resource resource);

	/**
	 * @param resourceId
	 *            资源ID
	 * @return 查询结果
	 */
	Resource findResource(String resourceId);

	List<Resource> listResource(Resource resource);

	/**
	 * Deletes by metadataId, the same key ResourceCategoryDao.deleteResourceCategoryByMetadataId
	 * uses for categories.
	 */
	void deleteResourceByMetadataId(String metadataId);

	Resource findResourceByKey(String resourceKey);

	/**
	 * 只取某个用户在资源管理中可以操作的资源
	 * 
	 * @param loginName
	 *            用户登录名
	 * @return 可操作的资源列表
	 */
	List<Resource> listResourceByLoginName(String loginName);

	/**
	 * 根据资源Key删除一个或者多个资源
	 * 
	 * @param resourceKey
	 */
	void deleteResourceByKey(String resourceKey);

	/**
	 * 更新一个指定 resourceId 的 Resource 除了 检查是否存在
	 * 
	 * @param resource
	 *            指定更新的 resourceId ， 其他 (key , name ,
	 *            description)则表示resourceId所对应的resource更新后的值 ）
	 */
	void updateResource(Resource resource);

	/**
	 * 利用角色ID，找到此角色拥有的所有资源。
	 * 
	 * @param roleId
	 *            不能为空
	 * @return 单一角色ID下的所有资源
	 */
	List<Resource> listResourceByRoleId(String roleId);

	/**
	 * 
	 * @return 全部资源和操作信息
	 */
	List<Map<String, String>> listAllResourceAndOperation();
}
