/*
 * Drives a ryClassicMenu applet end to end under JUnit. Each test fills a Host with parameters,
 * starts the applet in an undecorated Frame, and sends mouse events through dispatchEvent on the
 * event-dispatch thread. It then checks pixels of a paint() snapshot and the status texts and
 * documents the host recorded. Helpers turn label and entry indexes into coordinates through the
 * applet's labelX and entryY, so hover must open a label's menu before onEntry can reach its
 * entries. Host parameters and base outlive each start call in a test, so a later start keeps
 * earlier parameters unless it overwrites them.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

/**
 * Runs the applet as its host does: shown in a Frame, then init(), with the mouse going through
 * AWT to the applet's own handlers. Needs a display (Xvfb will do).
 */
public class ryClassicMenuTest {

	// Stands in for the host: gives the params and the document base, records status and documents
	static class Host implements AppletStub, AppletContext {
		/**
		 * HashMap lookup, so getParameter gives null for any name a test did not set.
		 */
		final Map<String, String> params = new HashMap<>();
		/**
		 * Serves as both document base and code base; start fills in a default only while it is
		 * null.
		 */
		URL base;
		/**
		 * Kept in call order and never cleared, so the lists gather everything from every start in
		 * one test.
		 */
		final List<String> status = new ArrayList<>();
		final List<String> documents = new ArrayList<>();

		public boolean isActive() { return true; }
		public URL getDocumentBase() { return base; }
		public URL getCodeBase() { return base; }
		public String getParameter(String name) { return params.get(name); }
		public AppletContext getAppletContext() { return this; }
		public void appletResize(int width, int height) {}
		public AudioClip getAudioClip(URL url) { return null; }
		/**
		 * Loads through Toolkit from whatever URL the applet builds, such as a file URL under a
		 * temporary base.
		 */
		public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
		public Applet getApplet(String name) { return null; }
		public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
		/**
		 * The one-argument form is recorded with target "_self", like a two-argument call.
		 */
		public void showDocument(URL url) { showDocument(url, "_self"); }
		public void showDocument(URL url, String target) { documents.add(url + " " + target); }
		public void showStatus(String status) { this.status.add(status); }
		/**
		 * The latest status; with no status yet, get(-1) throws IndexOutOfBoundsException.
		 */
		String status() { return status.get(status.size() - 1); }
		public void setStream(String key, InputStream stream) {}
		public InputStream getStream(String key) { return null; }
		public Iterator<String> getStreamKeys() { return null; }
	}

	final Host host = new Host();
	ryClassicMenu applet;
	Frame frame;

	static void onEdt(Runnable r) throws Throwable {
		// Waits for r to finish and unwraps InvocationTargetException, so a failed assertion
		// inside r surfaces as itself.
		try { EventQueue.invokeAndWait(r); }
		catch (InvocationTargetException e) { throw e.getCause(); }
	}

	void set(String... params) {
		// Takes name, value pairs; a later value replaces an earlier one, and an odd count throws
		// on the last name.
		for (int i = 0; i < params.length; i += 2) host.params.put(params[i], params[i + 1]);
	}

	// Shows the applet in a Frame and then calls init(), as a host does
	void start(int width, int height, String... params) throws Throwable {
		// A restart in one test disposes the old window but keeps the host's parameters and base.
		if (frame != null) frame.dispose();
		if (host.base == null) host.base = new URL("http://localhost/site/");
		set(params);
		applet = new ryClassicMenu();
		applet.setStub(host);
		frame = new Frame();
		frame.setUndecorated(true);
		frame.add(applet);
		frame.setSize(width, height);
		// One EDT task makes the frame visible before init, and no test event can run between the
		// two.
		onEdt(() -> { frame.setVisible(true); applet.init(); });
	}

	@After
	public void close() {
		if (frame != null) frame.dispose();
	}

	void mouse(int id, int x, int y) throws Throwable {
		// Click count 1, no modifiers, not a popup trigger; the applet is the source, so x and y
		// are applet coordinates.
		onEdt(() -> applet.dispatchEvent(new MouseEvent(applet, id, 0, 0, x, y, 1, false)));
	}

