import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class ryClassicMenu extends Applet {

	// Colours
	Color backgroundColor,
		  menubarColor, menuColor, selectbarColor, 
		  entryColor, entryFocusColor, entryPressColor,
		  labelColor, labelFocusColor;
	Color bgColorDefault 	  = new Color(255,255,255),
		  menubarColorDefault = new Color(192,192,192),
		  selectbarColorDefault = new Color(0,0,128),
		  entryColorDefault = new Color(0,0,0),
		  entryFocusColorDefault = new Color(255,255,255),
		  entryPressColorDefault = new Color(192,192,192),
		  labelColorDefault = new Color(0,0,0),
		  labelFocusColorDefault = new Color(255,255,255);
	Image offscreenImage;
	Graphics offscreenGraphics;

	// Counters etc
	int index, entryIndex,
		maxLabels = 50,
		maxEntries = 50, 
		menubarHeight,
		width, height,
		menubarFontSize, entryFontSize,
		menubarFontStyle, entryFontStyle,
		labelX[], selectedMenu, currentEntry,
		labelCount,
		entryY[], maxEntryWidth, entryCount,
		hoverEntry, pressEntry, loadedMenu = 100;

	// Fonts
	String menubarFontName, entryFontName;

	// Strings
	String labels[],
		   entries[], defaultTarget, urls[], targets[],
		   messages[], bgImageName;

	// URLs
	URL entryUrls[]; 

	// Tokenizer
	StringTokenizer tokenizer;

	// Fonts
	Font menubarFont, entryFont;

	// Font metrics
	FontMetrics menubarMetrics, entryMetrics;

	// Booleans
	boolean menuOpen, threeDMenus, outlineMenus,
			hovering, pressed, scaleImage;
	
	// Image
	Image bgImage;

	// MediaTracker
	MediaTracker tracker;

/**
 * Reads a colour parameter as hex RGB, so "FF0000" gives 0xFF0000. Without the parameter, it falls
 * back to the RGB of c. A value that is not hex throws NumberFormatException.
 */
private int
getColorParam(String param,
		  Color c)
{
    String colorParm;

    colorParm = getParameter(param); 
    if (colorParm != null)
	return Integer.valueOf(colorParm, 16).intValue();
    else
	return c.getRGB();
}

public void init() {
	
	// Height & Width of Applet
	width	= size().width;
	height	= size().height;

	// Setup the offscreen image
	offscreenImage = createImage(width, height);
	offscreenGraphics = offscreenImage.getGraphics();

	// Get colours from web page
	backgroundColor = new Color(getColorParam("BgColor", bgColorDefault));
	menubarColor = new Color(getColorParam("MenubarColor", menubarColorDefault));
	// Defaults to the menubar colour already resolved, so the menus follow MenubarColor unless
	// MenuColor is set.
	menuColor = new Color(getColorParam("MenuColor", menubarColor));
	selectbarColor = new Color(getColorParam("SelectbarColor", selectbarColorDefault));
	entryColor = new Color(getColorParam("EntryColor", entryColorDefault));
	entryFocusColor = new Color(getColorParam("EntryFocusColor", entryFocusColorDefault));
	entryPressColor = new Color(getColorParam("EntryPressColor", entryPressColorDefault));
	labelColor = new Color(getColorParam("LabelColor", labelColorDefault));
	labelFocusColor = new Color(getColorParam("LabelFocusColor", labelFocusColorDefault));

	// Set the Menubar Height
	String heightStr = getParameter("MenubarHeight");
	if (heightStr != null) 
		menubarHeight = Integer.parseInt(heightStr);
	else menubarHeight = 18;

	// Set the Menubar Font & Size
	String menubarFontStr = getParameter("MenubarFont");
	// Font parameters take the form "name,style,size". With fewer than three tokens nextToken
	// throws. An unknown style leaves the style at 0, which is Font.PLAIN.
	if (menubarFontStr == null) menubarFontStr = "Dialog,plain,13";
	tokenizer = new StringTokenizer (menubarFontStr, ",");
	menubarFontName = tokenizer.nextToken();

	String menubarStyleStr = tokenizer.nextToken();

	if (menubarStyleStr.equalsIgnoreCase("plain"))
		menubarFontStyle = Font.PLAIN;
	if (menubarStyleStr.equalsIgnoreCase("bold"))
		menubarFontStyle = Font.BOLD;
	if (menubarStyleStr.equalsIgnoreCase("italic"))
		menubarFontStyle = Font.ITALIC;
	if (menubarStyleStr.equalsIgnoreCase("bolditalic"))
		menubarFontStyle = Font.BOLD + Font.ITALIC;

	menubarFontSize = Integer.parseInt(tokenizer.nextToken());
	menubarFont = new Font(menubarFontName, menubarFontStyle, menubarFontSize);
	menubarMetrics = this.getFontMetrics(menubarFont);

	// Set the Entry Fonts and Sizes
	String entryFontStr = getParameter("EntryFont");
	if (entryFontStr == null) entryFontStr = "Dialog,plain,12";
	tokenizer = new StringTokenizer (entryFontStr, ",");
	entryFontName = tokenizer.nextToken();

	String entryStyleStr = tokenizer.nextToken();

	if (entryStyleStr.equalsIgnoreCase("plain"))
		entryFontStyle = Font.PLAIN;
	if (entryStyleStr.equalsIgnoreCase("bold"))
		entryFontStyle = Font.BOLD;
	if (entryStyleStr.equalsIgnoreCase("italic"))
		entryFontStyle = Font.ITALIC;
	if (entryStyleStr.equalsIgnoreCase("bolditalic"))
		entryFontStyle = Font.BOLD + Font.ITALIC;

	entryFontSize = Integer.parseInt(tokenizer.nextToken());
	entryFont = new Font(entryFontName, entryFontStyle, entryFontSize);
	entryMetrics = this.getFontMetrics(entryFont);

	// Are the menus to be 3D?
	String threeDStr = getParameter("3DMenus");
	// An unrecognised value leaves both flags false, so paint draws a flat filled menu. Only a
	// missing parameter gives 3D.
	if (threeDStr != null) {
		if (threeDStr.equalsIgnoreCase("yes"))
			threeDMenus = true;
		if (threeDStr.equalsIgnoreCase("no"))
			threeDMenus = false;
		if (threeDStr.equalsIgnoreCase("outline")) 
		 	{ 
				threeDMenus = false; 
				outlineMenus = true; 
			}
	}
	else threeDMenus = true;

	// Get the default target
	defaultTarget = getParameter("DefaultTarget");
	if (defaultTarget == null) defaultTarget = "_self";

	// Create the String Arrays
	labels = new String[maxLabels];
	labelX = new int[maxLabels];
	entries = new String[maxEntries];
	urls = new String[maxEntries];
	targets = new String[maxEntries];
	messages = new String[maxEntries];
	entryUrls = new URL[maxEntries];
	entryY = new int[maxEntries];

	// Set the first label X position
	labelX[0] = 6;

	// Get the menu labels from the web page
	for (index = 0; index < maxLabels; index++) {
		labels[index] = getParameter("Label" + (index + 1));
		if (labels[index] == null) labels[index] = "";
		// labelCount counts only non-empty labels, yet later code uses labelX[labelCount - 1] as
		// the last label. Labels are therefore expected to run unbroken from Label1.
		if (labels[index] != "") labelCount++;
		// Each label starts 12 pixels after the previous label ends. If Label1 is 40 pixels wide,
		// labelX[1] = 6 + 40 + 12 = 58. Empty labels have zero width but still advance by 12.
		if (index != 0) labelX[index] = labelX[index - 1] +
			menubarMetrics.stringWidth(labels[index - 1]) + 12;
	}	

	// MediaTracker
	tracker = new MediaTracker(this);

	// Check for a background image
	bgImageName = getParameter("BgImage");
	if (bgImageName != null) {
		try {
			bgImage = getImage(new URL(getDocumentBase(), bgImageName));
		}
		catch (Exception e) {}
		if (bgImage != null) tracker.addImage(bgImage, 0);
	}
	
	// Blocks init until the background image has loaded, so the first paint can show it. When no
	// image was added, it returns at once.
	try { tracker.waitForID(0); }
	catch (InterruptedException e) {}

	// Check whether to scale the image
	String scaleStr = getParameter("ScaleImage");
	if (scaleStr != null) {
		if (scaleStr.equalsIgnoreCase("yes"))
			scaleImage = true;
		if (scaleStr.equalsIgnoreCase("no"))
			scaleImage = false;
	}
	else scaleImage = true;

	// Set the applet background color last: on a shown applet it repaints at once, and paint
	// reads all of the above
	setBackground(backgroundColor);
}

/**
 * Loads entries for the selected menu from parameters such as "2-Entry3", which is entry 3 of menu
 * index 1. It also sets the menu width from the widest entry text.
 */
public void getMenu() {

	// Reset the counters etc
	entryCount = 0;
	maxEntryWidth = 0;

	// Get the menu entries from the web page
	for (entryIndex = 0; entryIndex < maxEntries; entryIndex++) { 

		// Current Entry
		entries[entryIndex] = getParameter((selectedMenu + 1) + "-" + "Entry" + (entryIndex + 1));
		if (entries[entryIndex] == null) entries[entryIndex] = "";

		currentEntry = entryIndex;

		// URL
		urls[entryIndex] = getParameter((selectedMenu + 1) + "-" + "URL" + (entryIndex + 1));
		if (urls[entryIndex] == null) urls[entryIndex] = "";

		// Target
		targets[entryIndex] = getParameter((selectedMenu + 1) + "-" + "Target" + (entryIndex + 1));
		if (targets[entryIndex] == null) targets[entryIndex] = defaultTarget;

		// Message
		messages[entryIndex] = getParameter((selectedMenu + 1) + "-" + "Message" + (entryIndex + 1));
		// Only non-empty entries get the default status message built from their URL.
		if (messages[entryIndex] == null && !entries[entryIndex].equals(""))
			messages[entryIndex] = "Link to " + urls[entryIndex];

		// ...into URLs
		try { entryUrls[entryIndex] = new URL(getDocumentBase(), urls[entryIndex]); }
		catch (MalformedURLException e) { entryUrls[entryIndex] = null; }

		if (!entries[entryIndex].equals("")) entryCount++;

		// Y Positions of Entries
		entryY[entryIndex] = menubarHeight + 4 + entryMetrics.getHeight() +
			(entryMetrics.getHeight() + entryMetrics.getDescent()) * entryIndex;

		// Menu width
		if (entryMetrics.stringWidth(entries[currentEntry]) > maxEntryWidth)
			maxEntryWidth = entryMetrics.stringWidth(entries[currentEntry]);
	}
	// loadedMenu records which menu the entry arrays hold, so mouseMove reloads only when the
	// selection changes. The value 100 lies outside the label range 0..49 and means nothing is
	// loaded.
	loadedMenu = selectedMenu;
	// A label without entries opens no menu
	menuOpen = entryCount > 0;
	hovering = false;
	repaint();
}

public boolean mouseMove(Event evt, int x, int y) {

	// Mouse Move
	
	// Over menubar?
	for (index = 0; index < labelCount; index++) {
		// Label i reacts from 6 pixels before its text up to 6 pixels after it, which is 6 pixels
		// before the next label, so each gap belongs to the label on its left.
		if (x >= labelX[index] - 6 &&
			x <= labelX[index] + menubarMetrics.stringWidth(labels[index]) + 6 &&
			y <= menubarHeight) {

			// Set the selected menu
			selectedMenu = index;

			// Get the automatic menu
			if (loadedMenu != selectedMenu) getMenu();

		}
	}
	
	// If the menu is open...	
	if (menuOpen) {

	// If over menubar to the right...
	if (x > labelX[labelCount - 1] + menubarMetrics.stringWidth(labels[labelCount - 1]) + 6 &&
		y <= menubarHeight) {
		menuOpen = false;
		hovering = false;	

		// So the same menu can come up again
		loadedMenu = 100;

		repaint();
		}

	// If over menu to bottom...
	if (x < labelX[selectedMenu] - 4 ||
		x > labelX[selectedMenu] - 4 + maxEntryWidth + 18 ||
		y > menubarHeight + (entryY[entryCount - 1] - entryMetrics.getDescent() - 8)) {
		menuOpen = false;
		hovering = false;

		// So the same menu can come up again
		loadedMenu = 100;
	
		showStatus("");

		repaint();
		}

	// If over entries...
	for (entryIndex = 0; entryIndex < maxEntries; entryIndex++) {
		if (menuOpen &&
			x >= labelX[selectedMenu] - 4 &&
			x <= labelX[selectedMenu] - 4 + maxEntryWidth + 18 &&
			y >= entryY[entryIndex] - entryMetrics.getAscent() &&
			y < entryY[entryIndex]) { 	
				hoverEntry = entryIndex;
				hovering = true;

				showStatus(messages[hoverEntry]);

				repaint();
			}
	}
	// Over menubar, don't hover
	if (y <= menubarHeight) {
		hovering = false;
		
		showStatus("");

		repaint();
	}
	}
	return true;
}

public boolean mouseDown(Event evt, int x, int y) {
	
	// Copyright notice
	showStatus("ClassicMenu \u00a9 Jane Doe 1997 [jane.doe@example.com]");

	for (entryIndex = 0; entryIndex < maxEntries; entryIndex++) {
		if (menuOpen &&
			x >= labelX[selectedMenu] - 4 &&
			x <= labelX[selectedMenu] - 4 + maxEntryWidth + 18 &&
			y >= entryY[entryIndex] - entryMetrics.getAscent() &&
			y < entryY[entryIndex]) { 	
				pressEntry = entryIndex;
				pressed = true;
				repaint();
			}
	}
	return true;
}

public boolean mouseUp(Event evt, int x, int y) {
	
	pressed = false;

	for (entryIndex = 0; entryIndex < maxEntries; entryIndex++) {
		if (menuOpen &&
			x >= labelX[selectedMenu] - 4 &&
			x <= labelX[selectedMenu] - 4 + maxEntryWidth + 18 &&
			y >= entryY[pressEntry] - entryMetrics.getAscent() &&
			y < entryY[pressEntry]) {

				// Show document
				getAppletContext().showDocument(entryUrls[pressEntry], targets[pressEntry]);
	
				hovering = false;
				menuOpen = false;			

				// For the loaded menu
				selectedMenu = 99;
				loadedMenu = 100;	

				repaint();
	
			}
	}
	return true;
}

public boolean mouseExit(Event evt, int x, int y) {

	// This stuff needs to be reset
	menuOpen = false;
	hovering = false;
	pressed = false;
	loadedMenu = 100;

	showStatus("");

	repaint();
	return true;
}

/**
 * Everything is drawn into the offscreen image first and copied to the screen in one step.
 */
public void paint(Graphics g) {
	
	// Draw into offscreen image...

	offscreenGraphics.setColor(backgroundColor);
	offscreenGraphics.fillRect(0, 0, width, height);

	// Background image
	if (bgImageName != null) {
		// The image goes below the menubar. When scaled, it is stretched to fill the rest of the
		// applet.
		if (scaleImage) offscreenGraphics.drawImage (bgImage,
				0, menubarHeight, size().width, size().height - menubarHeight, this);
		else offscreenGraphics.drawImage (bgImage, 0, menubarHeight, this);
	}

	// Draw entire menubar
	offscreenGraphics.setColor(menubarColor);
	offscreenGraphics.fillRect(0, 0, labelX[labelCount - 1] +
		menubarMetrics.stringWidth(labels[labelCount - 1]) + 6, menubarHeight);

	// Draw menu labels
	offscreenGraphics.setFont(menubarFont);
	offscreenGraphics.setColor(labelColor);
	for (index = 0; index < maxLabels; index++ ) {
		offscreenGraphics.drawString(labels[index], labelX[index],
		(menubarHeight + (menubarMetrics.getAscent() -
		menubarMetrics.getDescent())) / 2);
	}

	if (menuOpen && labels[selectedMenu] != "") {

		// Draw the menu
		offscreenGraphics.setColor(menuColor);

		// Draw the menu, being careful with the height for entries
		if (threeDMenus)
			offscreenGraphics.fill3DRect(labelX[selectedMenu] - 4, menubarHeight,
				maxEntryWidth + 18, entryY[entryCount - 1] - entryMetrics.getDescent() - 8, true);
		else if (outlineMenus)
			offscreenGraphics.draw3DRect(labelX[selectedMenu] - 4, menubarHeight,
				maxEntryWidth + 18, entryY[entryCount - 1] - entryMetrics.getDescent() - 8, true);
			else offscreenGraphics.fillRect(labelX[selectedMenu] - 4, menubarHeight,
				maxEntryWidth + 18, entryY[entryCount - 1] - entryMetrics.getDescent() - 8);

		// Draw the selected label again
		offscreenGraphics.setColor(labelFocusColor);
		offscreenGraphics.drawString(labels[selectedMenu], labelX[selectedMenu],
			(menubarHeight + (menubarMetrics.getAscent() - menubarMetrics.getDescent()))
			/ 2);

		// Draw menu entries
		for (entryIndex = 0; entryIndex < maxEntries; entryIndex++) {
			offscreenGraphics.setColor(entryColor);
			offscreenGraphics.setFont(entryFont);
			offscreenGraphics.drawString(entries[entryIndex], labelX[selectedMenu] + 6, entryY[entryIndex]);
		}
		// Draw selection bar over menu entry 
		if (hovering && hoverEntry <= entryCount - 1) {
			offscreenGraphics.setColor(selectbarColor);
			offscreenGraphics.fillRect(labelX[selectedMenu], entryY[hoverEntry] - entryMetrics.getAscent(),
				maxEntryWidth + 11, entryMetrics.getAscent() + entryMetrics.getDescent() + 2);
			offscreenGraphics.setColor(entryFocusColor);
			offscreenGraphics.drawString(entries[hoverEntry], labelX[selectedMenu] + 6, 
				entryY[hoverEntry]);
			// If pressed...
			if (pressed) {
				offscreenGraphics.setColor(entryPressColor);
				offscreenGraphics.drawString(entries[pressEntry], labelX[selectedMenu] + 6,
					entryY[pressEntry]);
			}
		}
	}
	
	// Draw the contents of the offscreen image into the applet
	g.drawImage(offscreenImage, 0, 0, width, height, this);
}

// The following takes all the previous drawing into account and stops flicker
public void update(Graphics g) {
	paint(g);
}

}
