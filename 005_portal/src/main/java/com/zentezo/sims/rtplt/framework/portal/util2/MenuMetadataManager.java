/*
 * Operations the importer drives to replace a domain's menu metadata: parse files into domain or
 * subsystem objects, delete by domain or subsystem set, write, back up and recover. The importer
 * passes recoverMenuMetadata the backup timestamp with a leading underscore.
 */
package com.zentezo.sims.rtplt.framework.portal.util2;

import java.util.Set;

public interface MenuMetadataManager {
	
	DoaminMenuMetadata paraseFile(String fileName) throws Exception;
	
	SubsystemMenuMetadata paraseSubsystemFile(String fileName) throws Exception;

	void deleteMenuMetadataByDoamin(String domainId) throws Exception;

	void deleteMenuMetadata(Set subsystems, String domainId) throws Exception;
	
	void deleteMenuMetadata(DoaminMenuMetadata domainMenuMetadata) throws Exception;
	
	void writeMenuMetadata(DoaminMenuMetadata domainMenuMetadata) throws Exception;
	
	void backMenuMetadata(String timestamp) throws Exception;
	
	void recoverMenuMetadata(String domainId, Set subsystems, String timestamp) throws Exception;
	
}
