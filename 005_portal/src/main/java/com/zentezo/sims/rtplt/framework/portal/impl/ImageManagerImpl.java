/*
 * Validates, stores and lists uploaded image files in a configured upload folder under the web
 * application. addImage checks the extension with validateImageFile, names the file from the
 * current time plus the original extension, and copies it to the folder's real disk path through
 * Commons VFS. It returns the web-relative path rather than the disk path. listImages returns one
 * page of web-relative paths for the files in that folder whose names end with a configured image
 * extension. PortalConfig supplies the folder and the extension list to every method that needs
 * them.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.framework.portal.ImageManagerInterface;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.VFS;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class ImageManagerImpl implements ImageManagerInterface
{
	public static Logger logger = Logger.getLogger(ImageManagerImpl.class);
	
	/**
	 * 增加上传的图片
	 * 
	 * @param image
	 */
	public String addImage(File image, String imageFileName)
	{
		// 校验文件是否是可以接收的文件
		boolean isApprovedFile = this.validateImageFile(image, imageFileName);

		// Validation runs before any file system work, so a rejected name leaves nothing created
		// on disk.
		if (!isApprovedFile) {
			throw new RuntimeException("文件不合法!");
		}

		// 生成存储的文件名
		String storedFileName = getFileName() + "." + getExtenstion(imageFileName);
		String uploadPath = PortalConfig.getInstance().getUploadImageFolder();
		String uploadRealPath = ServletActionContext.getServletContext().getRealPath(uploadPath);

		// The web-relative path is what callers get back; the real path is only used for writing.
		// For example, uploadPath "/img" and stored name "N.png" return "/img/N.png".
		String storedFilePath = uploadPath + "/" + storedFileName;
		String storedFileRealPath = uploadRealPath + "/" + storedFileName;

		FileObject vfsFileObject = null;
		FileObject localFileObject = null;

		try {
			FileSystemManager vfsManager = VFS.getManager();

			vfsFileObject = vfsManager.resolveFile(storedFileRealPath);
			// The target is created first so that copyFrom has an existing file to write into.
			if (!vfsFileObject.exists()) {
				vfsFileObject.createFile();
			}

			localFileObject = vfsManager.resolveFile(image.getAbsolutePath());

			// 进行文件的拷贝
			synchronized (this) {
				vfsFileObject.copyFrom(localFileObject, Selectors.SELECT_ALL);
			}
		} catch (Exception e) {
			// Any failure is logged with its cause, then rethrown as a RuntimeException that
			// carries only the message.
			logger.error("保存附件时失败", e);
			throw new RuntimeException("保存附件时失败!");
		}

		finally {
			// Each object is closed in its own try block, so a failure closing one still lets the
			// other be closed.
			if (vfsFileObject != null) {
				try {
					vfsFileObject.close();
				} catch (FileSystemException e) {
					logger.error("关闭文件服务器文件失败", e);
				}
			}

			if (localFileObject != null) {
				try {
					localFileObject.close();
				} catch (IOException e) {
					logger.error("关闭文件失败", e);
				}
			}
		}

		return storedFilePath;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.zentezo.sims.rtplt.framework.portal.ImageManagerInterface#listImages(int, int)
	 */
	public List<String> listImages(int start, int limit)
	{
		String uploadImageFolder = PortalConfig.getInstance().getUploadImageFolder();
		String[] suffixes = PortalConfig.getInstance().getSupportedImageExtenstions();

		File uploadImagesFolder = new File(ServletActionContext.getServletContext().getRealPath(uploadImageFolder));

		FilenameFilter filter = new SuffixFileFilter(suffixes);
		String[] imageFileNames = uploadImagesFolder.list(filter);

		List<String> result = new LinkedList<String>();

		// 分页范围不超出实际文件数
		// 上传目录尚不存在时list返回null，结果为空
		for (int i = start; imageFileNames != null && i < start + limit && i < imageFileNames.length; i++) {
			result.add(uploadImageFolder + "/" + imageFileNames[i]);
		}

		return result;
	}

	/**
	 * 校验图片文件是否可以接受
	 * 
	 * @return
	 */
	public boolean validateImageFile(File image, String imageFileName)
	{
		String[] suffixes = PortalConfig.getInstance().getSupportedImageExtenstions();
		String extension = getExtenstion(imageFileName);

		for (String supportedImageExt : suffixes) {
			// A leading dot is stripped so that both ".jpg" and "jpg" in the config match "jpg".
			// The comparison is case-sensitive, and empty entries are skipped.
			String expectedExt = supportedImageExt.startsWith(".") ? supportedImageExt.substring(1) : supportedImageExt;

			if (expectedExt.length() > 0 && extension.equals(expectedExt)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 获取文件名称
	 * 
	 * @return
	 */
	public String getFileName()
	{
		// The stored name comes from the clock alone, using this date pattern, with nothing else
		// added to it.
		return DateFormatUtils.format(new Date(), "yyyyMMddHHmmssSS");
	}

	/**
	 * 获取文件扩展名
	 * 
	 * @param fileName
	 * @return
	 */
	public String getExtenstion(String fileName)
	{
		// Only the text after the last dot counts, so "a.tar.gz" gives "gz". A name with no dot
		// gives "", which never passes validateImageFile because empty expected extensions are
		// skipped.
		int dotIndex = fileName.lastIndexOf(".");

		if (dotIndex >= 0) {
			return fileName.substring(dotIndex + 1);
		}

		return "";
	}
}
