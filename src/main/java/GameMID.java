/*
 * MIDlet entry point that hands start-up to an ad manager before the game runs. startApp fills a
 * string-valued configuration table and calls showAtStart once; after the manager's startMainApp
 * flag is set, startApp and pauseApp forward to startMainApp and pauseMainApp. constructorMainApp
 * stores the instance, creates the GameScreen that GameBoard reads through the static screen
 * field, and makes it current.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMID extends MIDlet
{
	static GameMID instance;
	static boolean isStartInstanceRunning;
	static GameScreen screen;
	private Display display;
	static Hashtable configHashTable;
	static MIDlet vservMidlet;

	public void constructorMainApp()
	{
		instance = this;
		this.display = Display.getDisplay(this);
		screen = new GameScreen(false);
		this.display.setCurrent(screen);
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	protected void pauseMainApp()
	{
	}

	protected void startMainApp()
	{
	}

	protected void startApp()
	{
		if(VservManager.startMainApp)
		{
			startMainApp();
			return;
		}
		// The platform may call startApp again, for example after a pause, before the flag is set;
		// this guard stops a second manager from being created.
		if(isStartInstanceRunning)
		{
			return;
		}
		isStartInstanceRunning = true;
		////////////////////////////////////////////////////////////////////////////
		///////////////this is dynamic initialization for Vserv SDK/////////////////
		////////////////////////////////////////////////////////////////////////////
		configHashTable = new Hashtable();
		configHashTable.put("showAds", "true");
		configHashTable.put("staticAdOnlyOnFailure", "false");
		//template name of the Static Ad
		configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		//resource name of the image for Static Ad
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		//pixel sizes for the static ad
		String default_resolutions = "352x288|300x250|216x162|168x126|120x90";
		configHashTable.put("supportedScreens", default_resolutions);
		//position of the static ad
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("zoneId", "6263");
		configHashTable.put("viewMandatory", "true");
		//start vserv experience
		VservManager vservManager = new VservManager(this, configHashTable);
		vservManager.showAtStart();
	}

	protected void pauseApp()
	{
		if(!VservManager.startMainApp)
		{
			return;
		}
		pauseMainApp();
	}
}