	// The mouse event on entry m of the menu of label n (both from 0)
	void onEntry(int id, int n, int m) throws Throwable {
		// Two pixels right of the label's left edge and two above the entry's baseline; labelX 6
		// and entryY 40 give (8, 38).
		mouse(id, applet.labelX[n] + 2, applet.entryY[m] - 2);
	}

	// Hovers label n, then entry m of its menu
	void hover(int n, int m) throws Throwable {
		// y 5 lies inside the bar at the heights these tests use; m below 0 hovers the label only.
		mouse(MOUSE_MOVED, applet.labelX[n] + 2, 5);
		if (m >= 0) onEntry(MOUSE_MOVED, n, m);
	}

	// The applet as paint() draws it
	BufferedImage shot() throws Throwable {
		// Painting into an off-screen image on the EDT gives exact pixels without capturing the
		// screen.
		BufferedImage image = new BufferedImage(applet.width, applet.height, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> applet.paint(image.getGraphics()));
		return image;
	}

	static int rgb(BufferedImage image, int x, int y) {
		// Drops alpha so values compare as 0xRRGGBB.
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	// Whether any pixel of the box has the colour
	static boolean has(BufferedImage image, int x, int y, int width, int height, int color) {
		// The box must lie inside the image, or getRGB throws.
		for (int i = x; i < x + width; i++)
			for (int j = y; j < y + height; j++)
				if (rgb(image, i, j) == color) return true;
		return false;
	}

	// Whether the text of entry m of the open menu n shows in the colour
	boolean entryIn(BufferedImage image, int n, int m, int color) {
		// The box starts at the label's x and spans one text line from baseline minus ascent,
		// maxEntryWidth plus 11 wide.
		return has(image, applet.labelX[n], applet.entryY[m] - applet.entryMetrics.getAscent(),
			applet.maxEntryWidth + 11, applet.entryMetrics.getHeight(), color);
	}

	// Whether the inside of the menu of label 0 shows the colour: the menu's when open, else the background
	boolean menuShows(int color) throws Throwable {
		// Two pixels left of label 0 and two below the bar, a point the tests expect the open menu
		// to cover.
		return rgb(shot(), applet.labelX[0] - 2, applet.menubarHeight + 2) == color;
	}

	/**
	 * File has two entries: Open with a message, and Save with its own _blank target. Help has one
	 * entry, About.
	 */
	static String[] menus = { "Label1", "File", "Label2", "Help",
		"1-Entry1", "Open", "1-URL1", "open.html", "1-Message1", "Open a document",
		"1-Entry2", "Save", "1-URL2", "save.html", "1-Target2", "_blank",
		"2-Entry1", "About", "2-URL1", "about.html" };

	@Test
	public void menubarFromThePage() throws Throwable {
		start(300, 60, "BgColor", "00FF00", "MenubarColor", "FF0000", "LabelColor", "0000FF",
			"MenubarHeight", "24", "MenubarFont", "Serif,bold,20", "Label1", "File", "Label2", "Help");
		FontMetrics fm = applet.getFontMetrics(new Font("Serif", Font.BOLD, 20));
		// With "File" 30 pixels wide, the second label is expected at 6 + 30 + 12 = 48.
		assertEquals(6 + fm.stringWidth("File") + 12, applet.labelX[1]);
		int end = applet.labelX[1] + fm.stringWidth("Help") + 6;
		BufferedImage image = shot();
		// With MenubarHeight 24, row 23 is the bar's last row, and column end is the first past
		// it.
		assertEquals(0xFF0000, rgb(image, end - 1, 23));
		assertEquals(0x00FF00, rgb(image, end, 5));
		assertEquals(0x00FF00, rgb(image, 2, 24));
		assertTrue(has(image, applet.labelX[1], 0, fm.stringWidth("Help"), 24, 0x0000FF));
	}

	@Test
	public void missingParametersTakeTheirDefaults() throws Throwable {
		start(300, 150, menus);
		FontMetrics fm = applet.getFontMetrics(new Font("Dialog", Font.PLAIN, 13));
		assertEquals(6 + fm.stringWidth("File") + 12, applet.labelX[1]);
		BufferedImage image = shot();
		// With no colour or height parameters, the bar is 0xC0C0C0 and 18 rows tall over a white
		// background.
		assertEquals(0xC0C0C0, rgb(image, 2, 17));
		assertEquals(0xFFFFFF, rgb(image, 2, 18));
		// Without DefaultTarget the target is _self
		hover(1, 0);
		onEntry(MOUSE_PRESSED, 1, 0);
		onEntry(MOUSE_RELEASED, 1, 0);
		assertEquals(Arrays.asList("http://localhost/site/about.html _self"), host.documents);
	}

	@Test
	public void backgroundImageGoesBelowTheBar() throws Throwable {
		File dir = Files.createTempDirectory("menu").toFile();
		dir.deleteOnExit();
		File file = new File(dir, "bg.png");
		file.deleteOnExit();
		BufferedImage bg = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = bg.getGraphics();
		g.setColor(Color.MAGENTA);
		g.fillRect(0, 0, 10, 10);
		ImageIO.write(bg, "png", file);
		host.base = dir.toURI().toURL();

		start(200, 100, "BgImage", "bg.png", "Label1", "File");
		BufferedImage image = shot();
		assertEquals(0xFF00FF, rgb(image, 190, 90));
		// A scaled image fills from row 18 to the bottom, while row 17 stays bar-sized and white
		// at that x.
		assertEquals(0xFF00FF, rgb(image, 190, 18));
		assertEquals(0xFFFFFF, rgb(image, 190, 17));
		assertEquals(0xC0C0C0, rgb(image, 2, 17));

		// Unscaled, it keeps its size
		start(200, 100, "ScaleImage", "no");
		image = shot();
		assertEquals(0xFF00FF, rgb(image, 9, 27));
		assertEquals(0xFFFFFF, rgb(image, 10, 27));
		assertEquals(0xFFFFFF, rgb(image, 190, 90));
	}

	@Test
	public void hoveringALabelOpensItsMenu() throws Throwable {
		start(300, 150, "MenubarColor", "808080", "LabelFocusColor", "00FF00", "EntryColor", "0000FF",
			"EntryFont", "Serif,plain,20", "Label1", "File", "Label2", "Help", "Label3", "Tools",
			"1-Entry1", "Open", "2-Entry1", "About", "2-Entry2", "Credits");
		hover(1, -1);
		FontMetrics fm = applet.getFontMetrics(new Font("Serif", Font.PLAIN, 20));
		// Consecutive entries are expected to be one line height plus one descent apart.
		assertEquals(fm.getHeight() + fm.getDescent(), applet.entryY[1] - applet.entryY[0]);
		// The menu is expected from 4 pixels left of the label to the widest entry's width plus
		// 18.
		int left = applet.labelX[1] - 4, right = left + fm.stringWidth("Credits") + 18;
		BufferedImage image = shot();
		// A brighter left edge for the 3D look, then the plain menu colour two pixels in.
		assertEquals(new Color(0x808080).brighter().getRGB() & 0xFFFFFF, rgb(image, left, 30));
		assertEquals(0x808080, rgb(image, left + 2, 30));
		assertEquals(0xFFFFFF, rgb(image, right + 1, 30));
		assertTrue(entryIn(image, 1, 1, 0x0000FF));
		// The focus colour must show over the hovered label and nowhere over the first.
		assertTrue(has(image, applet.labelX[1], 0, 30, 18, 0x00FF00));
		assertFalse(has(image, applet.labelX[0], 0, 30, 18, 0x00FF00));

		// A label without entries opens no menu
		hover(2, -1);
		assertEquals(0xFFFFFF, rgb(shot(), left + 2, 30));

		// The 50th label opens its menu too
		for (int n = 1; n <= 50; n++) set("Label" + n, "x");
		start(1000, 150, "50-Entry1", "Last");
		hover(49, -1);
		assertTrue(entryIn(shot(), 49, 0, 0x0000FF));
	}

	@Test
	public void menuColourAndStyleFollowTheirParameters() throws Throwable {
		start(300, 150, "MenuColor", "FF0000", "3DMenus", "no", "Label1", "File", "1-Entry1", "Open");
		hover(0, -1);
		assertEquals(0xFF0000, rgb(shot(), applet.labelX[0] - 4, 30));

		start(300, 150, "3DMenus", "outline");
		hover(0, -1);
		BufferedImage image = shot();
		// Outline style draws a darker right edge but leaves the inside unfilled.
		assertEquals(new Color(0xFF0000).darker().getRGB() & 0xFFFFFF,
			rgb(image, applet.labelX[0] - 4 + applet.maxEntryWidth + 18, 30));
		assertEquals(0xFFFFFF, rgb(image, applet.labelX[0] - 2, 30));
	}

	@Test
	public void hoveringAnEntryHighlightsItAndShowsItsMessage() throws Throwable {
		set("SelectbarColor", "FF0000", "EntryFocusColor", "00FF00");
		start(300, 150, menus);
		hover(0, 0);
		BufferedImage image = shot();
		assertEquals(0xFF0000, rgb(image, applet.labelX[0] + 1, applet.entryY[0] - 1));
		assertTrue(entryIn(image, 0, 0, 0x00FF00));
		assertFalse(entryIn(image, 0, 1, 0x00FF00));
		// An entry with a Message shows it; Save has none and shows "Link to " and its URL.
		assertEquals("Open a document", host.status());
		hover(0, 1);
		assertEquals("Link to save.html", host.status());
	}

	@Test
	public void clickingAnEntryOpensItsUrlInItsTarget() throws Throwable {
		set("EntryPressColor", "FF0000", "DefaultTarget", "main");
		start(300, 150, menus);
		// Entry 0 falls back to DefaultTarget main, and entry 1 uses its own _blank.
		for (int m = 0; m < 2; m++) {
			hover(0, m);
			onEntry(MOUSE_PRESSED, 0, m);
			// While the button is down, the status shows a fixed credit text rather than the
			// entry's message.
			assertEquals("ClassicMenu \u00a9 Jane Doe 1997 [jane.doe@example.com]", host.status());
			assertTrue(entryIn(shot(), 0, m, 0xFF0000));
			onEntry(MOUSE_RELEASED, 0, m);
			// Releasing on an entry opens its document and closes the menu.
			assertTrue(menuShows(0xFFFFFF));
		}
		assertEquals(Arrays.asList("http://localhost/site/open.html main",
			"http://localhost/site/save.html _blank"), host.documents);
	}

	@Test
	public void theMenuClosesWhenTheMouseLeavesIt() throws Throwable {
		start(300, 150, menus);
		hover(0, 0);
		assertTrue(menuShows(0xC0C0C0));
		mouse(MOUSE_EXITED, 0, 149);
		assertTrue(menuShows(0xFFFFFF));
		// Leaving the applet also clears the status to an empty string.
		assertEquals("", host.status());

		hover(0, 1);
		// Row 140 is under the last entry, outside the open menu.
		mouse(MOUSE_MOVED, applet.labelX[0] + 2, 140);
		assertTrue(menuShows(0xFFFFFF));

		hover(0, 1);
		// One column past the menu's right edge at the height of entry 1.
		mouse(MOUSE_MOVED, applet.labelX[0] - 4 + applet.maxEntryWidth + 19, applet.entryY[1] - 2);
		assertTrue(menuShows(0xFFFFFF));
	}

	@Test
	public void movingAlongTheBarPastTheLastLabelClosesTheMenu() throws Throwable {
		// A narrow and a wide frame, so the sweep runs over different spans of bar past the last
		// label.
		for (int width : new int[] { 400, 780 }) {
			start(width, 150, menus);
			hover(0, 0);
			// Steps 5 pixels along the bar at y 8, from label 0 to the frame's width.
			for (int x = applet.labelX[0]; x < width; x += 5)
				mouse(MOUSE_MOVED, x, 8);
			assertTrue(menuShows(0xFFFFFF));
		}
	}
}
