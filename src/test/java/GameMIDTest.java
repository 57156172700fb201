import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Plays each job of the game in MicroEmulator, headless, through keys and taps. The game's
 * classes come from the emulator's MIDlet class loader, so they are read by reflection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMIDTest
{
	static MIDlet midlet;
	static Object screen;
	static DisplayAccess display;
	static Set<Integer> startStates = new HashSet<Integer>();

	@BeforeClass
	public static void start() throws Exception
	{
		// Headless.main returns once the MIDlet is running, so the current MIDlet can be read
		// right after.
		org.microemu.app.Headless.main(new String[] { "--resizableDevice", "360", "640", "GameMID" });
		midlet = MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		screen = get(midlet.getClass(), "screen");
		// Polls for up to 20 seconds until state 0 is reached and a level object exists. A timeout
		// does not fail here; job01Start then finds the expected states missing.
		for(long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && (i("state") != 0 || get(screen, "level") == null);)
		{
			startStates.add(i("state"));
			// An arrow during the logos, before any level exists, must leave the keys working.
			if(startStates.size() == 1 && i("state") == 21)
			{
				key(-3);
			}
			Thread.sleep(5);
		}
	}

	static Object get(Object o, String name) throws Exception
	{
		// Accepts either a Class, for static fields, or an instance, and walks up the superclasses
		// until the field is found. A name declared nowhere ends in a NullPointerException once
		// the walk passes Object.
		Class c = o instanceof Class ? (Class) o : o.getClass();
		while(true)
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			}
			catch(NoSuchFieldException e)
			{
				c = c.getSuperclass();
			}
		}
	}

	static void set(Object o, String name, Object value) throws Exception
	{
		// Unlike get(), this looks only in the exact class and not its superclasses.
		Field f = (o instanceof Class ? (Class) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		f.set(o instanceof Class ? null : o, value);
	}

	static int i(String name) throws Exception
	{
		// The unboxing throws if the field holds null or is not an Integer.
		return ((Integer) get(screen, name)).intValue();
	}

	static Object level() throws Exception
	{
		return get(screen, "level");
	}

	static int[][] table() throws Exception
	{
		return (int[][]) get(level(), "scaledTable");
	}

	static int lv(String name) throws Exception
	{
		return ((Integer) get(level(), name)).intValue();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Polls every 5 ms and fails with "timed out" after 10 seconds.
		for(long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(5))
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	static void key(int code)
	{
		// Press and release come back to back, so the game sees one short press; tests that need a
		// held key call keyPressed and keyReleased themselves.
		display.keyPressed(code);
		display.keyReleased(code);
	}

	static void tap(int x, int y)
	{
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
	}

	static void tapPiece(int x, int y) throws Exception
	{
		// pieceX and pieceY are the level's picture origin, so x and y are picture-relative.
		tap(lv("pieceX") + x, lv("pieceY") + y);
	}

	/** Taps spot n where it shows now, on the first picture or the one sliding in beside it. */
	static void tapSpot(final int n) throws Exception
	{
		// On odd stages the picture must be at rest, with scrollX 0; on even stages it must be
		// partway through sliding, between 20 and 280.
		waitFor(() -> i("stage") % 2 == 0 || i("scrollX") == 0);
		waitFor(() -> i("stage") % 2 == 1 || (i("scrollX") > 20 && i("scrollX") < 280));
		// If the spot has slid off to the left, x is zero or less and it is shown on the
		// neighbouring picture, one pieceWidth to the right. For example, with table x 30 and
		// scrollX 100 the tap lands at 30 - 100 + pieceWidth.
		int x = table()[n][0] - i("scrollX");
		tapPiece(x > 0 ? x : x + lv("pieceWidth"), table()[n][1]);
		waitFor(() -> table()[n][4] == 1);
	}

	/** The colour drawn at x, y of the screen. */
	static int pixel(int x, int y) throws Exception
	{
		int[] rgb = new int[1];
		((Image) get(screen, "offscreenBuffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
		// getRGB yields ARGB, so the mask drops alpha and leaves 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	/** Goes back to the menu with the right soft key and selects row with left/right and fire. */
	static void menu(final int row) throws Exception
	{
		// The test relies on state number equalling menu row, so state 0 is the menu and row 1
		// enters state 1.
		key(-7);
		waitFor(() -> i("state") == 0);
		while(i("menuIndex") != row)
		{
			final int m = i("menuIndex");
			key(-4);
			waitFor(() -> i("menuIndex") != m);
		}
		final Object old = level();
		key(-5);
		// For row 1 the wait also requires a new level object with all five spots unfound, so a
		// leftover level cannot satisfy it.
		waitFor(() -> i("state") == row && (row != 1 || level() != old && i("remainingSpots") == 5));
	}

	@Test
	public void job01Start() throws Exception
	{
		// State 21 must have been seen first for the arrow press in start() to have been sent.
		assertTrue(startStates.contains(21) && startStates.contains(22));
		assertTrue(((Boolean) get(midlet.getClass().getClassLoader().loadClass("VservManager"), "startMainApp")).booleanValue());
		assertNotNull(get(get(screen, "music"), "player"));
		// A resume goes to the game's own hook: no second setup.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		assertSame(screen, get(midlet.getClass(), "screen"));
	}

	@Test
	public void job02Menu() throws Exception
	{
		// Key 52 is '4', 53 is '5' and 54 is '6' as MIDP numeric codes. Going left from 1 wraps to
		// 6 and '6' wraps back, while taps at y 550 near either screen edge move the same way.
		assertEquals(1, i("menuIndex"));
		key(-3);
		waitFor(() -> i("menuIndex") == 6);
		key(54);
		waitFor(() -> i("menuIndex") == 1);
		tap(10, 550);
		waitFor(() -> i("menuIndex") == 6);
		tap(350, 550);
		waitFor(() -> i("menuIndex") == 1);
		key(52);
		key(52);
		waitFor(() -> i("menuIndex") == 5);
		tap(180, 550);
		waitFor(() -> i("state") == 5);
		key(-7);
		waitFor(() -> i("state") == 0);
		key(53);
		waitFor(() -> i("state") == 5);
	}

	@Test
	public void job03PlayAllStages() throws Exception
	{
		menu(1);
		assertEquals(1, i("stage"));
		assertEquals(330, i("timeLeft"));
		assertEquals(5, i("remainingSpots"));
		final long start = (Long) get(screen, "startTime");
		// A tap that misses every spot shows the error and takes 10 from the time limit, 330 to
		// 320.
		tapPiece(5, 200);
		waitFor(() -> (Boolean) get(screen, "showError"));
		assertEquals(320, i("timeLimit"));
		for(int n = 0; n < 5; n++)
		{
			tapSpot(n);
			assertEquals(4 - n, i("remainingSpots"));
		}
		waitFor(() -> i("stage") == 2 && i("remainingSpots") == 5);
		// Clearing stage 1 moves startTime forward by 1500 ms but keeps the reduced limit.
		assertEquals(start + 1500, get(screen, "startTime"));
		assertEquals(320, i("timeLimit"));
		// Skips to stage 8 of the chain, as the stage number stands when stage 2 is found.
		set(screen, "stage", 8);
		for(int n = 0; n < 5; n++)
		{
			tapSpot(n);
		}
		waitFor(() -> i("stage") == 9 && i("remainingSpots") == 5);
		// Table coordinates are scaled from 240 wide to 360, so 106 becomes 106 * 360 / 240 = 159.
		assertEquals(106 * 360 / 240, table()[0][1]);
		for(int n = 0; n < 5; n++)
		{
			tapSpot(n);
		}
		waitFor(() -> i("state") == 8);
		waitFor(() -> pixel(180, 300) == 0x00783C);
		key(-7);
		waitFor(() -> i("state") == 0);
	}

	@Test
	public void job03TimeRunsOutIntoState9() throws Exception
	{
		menu(1);
		set(screen, "startTime", (Long) get(screen, "startTime") - 330000);
		waitFor(() -> i("state") == 9);
		assertEquals(0, i("timeLeft"));
		key(-7);
		waitFor(() -> i("state") == 0);
		// Returning to the menu after time runs out resets timeLeft to 600.
		assertEquals(600, i("timeLeft"));
	}

	@Test
	public void job04FindSpot() throws Exception
	{
		menu(1);
		final int x = lv("pieceX"), y = lv("pieceY");
		// The pixel at picture point (150, 105) has the colour 0xFF0000 before any key is pressed.
		waitFor(() -> pixel(x + 150, y + 105) == 0xFF0000);
		display.keyPressed(-1);
		waitFor(() -> lv("cursorY") <= 52);
		display.keyReleased(-1);
		display.keyPressed(-3);
		waitFor(() -> lv("cursorX") <= 125);
		display.keyReleased(-3);
		waitFor(() -> pixel(x + lv("cursorX"), y + lv("cursorY")) == 0xFF0000);
		key(-5);
		waitFor(() -> table()[0][4] == 1);
		assertEquals(4, i("remainingSpots"));
		// A spot found with the cursor costs no time, so the limit stays 330.
		assertEquals(330, i("timeLimit"));
	}

	@Test
	public void job04HitMarginOnBothPicturesAndOrientations() throws Exception
	{
		menu(1);
		// The tap is 21 pixels right of where the later miss check falls short, and the miss at 15
		// past the corner still costs 10 seconds while spot 2 stays unfound.
		tapPiece(118 + 21, 45);
		waitFor(() -> table()[0][4] == 1);
		tapPiece(45 + 15, 102 + 15);
		waitFor(() -> i("timeLimit") == 320);
		assertEquals(0, table()[2][4]);
		// The other picture takes the other pair of coordinates.
		table()[3][2] = 100;
		table()[3][3] = 180;
		key(-6);
		tapPiece(253, 45);
		waitFor(() -> table()[1][4] == 1);
		waitFor(() -> lv("toggleState") == 1 && i("scrollX") == 0);
		tapPiece(100, 180);
		waitFor(() -> table()[3][4] == 1);
		assertEquals(2, i("remainingSpots"));
	}

	@Test
	public void job05Hint() throws Exception
	{
		menu(1);
		tapSpot(0);
		// The tap at screen (75, 195) uses a hint, which marks spot 1 as found and lowers the
		// count from 4 to 3.
		tap(75, 195);
		waitFor(() -> i("remainingSpots") == 3);
		assertEquals(1, table()[1][4]);
		key(35);
		key(-7);
		waitFor(() -> i("state") == 0);
		// Leaving for the menu keeps the level, so the found count survives.
		assertEquals(3, i("remainingSpots"));
	}

	@Test
	public void job06OtherPhoto() throws Exception
	{
		menu(1);
		key(-6);
		waitFor(() -> lv("toggleState") == 1 && i("scrollX") == 0);
		tap(40, 620);
		waitFor(() -> lv("toggleState") == 0);
		menu(2);
		while(i("stage") != 2)
		{
			// Right raises and left lowers the stage; the short sleep lets each press register
			// before the next read.
			key(i("stage") < 2 ? -4 : -3);
			Thread.sleep(50);
		}
		key(-5);
		waitFor(() -> i("state") == 10);
		final int toggle = lv("toggleState");
		// On stage 2 the picture toggles by itself without any input.
		waitFor(() -> lv("toggleState") != toggle);
	}

	@Test
	public void job07StageSelect() throws Exception
	{
		menu(2);
		while(i("stage") > 1)
		{
			final int s = i("stage");
			tap(100, 320);
			waitFor(() -> i("stage") < s);
		}
		key(-3);
		// From stage 1 a left press leaves it below 2, and the right press brings it to 2.
		key(-4);
		waitFor(() -> i("stage") == 2);
		while(i("stage") < 9)
		{
			final int s = i("stage");
			key(54);
			waitFor(() -> i("stage") > s);
		}
		key(-4);
		tap(100, 320);
		// From 9, one right press then a left tap must give 8.
		waitFor(() -> i("stage") == 8);
		tap(180, 320);
		waitFor(() -> i("state") == 10);
		assertEquals(8, i("stage"));
		assertEquals(90, i("timeLimit"));
		// Spot 0 on stage 8 has x 39 scaled by 360 / 240, which truncates 58.5 to 58.
		assertEquals(39 * 360 / 240, table()[0][0]);
		for(int n = 0; n < 5; n++)
		{
			tapSpot(n);
		}
		waitFor(() -> i("state") == 8);
		menu(2);
		key(53);
		waitFor(() -> i("state") == 10);
		set(screen, "startTime", (Long) get(screen, "startTime") - 90000);
		waitFor(() -> i("state") == 9);
		key(-7);
		waitFor(() -> i("state") == 0);
	}

	@Test
	public void job08Volume() throws Exception
	{
		menu(3);
		for(int v = 1; v <= 3; v++)
		{
			key(-4);
			final int level = v;
			waitFor(() -> i("volumeLevel") == level);
		}
		// Four left presses from 3 followed by '6' give 1, and right at 6 then left gives 5, so
		// the level stops at its ends.
		key(-3);
		key(-3);
		key(-3);
		key(-3);
		key(54);
		waitFor(() -> i("volumeLevel") == 1);
		// A tap at (225, 320) takes the volume straight to 6.
		tap(225, 320);
		waitFor(() -> i("volumeLevel") == 6);
		key(-4);
		key(-3);
		waitFor(() -> i("volumeLevel") == 5);
		key(-6);
		waitFor(() -> i("state") == 0);
	}

	@Test
	public void job09AboutAndHelpPages() throws Exception
	{
		Font font = (Font) get(midlet.getClass().getClassLoader().loadClass("GameConfig"), "font");
		for(int page = 4; page <= 5; page++)
		{
			final Object old = get(screen, "textLines");
			menu(page);
			waitFor(() -> get(screen, "textLines") != old);
			Vector lines = (Vector) get(screen, "textLines");
			String text = (String) get(screen, page == 4 ? "aboutText" : "helpText");
			int at = 0;
			for(int n = 0; n < lines.size(); n++)
			{
				// Each line is the next piece of the text, within 220 pixels, cut after a space.
				String line = (String) lines.elementAt(n);
				// Each wrapped line must be the next substring of the source text and fit in 220
				// pixels of the game's font.
				assertTrue(line, text.startsWith(line, at) && font.stringWidth(line) <= 220);
				at += line.length();
				// A newline in the text is consumed between lines; any other break must fall after
				// a space.
				if(at < text.length() && text.charAt(at) == '\n')
				{
					at++;
				}
				else
				{
					assertTrue(line, at == text.length() || line.endsWith(" "));
				}
			}
			assertEquals(text.length(), at);
		}
		// A text taller than the view scrolls by small steps with a held key, and with a drag.
		Vector lines = (Vector) get(screen, "textLines");
		// Padding to 60 lines makes the text taller than the view so scrolling has room.
		for(int n = lines.size(); n < 60; n++)
		{
			lines.addElement("line " + n);
		}
		display.keyPressed(-2);
		waitFor(() -> i("scrollOffset") > 0);
		display.keyReleased(-2);
		Thread.sleep(100);
		final int offset = i("scrollOffset");
		// A short held press may move the text by at most 24 pixels.
		assertTrue("" + offset, offset <= 24);
		display.pointerPressed(150, 250);
		display.pointerDragged(150, 210);
		display.pointerReleased(150, 210);
		// Dragging up 40 pixels, from 250 to 210, scrolls exactly 40.
		waitFor(() -> i("scrollOffset") == offset + 40);
		key(-7);
		waitFor(() -> i("state") == 0);
	}

	@Test
	public void job10Exit() throws Exception
	{
		menu(6);
		// In the exit row the right soft key cancels back to the menu, and the left soft key
		// confirms, so the emulator's current MIDlet changes.
		key(-7);
		waitFor(() -> i("state") == 0);
		menu(6);
		key(-6);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
