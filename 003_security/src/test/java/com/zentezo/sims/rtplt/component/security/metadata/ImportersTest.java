/*
 * Runs the older-format metadata importer and then the role importer against the database, through
 * the same Spring file they use. After each import it reads the resulting rows back with SQL and
 * compares them to the test files' expected content. The role file refers to the metadata file's
 * resources, so the name-ordered c3 test must run before c4.
 */
package com.zentezo.sims.rtplt.component.security.metadata;

import static org.junit.Assert.assertEquals;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;

/**
 * C3、C4：旧格式MetadataImporter与RoleImporter(main以System.exit结束)，按main的方式取bean导入。
 * 角色文件引用元数据文件的资源，所以按名称顺序先导入元数据。
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImportersTest {

	/**
	 * Relative to the working directory, so the tests must run from the module directory.
	 */
	private static final String DIR = "src/test/resources/metadata/v1/";
	private static ClassPathXmlApplicationContext context;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void setUp() {
		ConfigurationHelper.setBasePath("../005_portal/sims/config");
		ConfigurationHelper.setDeployBasePath("../005_portal/sims/deploy_config");
		// The context is built directly rather than through the importers' main methods, so no
		// System.exit ends the test JVM.
		context = new ClassPathXmlApplicationContext(
				"com/zentezo/sims/rtplt/component/security/metadata/applicationContext-metadata-importer.xml");
		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	/**
	 * queryForObject expects exactly one row; a missing or duplicated row throws instead of
	 * returning a value.
	 */
	private static String row(String sql) {
		return jdbc.queryForObject(sql, String.class);
	}

	@Test
	public void c3MetadataImporter() throws Exception {
		((MetadataImporter) context.getBean("metadataImporter")).importMetadata(DIR + "metadata.xml");
		assertEquals("T1_CAT/t1meta", row("SELECT CONCAT_WS('/', CATEGORY_KEY, METADATA_ID) "
				+ "FROM SEC_RESOURCE_CATEGORY WHERE CATEGORY_KEY = 'T1_CAT'"));
		// IFNULL shows each operation's link from whichever dependency column is filled; ORDER BY
		// 1 sorts the pairs so the joined string is stable.
		assertEquals("EDIT:QUERY,QUERY:EDIT", row("SELECT GROUP_CONCAT(CONCAT(o.OPERATION_KEY, ':', "
				+ "IFNULL(o.DEPEND_KEY, o.DEPEND_BY_KEY)) ORDER BY 1) FROM SEC_OPERATION o "
				+ "JOIN SEC_RESOURCES r ON r.RESOURCE_ID = o.RESOURCE_ID WHERE r.RESOURCE_KEY = 'T1_RES'"));
		assertEquals("edit,query", row("SELECT GROUP_CONCAT(a.PARAMETER_VALUE1 ORDER BY 1) FROM SEC_OPERATION_ADDRESS a "
				+ "JOIN SEC_RESOURCES r ON r.RESOURCE_ID = a.RESOURCE_ID WHERE r.RESOURCE_KEY = 'T1_RES'"));
	}

	@Test
	public void c4RoleImporter() throws Exception {
		((RoleImporter) context.getBean("roleImporter")).importAll(DIR + "role.xml");
		// A single joined row ties the imported login, department and role together through the
		// staff-department-role table.
		assertEquals("t1_staff/t1d/T1_ROLE", row("SELECT CONCAT_WS('/', s.LOGIN_NAME, d.DEPARTMENT_ID, r.ROLE_KEY) "
				+ "FROM SEC_STAFF s JOIN SEC_STAFF_DEPARTMENT_ROLE sr ON sr.STAFF_ID = s.STAFF_ID "
				+ "JOIN SEC_DEPARTMENT d ON d.DEPARTMENT_ID = sr.DEPARTMENT_ID JOIN SEC_ROLE r ON r.ROLE_ID = sr.ROLE_ID "
				+ "WHERE s.STAFF_ID = 't1s'"));
		assertEquals("EDIT,QUERY", row("SELECT GROUP_CONCAT(x.OPERATION_KEY ORDER BY 1) FROM SEC_ROLE_RESOURCE_OPERATION x "
				+ "JOIN SEC_ROLE r ON r.ROLE_ID = x.ROLE_ID WHERE r.ROLE_KEY = 'T1_ROLE'"));
	}
}
