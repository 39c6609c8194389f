/*
 * Declares the storage contract for resource categories. Categories are found and removed by id,
 * key or metadata id, and are listed by parent id or by an example category object.
 */
package com.zentezo.sims.rtplt.component.security.dao;

import com.zentezo.sims.rtplt.component.security.pojo.ResourceCategory;

import java.util.List;

public interface ResourceCategoryDao {

	/**
	 * 新数据插入，老数据更新，需同判断 metadataId 与 categoryId 的存在性，同时插入的资源类别会在当前用户操作范围
	 * 的涉及资源填写新生资源的关系。
	 */
	String insertResourceCategory(ResourceCategory resourceCategory);

	/**
	 * @param resourceCategory
	 *            查找条件：parentId, metadataId.
	 * @return 查询结果
	 */
	List<ResourceCategory> listResourceCategory(ResourceCategory resourceCategory);

	/**
	 * Deletes by metadata id. The methods below delete by category key or by category id.
	 */
	void deleteResourceCategoryByMetadataId(String metadataId);

	/**
	 * 删除指定类别Key的分类树，同时删除分类下的所有资源，需同时操作T_RESOURCE。
	 * 
	 * @param categoryKey
	 */
	void deleteResourceCategoryByKey(String categoryKey);

	void deleteResourceCategoryById(String categoryId);

	void updateResourceCategory(ResourceCategory resourceCategory);

	ResourceCategory findResourceCategory(String resourceCategoryId);

	ResourceCategory findResourceCategoryByKey(String resourceCategoryKey);

	List<ResourceCategory> listResourceCategoryByParentId(String parentId);

	/**
	 * Takes a whole category as the match condition, unlike the parent-id lookup above.
	 */
	List<ResourceCategory> listResourceCategoryStartWith(ResourceCategory resourceCategory);
}
