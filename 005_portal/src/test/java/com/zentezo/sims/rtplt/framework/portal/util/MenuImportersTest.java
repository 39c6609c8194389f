/*
 * Runs the menu importer and Json2Object through their main methods on JSON files written into a
 * per-test temporary folder. The importer's result is read back through the MenuDao bean of the
 * importer's Spring context, and Json2Object's printout is read from a child JVM started in that
 * folder.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;
import com.zentezo.sims.rtplt.framework.portal.dao.MenuDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

/**
 * util.MenuImporter and Json2Object through their main methods, on files in a temporary folder.
 */
public class MenuImportersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 under the temporary root and returns its path; writing the same
	 * name again replaces the file, so a descriptor that already names it picks up the new
	 * content.
	 */
	private String write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	@Test
	public void menuImporterReplacesTheSubsystemsMenus() throws Exception {
		ConfigurationHelper.setBasePath("sims/config");
		ConfigurationHelper.setDeployBasePath("sims/deploy_config");
		// v is "V" plus the current nanoTime in base 36, so each run gets its own domain,
		// subsystem and menu keys; leaf closes a menu entry with order 1 and the start page as its
		// url.
		String v = "V" + Long.toString(System.nanoTime(), 36), leaf = "',menuOrder:'1',url:'/portal/start.jsp'}";
		// The descriptor names v as domain and subsystem and points mainFile at main.json, which
		// holds root R with the single child L.
		String descriptor = write("menu.json", "{domain:'" + v + "',subsystem:'" + v + "',mainFile:{file:'"
				+ write("main.json", "{data:[{text:'R',menuKey:'" + v + "R',menuOrder:'1',children:[{text:'L',menuKey:'" + v + "L" + leaf + "]}]}")
				+ "'}}");
		MenuImporter.main(new String[] { descriptor });
		MenuDao dao = (MenuDao) new ClassPathXmlApplicationContext(
				"com/zentezo/sims/rtplt/framework/portal/util/applicationContext-portal-importer.xml").getBean("menuDao");
		Menu menu = dao.findMenuByKey(v + "L");
		// Parent id and domain are compared as one string so a failure shows both; L must hang
		// under R's menu id and carry domain v.
		assertEquals(dao.findMenuByKey(v + "R").getMenuId() + " " + v, menu.getParentId() + " " + menu.getDomain());
		// a second import deletes the subsystem's menus first
		write("main.json", "{data:[{text:'M',menuKey:'" + v + "M" + leaf + "]}");
		MenuImporter.main(new String[] { descriptor });
		assertNull(dao.findMenuByKey(v + "R"));
		// M is given at the top level, so it is stored with parent id "0".
		assertEquals("0", dao.findMenuByKey(v + "M").getParentId());
	}

	@Test
	public void json2ObjectPrintsTheMenusOfMenuAction() throws Exception {
		write("menu.action", "{domain:'admin',subsystem:'demo',data:[{text:'Demo',children:[{text:'Home',url:'/index.jsp'}]}]}");
		// it reads menu.action in the working directory: a child JVM in the temporary folder
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), Json2Object.class.getName()).directory(tmp.getRoot())
				.redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the child cannot block on a full pipe;
		// stderr is merged in, so a failing run's messages appear in the assertion text.
		String out = IOUtils.toString(p.getInputStream(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		// Each menu text is printed on its own line, a parent before its children.
		assertEquals("Demo\nHome\n", out);
	}
}
