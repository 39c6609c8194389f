/*
 * Data-access operations behind metadata import and rollback. These cover log records, backups,
 * deleting by domain and subsystem, or by subsystem when the domain is null, and writing one
 * SubsystemAuthMetadata at a time. Delete, write, merge and recover each declare their own
 * exception type.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import com.zentezo.sims.rtplt.component.security.exception.MetadataDeleteException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataMergeException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataRecoverException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataWriteException;

public interface MetadataDao {
	/**
	 * Returns a MetadataLog rather than void, unlike the manager's doLog.
	 */
	public MetadataLog doLog(MetadataLog metadataLog);
	public void backupMetadata(MetadataLog metadataLog)throws Exception;
	public void deleteMetadata(String domain, String subsystem)throws MetadataDeleteException;
	public void deleteMetadataDomainIsNull(String subsystem)throws MetadataDeleteException;
	public void writeMetadata(SubsystemAuthMetadata subsystemAuthMetadata)throws MetadataWriteException;
	public void mergeMetadata(MetadataLog metadataLog)throws MetadataMergeException;
	public void recoverMetadata(MetadataLog metadataLog)throws MetadataRecoverException;
	public MetadataLog getLastMetadataLog(MetadataLog metadataLog);
	public void recoverRelation(MetadataLog metadataLog);
	public void deleteNotShareResourceCategory();
}
