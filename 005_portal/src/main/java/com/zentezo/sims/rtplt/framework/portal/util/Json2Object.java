/*
 * Turns a JSON menu document into a tree of Menu objects. readerJson reads the whole document,
 * returns its "data" array, and stores the top-level "domain" and "subsystem" values in fields.
 * parseData then converts each array entry with convertObject, which recurses into "children".
 * readerJson must run first, because convertObject copies the two fields into every Menu.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Json2Object {
	private String subSystem = null;
	private String domain = null;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSubSystem() {
		return subSystem;
	}

	public void setSubSystem(String subSystem) {
		this.subSystem = subSystem;
	}

	/**
	 * Reads menu.action from the working directory as UTF-8 and discards the parsed list.
	 */
	public static void main(String[] argv) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream("menu.action"), "UTF-8"));

		Json2Object json2Object = new Json2Object();
		JSONArray jr = json2Object.readerJson(br);
		json2Object.parseData(jr);
	}

	public JSONArray readerJson(Reader reader) throws Exception {
		StringBuffer sb = new StringBuffer();
		char chs[] = new char[1024];
		int len = 0;
		// read returns -1 at end of input, which ends the loop; text is appended in chunks of up
		// to 1024 characters.
		while (true) {
			len = reader.read(chs);
			if (len <= 0) {
				break;
			}
			sb.append(chs, 0, len);
		}
		reader.close();
		JSONObject jsonObj = new JSONObject(sb.toString());
		// getJSONArray throws if "data" is missing or is not an array; "domain" and "subsystem"
		// are then both required.
		JSONArray jr = jsonObj.getJSONArray("data");
		if (jsonObj.has("domain")) {
			setDomain((String) jsonObj.get("domain"));
		} else {
			throw new Exception("没有设置domain");
		}
		if (jsonObj.has("subsystem")) {
			setSubSystem((String) jsonObj.get("subsystem"));
		} else {
			throw new Exception("没有子系统参数");
		}
		return jr;
	}

	public List parseData(JSONArray jr) throws Exception {
		List list = new ArrayList();
		for (int i = 0; i < jr.length(); i++) {
			JSONObject obj = jr.getJSONObject(i);
			Menu menu = convertObject(obj);
			list.add(menu);
		}
		return list;
	}

	/**
	 * A key absent from the entry leaves that Menu property unset. A present value must be a JSON
	 * string, since any other type fails the String cast with a ClassCastException.
	 */
	public Menu convertObject(JSONObject obj) throws Exception {
		Menu menu = new Menu();
		if (obj.has("text")) {
			menu.setMenuName((String) obj.get("text"));
		}
		// Prints each menu name to standard output, or null when "text" is absent.
		System.out.println(menu.getMenuName());
		if (obj.has("url")) {
			menu.setUrl((String) obj.get("url"));
		}
		if (obj.has("icon")) {
			menu.setImageUrl((String) obj.get("icon"));
		}
		if (obj.has("menuOrder")) {
			menu.setMenuOrder((String) obj.get("menuOrder"));
		}
		menu.setSubsystem(subSystem);
		menu.setDomain(domain);
		if (obj.has("children")) {
			JSONArray subjr = (JSONArray) obj.get("children");
			// An empty children array leaves childMenus unset; a two-entry array yields a list of
			// two Menus, each converted the same way.
			if (subjr != null && subjr.length() > 0) {
				List sublist = this.parseData(subjr);
				menu.setChildMenus(sublist);
			}
		}
		return menu;
	}
}
