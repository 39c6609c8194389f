/*
 * Parses test metadata and role files that carry incremental sections and checks the merged
 * result, with no database involved. Each test flattens the merged tree into one compact string
 * and compares it to the expected outcome of the merge rules. Category, resource, operation and
 * address order in that string follows the order the parser returns them in.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.ResourceCategory;
import com.zentezo.sims.rtplt.component.security.pojo.Role;

/**
 * 增量合并规则(delete, delsert, placeholder, upsert)：解析并合并测试文件，不连数据库
 */
public class MergeRulesTest {

	private static final String DIR = "src/test/resources/metadata2/merge/";

	@Test
	public void authMetadataMerge() throws Exception {
		// The parser merges the base file with its incremental files while reading, so the
		// returned domain is already the merged result.
		DomainAuthMetadata domain = new AuthMetadataManagerImpl().paraseFile(DIR + "auth.xml");
		StringBuilder sb = new StringBuilder();
		// The test files define one subsystem with key "s".
		for (ResourceCategory c : domain.subsystemMap.get("s").getCategories()) {
			// Format: categoryKey:name{resourceKey:name(operationKey:name followed by address
			// URLs;)}.
			sb.append(c.getCategoryKey()).append(':').append(c.getCategoryName()).append('{');
			for (Resource r : c.getResources()) {
				sb.append(r.getResourceKey()).append(':').append(r.getResourceName()).append('(');
				for (Operation o : r.getOperations()) {
					sb.append(o.getOperationKey()).append(':').append(o.getOperationName());
					for (OperationAddress a : o.getOperationAddresses()) {
						sb.append(a.getOperationAddressUrl());
					}
					sb.append(';');
				}
				sb.append(')');
			}
			sb.append('}');
		}
		// C1 upsert改名并合并；R1 placeholder保留原名；O1删除，O2改名换地址，O3新增；R2 delsert换操作；
		// C2删除；C3 delsert保留原名换资源；C4新增
		assertEquals("C1:c1new{R1:r1(O2:o2new/a2new;O3:o3;)R2:r2(O9:o9;)R4:r4()}C3:c3{R5:r5()}C4:c4{}",
				sb.toString());
	}

	/**
	 * Renders only key:name; for each category of the merged subsystem, for tests that check
	 * category merging alone.
	 */
	private static String categories(String file) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (ResourceCategory c : new AuthMetadataManagerImpl().paraseFile(DIR + file).subsystemMap.get("s")
				.getCategories()) {
			sb.append(c.getCategoryKey()).append(':').append(c.getCategoryName()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void categoryDeletedThenUpsertedComesBack() throws Exception {
		// inc.xml删除C2，下一个增量再upsert C2：C2重新加入
		assertEquals("C1:c1new;C3:c3;C4:c4;C2:c2again;", categories("auth-readd.xml"));
	}

	@Test
	public void categoryUpsertedTwiceIsMerged() throws Exception {
		// inc.xml新增C4，下一个增量再upsert C4：合并，不重复
		assertEquals("C1:c1new;C3:c3;C4:c4again;", categories("auth-again.xml"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void roleMerge() throws Exception {
		// The role parser is reached by reflection; setAccessible lets the test call it even
		// though it is not public.
		Method parse = RoleImporter.class.getDeclaredMethod("paraseAllRoleFile", File.class);
		parse.setAccessible(true);
		StringBuilder sb = new StringBuilder();
		for (Role role : (List<Role>) parse.invoke(new RoleImporter(), new File(DIR + "role.xml"))) {
			sb.append(role.getRoleKey()).append(':').append(role.getRoleName()).append('{');
			for (Resource r : role.getResources()) {
				sb.append(r.getResourceKey()).append('(');
				for (Operation o : r.getOperations()) {
					sb.append(o.getOperationKey()).append(';');
				}
				sb.append(')');
			}
			sb.append('}');
		}
		// RA: X删Q加D，Y delsert，W新增；RB删除；RC upsert改名并加V；RD delsert；RE新增
		assertEquals("RA:a{X(E;D;)Y(E;)W(Q;)}RC:c2{X(Q;)V(Q;)}RD:d{Z2(Q;)}RE:e{}", sb.toString());
	}
}
