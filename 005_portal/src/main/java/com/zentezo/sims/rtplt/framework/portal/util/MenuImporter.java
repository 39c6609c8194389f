/*
 * Imports menu definitions from a file into the menu table. main needs exactly one file-name
 * argument. It loads a Spring context from a classpath XML file and takes the menuImporter bean
 * from it, which gets its MenuMetadataManager through the setter. importMenu builds a MenuMetadata
 * from the file, deletes the stored menus of that metadata's subsystem and then writes the parsed
 * menus. Progress goes to the console and the debug log, and any failure is printed instead of
 * being rethrown.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import org.apache.log4j.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 类名称：MenuImporter<br>
 * 类描述：菜单导入工具，可以向menu表中导入metadata<br>
 */
public class MenuImporter {
	final static private Logger logger=Logger.getLogger(MenuImporter.class);
	/**
	 * Set by Spring through setMenuMetadagaManager; importMenu dereferences it, so an importer
	 * built with new and no setter call fails there.
	 */
	private MenuMetadataManager menuMetadagaManager;
	
	/**
	 * 方法说明：导入菜单<br>
	 * 
	 * @param menuFileName
	 *            菜单定义文件
	 * @throws Exception <br>
	 */
	public void  importMenu(String menuFileName) throws Exception {
		
		// 1.解析配置文件,获取菜单属性
		printAndLog("解析文件...");
		// The constructor parses and merges the whole file set, and also fills subSystem as a side
		// effect, which the next steps read.
		MenuMetadata menuMetadata=new MenuMetadata(menuFileName);
		printAndLog("解析文件成功");
		
		// 2.删除子系统菜单
		printAndLog("删除子系统id为"+menuMetadata.getSubSystem()+"的菜单...");
		// Deletion comes before writing, so the subsystem's stored menus are replaced by the
		// parsed ones rather than added beside them.
		menuMetadagaManager.deleteMenuMetadata(menuMetadata.getSubSystem());
		printAndLog("删除子系统id为"+menuMetadata.getSubSystem()+"的菜单成功");

		// 3.数据入库
		printAndLog("菜单入库...");
		menuMetadagaManager.writerMenuMetadata(menuMetadata);
		printAndLog("菜单入库成功");


	}
	

	/**
	 * 方法说明：解析参数，导入菜单<br>
	 * 
	 * @param argv
	 *            命令行参数，唯一参数为菜单定义文件名
	 */
	public static void main(String[] argv) {

		// Zero, two or more arguments all lead to the usage text and no import.
		if (argv == null || argv.length != 1) {
			printHelp();
		} else {
			// 1.载入Spring配置文件
			ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
					"com/zentezo/sims/rtplt/framework/portal/util/applicationContext-portal-importer.xml");
			// The bean is taken from the context rather than constructed, so that Spring has
			// already injected the manager.
			MenuImporter importer = (MenuImporter) context
					.getBean("menuImporter");
			try {
				// 2.导入菜单
				printAndLog("开始导入菜单...");
				importer.importMenu(argv[0]);
				printAndLog("菜单导入成功，请检查menu表");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("导入菜单失败,失败原因:"+e.getMessage());
			}
			

		}
	}
	
	private static void printHelp() {
		System.out.println("Usage:");
		System.out.println("      menuImporter.bat <menu file name>");
		System.out.println("      <menu file name>:a menu definition json");
		System.out.println("Example:");
		System.out.println("      menuImporter.bat menu.json");
	}
	
	/**
	 * 方法说明：输出信息到控制台并记录debug日志
	 * 
	 * @param info
	 *            要输出的信息<br>
	 */
	private static void printAndLog(String info) {
		System.out.println(info);
		logger.debug(info);

	}


	public MenuMetadataManager getMenuMetadagaManager() {
		return menuMetadagaManager;
	}

	public void setMenuMetadagaManager(MenuMetadataManager menuMetadagaManager) {
		this.menuMetadagaManager = menuMetadagaManager;
	}
}
