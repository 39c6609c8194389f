package com.zentezo.sims.rtplt.component.security.dao;

import com.zentezo.sims.rtplt.component.security.exception.MetadataBackupException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataDeleteException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataMergeException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataRecoverException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataWriteException;
import com.zentezo.sims.rtplt.component.security.metadata.Metadata;
import com.zentezo.sims.rtplt.component.security.metadata.MetadataLog;

/**
 * The backup, delete, write, merge and recover methods each declare their own checked exception,
 * so callers must catch or declare each one. doLog and getLastMetadataLog declare none.
 * mergeMetadata and recoverMetadata both take a MetadataLog, but only recoverMetadata's doc lists
 * a file entity among the fields it reads.
 */
public interface MetadataDao {

	/**
	 * 对一条元数据操作，即：元数据导入或元数据导出操作
	 * 
	 * @param metadataLog
	 *            元数据
	 * @return 操作成功后返回的元数据记录信息
	 */
	MetadataLog doLog(MetadataLog metadataLog);

	/**
	 * 
	 * @param metadataLog
	 *            元数据
	 * @throws MetadataBackupException
	 *             备份元数据时的异常
	 */
	void backupMetadata(MetadataLog metadataLog) throws MetadataBackupException;

	/**
	 * 删除指定的元数据备份记录
	 * 
	 * @param metadataLogId
	 *            元数据备份记录ID
	 * @throws MetadataDeleteException
	 *             删除元数据时的异常
	 */
	void deleteMetadata(String metadataLogId) throws MetadataDeleteException;

	/**
	 * 
	 * @param metadata
	 *            元数据
	 * @throws MetadataWriteException
	 *             写入元数据时的异常
	 */
	void writeMetadata(Metadata metadata) throws MetadataWriteException;

	/**
	 * 合并一个备份文件（将备份文件的系统数据，合并到当前系统中）
	 * 
	 * @param metadataLog
	 *            metadataLog置换参数 metadataLogId为已备份记录数据的元数据实体，
	 *            metadataLogName和metadataLogDesc则为待合并的元数据名称与描述，并非是存在于数据库中的信息
	 * @throws MetadataMergeException
	 *             合并元数据发生异常
	 */
	void mergeMetadata(MetadataLog metadataLog) throws MetadataMergeException;

	/**
	 * 将备份文件中的系统数据恢复到数据库中
	 * 
	 * @param metadataLog
	 *            metadataLog置换参数 metadataLogid为已备份记录数据的元数据实体 metadataLogFile为文件实体，
	 *            metadataLogName和metadataLogDesc则为导入备份文件时填写的名称和描述
	 * @throws MetadataRecoverException
	 *             恢复元数据发生异常
	 */
	void recoverMetadata(MetadataLog metadataLog) throws MetadataRecoverException;

	/**
	 * 
	 * @return 返回最后一次有效备份记录信息
	 */
	MetadataLog getLastMetadataLog(MetadataLog metadataLog);
}
