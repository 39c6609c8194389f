/*
 * Command-line menu import. main picks a Spring context file from the dbtype system property,
 * takes the importer bean and runs importMenu on the single file argument. importMenu calls the
 * manager in a fixed order: parse the file, back up menu data under a timestamp, delete the parsed
 * domain's subsystem menus, write the parsed menus, then recover with the same subsystem set and
 * the backup suffix.
 */
package com.zentezo.sims.rtplt.framework.portal.util2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MenuMetadataImporter {

	/**
	 * Spring injects this through setMenuMetadagaManager, and importMenu needs it set first.
	 */
	private MenuMetadataManager menuMetadagaManager;

	public void importMenu(String menuFileName) throws Exception{
		printAndLog("解析文件开始...");
		DoaminMenuMetadata domainMenuMetadata = menuMetadagaManager.paraseFile(menuFileName);
		printAndLog("解析文件结束");
		
		printAndLog("备份菜单元数据开始...");
		// One timestamp serves both the backup and the recover step, which gets it with a leading
		// underscore. yyMMddHHmmss always gives 12 digits.
		String timestamp = getTimestamp();
		backupMenuMetadata(timestamp);
		printAndLog("备份菜单元数据结束");
	
		// The subsystem keys are read before the delete, so the same set drives the log messages
		// and the recover call.
		Set set = domainMenuMetadata.subsystemsMap.keySet();
		printAndLog("删除Domain为" + domainMenuMetadata.getId() + ",子系统为" + set
						+ "的菜单开始...");
		menuMetadagaManager.deleteMenuMetadata(domainMenuMetadata);
		printAndLog("删除Domain为" + domainMenuMetadata.getId() + ",子系统为" + set + "的菜单结束");
		
		printAndLog("菜单入库开始...");
		menuMetadagaManager.writeMenuMetadata(domainMenuMetadata);
		printAndLog("菜单入库结束");
		
		printAndLog("恢复菜单开始...");
		menuMetadagaManager.recoverMenuMetadata(domainMenuMetadata.getId(),set, "_" + timestamp);
		printAndLog("恢复菜单结束");
	}

	private void backupMenuMetadata(String timestamp) throws Exception{
		menuMetadagaManager.backMenuMetadata(timestamp);
	}

	private String getTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		return formatter.format(new Date());
	}

	public static void main(String[] argv) {
		long start = System.currentTimeMillis();

		// Exactly one argument, the menu file, is accepted. Otherwise usage is printed and nothing
		// runs.
		if(argv == null || argv.length !=1){
			printHelp();
			return;
		}
		
		String dbtype = System.getProperty(ENV_DBTYPE, ORACLE);
		// An unset or blank dbtype, or oracle, selects the default context. Any other value, for
		// example mysql, selects applicationContext-portal-importer-mysql.xml.
		String contextPath = (ORACLE.equals(dbtype) || "".equals(dbtype.trim())) ? "com/zentezo/sims/rtplt/framework/portal/util2/applicationContext-portal-importer.xml"
				: "com/zentezo/sims/rtplt/framework/portal/util2/applicationContext-portal-importer-"
						+ dbtype + ".xml";

		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(contextPath);
		MenuMetadataImporter importer = (MenuMetadataImporter) context.getBean("menuMetadataImporter");
		try {
			printAndLog("菜单导入开始...");
			importer.importMenu(argv[0]);
			// Integer division means 1999 ms reports as 1 second.
			printAndLog("菜单导入成功，请检查menu表（耗时:"+((System.currentTimeMillis() - start) / 1000) + "秒）");
		} catch (Exception e) {
			System.out.println("导入菜单失败,"+e.getMessage());
			e.printStackTrace();
		}
	}

	private static void printHelp() {
		System.out.println("Usage:");
		System.out.println("      menuMetadataImporter.bat <menu file name>");
		System.out.println("      <menu file name>:a menu definition xml");
		System.out.println("Example:");
		System.out.println("      menuMetadataImporter.bat menu.xml");
	}

	private static void printAndLog(String message) {
		System.out.println(message);
	}

	public MenuMetadataManager getMenuMetadagaManager() {
		return menuMetadagaManager;
	}

	public void setMenuMetadagaManager(MenuMetadataManager menuMetadagaManager) {
		this.menuMetadagaManager = menuMetadagaManager;
	}

	private static final String ENV_DBTYPE = "dbtype";

	private static final String ORACLE = "oracle";
	
	private static final String MYSQL = "mysql";


}
