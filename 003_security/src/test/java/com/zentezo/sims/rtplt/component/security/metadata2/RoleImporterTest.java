/*
 * Runs the role importer as its main does, on a role file that creates a role, a department and a
 * user. It answers every prompt about existing departments and users with y, so a second run
 * rewrites them from the file. It then checks the stored role name and the user's department, and
 * logs the imported user in.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.junit.Test;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.dao.RoleDao;
import com.zentezo.sims.rtplt.component.security.dao.StaffDao;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

/**
 * C2：按main的方式(main以System.exit结束)取roleImporter导入角色、部门和用户，导入的用户能登录。
 * 再次运行时对已有部门和用户的提示都回答y，即按文件修改。
 */
public class RoleImporterTest {

	@Test
	public void importedStaffCanLogin() throws Exception {
		ConfigurationHelper.setBasePath("../005_portal/sims/config");
		ConfigurationHelper.setDeployBasePath("../005_portal/sims/deploy_config");
		BeanLocator.setConfigurationFileName(
				"com/zentezo/sims/rtplt/component/security/metadata2/applicationContext-metadata-importer-mysql.xml");
		RoleImporter importer = (RoleImporter) BeanLocator.getBeanInstance("roleImporter");
		// An endless stream alternating 'y' and newline: reads 0, 1, 2 return 'y', '\n', 'y', so
		// every prompt reads a "y" line and input never ends.
		System.setIn(new InputStream() {
			private int i;

			public int read() {
				return i++ % 2 == 0 ? 'y' : '\n';
			}
		});
		importer.importAll("src/test/resources/metadata2/role/role.xml");

		RoleDao roleDao = (RoleDao) BeanLocator.getBeanInstance("roleDao");
		StaffDao staffDao = (StaffDao) BeanLocator.getBeanInstance("staffDao");
		assertEquals("角色导入测试T2", roleDao.findRoleByKey("T2_ROLE").getRoleName());
		// The imported user's department id is the one named in the file.
		assertEquals("t2d", staffDao.findStaff("t2s").getDepartmentId());
		((SecurityInterface) BeanLocator.getBeanInstance("securityInterface")).login("t2_staff", "Test@1234");
	}
}
