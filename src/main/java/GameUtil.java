/*
 * Static helpers whose only shared state is a call counter that varies random seeds. Image loading
 * undoes a byte reversal before decoding, text wrapping measures candidate lines with the given
 * font, and drawing and waiting work directly on the passed Graphics and the clock.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil
{
	private static int callCount = 0;

	public static int randomOffset(int seedIndex, int unusedFlag)
	{

		// The counter changes the seed for calls in the same millisecond; nextInt() % 16 lies in
		// -15..15 and the sign flip maps it to 0..15.
		callCount += 2;
		Random rnd = new Random(System.currentTimeMillis() + (callCount << 1));
		int offset = rnd.nextInt() % 16;
		if(offset < 0)
		{
			offset = -offset;
		}
		callCount++;
		return offset;
	}

	public static void sleepFor(long ms)
	{
		try
		{
			long s = System.currentTimeMillis();
			// An interrupt ends the wait early without notice.
			while(System.currentTimeMillis() - s < ms)
			{
				Thread.sleep(GameConfig.sleepMillis);
			}
		}
		catch(InterruptedException e)
		{
		}
	}

	// Image resources are stored with their bytes in reverse order
	public static Image loadImage(String path)
	{
		Image image = null;

		try
		{
			// Any class serves as the anchor for getResourceAsStream. Absolute paths such as
			// "/finger" resolve from the root.
			DataInputStream dataInputStream = new DataInputStream(Object.class.getResourceAsStream(path));

			// The resource is read in one call sized by available(), then reversed so index 0
			// takes the last stored byte.
			byte[] buffer = new byte[dataInputStream.available()];
			dataInputStream.read(buffer);
			byte[] reversed = new byte[buffer.length];
			for(int i = 0; i < buffer.length; i++)
			{
				reversed[i] = buffer[buffer.length - 1 - i];
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(reversed);
			image = Image.createImage(bais);
			dataInputStream.close();
			return image;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Splits text into lines at most width pixels wide, and the first guess for each line is the
	 * previous line's length. Each character of breakChars is a place where a line may break.
	 * On any exception the lines built so far are returned.
	 */
	public static Vector wrapText(String text, Font font, int width, String breakChars)
	{
		Vector lines = new Vector();
		int lineLength = 1;
		try
		{
			while(!text.equals(""))
			{
				int step = -1;
				int separator = text.indexOf("\n");
				// A newline is the break only when the text before it fits; otherwise the line is
				// fitted by width below.
				if(separator > 0 && font.stringWidth(text.substring(0, separator - 1)) > width)
				{
					separator = -1;
				}
				if(separator == -1)
				{

					if(lineLength > text.length())
					{
						separator = text.length();
					}
					else
					{
						separator = lineLength;
						// From the previous line's length, the guess steps down while too wide, or
						// up while one more character fits, stopping at the text's end.
						step = font.stringWidth(text.substring(0, separator)) > width ? -1 : 1;
						if(separator < text.length())
						{
							while((font.stringWidth(text.substring(0, separator)) > width) || (font.stringWidth(text.substring(0, separator + 1)) <= width))
							{
								if((separator += step) == text.length())
								{
									break;
								}
							}
						}
					}

					if(!breakChars.equals(""))
					{
						int widthCut = separator;
						if(separator < text.length())
						{
							do
							{
								// Walks back to a break character; if none is found the
								// width-based cut is kept.
								if(breakChars.indexOf(text.substring(separator - 1, separator)) != -1)
								{
									break;
								}
								if(--separator == 0)
								{
									separator = widthCut;
									break;
								}
							}
							while(true);
						}
					}
				}
				lineLength = separator;

				lines.addElement(text.substring(0, separator));

				if(separator == text.length())
				{
					text = "";
				}
				else
				{
					text = text.substring(separator);
					// A newline that ended the line is dropped so the next line does not start
					// with it.
					if(text.substring(0, 1).equals("\n"))
					{
						text = text.substring(1);
					}
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("getSubsection:" + ex);
		}
		return lines;
	}

	public static void drawOutlinedText(String text, int x, int y, int outlineColor, Graphics g)
	{

		g.setColor(outlineColor);
		int outlineSize = 1;
		while(outlineSize > 0)
		{
			// (x * 2 + 1) / 2 equals x for non-negative x, so these copies sit one pixel above and
			// below, the next two one pixel left and right; the loop runs once.
			g.drawString(text, (x * 2 - -outlineSize) / 2, y + outlineSize, 0);
			g.drawString(text, (x * 2 - -outlineSize) / 2, y - outlineSize, 0);
			g.drawString(text, x + outlineSize, (y * 2 - -outlineSize) / 2, 0);
			g.drawString(text, x - outlineSize, (y * 2 - -outlineSize) / 2, 0);
			outlineSize--;
		}

		g.setColor(0xFFFFFF);

		g.drawString(text, x, y, 0);
	}
}
