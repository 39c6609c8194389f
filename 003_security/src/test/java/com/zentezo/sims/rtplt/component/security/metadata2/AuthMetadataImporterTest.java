/*
 * Checks that the metadata importer's import and rollback commands undo each other. It snapshots
 * one summary line per resource, imports a test file through main, and confirms the test resource
 * appeared. It then rolls back with a scripted confirmation and requires the snapshot to equal the
 * one taken before the import.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

/**
 * C1：AuthMetadataImporter的main导入测试元数据再回滚，回滚后权限表回到导入前的状态
 */
public class AuthMetadataImporterTest {

	// 每个资源：key/域/id/地址数/角色关系数
	private static final String RESOURCES = "SELECT CONCAT_WS('/', RESOURCE_KEY, IFNULL(DOMAIN, ''), RESOURCE_ID, "
			+ "(SELECT COUNT(*) FROM SEC_OPERATION_ADDRESS a WHERE a.RESOURCE_ID = r.RESOURCE_ID), "
			+ "(SELECT COUNT(*) FROM SEC_ROLE_RESOURCE_OPERATION x WHERE x.RESOURCE_ID = r.RESOURCE_ID)) "
			+ "FROM SEC_RESOURCES r ORDER BY 1";

	@Test
	public void importThenRollback() throws Exception {
		ConfigurationHelper.setBasePath("../005_portal/sims/config");
		ConfigurationHelper.setDeployBasePath("../005_portal/sims/deploy_config");
		System.setProperty("dbtype", "mysql");
		// main读入的同一Spring文件
		BeanLocator.setConfigurationFileName(
				"com/zentezo/sims/rtplt/component/security/metadata2/applicationContext-metadata-importer-mysql.xml");
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) BeanLocator.getBeanInstance("dataSource"));
		// Sorted summary lines, so before and after can be compared as plain lists whatever the
		// insertion order.
		List<String> before = jdbc.queryForList(RESOURCES, String.class);

		AuthMetadataImporter.main(new String[] { "import", "src/test/resources/metadata2/import/auth.xml" });
		List<String> imported = jdbc.queryForList(RESOURCES, String.class);
		// Matches the imported resource by key and domain; its generated id differs per run, so it
		// is not part of the match.
		assertTrue(imported.toString(), imported.toString().contains("T2_IMP_RES/t2dom/"));

		// Supplies a single "y" line on standard input for the rollback step to read.
		System.setIn(new ByteArrayInputStream("y\n".getBytes()));
		AuthMetadataImporter.main(new String[] { "rollback" });
		// 导入前的行(如门户admin域的元数据)原样恢复，测试资源消失
		assertEquals(before, jdbc.queryForList(RESOURCES, String.class));
	}
}
