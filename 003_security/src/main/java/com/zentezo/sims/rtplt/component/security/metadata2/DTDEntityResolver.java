/*
 * Redirects DTD lookups during XML parsing to copies bundled on the classpath.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 解析dtd头文件，把远程的访问变成本地访问：以.dtd结尾的system id从classpath下Util所在包的dtds/目录读取
 */
class DTDEntityResolver implements EntityResolver {

	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		if (systemId != null && systemId.endsWith(".dtd")) {
			// Only the last path segment of the system id is kept, so an id ending in /a/b/x.dtd
			// becomes dtds/x.dtd.
			String resName = "dtds/" + new File(systemId).getName();
			// The resource name is relative, so it resolves against the package of Util.
			InputStream input = Util.class.getResourceAsStream(resName);
			return new InputSource(input);
		}
		// Returning null hands every non-DTD entity back to the parser's default resolution.
		return null;
	}
}
