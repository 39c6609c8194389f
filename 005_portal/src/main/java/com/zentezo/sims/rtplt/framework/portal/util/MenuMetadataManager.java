/*
 * Parses menu metadata from JSON files, merges an incremental menu tree into a main one, and
 * writes the result as menu rows through MenuDao. paraseJsonMenuMetadata reads one file. With
 * isAll true it reads the main file, which must name domain, subsystem and mainFile, may list
 * incrementFiles, and must not carry data. With isAll false it reads an increment file, whose menu
 * tree sits under data. The domain and subsystem fields are shared state: each parse that finds
 * them stores them, later files without them inherit them, and every Menu built by paraseJsonMenu
 * is stamped with them. mergeMenuMetada then applies increment menus by their metadataOperation,
 * and writerMenuMetadata inserts the merged tree parent before child.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import com.zentezo.sims.rtplt.framework.portal.constant.PortalConstants;
import com.zentezo.sims.rtplt.framework.portal.dao.MenuDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜单元数据管理类
 */
public class MenuMetadataManager {
	
	/**
	 * Last subsystem read by a parse. It is the fallback for increment files that omit it, and it
	 * is copied onto each Menu that paraseJsonMenu builds.
	 */
	private String subsystem;
	
	private String domain;
	
	private MenuDao menuDao;
	
	/**
	 * Builds one MenuMetadata, with isAll choosing which keys are required or forbidden. A main
	 * file missing domain, subsystem or mainFile fails, as does an increment file that sets
	 * mainFile or incrementFiles. A missing file name inside mainFile, or data in a main file,
	 * throws RuntimeException rather than the checked Exception.
	 */
	public MenuMetadata paraseJsonMenuMetadata(String fileName,boolean isAll) throws Exception{
		JSONObject jsonObj  = readFile4Json(fileName);
		MenuMetadata menuMetadata = new MenuMetadata();
		
		//领域
		if(jsonObj.has("domain")){
			menuMetadata.setDomain((String) jsonObj.get("domain"));
			// The value is kept on the instance so later increment parses, and the menus built
			// below, reuse it.
			domain = (String)jsonObj.get("domain");
		}else{
			if(isAll){
				throw new Exception("元数据解析错误：总文件必须设置doamin");
			}else{
				// This falls back to the domain of an earlier parse on this instance, so the main
				// file must be parsed first or this value is null.
				menuMetadata.setDomain(domain);
			}
		}
		
		//所属子系统
		if(jsonObj.has("subsystem")){
			menuMetadata.setSubSystem((String) jsonObj.get("subsystem"));
			subsystem = (String)jsonObj.get("subsystem");
		}else{
			if(isAll){
				throw new Exception("元数据解析错误：总文件必须设置subsystem");
			}else{
				menuMetadata.setSubSystem(subsystem);
			}
		}
		
		//主文件名称
		if(jsonObj.has("mainFile")){
			//增量文件中不允许设置主文件名称
			if(isAll){
				JSONObject mainFile = jsonObj.getJSONObject("mainFile");
				if (!mainFile.has("file") || mainFile.get("file") == null) {
					throw new RuntimeException("元数据解析错误：总文件中设置的mianFile其file不能为空");
				}
				
				menuMetadata.setMainFile((String) mainFile.get("file"));
			}else{
				throw new Exception("元数据解析错误，只有总文件中才能设置mainFile");
			}
		}else{
			if(isAll){
				throw new Exception("元数据解析错误：总文件必须设置mainFile");
			}
		}

		//增量文件设置
		if(jsonObj.has("incrementFiles")){
			//增量文件中不允许设置增量文件名称
			if(isAll){
				List<String> fileList = new ArrayList<String>();
				JSONObject jsonObject = null;
				JSONArray jsonArray = jsonObj.getJSONArray("incrementFiles");
				//设置多个增量文件名称
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					// Each entry must carry file; one bad entry fails the whole parse, and no
					// partial list is set.
					if(jsonObject.has("file") && jsonObject.get("file") != null){
						fileList.add((String)jsonObject.get("file"));
					}else{
						throw new Exception("元数据解析错误：总文件设置的incrementFiles其file为空");
					}
				}
				menuMetadata.setIncrementFiles(fileList);
			}else{
				throw new Exception("元数据解析错误，只有总文件中才能设置incrementFiles");
			}
		}
		
