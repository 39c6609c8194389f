/*
 * Static helpers for metadata loading: one reads and DTD-validates an XML file with dom4j, one
 * compares strings treating null and empty as equal, and one parses an optional integer within
 * bounds.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * 工具类 (提供校验等功能)
 */
public class Util {

	/**
	 * 验证XML文件
	 * 
	 * @param file File
	 * @throws Exception
	 * @return Document
	 */
	public static Document validateAuthMetadata(File file) throws Exception {
		// A null or missing file fails at once; with a null file the message shows an empty path.
		if (file == null || !file.exists()) {
			throw new Exception("XML文件[" + (file == null ? "" : file.getAbsolutePath()) + "]不存在！");
		}
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new DTDEntityResolver());
		// Validation makes the read fail unless the document conforms to its DTD, which is
		// resolved through DTDEntityResolver. External general entities are switched off by the
		// next call.
		reader.setValidation(true);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		Document document = null;
		try {
			document = reader.read(file);
		}
		catch (DocumentException e) {
			throw new Exception("XML文件[" + file.getAbsolutePath() + "]验证失败！失败原因: \n"
					+ e.getMessage(), e);
		}
		return document;
	}
	
	/**
	 * null and "" count as equal to each other: (null, "") and ("", null) are true, while (null,
	 * "a") is false. Other pairs use String.equals without trimming. Every call prints the result
	 * to standard output.
	 */
	public static boolean isEqual(String str1,String str2){
		boolean result =false;
		if(str1==null){
			if(str2==null||"".equals(str2)){
				result = true;
			}
		}else{
			if("".equals(str1)&&str2==null){
				result = true;
			}else{
				result = str1.equals(str2);
			}
		}
		System.out.println(str1+".equals("+str2+")=="+result);
		return result;
	}
	
	/**
	 * A null or blank string returns defaultValue without a range check. Otherwise the string is
	 * parsed untrimmed, so " 5" is rejected. An out-of-range or unparseable value throws
	 * RuntimeException naming the title and range: with bounds 1 to 10, "11" throws and null
	 * returns the default.
	 */
	public static int checkInt(int minValue,int maxValue,int defaultValue,String numberStr,String title){
		if(numberStr!=null&&!(numberStr.trim().equals(""))){
			int number = 0;
			try{
				number = Integer.parseInt(numberStr);
			}catch (Exception e){
				throw new RuntimeException("title["+title+"]不是有效的数字["+minValue+"-"+maxValue+"]");
			}
			if(number>=minValue&&number<=maxValue){
				return number;
			}else{
				throw new RuntimeException("title["+title+"]不是有效的数字["+minValue+"-"+maxValue+"]");
			}
		}else{
			return defaultValue;
		}
	}
}
