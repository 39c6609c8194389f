/*
 * Loads a domain's menu definitions from an XML master file and JSON subsystem files, merges
 * incremental files into the base subsystems, and writes, deletes, backs up or restores menu rows
 * through the two DAOs. paraseFile reads the master file and stores its id in the domain field. It
 * expands the main entry, optionally through a fileset, parses each JSON file into Menu trees,
 * then folds each increment into the subsystem with the same id, matching by menuKey. The domain
 * field is shared state that paraseJsonMenu stamps onto every Menu, so paraseFile must run before
 * subsystem parsing. writeMenuMetadata then walks the trees, updating matching rows and inserting
 * the rest.
 */
package com.zentezo.sims.rtplt.framework.portal.util2;

import com.zentezo.sims.rtplt.framework.portal.constant.PortalConstants;
import com.zentezo.sims.rtplt.framework.portal.dao.MenuDao;
import com.zentezo.sims.rtplt.framework.portal.dao.PersonShortcutDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenuMetadataManagerImpl implements MenuMetadataManager {
	/**
	 * Set by paraseFile from the master root's id attribute and copied onto every parsed Menu; it
	 * keeps its last value between calls, so a direct paraseSubsystemFile call uses whatever the
	 * previous paraseFile left, or null before any.
	 */
	private String domain;

	private MenuDao menuDao;

	private PersonShortcutDao personShortcutDao;

	/**
	 * 解析菜单元数据总文件
	 * 
	 * @param fileName
	 * @return 域元数据文件对象
	 * @exception: Exception
	 */
	public DoaminMenuMetadata paraseFile(String fileName) throws Exception {

		// Every failure, including the validation exceptions below, is rewrapped with one generic
		// message, so the specific reason survives only as the cause.
		try {
			if (!Util.isXMLFile(fileName)) {

				throw new Exception("总文件类型只能是xml，其他类型的文件菜单导入工具目前暂不支持");
			}

			File rootFile = new File(fileName);
			Document document = Util.readXmlFile(rootFile);
			// Paths in the master file are relative to its own directory: for "conf/menu.xml" with
			// file="main.json" the result is "conf" + separator + "main.json"; a bare name with no
			// parent gets an empty prefix.
			String refPath = rootFile.getParent() == null ? ""
					: rootFile.getParent() + File.separator;

			// 解析后的域元数据
			DoaminMenuMetadata doaminMenuMetadata = new DoaminMenuMetadata();
			doaminMenuMetadata.setFileName(fileName);

			Element root = document.getRootElement();
			domain = root.attributeValue("id");
			doaminMenuMetadata.setId(domain);

			// 域元数据解析
			// 域元数据main子系统
			Element main = root.element("main");
			if (main == null) {
				throw new Exception("总文件描述错误：必须定义main元素");
			}
			String mainFile = main.attributeValue("file");

			if (StringUtils.isBlank(mainFile)) {
				throw new Exception("总文件描述错误：main元素必须定义file属性");
			}

			mainFile = refPath + mainFile;

			// 域元数据main子系统文件
			List<String> mainFiles = new ArrayList<String>();
			// Boolean.parseBoolean accepts only "true" in any case, so a missing attribute or
			// other text treats mainFile as a single subsystem file rather than a fileset listing.
			String isFileset = main.attributeValue("isFileset");
			if (Boolean.parseBoolean(isFileset)) {
				mainFiles = paraseFileset(mainFile);
			}else{
				mainFiles.add(mainFile);
			}

			List<SubsystemMenuMetadata> subSystemMetadatas = new ArrayList<SubsystemMenuMetadata>();
			SubsystemMenuMetadata mainSubsystemMenuMetadata=null;
			// Each main file becomes its own subsystem; if two share a subsystem id both stay in
			// the list, but the map keeps the later one, which is what increments merge into.
			for (String mainfileName : mainFiles) {		
				mainSubsystemMenuMetadata = paraseSubsystemFile(mainfileName);
				subSystemMetadatas.add(mainSubsystemMenuMetadata);
				doaminMenuMetadata.subsystemsMap.put(
						mainSubsystemMenuMetadata.getId(), mainSubsystemMenuMetadata);
			}		

			// 域元数据increment子系统
			List<Element> incs = root.elements("increment");

			// 域元数据increment子系统文件
			SubsystemMenuMetadata incSubsystemMenuMetadata = null;			
			if (incs != null && incs.size() > 0) {
				String incFileName = "";
				// Increments are applied in document order, each against the state left by earlier
				// ones, so several increments touching the same menuKey stack.
				for (Element inc : incs) {					
					incFileName = inc.attributeValue("file");
	
					if (StringUtils.isBlank(incFileName)) {
						throw new Exception("总文件描述错误：increment元素必须定义file属性");
					}
					incFileName = refPath + incFileName;

					// 子系统菜单元数据文件解析
					incSubsystemMenuMetadata = paraseSubsystemFile(incFileName);
					// 增量子系统与基础子系统合并
					mainSubsystemMenuMetadata = doaminMenuMetadata.subsystemsMap.get(
							incSubsystemMenuMetadata.getId());
					// An increment whose subsystem id matches no main subsystem is added whole as
					// a new subsystem, without its metadataOperation markers being applied.
					if (mainSubsystemMenuMetadata == null) {
						subSystemMetadatas.add(incSubsystemMenuMetadata);
						doaminMenuMetadata.subsystemsMap.put(
								incSubsystemMenuMetadata.getId(),
								incSubsystemMenuMetadata);
					} else {
						// Merging changes the main subsystem object in place; because that object
						// is already in subSystemMetadatas, the list reflects the merge without
						// re-adding it.
						mergesubSystemMetadata(mainSubsystemMenuMetadata,
								incSubsystemMenuMetadata);
					}
				}
			}
			
	
			doaminMenuMetadata.setSubsystemList(subSystemMetadatas);

			return doaminMenuMetadata;
		} catch (Exception e) {
			throw new Exception("解析菜单元数据总文件出错", e);
		}

	}

	/**
	 * Reads an XML fileset whose root lists file elements and returns their name attributes,
	 * resolved against the fileset's directory, in document order; at least one file element is
	 * required and any failure is rewrapped with the fileset name.
	 */
	private List<String> paraseFileset(String filesetName) throws Exception {
		try {
			if (!Util.isXMLFile(filesetName)) {
				throw new Exception("文件集类型只能是xml，其他类型的文件菜单导入工具目前暂不支持");

			}
			List<String> fileList = new ArrayList<String>();
			File filesetFile = new File(filesetName);
			Document filesetDocument = Util.readXmlFile(filesetFile);

			String refPath = filesetFile.getParent() == null ? ""
					: filesetFile.getParent() + File.separator;
			Element root = filesetDocument.getRootElement();

			List<Element> files = root.elements("file");

			if (files == null || files.size() < 1) {
				throw new Exception("文件集描述错误:必须定义file元素");
			}

			for (Element file : files) {
				String fileName = file.attributeValue("name");
				if (StringUtils.isBlank(fileName)) {
					throw new Exception("文件集描述错误:file元素必须定义name属性");
				}

				fileName = refPath + fileName;

				fileList.add(fileName);
			}

			return fileList;
		} catch (Exception e) {
			throw new Exception("解析文件集【" + filesetName + "】出错",e);
		}
	}

	/**
	 * 解析单个子系统元数据文件
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 * @exception: Exception
	 */
	public SubsystemMenuMetadata paraseSubsystemFile(String fileName)
			throws Exception {

		// Requires "subsystem" and "data", keeps the optional "oldSubsystem" as the old id so
		// deleteMenuMetadata can also clear rows stored under it, and indexes the top-level menus
		// by key and by name.
		try {
			if (!Util.isJsonFile(fileName)) {
				throw new Exception("子系统菜单元数据文件类型(main或inc)只能是json，其他类型的文件菜单导入工具目前暂不支持");
			}

			JSONObject jsonObject = Util.readJsonFile(fileName);

			SubsystemMenuMetadata subsystemMenuMetadata = new SubsystemMenuMetadata();
			String subsystem = "";
			if (!jsonObject.has("subsystem")) {
				throw new Exception("子系统id必须定义");
			}
			subsystem = jsonObject.getString("subsystem");

			subsystemMenuMetadata.setId(subsystem);
			if (jsonObject.has("oldSubsystem")) {
				subsystemMenuMetadata
						.setOldId(jsonObject.getString("oldSubsystem"));
			}

			if (!jsonObject.has("data")) {
				throw new Exception("子系统data必须定义");
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");

			List<Menu> menuList = paraseJsonMenu(jsonArray, subsystem);
			// Top-level keys and names must each be unique within the subsystem; the first
			// duplicate aborts parsing. Child uniqueness is checked per parent in paraseJsonMenu,
			// so a key may reappear under different parents.
			for (Menu menu : menuList) {
				// 判断一级菜单key和名字是否重复

				if (subsystemMenuMetadata.menusMap.get(menu.getMenuKey()) != null) {
					throw new Exception("元数据解析错误：一级菜单有重复的key:"
							+ menu.getMenuKey());
				}
				if (subsystemMenuMetadata.menuNamesMap.get(
						menu.getMenuName()) != null) {
					throw new Exception("元数据解析错误：一级菜单有重复的菜单名:"
							+ menu.getMenuName());
				}
				subsystemMenuMetadata.menusMap.put(menu.getMenuKey(), menu);
				subsystemMenuMetadata.menuNamesMap.put(menu.getMenuName(),
						menu);

			}
			subsystemMenuMetadata.setMenusList(menuList);

			return subsystemMenuMetadata;
		} catch (Exception e) {
			throw new Exception("解析子系统元数据文件【"+fileName+"】 出错",e);
		}

	}

	/**
	 * Recursively turns a JSON array into Menu trees in array order. text, menuOrder and menuKey
	 * are required; url is required only on nodes without a children entry, so a node with neither
	 * url nor children is rejected.
	 */
	@SuppressWarnings("unchecked")
	private List<Menu> paraseJsonMenu(JSONArray jsonArray, String subsystem)
			throws Exception {
		List<Menu> list = new ArrayList<Menu>();
		JSONObject jsonObj = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			Menu menu = new Menu();
			jsonObj = jsonArray.getJSONObject(i);
			if (!jsonObj.has("text") || jsonObj.get("text") == null) {
				throw new Exception("元数据解析错误:menu中text必须设置");
			}
			// Values are cast straight to String, so a non-string value such as a numeric
			// menuOrder of 10 fails with ClassCastException instead of being converted.
			menu.setMenuName((String) jsonObj.get("text"));

			// 链接
			if (jsonObj.has("url") && jsonObj.get("url") != null) {
				menu.setUrl((String) jsonObj.get("url"));
			} else if (!jsonObj.has("children")) {
				throw new Exception("元数据解析错误:最深层menu其url必须设置");
			}
			if (jsonObj.has("icon")) {
				// 图片
				menu.setImageUrl((String) jsonObj.get("icon"));
			}

			if (!jsonObj.has("menuOrder") || jsonObj.get("menuOrder") == null) {
				throw new Exception("元数据解析错误:menu中menuOrder必须设置");
			}
			// 排序号
			menu.setMenuOrder((String) jsonObj.get("menuOrder"));

			if (!jsonObj.has("menuKey") || jsonObj.get("menuKey") == null) {
				throw new Exception("元数据解析错误:menu中menuKey必须设置");
			}
			// 外码
			String menuKey = (String) jsonObj.get("menuKey");
			menu.setMenuKey(menuKey);
			Map dynAttr =null;
			// Only metadataOperation goes into the dynamic fields; every menu gets a map, possibly
			// empty, so the merge code reads the operation without a null check.
			if (jsonObj.has("metadataOperation")) {
				dynAttr = new HashMap();
				dynAttr.put("metadataOperation", (String) jsonObj
						.get("metadataOperation"));
				menu.setDynamicFields(dynAttr);
			}else{
				menu.setDynamicFields(new HashMap());
			}

			menu.setDomain(domain);

			menu.setSubsystem(subsystem);

			// Children are parsed first and then indexed in this node's key and name maps, which
			// the merge step uses to find matching children by key.
			if (jsonObj.has("children") && jsonObj.get("children") != null) {
				JSONArray children = jsonObj.getJSONArray("children");
				List<Menu> menuList = paraseJsonMenu(children, subsystem);
				for (Menu m : menuList) {
					// 判断当前层节点key和名字是否重复

					if (menu.getMenusMap().get(m.getMenuKey()) != null) {
						throw new Exception("元数据解析错误："
								+ menu.getMenuName() + "下有重名的key"
								+ m.getMenuKey());
					}
					if (menu.getMenuNamesMap().get(m.getMenuName()) != null) {
						throw new Exception("元数据解析错误："
								+ menu.getMenuName() + "下有重名的菜单"
								+ m.getMenuName());
					}
					menu.getMenusMap().put(m.getMenuKey(), m);
					menu.getMenuNamesMap().put(m.getMenuName(), m);
				}
				menu.setChildMenus(menuList);
			}
			list.add(menu);
		}

		return list;

	}

	/**
	 * metadataOperation on each increment menu selects the action: placeholder merges only
	 * children, delete removes the menu with its subtree, delsert replaces its children, and any
	 * other value or none adds a new menu or overwrites and merges an existing one. All but the
	 * default require the key to exist in main.
	 */
	private void mergesubSystemMetadata(SubsystemMenuMetadata mainMetadata,
			SubsystemMenuMetadata incMetadata) {
		Menu main = null;

		Map dynAttr = null;
		String metadataOperation = "";
		for (Menu inc : incMetadata.getMenusList()) {

			main = mainMetadata.menusMap.get(inc.getMenuKey());
			dynAttr = inc.getDynamicFields();
			metadataOperation = (String) dynAttr.get("metadataOperation");
			
			if ("placeholder".equals(metadataOperation)) {
				if (main == null){
					throw new RuntimeException(
							"合并菜单元数据出错：主元数据文件中外码为【"
									+ inc.getMenuKey() + "】的菜单不存在，"
									+ "不能在增量文件中进行占位操作");
				}
				
				// 占位：不覆盖本节点属性，只递归合并子节点
				mergeMenu( main, inc,false);
			} else if ("delete".equals(metadataOperation)) {
				// The list, key map and name map are updated together; the name is taken from the
				// main menu because the increment's text may differ.
				if (main == null){

					throw new RuntimeException(
							"合并菜单元数据出错：主元数据文件中外码为【"
									+ inc.getMenuKey() + "】的菜单不存在，"
									+ "不能在增量文件中进行级联删除操作");
				}

					// 递归级联删除元数据
					mainMetadata.getMenusList().remove(main);

					mainMetadata.menusMap.remove(inc.getMenuKey());
					mainMetadata.menuNamesMap.remove(main.getMenuName());
			} else if ("delsert".equals(metadataOperation)) {
				// After the existence check, the child list and both index maps are replaced
				// together so they stay consistent, while the node's own name, order, icon and url
				// are kept.
				if (main == null) {
					throw new RuntimeException("合并菜单元数据出错：主元数据文件中外码为【"
							+ inc.getMenuKey() + "】的菜单不存在，" + "不能在增量文件中进行删除添加操作");
				}

					// 递归、级联删除元数据中该节点下所有子节点,在加入增量元数据
					main.setChildMenus(inc.getChildMenus());
					main.setMenuNamesMap(inc.getMenuNamesMap());
					main.setMenusMap(inc.getMenusMap());
			} else {
				// With no operation, an unknown key is appended after existing menus; a known key
				// has its properties overwritten and its children merged recursively.
				if (main == null) {
					// 如果主元素文件中没有，直接增加
					mainMetadata.getMenusList().add(inc);
					mainMetadata.menusMap.put(inc.getMenuKey(), inc);
					mainMetadata.menuNamesMap.put(inc.getMenuName(), inc);
				} else {
					// 递归合并
					mergeMenu( main, inc,true);
				}
			}

		}
	}

	/**
	 * Applies the same per-child actions as mergesubSystemMetadata one level down, recursing
	 * through matching keys. With overrideProp true, name, order, icon and url are copied from the
	 * increment whatever it holds, so an increment without an icon also replaces the main icon;
	 * placeholder passes false so only children change.
	 */
	private void mergeMenu( Menu mainMenu, Menu incMenu, boolean overrideProp) {
		if (overrideProp) {
			mainMenu.setMenuName(incMenu.getMenuName());
		
			mainMenu.setMenuOrder(incMenu.getMenuOrder());
		
			mainMenu.setImageUrl(incMenu.getImageUrl());
		
			mainMenu.setUrl(incMenu.getUrl());
		
		}
		
		Menu main = null;
		
		Map dynAttr = null;
		String metadataOperation = "";

		for (Menu inc : incMenu.getChildMenus()) {
		
			main = mainMenu.getMenusMap().get(inc.getMenuKey());
			
			dynAttr = inc.getDynamicFields();
			metadataOperation = (String) dynAttr.get("metadataOperation");
		
			
			if ("placeholder".equals(metadataOperation)) {
				if (main == null){
					throw new RuntimeException(
							"合并菜单元数据出错：主元数据文件中外码为【"
									+ inc.getMenuKey() + "】的菜单不存在，"
									+ "不能在增量文件中进行占位操作");
				}
				
				// 占位：不覆盖本节点属性，只递归合并子节点
				mergeMenu(main, inc,false);
			} else if ("delete".equals(metadataOperation)) {
				if (main == null){

					throw new RuntimeException(
							"合并菜单元数据出错：主元数据文件中外码为【"
									+ inc.getMenuKey() + "】的菜单不存在，"
									+ "不能在增量文件中进行级联删除操作");
				}

					// 递归级联删除元数据
					mainMenu.getChildMenus().remove(main);

					mainMenu.getMenusMap().remove(inc.getMenuKey());
					mainMenu.getMenuNamesMap().remove(main.getMenuName());
			} else if ("delsert".equals(metadataOperation)) {
				if (main == null) {
					throw new RuntimeException("合并菜单元数据出错：主元数据文件中外码为【"
							+ inc.getMenuKey() + "】的菜单不存在，" + "不能在增量文件中进行删除添加操作");
				}
			
					// 递归、级联删除元数据中该节点下所有子节点,在加入增量元数据
					main.setChildMenus(inc.getChildMenus());
					main.setMenuNamesMap(inc.getMenuNamesMap());
					main.setMenusMap(inc.getMenusMap());
			} else {
				// A child key not present under this main node is appended to its children and
				// indexed by key and name.
				if (main == null) {
				
					mainMenu.getChildMenus().add(inc);
					mainMenu.getMenusMap().put(inc.getMenuKey(), inc);
					mainMenu.getMenuNamesMap().put(inc.getMenuName(), inc);
				} else {
					// 递归合并
					mergeMenu( main, inc,true);
				}
			}
		}
	}

	/**
	 * Removes every menu row of the domain through menuDao and rewraps any error with a generic
	 * message.
	 */
	public void deleteMenuMetadataByDoamin(String domain) throws Exception {
		try {
			menuDao.deleteMenuByDomain(domain);
		} catch (Exception e) {
			throw new Exception("删除菜单表中数据出错", e);
		}

	}

	/**
	 * Deletes rows for each named subsystem of the domain, then calls deleteLeavingMenu once after
	 * all of them; a null or empty set fails before any DAO call.
	 */
	public void deleteMenuMetadata(Set subsystemSet, String domain)
			throws Exception {
		try {
			if (subsystemSet == null || subsystemSet.size() == 0) {
				throw new RuntimeException("未指定子系统");
			}

			Iterator ite = subsystemSet.iterator();

			while (ite.hasNext()) {
				menuDao.deleteMenu((String) ite.next(), domain);
			}
			menuDao.deleteLeavingMenu();

		} catch (Exception e) {
			throw new Exception("删除菜单表中数据出错", e);
		}
	}

	/**
	 * Deletes each subsystem's rows under its current id and, when set, its old id, then calls
	 * deleteLeavingMenu. A blank domain aborts first; a blank subsystem id stops the loop after
	 * earlier subsystems were already deleted.
	 */
	public void deleteMenuMetadata(DoaminMenuMetadata doaminMenuMetadata)
			throws Exception {
		try {

			List subsystemList = doaminMenuMetadata.getSubsystemList();

			String domain = doaminMenuMetadata.getId();
			if (StringUtils.isBlank(domain)) {
				throw new Exception("未指定域");

			}
			if (subsystemList != null && subsystemList.size() > 0) {
				Iterator ite = subsystemList.iterator();

				while (ite.hasNext()) {
					SubsystemMenuMetadata subsystemMenuMetadata = (SubsystemMenuMetadata) ite
							.next();
					String id = subsystemMenuMetadata.getId();
					if (StringUtils.isBlank(id)) {
						throw new Exception("未指定子系统");
					}
					menuDao.deleteMenu(id, domain);

					String oldId = subsystemMenuMetadata.getOldId();
					if (!StringUtils.isBlank(oldId)) {

						menuDao.deleteMenu(oldId, domain);
					}
				}
			}
			menuDao.deleteLeavingMenu();

		} catch (Exception e) {
			throw new Exception("删除菜单表中数据出错", e);
		}

	}

	/**
	 * Gives each top-level menu the root parent id so insertMenu can match it against existing
	 * rows; children get their parent id inside insertMenu.
	 */
	public void writeMenuMetadata(DoaminMenuMetadata doaminMenuMetadata)
			throws Exception {

		try {
			List<SubsystemMenuMetadata> subsystemsList = doaminMenuMetadata.getSubsystemList();

			for (SubsystemMenuMetadata subsystemMenuMetadata : subsystemsList) {

				List<Menu> menuList = subsystemMenuMetadata.getMenusList();
				for (Menu menu : menuList) {

					menu.setParentId(PortalConstants.ROOT_MENU_ID);

					insertMenu(menu);

				}

			}
		} catch (Exception e) {
			throw new Exception("菜单元数据入库失败", e);
		}
	}

	/**
	 * Upserts one menu, then its subtree depth first. Rows are matched by parent id, menu key and
	 * domain: one match is updated and its id kept, none leads to an insert whose returned id
	 * becomes the children's parent, more than one aborts. Re-importing an existing root key thus
	 * updates that row and matches its children under the existing id.
	 */
	private void insertMenu(Menu menu) {

		Menu tmpMenu = new Menu();
		tmpMenu.setParentId(menu.getParentId());
		tmpMenu.setMenuKey(menu.getMenuKey());
		tmpMenu.setDomain(menu.getDomain());
		List existingMenus = menuDao.listMenu(tmpMenu);
		Menu existingMenu = null;
		String menuId = "";
		if (existingMenus != null && existingMenus.size() > 0) {

			if (existingMenus.size() == 1) {
				existingMenu = (Menu) existingMenus.get(0);
			
				menuId = existingMenu.getMenuId();
			} else if (existingMenus.size() > 1) {
				throw new RuntimeException("数据库中有不合法数据:"+"domain="+tmpMenu.getDomain()+"中,parentId="+tmpMenu.getParentId()+",menuKey="+
						tmpMenu.getMenuKey()+"】有多个,请检查");
				
			}
			//更新已有菜单内容
			existingMenu.setSubsystem("");
			existingMenu.setMenuName(menu.getMenuName());
		
			existingMenu.setMenuOrder(menu.getMenuOrder());
		
			existingMenu.setImageUrl(menu.getImageUrl());
		
			existingMenu.setUrl(menu.getUrl());
			menuDao.updateMenu(existingMenu);
			
		} else {

			menuId = menuDao.insertMenu(menu);
		}

		if (menu.getChildMenus() != null && menu.getChildMenus().size() > 0) {

			for (Menu m : menu.getChildMenus()) {
				// The parent id must be set before recursing so the child's lookup and insert use
				// this menu's row id.
				m.setParentId(menuId);
				insertMenu(m);
			}

		}
	}

	/**
	 * Backs up menu rows first, then person shortcuts for the same id; if the menu backup throws,
	 * shortcuts are not backed up.
	 */
	public void backMenuMetadata(String id) throws Exception {
		try {
			menuDao.backMenu(id);
			personShortcutDao.backupPersonShortcut(id);
		} catch (Exception e) {
			throw new Exception("备份菜单元数据出错", e);
		}

	}

	/**
	 * Only person shortcuts are restored, per listed subsystem of the domain with the given
	 * suffix; a null or empty set fails before any DAO call.
	 */
	public void recoverMenuMetadata(String domain, Set subsystemSet, String suffix)
			throws Exception {

		try {

			if (subsystemSet == null || subsystemSet.size() == 0) {
				throw new RuntimeException("未指定子系统");
			}

			Iterator ite = subsystemSet.iterator();

			while (ite.hasNext()) {

				personShortcutDao.recoverPersonShortcut(domain, (String) ite.next(),
						suffix);
			}

		} catch (Exception e) {
			throw new Exception("还原菜单元数据出错", e);
		}

	}

	/**
	 * @return the menuDao
	 */
	public MenuDao getMenuDao() {
		return menuDao;
	}

	/**
	 * @param menuDao
	 *            the menuDao to set
	 */
	public void setMenuDao(MenuDao menuDao) {
		this.menuDao = menuDao;
	}

	/**
	 * @return the personShortcutDao
	 */
	public PersonShortcutDao getPersonShortcutDao() {
		return personShortcutDao;
	}

	/**
	 * @param personShortcutDao
	 *            the personShortcutDao to set
	 */
	public void setPersonShortcutDao(PersonShortcutDao personShortcutDao) {
		this.personShortcutDao = personShortcutDao;
	}

}
