/*
 * Wraps one looping media player built from a resource stream, with volume changes that also start
 * or stop playback.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener
{

	private Player player;

	private VolumeControl volumeControl;

	public SoundPlayer(String name)
	{
		// A missing resource is only reported here; construction continues.
		InputStream is = getClass().getResourceAsStream(name);
		if(is == null)
		{
			System.out.println("Error happens: InputStream not found " + name);
		}

		try
		{
			if(GameConfig.useMidi)
			{
				player = Manager.createPlayer(is, "audio/midi");
			}
			else
			{
				player = Manager.createPlayer(is, "audio/mpeg");
			}

			player.realize();

			player.addPlayerListener(this);
			// Prefetching acquires resources now so play() starts with less delay; the loop count
			// repeats the track.
			player.prefetch();
			player.setLoopCount(9999);
			// May be null where the device offers no volume control.
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void play()
	{
		try
		{
			player.start();
		}
		catch(MediaException ex)
		{
			ex.printStackTrace();
		}
	}

	public final void setVolume(int level)
	{
		System.out.println("a");
		volumeControl.setLevel(level);
		try
		{
			// Level 0 stops playback; any other level restarts it if not running, and errors are
			// ignored.
			if(volumeControl.getLevel() == 0)
			{
				player.stop();
			}
			else if(volumeControl.getLevel() != 0 && player.getState() != Player.STARTED)
			{
				play();
			}
		}
		catch(Exception e)
		{
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData)
	{
	}
}