		//增量文件中设置data数据
		if(jsonObj.has("data")){
			//只有增量文件中才能设置data
			if(!isAll){
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				// Only top-level menus are checked here, key first and then name. For example, two
				// top-level entries with menuKey "a" fail on the second one. Sibling checks for
				// deeper levels happen inside paraseJsonMenu.
				List<Menu> menuList = paraseJsonMenu(jsonArray);
				
				//设置所有菜单的键和名称的集合
				for(Menu menu : menuList){
					if(menuMetadata.getMenusMap().get(menu.getMenuKey()) != null){
						//一级菜单key重复
						throw new Exception("元数据解析错误：一级菜单有重复的key");
					}else{
						if(menuMetadata.getMenuNamesMap().get(menu.getMenuName()) != null){
							//一级菜单名称重复
							throw new Exception("元数据解析错误：一级菜单有重复的菜单名");
						}else{
							menuMetadata.getMenusMap().put(menu.getMenuKey(), menu);
							menuMetadata.getMenuNamesMap().put(menu.getMenuName(),menu);
						}
					}
				}
				menuMetadata.setMenusList(menuList);
			}else{
				//总文件中不允许设置data数据
				throw new RuntimeException("元数据解析错误：总文件中不能设置data");
			}
		}
		return menuMetadata;
	}
	
	/**
	 * Recursively turns a JSON array into Menu objects. text, menuOrder and menuKey are required;
	 * icon is optional; url is required only when no children key is present. Values are cast to
	 * String, so a non-string value fails with ClassCastException.
	 */
	private List<Menu> paraseJsonMenu(JSONArray jsonArray) throws Exception{
		List<Menu> list = new ArrayList<Menu>();
		JSONObject jsonObj = null;
		for(int i=0;i < jsonArray.length();i++){
			Menu menu = new Menu();
			jsonObj = jsonArray.getJSONObject(i);
			if(jsonObj.has("text") && jsonObj.get("text") != null){
				menu.setMenuName((String)jsonObj.get("text"));
			}else{
				throw new Exception("元数据解析错误:menu中text必须设置");
			}
			
			if(jsonObj.has("url") && jsonObj.get("url") != null){
				menu.setUrl((String)jsonObj.get("url"));
			}else{
				//只有为非最深层menu的时候才可以没有url属性
				if(!jsonObj.has("children")){
					throw new Exception("元数据解析错误:最深层menu其url必须设置");
				}
			}
			
			if(jsonObj.has("icon")){
				menu.setImageUrl((String)jsonObj.get("icon"));
			}
			
			if(jsonObj.has("menuOrder") && jsonObj.get("menuOrder") != null){
				menu.setMenuOrder((String)jsonObj.get("menuOrder"));
			}else{
				throw new Exception("元数据解析错误:menu中menuOrder必须设置");
			}
			
			if(jsonObj.has("menuKey") && jsonObj.get("menuKey") != null){
				String menuKey = (String) jsonObj.get("menuKey");
				menu.setMenuKey(menuKey);
			}else{
				throw new Exception("元数据解析错误:menu中menuKey必须设置");
			}
			
			//动态字段中的有metadataOperation
			if(jsonObj.has("metadataOperation")){
				// Only metadataOperation is kept as a dynamic field. A map is always set, because
				// the merge methods read metadataOperation from it without a null check.
				Map dynAttr = new HashMap();
				dynAttr.put("metadataOperation", (String)jsonObj.get("metadataOperation"));
				menu.setDynamicFields(dynAttr);
			}else{
				menu.setDynamicFields(new HashMap());
			}
			// These take the instance fields as they stand at parse time, so the domain and
			// subsystem set earlier in paraseJsonMenuMetadata apply.
			menu.setDomain(domain);
			menu.setSubsystem(subsystem);
			
			if(jsonObj.has("children") && jsonObj.get("children") != null){
				JSONArray children = jsonObj.getJSONArray("children");
				// The recursion builds children first; uniqueness of key and name is then enforced
				// among siblings of this one parent only.
				List<Menu> menuList = paraseJsonMenu(children);
				//判断子菜单key和菜单名称是否重复
				for(Menu m: menuList){
					if(menu.getMenusMap().get(m.getMenuKey()) != null){
						//子菜单key重复
						throw new Exception("元数据解析错误：同级菜单key不能重复");
					}else{
						if(menu.getMenuNamesMap().get(m.getMenuName()) != null){
							//子菜单名称重复
							throw new Exception("元数据解析错误：同级菜单名字不能重复");
						}else{
							menu.getMenusMap().put(m.getMenuKey(), m);
							menu.getMenuNamesMap().put(m.getMenuName(), m);
						}
					}
				}
				menu.setChildMenus(menuList);
			}
			list.add(menu);
		}
		return list;
	}
	
	private JSONObject readFile4Json(String fileName) throws Exception {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new Exception("菜单配置文件必须是UTF-8字符集！");
		} catch (FileNotFoundException e) {
			throw new Exception("菜单配置文件不存在，文件名:" + fileName);
		}
		// Reads the whole file in 1024-char chunks until read returns -1, then parses it as a
		// single JSON object.
		StringBuffer sb = new StringBuffer("");
		int len = 0;
		char[] cbuf = new char[1024];
		try {
			for (;;) {
				len = br.read(cbuf);
				if (len < 0) {
					break;
				}
				sb.append(cbuf, 0, len);
			}
		} finally {
			// Closing in finally releases the file even when a read throws.
			br.close();
		}
		return new JSONObject(sb.toString());
	}
	
	public MenuMetadata paraseXmlMenuMetadata(String fileName){
		return null;
	}
	
	private Menu paraseXmlMenu(String fileName){
		return null;
	}
	
	/**
	 * Mutates mainMetadata in place, matching top-level menus by key. placeholder recurses into
	 * children without touching the menu's own properties. delete removes the menu and its whole
	 * subtree. delsert replaces the child list and both maps with the increment's, while keeping
	 * the menu's own properties. Any other value, including none, adds the increment menu when
	 * absent, or overwrites its properties and merges its children. Added menus are the
	 * increment's own objects.
	 */
	public void mergeMenuMetada(MenuMetadata  mainMetadata,MenuMetadata incMetadata){
		Map dynAttr = null;
		String metadataOperation = "";
		
		for(Menu inc : incMetadata.getMenusList()){
			Menu main = mainMetadata.getMenusMap().get(inc.getMenuKey());
			dynAttr = inc.getDynamicFields();
			metadataOperation = (String) dynAttr.get("metadataOperation");
			if("placeholder".equals(metadataOperation) ){
				if(main == null){
					throw new RuntimeException("合并菜单元数据出错：主元数据文件中外码为【" + inc.getMenuKey() + "】的菜单不存在，"+
							"不能在增量文件中进行占位操作");
				}
				mergeMenu(main, inc, false);
			}else if("delete".equals(metadataOperation)){
				if(main == null){
					throw new RuntimeException("合并菜单元数据出错：主元数据文件中外码为【" + inc.getMenuKey() + "】的菜单不存在，"+
							"不能在增量文件中进行级联删除操作");
				}
				mainMetadata.getMenusList().remove(main);
				mainMetadata.getMenusMap().remove(inc.getMenuKey());
				// The main menu's name is used, since the increment entry may carry a different
				// name for the same key.
				mainMetadata.getMenuNamesMap().remove(main.getMenuName());
			}else if("delsert".equals(metadataOperation)){
				if(main == null){
					throw new RuntimeException("合并菜单元数据出错：主元数据文件中外码为【" + inc.getMenuKey() + "】的菜单不存在，"+
							"不能在增量文件中进行删除添加操作");
				}
				// The increment's children and maps are attached by reference, so the two trees
				// share them afterward.
				main.setChildMenus(inc.getChildMenus());
				main.setMenuNamesMap(inc.getMenuNamesMap());
				main.setMenusMap(inc.getMenusMap());
			}else{
				if(main == null){
					mainMetadata.getMenusList().add(inc);
					mainMetadata.getMenusMap().put(inc.getMenuKey(), inc);
					mainMetadata.getMenuNamesMap().put(inc.getMenuName(), inc);
				}else{
					mergeMenu(main,inc,true);
				}
			}
		}
	}
	
	/**
	 * Applies the same four operations one level down, matching by key within mainMenu's children.
	 * When overrideProp is true, name, order, icon and url are copied from incMenu even when they
	 * are null there.
	 */
	private void mergeMenu(Menu mainMenu,Menu incMenu,boolean overrideProp){
		if(overrideProp){
			mainMenu.setMenuName(incMenu.getMenuName());
			mainMenu.setMenuOrder(incMenu.getMenuOrder());
			mainMenu.setImageUrl(incMenu.getImageUrl());
			mainMenu.setUrl(incMenu.getUrl());
		}
		//动态字段
		Map dynAttr = null;
		String metadataOperation = "";
		
		for(Menu inc : incMenu.getChildMenus()){
			Menu main = mainMenu.getMenusMap().get(inc.getMenuKey());
			dynAttr = inc.getDynamicFields();
			metadataOperation = (String) dynAttr.get("metadataOperation");
			
			if("placeholder".equals(metadataOperation)){
				if(main == null){
					throw new RuntimeException("合并菜单元数据出错：主元数据文件中外码为【" + inc.getMenuKey() + "】的菜单不存在，"+
							"不能在增量文件中进行占位操作");
				}
				mergeMenu(main, inc, false);
			}else if("delete".equals(metadataOperation)){
				if(main == null){
					throw new RuntimeException("合并菜单元数据出错：主元数据文件中外码为【" + inc.getMenuKey() + "】的菜单不存在，"+
							"不能在增量文件中进行级联删除操作");
				}
				mainMenu.getChildMenus().remove(main);
				mainMenu.getMenusMap().remove(inc.getMenuKey());
				mainMenu.getMenuNamesMap().remove(main.getMenuName());
			}else if("delsert".equals(metadataOperation)){
				if(main == null){
					throw new RuntimeException("合并菜单元数据出错：主元数据文件中外码为【" + inc.getMenuKey() + "】的菜单不存在，"+
							"不能在增量文件中进行删除添加操作");
				}
				main.setChildMenus(inc.getChildMenus());
				main.setMenuNamesMap(inc.getMenuNamesMap());
				main.setMenusMap(inc.getMenusMap());
			}else{
				if(main == null){
					mainMenu.getChildMenus().add(inc);
					mainMenu.getMenusMap().put(inc.getMenuKey(), inc);
					mainMenu.getMenuNamesMap().put(inc.getMenuName(), inc);
				}else{
					mergeMenu(main,inc,true);
				}
			}
		}
	}
	
	/**
	 * Top-level menus get the root parent id; insertMenu then walks each subtree.
	 */
	public void writerMenuMetadata(MenuMetadata menuMetadata){
		List<Menu> menuList = menuMetadata.getMenusList();
		for(Menu menu : menuList){
			menu.setParentId(PortalConstants.ROOT_MENU_ID);
			insertMenu(menu);
		}
	}
	
	private void insertMenu(Menu menu){
		// The id returned for the parent row becomes each child's parentId. Parents must therefore
		// be inserted before their children, which the pre-order recursion ensures.
		String menuId = menuDao.insertMenu(menu);
		if(menu.getChildMenus() != null && menu.getChildMenus().size() >0){
			for(Menu m : menu.getChildMenus()){
				m.setParentId(menuId);
				insertMenu(m);
			}
		}
	}
	
	public void deleteMenuMetadata(String systemId){
		menuDao.deleteMenuBySubsystem(systemId);
	}

	public MenuDao getMenuDao() {
		return menuDao;
	}

	public void setMenuDao(MenuDao menuDao) {
		this.menuDao = menuDao;
	}
	
}
