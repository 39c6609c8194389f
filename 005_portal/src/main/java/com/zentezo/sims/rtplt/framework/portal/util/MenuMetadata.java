/*
 * Holds one subsystem's menus, merged from a main file and any number of increment files. The
 * file-name constructor reads a top-level descriptor through MenuMetadataManager with flag true.
 * It copies the main file name, increment list, subsystem and domain onto this object, then parses
 * the main file with flag false. Each increment file is then merged into that result in list
 * order, and only the merged menu list is kept. File type is chosen by extension: json is parsed,
 * xml yields null, and any other extension throws RuntimeException.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MenuMetadata {

	//子系统id
	private String subSystem;
	//子系统域名地址
	private String domain;
	// 主配置文件名称
	private String mainFile;
	// 增量配置文件名称列表
	private List<String> incrementFiles;
	// 所有的菜单对象(合并之后的)
	private List<Menu> menusList = new ArrayList<Menu>();
	private Map<String, Menu> menusMap = new HashMap<String, Menu>();
	private Map<String, Menu> menuNamesMap = new HashMap<String, Menu>();
	
	/**
	 * Each instance builds its own manager for parsing and merging, apart from the one Spring
	 * injects into the importer.
	 */
	private MenuMetadataManager menuMetadataManager=new MenuMetadataManager();

	// 标示xml文件类型
	private static final String XML = "xml";
	// 标示json文件类型
	private static final String JSON = "json";

	// 表示menu metadata文件操作类型
	public static final String OPER_UPSERT = "upsert"; // 修改或增加菜单
	public static final String OPER_DELETE = "delete"; // 删除菜单
	public static final String OPER_PLACEHOLDER = "placeholder"; // 增加占位符
	public static final String OPER_DELSERT = "delsert"; // 先删后添加

	public MenuMetadata() {

	}

	/**
	 * Only menusList is taken from the parsed result; subSystem, domain, mainFile and
	 * incrementFiles were already set on this object during parsing.
	 */
	public MenuMetadata(String fileName) throws Exception {
		// 载入主文件和增量文件中声明的菜单对象，并合并
		menusList=paraseMetadataFile(fileName).menusList;
	}
	
	//解析文件
	@SuppressWarnings("unused")
	private MenuMetadata paraseMetadataFile(String fileName) throws Exception{
		if (isJsonFile(fileName)) {
			// 1.解析主配置文件
			MenuMetadata menuMetadata=menuMetadataManager.paraseJsonMenuMetadata(fileName,true);
			
			//2.将主文件和子文件的属性赋值
			mainFile=menuMetadata.getMainFile();
			// These fields must be set here, because paraseMainFile and paraseIncrementFile read
			// mainFile and incrementFiles from this object, not from the descriptor.
			incrementFiles=menuMetadata.getIncrementFiles();
			subSystem=menuMetadata.getSubSystem();
			domain=menuMetadata.getDomain();
			
			//3.解析主文件
			MenuMetadata main=paraseMainFile();
			
			//4.解析增量文件
			List<MenuMetadata> incList=paraseIncrementFile();
			// When there are no increment files, paraseIncrementFile returns null and the main
			// result is returned unmerged.
			if(incList!=null && incList.size()>0){
				for(MenuMetadata inc:incList){
					// Each increment is merged onto the same main object, so a later file in the
					// list is applied after the earlier ones.
					menuMetadataManager.mergeMenuMetada(main,inc);
				}
				return main;
			}
			else{
				return main;
			}
			
		//xml直接返回null
		}else if (isXMLFile(fileName)) {
			return null;
		}else{
			throw new RuntimeException("文件类型必须是json或xml");
		}
	}
	
	//解析主文件
	@SuppressWarnings("unused")
	private MenuMetadata paraseMainFile() throws Exception{
		if (isJsonFile(mainFile)) {
			return menuMetadataManager.paraseJsonMenuMetadata(mainFile,false);	
		//xml直接返回null
		}else if (isXMLFile(mainFile)) {
			return null;
		}else{
			throw new RuntimeException("文件类型必须是json或xml");
		}
	}
	
	@SuppressWarnings("unused")
	private List<MenuMetadata> paraseIncrementFile() throws Exception{
		// Returns null rather than an empty list; paraseMetadataFile checks for both.
		if(incrementFiles==null || incrementFiles.size()==0){
			return null;
		}
		
		List<MenuMetadata> list=new ArrayList<MenuMetadata>();
		// Type follows mainFile, not the increment's own name: under main "menu.json", an
		// increment named "extra.txt" is still parsed as JSON.
		for(String incFileName:incrementFiles){
			// 增量文件按主文件的类型解析
			if (isJsonFile(mainFile)) {
				list.add(menuMetadataManager.paraseJsonMenuMetadata(incFileName,false));
		    //xml暂不处理
			}else if (isXMLFile(mainFile)) {

			}else{
				throw new RuntimeException("文件类型必须是json或xml");
			}
		}
		//返回增量文件结果
		return list;
	}
	
	private boolean isJsonFile(String fileName){
		// The case is ignored: "Menu.JSON" gives "json" and matches. A name with no dot gives "",
		// which matches neither type, so callers throw RuntimeException.
		return StringUtils.substringAfterLast(fileName, ".").toLowerCase().equals(JSON); 
	}
	
    private boolean isXMLFile(String fileName){
    	return StringUtils.substringAfterLast(fileName, ".").toLowerCase().equals(XML); 
	}
	
	@SuppressWarnings("unused")
	public void paraseJson(String jsonFileName) {
	}

	@SuppressWarnings("unused")
	public void paraseXml(String xmlFileName) {
	}

	public String getSubSystem() {
		return subSystem;
	}

	public void setSubSystem(String subSystem) {
		this.subSystem = subSystem;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getMainFile() {
		return mainFile;
	}

	public void setMainFile(String mainFile) {
		this.mainFile = mainFile;
	}

	public List<String> getIncrementFiles() {
		return incrementFiles;
	}

	public void setIncrementFiles(List<String> incrementFiles) {
		this.incrementFiles = incrementFiles;
	}

	public List<Menu> getMenusList() {
		return menusList;
	}

	public void setMenusList(List<Menu> menusList) {
		this.menusList = menusList;
	}

	public Map<String, Menu> getMenusMap() {
		return menusMap;
	}

	public void setMenusMap(Map<String, Menu> menusMap) {
		this.menusMap = menusMap;
	}

	public Map<String, Menu> getMenuNamesMap() {
		return menuNamesMap;
	}

	public void setMenuNamesMap(Map<String, Menu> menuNamesMap) {
		this.menuNamesMap = menuNamesMap;
	}
	
	
}
