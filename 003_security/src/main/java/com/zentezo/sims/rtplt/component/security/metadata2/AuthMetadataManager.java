/*
 * Declares the operations the importer drives: parsing a file into DomainAuthMetadata, then
 * backing up, deleting, writing and restoring authorization data. Each step is tied to a
 * MetadataLog record, which is opened by doLog and closed by logSuccess or logFail.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import java.util.Set;

interface AuthMetadataManager {

    public DomainAuthMetadata paraseFile(String fileName) throws Exception;

    public void backupAuthMetadata(MetadataLog metadataLog) throws Exception;

    public void deleteAllAuthMetadata() throws Exception;

    /**
     * One delete takes a domain and a set of subsystems, the other takes parsed metadata. The
     * importer calls only the second.
     */
    public void deleteAuthMetadata(String domain, Set subsystems) throws Exception;

    public void deleteAuthMetadata(DomainAuthMetadata authMetadata) throws Exception;

    public void writeAuthMetadata(DomainAuthMetadata authMetadata) throws Exception;

    public void recoverRelation(MetadataLog metadataLog) throws Exception;

    public void restoreAuthMetadata(MetadataLog metadataLog) throws Exception;

    public boolean canRestore(MetadataLog metadataLog) throws Exception;

    public void logFail(MetadataLog metadataLog);

    public void logSuccess(MetadataLog metadataLog);

    public void doLog(MetadataLog metadataLog);

    public MetadataLog getLastMetadataLog();
}
