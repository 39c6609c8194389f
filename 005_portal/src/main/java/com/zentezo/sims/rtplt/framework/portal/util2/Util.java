/*
 * Static helpers that load menu definition files. JSON is read fully as UTF-8 text into a
 * JSONObject, XML is parsed by dom4j with DTD validation, and two checks report a file's type by
 * its extension.
 */
package com.zentezo.sims.rtplt.framework.portal.util2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;

public class Util {

	public static JSONObject readJsonFile(String fileName) throws Exception {
			BufferedReader br = null;
			try{
			 // Open errors are rethrown as plain Exceptions with a readable message, and a missing
			 // file is named by its path.
			 br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
			}catch(UnsupportedEncodingException e){
				throw new Exception("菜单配置文件必须是UTF-8字符集！");
			}catch(FileNotFoundException fe){
				throw new Exception("菜单配置文件不存在，文件名:"+fileName);
			}
			StringBuffer sb = new StringBuffer("");
			char[] cbuf = new char[1024];
			int len = 0;
			try {
				// Reads 1024-char chunks until read returns -1. The finally block closes the
				// reader even if reading fails.
				while (true) {
					len = br.read(cbuf);
					if (len < 0)
						break;
					sb.append(cbuf, 0, len);
				}
			} finally {
				br.close();
			}
			return new JSONObject(sb.toString());
	}

	public static Document readXmlFile(File file) throws Exception {
		if(!file.exists()){
			throw new Exception("XML文件["+file.getPath()+"]不存在！");
		}
		SAXReader reader = new SAXReader();
		// With validation on, the DTD named in the document is fetched through the resolver from
		// the dtds resource folder beside Util.
		reader.setEntityResolver(new DTDEntityResolver());
		reader.setValidation(true);
		// DTD still loads for validation; external general entities are not expanded
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		Document document = null;
		try {
			document = reader.read(file);
		} catch (DocumentException e) {
			throw new Exception("XML文件["+file.getPath()+"]验证失败！失败原因: \n"+e.getMessage(),e);
		}
		return document;
	}

	public static boolean isJsonFile(String fileName){
		// The suffix after the last dot is compared case-insensitively, so menu.JSON matches. A
		// name without a dot gives an empty suffix and false.
		return StringUtils.substringAfterLast(fileName, ".").toLowerCase().equals(JSON);
	}
	
	public static boolean isXMLFile(String fileName){
		return StringUtils.substringAfterLast(fileName, ".").toLowerCase().equals(XML);
	}
	
	private static final String XML = "xml";

	private static final String JSON = "json";

}
