/*
 * Lets a SAX parser read DTDs named in document headers from classpath resources instead of from
 * their declared locations.
 */
package com.zentezo.sims.rtplt.framework.portal.util2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 解析dtd头文件，把远程的访问变成本地访问
 */
class DTDEntityResolver implements EntityResolver {
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		// Only system IDs ending in .dtd are redirected. For anything else null is returned, which
		// tells the parser to resolve the entity itself.
		if (systemId != null && systemId.endsWith(".dtd")) {
			File file = new File(systemId);
			String resName = "dtds/" + file.getName();
			InputStream input = Util.class.getResourceAsStream(resName);
			return new InputSource(input);
		}
		return null;
	}
	
	public static boolean isEqual(String str1, String str2){
		boolean result = false;
		// null and "" count as equal to each other. Any other pair is compared with equals.
		if(str1 == null){
			if(str2 == null || "".equals(str2)){
				result = true;
			}
		}else if("".equals(str1) && str2 == null){
			result = true;
		}else{
			result = str1.equals(str2);
		}
		System.out.println(str1+".equals("+str2+")=="+result);
		return result;
	}
	
}
