package com.zentezo.sims.rtplt.framework.portal;

import java.io.File;
import java.util.List;

/**
 * 
 * 描述: 图像管理
 *
 */
public interface ImageManagerInterface {

	/**
	 * 
	 * <p>方法说明：
	 * <li>增加图片</li>
	 * </p>
	 * @param file       文件
	 * @param imageName  图像名称
	 * @return
	 */
	public String addImage(File file, String imageName);

	/**
	 * 
	 * <p>方法说明：
	 * <li>查询图像</li>
	 * </p>
	 * @param start  开始
	 * @param limit  界限
	 * @return
	 */
	public List<String> listImages(int start, int limit);

}
