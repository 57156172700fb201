/*
 * Shared static settings read by the other classes: font, screen size, layout positions, help
 * texts, sound format and wait step. The layout values are fixed pixel numbers for a 360x640
 * screen.
 */
import javax.microedition.lcdui.Font;

public final class GameConfig
{
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * GameBoard scales hotspot values by screenWidth / 240, so 360 enlarges them by half.
	 */
	static int screenWidth = 360;
	static int screenHeight = 640;

	static int originX = 0;
	static int scrollStep = 8;

	static int textWidth = 220;
	static int textViewHeight = 280;
	static int frameY = 220;
	static int toolX = 55;
	static int spotNumX = 274;
	static int toolY = 195;

	static int timeY = 466;
	static int menuY = 538;
	static int dialogOffsetY = -170;
	static int softKeyOffsetY = -12;

	static int stageNumOffsetY = 4;
	static int textTopMargin = 18;
	static int introGridWidth = 19;
	static int introGridHeight = 15;

	static String introText = "Simple Love Scrapbook v1.0\n" + "Mobile Application\n" + "Copyright, 2010\n" + "Sample Studio Ltd\n" + "www.sample-studio.example\n" + "All rights reserved. \n";

	static String helpText = "Here\u2019s a tiny scrapbook app that seeks to remind us how simple love can be.  Spot the differences between each of the scenes, as you saviour the artifacts of an anonymous love story that may someday resemble your own.\n" + "Press number 5 to Start. " + "Press Shift to see the other photo. " + "Find out the difference between the two photos. " + "Use number 2 for up, number 4 for left, 8 for down and 6 for right to move the pen around the area. " + "Press number 5 to mark selected objects. " + "Complete all 9 stages within the stipulated time.\n";

	/**
	 * Chooses MIDI over MPEG when SoundPlayer creates its player.
	 */
	static boolean useMidi = true;
	static boolean debugMode = false;
	/**
	 * Polling step of GameUtil.sleepFor, so a wait can overshoot by up to this many milliseconds.
	 */
	static int sleepMillis = 10;
}
