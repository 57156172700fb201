/*
 * Loads one picture and keeps its pixel width and height for layout.
 */
import javax.microedition.lcdui.Image;

final class SceneImage
{
	Image image;

	int width;

	int height;

	public SceneImage(GameBoard board, String imagePath)
	{
		image = GameUtil.loadImage(imagePath);
		width = image.getWidth();
		height = image.getHeight();
	}

}
