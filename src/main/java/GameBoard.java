/*
 * Lays out one game stage: it loads two scene pictures plus frame, pen and spot images, centres
 * the frame and pictures on the screen from GameConfig sizes, and scales the stage's hotspots to
 * the screen width. drawPiece and drawFinger then paint inside the fixed picture rectangle
 * computed here, and toggle flips toggleState between 0 and 1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameBoard
{
	SceneImage[] pieces;
	Image frameImage;
	private Image fingerImage;
	int toggleState;
	int frameWidth;
	int frameHeight;
	int baseY;
	int frameOffset;
	int leftX;
	int cursorSpeed;
	int cursorStep;
	Image spotImage;
	int[][] scaledTable;
	int margin;
	int pieceWidth;
	int pieceHeight;
	int pieceX;
	int pieceY;
	long startTime;

	int cursorX;
	int cursorY;

	/*******************************************************************************
	 * Create a new GameBoard.
	 *
	 * param imagePath1 First image.
	 * param imagePath2 Second image.
	 * param hotspots List of hotspot coordinates.
	 ******************************************************************************/
	public GameBoard(String imagePath1, String imagePath2, int[][] hotspots)
	{
		// Five rows of five: the first four columns of each row receive scaled hotspot values and
		// the fifth starts at zero.
		scaledTable = new int[5][5];
		margin = 21;
		startTime = 0L;

		pieces = new SceneImage[2];
		pieces[0] = new SceneImage(this, imagePath1);
		pieces[1] = new SceneImage(this, imagePath2);
		fingerImage = GameUtil.loadImage("/finger");
		frameImage = GameUtil.loadImage("/gameFrame");
		spotImage = GameUtil.loadImage("/spot");
		cursorSpeed = 5;
		cursorStep = 2;
		toggleState = 0;

		frameWidth = frameImage.getWidth();
		frameHeight = frameImage.getHeight();

		baseY = GameConfig.frameY;

		leftX = (GameConfig.screenWidth - frameWidth) / 2;
		pieceWidth = pieces[0].width;
		pieceHeight = pieces[0].height;
		// pieceX/pieceY is the fixed on-screen picture rectangle that both draw methods clip to;
		// both sizes come from the first picture.
		pieceY = baseY + (frameHeight - pieceHeight) / 2;
		pieceX = (GameConfig.screenWidth - pieceWidth) / 2;

		// The cursor is relative to the picture's top-left corner and starts at its centre.
		cursorX = pieces[0].width / 2;
		cursorY = pieces[0].height / 2;

		for(int i = 0; i < 5; i++)
		{

			for(int j = 0; j < 4; j++)
			{
				// Values are authored for a 240-pixel width; multiplying first keeps precision,
				// e.g. 79 * 360 / 240 = 118. hotspots needs at least five rows of four.
				scaledTable[i][j] = hotspots[i][j] * GameConfig.screenWidth / 240;
			}
			scaledTable[i][4] = 0;
		}
	}

	/*******************************************************************************
	 * Draw picture.
	 *
	 * param frameOffset Frame offset.
	 * param piece Scene image.
	 * param g Graphics context.
	 ******************************************************************************/
	final void drawPiece(int frameOffset, SceneImage piece, Graphics g)
	{

		// With frameOffset equal to leftX, say 30 for a 300-pixel frame, and a 240-pixel picture,
		// imageX is 60, the same as pieceX; other offsets slide the picture, and the clip hides
		// what leaves the rectangle.
		int imageX = frameOffset + (this.frameWidth - this.pieceWidth) / 2;
		g.setClip(pieceX, pieceY, pieceWidth, pieceHeight);
		g.drawImage(piece.image, imageX, pieceY, 0);
		g.setColor(255, 0, 0);

		g.setClip(
			imageX - margin,
			pieceY - margin,
			pieceWidth + margin * 2,
			pieceHeight + margin * 2);

		// The pass image gets its own clip, centred horizontally at the picture's top, so earlier
		// clips do not cut it.
		if(GameMID.screen.state == GameMID.screen.STATE_PASS)
		{
			int pass_width = GameMID.screen.gamePassImage.getWidth();
			int pass_height = GameMID.screen.gamePassImage.getHeight();
			int pass_x = (GameConfig.screenWidth - pass_width) / 2;
			int pass_y = pieceY;
			g.setClip(pass_x, pass_y, pass_width, pass_height);
			g.drawImage(GameMID.screen.gamePassImage, pass_x, pass_y, 0);
		}
	}

	/*******************************************************************************
	 * Draw the pen centred on the cursor, over the picture at rest.
	 *
	 * param g Graphics context.
	 ******************************************************************************/
	final void drawFinger(Graphics g)
	{
		g.setClip(pieceX, pieceY, pieceWidth, pieceHeight);
		// Subtracting half the pen's size centres it on the cursor.
		g.drawImage(fingerImage, pieceX + cursorX - fingerImage.getWidth() / 2, pieceY + cursorY - fingerImage.getHeight() / 2, 0);
	}

	/*******************************************************************************
	 * Toggle image.
	 ******************************************************************************/
	final void toggle()
	{
		// Any nonzero value becomes 0.
		if(this.toggleState == 0)
		{
			this.toggleState = 1;
		}
		else
		{
			this.toggleState = 0;
		}
	}

}
