/*
 * Checks that setColors stores colors as their Color[r,g,b] texts joined by "; ", and that
 * getColors parses them back equal, both from the same object and from a new Properties reading
 * the same file.
 */
package ca.bralevo;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PropertiesTest {
	@Test
	public void colorsComeBackAsSetAlsoFromTheFile() throws Exception {
		String path = TestHome.project("colors") + File.separator + "SideBar";
		Properties properties = new Properties(path);
		List<Color> colors = Arrays.asList(new Color(23, 32, 220), new Color(220, 32, 23), new Color(0, 0, 0));

		properties.setColors("used.colors", colors);

		assertEquals("Color[23,32,220]; Color[220,32,23]; Color[0,0,0]", properties.get("used.colors"));
		assertEquals(colors, properties.getColors("used.colors"));
		assertEquals(colors, new Properties(path).getColors("used.colors"));
	}
}
