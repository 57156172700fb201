/*
 * Stand-in for the ad library's entry class, VservManager. The library is not served by any
 * registry and ads are not rebuilt here: this shows no ad. It only hands control to the game at
 * start and ends the MIDlet at exit, with just the members that the game calls.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager
{
	static boolean startMainApp;
	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config)
	{
		this.midlet = midlet;
	}

	public void showAtStart()
	{
		startMainApp = true;
		((GameMID) midlet).constructorMainApp();
		((GameMID) midlet).startMainApp();
	}

	public void showAtEnd()
	{
		midlet.notifyDestroyed();
	}
}
