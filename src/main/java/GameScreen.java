/*
 * A touch-and-key puzzle game screen driven by one integer state. The constructor loads images and
 * music and then starts a thread running run(). Each pass of that loop reads the held keys and
 * applies per-state logic: level completion, timeouts, text scrolling, cursor movement and the
 * logo fade. It then clears the screen, draws the background, the state's content and the soft
 * keys, and flushes. The key and pointer callbacks change state on the event thread, and pointer
 * taps are turned into the same key codes keyPressed handles. The current GameBoard, the static
 * scrollX and remainingSpots are shared between input handling and drawing.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements Runnable {
    private Image backImage;
    private Image frameImage;
    private Image mainBackImage;
    private Image spotNumImage;
    private Image stageImage;
    private Image stageNumImage;
    private Image timeNumImage;
    private Image toolImage;
    private Image softRightImage;
    private Image softLeftImage;
    private Image menuStrImage;
    private Image errImage;
    private Image overImage;
    private Image stageBhlImage;
    private Image stageArrowImage;
    private Image volumeImage;
    private Image logo1Image;
    private Image logo2Image;
    private Image exitImage;
    Image gamePassImage;
    private String aboutText;
    private String helpText;
    private Vector textLines;
    private int scrollOffset;
    private int scrollStep;
    private int textWidth;
    private int textViewHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * When true, drawSoftKeys swaps the two soft key graphics between the left and right corners.
     */
    private static boolean mirrored = false;
    private static Font font = GameConfig.font;
    private GameBoard level;
    /**
     * Values used: 0 menu, 1 full run through the stages, 2 stage picker, 3 volume, 4 and 5
     * scrolling text, 6 exit prompt, STATE_PASS and 9 end screens, 10 single picked stage, 21 and
     * 22 logo fades, and 12 set only briefly at the end of the logos.
     */
    int state;
    /**
     * Instance constant used both as a case label and as a state value for a finished game.
     */
    final int STATE_PASS = 8;
    private int gridWidth;
    private int gridHeight;
    /**
     * Random fade thresholds, one per logo cell; a cell stays covered in white while its value
     * exceeds introFrame.
     */
    private int[][] grid;
    /**
     * Runs 1 to 6 and wraps both ways. Each value is both a row of menuStrImage and the state that
     * select enters.
     */
    private int menuIndex;
    /**
     * Horizontal slide offset of the two picture pieces; drawGame lowers it each frame and
     * keyPressed and pointerPressed read or reflect it.
     */
    static int scrollX = 0;
    private boolean toolUsed;
    private int toolX;
    private int spotNumX;
    private int toolY;
    private int timeY;
    private int menuY;
    /**
     * Unfound spots in the current level, counted down from 5; it also picks the frame of the spot
     * counter strip.
     */
    static int remainingSpots = 5;
    private int stage;
    private int maxStage;
    /**
     * 0 to maxVolume, turned into a percentage as 100 * level / 6, so level 3 gives 50.
     */
    private int volumeLevel;
    private int maxVolume;
    private SoundPlayer music;
    /**
     * Seconds allowed, counted from startTime; each wrong guess removes 10, which shortens
     * timeLeft on the next frame.
     */
    private int timeLimit;
    /**
     * Recomputed by drawGame only while playing, so it freezes on the end screens.
     */
    private int timeLeft;
    private long startTime;
    private boolean showError;
    private long errorTime;
    /**
     * Last pointer y seen; pointerDragged scrolls by the difference from it.
     */
    private int lastPointerY;
    /**
     * Pixels per frame that scrollX falls; startLevel sets 20 for odd stages and 3 for even ones.
     */
    private int scrollSpeed;
    /**
     * Ping-pong fade counter: rises to 15, pauses, falls to 0, and then the next logo or the menu
     * follows.
     */
    private int introFrame;
    private boolean introDirection;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * Guards the exit flow in keyPressed so a second press while it is running does nothing.
     */
    static boolean isEndInstanceRunning;

    protected GameScreen(boolean fullScreen) {
        // Passing false keeps key events flowing, so keyPressed is called as well as getKeyStates
        // being polled.
        super(false);
        this.aboutText = GameConfig.introText;
        this.helpText = GameConfig.helpText;
        this.textLines = new Vector();
        this.scrollOffset = 0;
        this.scrollStep = GameConfig.scrollStep;
        this.textWidth = GameConfig.textWidth;
        this.textViewHeight = GameConfig.textViewHeight;
        this.screenWidth = GameConfig.screenWidth;
        this.screenHeight = GameConfig.screenHeight;
        this.gridWidth = GameConfig.introGridWidth;
        this.gridHeight = GameConfig.introGridHeight;
        this.grid = new int[gridHeight][gridWidth];
        this.menuIndex = 1;
        this.toolUsed = false;
        this.toolX = GameConfig.toolX;
        this.spotNumX = GameConfig.spotNumX;
        this.toolY = GameConfig.toolY;
        this.timeY = GameConfig.timeY;
        this.menuY = GameConfig.menuY;
        this.stage = 0;
        this.maxStage = 9;
        this.volumeLevel = 0;
        this.maxVolume = 6;
        this.timeLimit = 600;
        this.timeLeft = 600;
        this.startTime = 0;
        this.showError = false;
        this.errorTime = 0;
        this.scrollSpeed = 20;
        this.introFrame = 1;
        this.introDirection = true;
        this.setFullScreenMode(true);
        // Fills every cell of the fade grid before the first logo frame reads it.
        for (int col = this.gridWidth - 1; col >= 0; col--) {
            for (int row = this.gridHeight - 1; row >= 0; row--) {
                this.grid[row][col] = GameUtil.randomOffset(0, 15);
            }
        }
        this.logo1Image = GameUtil.loadImage("/logo1");
        this.logo2Image = GameUtil.loadImage("/logo2");
        this.backImage = GameUtil.loadImage("/back");
        this.frameImage = GameUtil.loadImage("/frame");
        this.mainBackImage = GameUtil.loadImage("/mainback");
        this.spotNumImage = GameUtil.loadImage("/spotNum");
        this.stageImage = GameUtil.loadImage("/stage");
        this.stageNumImage = GameUtil.loadImage("/stageNum");
        this.timeNumImage = GameUtil.loadImage("/timeNum");
        this.toolImage = GameUtil.loadImage("/tool");
        this.softLeftImage = GameUtil.loadImage("/softL");
        this.softRightImage = GameUtil.loadImage("/softR");
        this.menuStrImage = GameUtil.loadImage("/menuStr");
        this.errImage = GameUtil.loadImage("/err");
        this.overImage = GameUtil.loadImage("/over");
        this.stageBhlImage = GameUtil.loadImage("/stageBhl");
        this.stageArrowImage = GameUtil.loadImage("/stageArrow");
        this.volumeImage = GameUtil.loadImage("/volume");
        this.exitImage = GameUtil.loadImage("/exit");
        this.gamePassImage = GameUtil.loadImage("/gamepass");

        if (GameConfig.useMidi) {
            this.music = new SoundPlayer("/spotMusic.mid");
        } else {
            this.music = new SoundPlayer("/spotMusic.mp3");
        }
        // The track starts muted; it is given a volume only when play begins from the menu or
        // picker, or in the volume screen.
        this.music.setVolume(0);
        this.music.play();
        this.music.setVolume(0);
        // Starts with the first logo fade.
        this.state = 21;
        this.startTime = System.currentTimeMillis(); // Start
        // Started last, so every field and image is set before run() reads them.
        Thread gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Key codes used here: -3 is left and -4 right (each paired with 4 or 6), -5 select (paired
     * with 5), and -6 and -7 are the left and right soft keys, which pointerPressed also sends for
     * taps on the screen corners.
     */
    protected final void keyPressed(int keyCode) {
        // Direction keys start the cursor acceleration timer
        switch (keyCode) {
            case -4:
            case -3:
            case -2:
            case -1:
                // startTime 0 means no direction is held, and drawGame clears it when none are.
                // The first press stamps the moment cursor acceleration counts from. During the
                // logo intros no level exists yet, so there is nothing to stamp.
                if (level != null && level.startTime == 0L) {
                    level.startTime = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }
        // Each state group handles its own keys; codes not listed in a group are ignored.
        switch (state) {
            case 0:
            case 4:
            case 5:
            case 6:
                switch (keyCode) {
                    // The right soft key closes the text screens and the exit prompt and returns
                    // to the menu; on the menu it does nothing.
                    case -7:
                        switch (state) {
                            case 4:
                            case 5:
                            case 6:
                                state = 0;
                                return;
                            default:
                                return;
                        }
                    // Only the exit prompt reacts to the left soft key. It fills a settings table
                    // and hands it with the application instance to the end manager; the flag
                    // blocks a second start.
                    case -6:
                        if(state == 6){
                            vservMidlet = GameMID.instance;
                            if (isEndInstanceRunning) {
                                return; }      
                            isEndInstanceRunning = true;
                            configHashTable = new Hashtable();
                           
                            configHashTable.put("staticAdOnlyOnFailure", "false");
                                                        configHashTable.put("zoneId", "YOUR_ZONE_ID");
                                                        configHashTable.put("viewMandatory", "true");
                                                        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                                                        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                                                        configHashTable.put("staticAdPosition", "0");
                                                        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                                                        configHashTable.put("showAds", "true");
                            new VservManager(vservMidlet, configHashTable).showAtEnd();
                            return;
                        }
                        break;
                    // Select only acts on the menu, where it enters the state numbered by
                    // menuIndex.
                    case -5:
                    case KEY_NUM5:
                        if (this.state != 0) {
                            break;
                        }
                        // Menu items 2, 3 and 6 need no setup and just switch state; 1, 4 and 5
                        // prepare their screens below.
                        this.state = this.menuIndex;
                        if (this.state == 1) {
                            scrollX = 0;
                            this.music.setVolume((100 * this.volumeLevel) / this.maxVolume);
                            this.stage = 0;
                            this.startTime = System.currentTimeMillis();
                            // A full run starts at stage 0, which startLevel raises to 1, and
                            // keeps one 330-second clock for all stages because run() never resets
                            // startTime between them.
                            this.timeLimit = 330;
                            this.timeLeft = this.timeLimit;
                            startLevel();
                            return;
                        }
                        if (this.state == 4) {
                            this.textLines = GameUtil.wrapText(this.aboutText, font, this.textWidth, " ");
                            this.scrollOffset = 0;
                            return;
                        } else if (this.state == 5) {
                            this.textLines = GameUtil.wrapText(this.helpText, font, this.textWidth, " ");
                            this.scrollOffset = 0;
                            return;
                        } else {
                            break;
                        }
                        
                    case -4:
                    case KEY_NUM6:
                        // Moving right past item 6 wraps to 1; moving left below 1 wraps to 6.
                        this.menuIndex++;
                        if (this.menuIndex == 7) {
                            this.menuIndex = 1;
                            return;
                        }
                        break;
                    case -3:
                    case KEY_NUM4:
                        this.menuIndex--;
                        if (this.menuIndex == 0) {
                            this.menuIndex = 6;
                            return;
                        }
                        break;
                }
                return;
            // Play states: 1 runs through every stage, 10 plays one picked stage.
            case 1:
            case 10:
                switch (keyCode) {
                    case -7:
                        this.state = 0;
                        return;
                    case -6:
                        // On odd stages the left soft key swaps which piece is in front, as long
                        // as time remains. scrollX is reflected about pieceWidth, so with
                        // pieceWidth 120 an offset of 0 becomes 120, and drawGame then slides it
                        // back to 0 at 20 pixels per frame, which takes 6 frames.
                        if (this.stage % 2 == 1 && this.timeLeft != 0) {
                            this.level.toggle();
                            scrollX = this.level.pieceWidth - scrollX;
                            return;
                        }
                        break;
                    case -5:
                    case KEY_NUM5:
                        // A miss sets the error banner, stamps when it started and costs 10
                        // seconds.
                        this.showError = checkSpots();
                        if (this.showError) {
                            this.errorTime = System.currentTimeMillis();
                            this.timeLimit -= 10;
                            return;
                        }
                        break;
                    case KEY_POUND:
                        // The tool marks the first unfound spot, at most once per level. When
                        // every spot is already found it returns without using the tool.
                        if (!this.toolUsed) {
                            for (int i = 0; i < 5; i++) {
                                if (this.level.scaledTable[i][4] == 0) {
                                    this.level.scaledTable[i][4] = 1;
                                    remainingSpots--;
                                    this.toolUsed = true;
                                    return;
                                }
                            }
                            return;
                        }
                        break;
                }
                return;
            // Stage picker: select plays the shown stage alone, and left and right move between 1
            // and maxStage.
            case 2:
                switch (keyCode) {
                    case -7:
                        this.state = 0;
                        return;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        scrollX = 0;
                        // Stepping back one first lets startLevel's increment land on the shown
                        // stage, so a shown 4 loads stage 4.
                        this.stage--;
                        this.startTime = System.currentTimeMillis();
                        // A picked stage gets its own 90-second clock.
                        this.timeLimit = 90;
                        this.timeLeft = this.timeLimit;
                        startLevel();
                        this.toolUsed = false;
                        this.music.setVolume((100 * this.volumeLevel) / this.maxVolume);
                        this.state = 10;
                        return;
                    case -4:
                    case KEY_NUM6:
                        // Moving right stops at maxStage.
                        if (this.stage < this.maxStage) {
                            this.stage++;
                            return;
                        }
                        break;
                    case -3:
                    case KEY_NUM4:
                        // Moving left stops at 1.
                        this.stage--;
                        if (this.stage <= 0) {
                            this.stage = 1;
                            return;
                        }
                        break;
                }
                return;
            // Volume screen: select returns to the menu, and left and right step the level,
            // clamped to 0 to maxVolume.
            case 3:
                switch (keyCode) {
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        this.state = 0;
                        break;
                    case -4:
                    case KEY_NUM6:
                        this.volumeLevel++;
                        if (this.volumeLevel > this.maxVolume) {
                            this.volumeLevel = this.maxVolume;
                            break;
                        }
                        break;
                    case -3:
                    case KEY_NUM4:
                        this.volumeLevel--;
                        if (this.volumeLevel < 0) {
                            this.volumeLevel = 0;
                            break;
                        }
                        break;
                }
                // Runs after every key in this state, so the music follows each change right away.
                this.music.setVolume((100 * this.volumeLevel) / this.maxVolume);
                return;
            // End screens accept only the right soft key, which returns to the menu and restores
            // the 600-second default.
            case STATE_PASS:
            case 9:
                switch (keyCode) {
                    case -7:
                        this.state = 0;
                        this.timeLeft = 600;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    protected final void pointerPressed(int pointerX, int pointerY) {
        int itemWidth, itemHeight, menuX, menuY, scaledJump;
        int arrowWidth, arrowHeight, leftArrowX, arrowY, rightArrowX, centerX, centerWidth, centerHeight;
        int volumeStartX, volumeLeftX, volumeY, volumeItemWidth, volumeItemHeight, volumeLevelIndex;

        if (this.state == 0) {
            itemWidth = this.menuStrImage.getWidth();
            // menuStrImage holds six stacked rows, one per menu item.
            itemHeight = this.menuStrImage.getHeight() / 6;
            menuX = (this.screenWidth - itemWidth) / 2;
            menuY = this.menuY;
            // A side margin of four thirds of a row, rounded down by integer division; a 30-pixel
            // row gives 40.
            scaledJump = (itemHeight / 3) << 2;

            // A tap left of the item, in a band two rows above and below it, acts as left; the
            // matching area on the right acts as right.
            if (pointerX < menuX - scaledJump &&
                    pointerY > menuY - itemHeight * 2 &&
                    pointerY < menuY + itemHeight * 2) {
                keyPressed(-3);
            }

            if (pointerX > menuX + (this.menuStrImage.getWidth() + scaledJump) &&
                    pointerY > menuY - itemHeight * 2 &&
                    pointerY < menuY + itemHeight * 2) {
                keyPressed(-4);
            }

            // The select area is the item widened by the margin on both sides, so it starts where
            // the left arrow area ends.
            itemWidth = this.menuStrImage.getWidth() + 2 * scaledJump;
            menuX = (this.screenWidth - itemWidth) / 2;
            if (pointerX > menuX &&
                    pointerX < menuX + itemWidth &&
                    pointerY > menuY &&
                    pointerY < menuY + itemHeight) {
                keyPressed(-5);
            }

        } else if (state == 2) {
            // The arrow image has two frames side by side, so one arrow is half its width.
            arrowWidth = stageArrowImage.getWidth() / 2;
            arrowHeight = stageArrowImage.getHeight();
            // The same layout drawGame uses: the number box plus four arrow widths, centred.
            leftArrowX = (screenWidth - (stageBhlImage.getWidth() + arrowWidth * 4)) / 2;
            arrowY = (screenHeight - arrowHeight) / 2;

            if (pointerX < leftArrowX + arrowWidth &&
                    pointerY > arrowY - arrowHeight * 2 &&
                    pointerY < arrowY + arrowHeight * 2) {
                keyPressed(-3);
            }

            // The right arrow area starts three arrow widths plus the box width from the left
            // edge.
            rightArrowX = leftArrowX + (arrowWidth * 3 + stageBhlImage.getWidth());
            if (pointerX > rightArrowX &&
                    pointerY > arrowY - arrowHeight * 2 &&
                    pointerY < arrowY + arrowHeight * 2) {
                keyPressed(-4);
            }

            // Equals left plus two arrow widths, where drawGame draws the number box.
            centerX = rightArrowX - (arrowWidth + stageBhlImage.getWidth());
            centerWidth = stageBhlImage.getWidth();
            centerHeight = stageBhlImage.getHeight();
            // Moves the top edge up from the arrow row to the taller box.
            arrowY = arrowY - (centerHeight - stageArrowImage.getHeight()) / 2;

            if (pointerX > centerX &&
                    pointerX < centerX + centerWidth &&
                    pointerY > arrowY &&
                    pointerY < arrowY + centerHeight) {
                keyPressed(-5);
            }

        } else if (state == 3) {
            // Same arrow layout as the stage picker, with the volume bar in place of the number
            // box.
            arrowWidth = stageArrowImage.getWidth() / 2;
            arrowHeight = stageArrowImage.getHeight();
            // The bar is 5.5 image widths wide: six segments spaced one image width apart, with
            // the last showing only its half-width frame.
            volumeStartX = (screenWidth - (volumeImage.getWidth() * 11 / 2 + arrowWidth * 4)) / 2;
            arrowY = (screenHeight - arrowHeight) / 2;

            if (pointerX < volumeStartX + arrowWidth &&
                    pointerY > arrowY - arrowHeight * 2 &&
                    pointerY < arrowY + arrowHeight * 2) {
                keyPressed(-3);
            }

            volumeLeftX = volumeStartX + arrowWidth * 2;
            rightArrowX = volumeLeftX + (arrowWidth + volumeImage.getWidth() * 11 / 2);

            if (pointerX > rightArrowX &&
                    pointerY > arrowY - arrowHeight * 2 &&
                    pointerY < arrowY + arrowHeight * 2) {
                keyPressed(-4);
            }

            // This works out to a quarter image width left of the first segment. The hit area is 2
            // * maxVolume half widths, which is six image widths.
            volumeLeftX = rightArrowX - (arrowWidth + volumeImage.getWidth() * 23 / 4);
            volumeY = arrowY + (arrowHeight - volumeImage.getHeight()) / 2;
            volumeItemWidth = volumeImage.getWidth() / 2;
            volumeItemHeight = volumeImage.getHeight();

            if (pointerX > volumeLeftX &&
                    pointerX < volumeLeftX + (maxVolume << 1) * volumeItemWidth &&
                    pointerY > volumeY &&
                    pointerY < volumeY + volumeItemHeight) {
                // Each image width is one segment. With a 20-pixel image, a tap 45 pixels in gives
                // index 2 and volume 3, so a tap never sets 0.
                volumeLevelIndex = (pointerX - volumeLeftX) / (volumeItemWidth * 2);
                this.volumeLevel = volumeLevelIndex + 1;
            }

        } else if (state == 1 || state == 10) {
            // The tool hit area is padded by half a frame on every side around the tool icon.
            itemWidth = toolImage.getWidth() / 2;
            itemHeight = toolImage.getHeight();
            menuX = toolX;
            menuY = toolY;
            menuY -= (itemHeight - spotNumImage.getHeight()) / 2;

            // A tap near the tool acts like the pound key.
            if (pointerX > menuX - itemWidth / 2 &&
                    pointerX < menuX + itemWidth * 3 / 2 &&
                    pointerY > menuY - itemHeight / 2 &&
                    pointerY < menuY + itemHeight * 3 / 2) {
                keyPressed(KEY_POUND);
            }

            // Taps inside the visible piece become a guess at that spot.
            itemWidth = level.pieceWidth;
            itemHeight = level.pieceHeight;
            menuX = level.pieceX;
            menuY = level.pieceY;

            if (pointerX > menuX &&
                    pointerX < menuX + itemWidth &&
                    pointerY > menuY &&
                    pointerY < menuY + itemHeight) {
                // Adding scrollX maps the tap into the coordinates of the sliding pair, so the
                // result can exceed pieceWidth.
                // The draw loop's swap of the pieces holds the same lock, so scrollX and the
                // orientation stay a matching pair until the check is done.
                synchronized (level) {
                    // Example: with pieceWidth 100 and scrollX 40, a tap 80 pixels in gives 120,
                    // which belongs to the next piece. That piece is checked as 20 with the
                    // orientation flipped for the check and restored afterwards.
                    level.cursorX = pointerX - menuX + scrollX;
                    level.cursorY = pointerY - menuY;

                    if (level.cursorX > level.pieceWidth) {
                        level.cursorX -= level.pieceWidth;
                        level.toggle();
                        keyPressed(-5);
                        level.toggle();
                    } else {
                        keyPressed(-5);
                    }
                }
            }
        }

        // Outside the menu, the bottom corners act as the soft keys. Their height and position
        // match drawSoftKeys: half the soft key image, raised by one and a half of those halves.
        if (state != 0) {
            itemWidth = softRightImage.getWidth();
            itemHeight = softRightImage.getHeight() / 2;
            menuY = screenHeight - itemHeight * 3 / 2 + GameConfig.softKeyOffsetY;

            if (pointerX > 0 &&
                    pointerX < itemWidth &&
                    pointerY > menuY &&
                    pointerY < screenHeight) {
                keyPressed(-6);
            }

            menuX = screenWidth - itemWidth;

            if (pointerX > menuX &&
                    pointerX < menuX + itemWidth &&
                    pointerY > menuY &&
                    pointerY < screenHeight) {
                keyPressed(-7);
            }
        }

        // Recorded on every press so the first drag step measures from the press point.
        this.lastPointerY = pointerY;
    }

    protected final void pointerDragged(int pointerX, int pointerY) {
        int boxX, boxWidth, boxHeight, boxY, boxYEnd;
        int itemHeight;

        if (state == 4 || state == 5) {
            // Recomputes the text view rectangle the same way drawGame places it. boxWidth holds
            // the frame height until it is reassigned below.
            boxX = (screenWidth - textWidth) / 2;
            boxWidth = frameImage.getHeight();
            boxY = (screenHeight - boxWidth) / 2 + GameConfig.dialogOffsetY;

            itemHeight = menuStrImage.getHeight() / 6;
            // Two title rows above the dialog, plus one row, two font heights and the margin, give
            // the top of the text view.
            boxYEnd = boxY - (itemHeight << 1);
            boxYEnd += itemHeight + 2 * font.getHeight() + GameConfig.textTopMargin;
            boxWidth = textWidth;
            boxHeight = textViewHeight;

            if (pointerX > boxX &&
                    pointerX < boxX + boxWidth &&
                    pointerY > boxYEnd &&
                    pointerY < boxYEnd + boxHeight) {

                // Dragging up raises the offset, so the text follows the finger.
                scrollOffset -= pointerY - lastPointerY;
                lastPointerY = pointerY;

                if (scrollOffset < 0) scrollOffset = 0;

                // Lines are spaced 1.5 font heights apart. With 20 lines at 12 pixels the text is
                // 360 tall, so in a 200-pixel view the offset stops at 160; text shorter than the
                // view stays at 0.
                if (scrollOffset > textLines.size() *
                        font.getHeight() * 3 / 2 - textViewHeight) {

                    if (textLines.size() * font.getHeight() * 3 / 2 > textViewHeight) {
                        scrollOffset = textLines.size() * font.getHeight() * 3 / 2 - textViewHeight;
                    } else {
                        scrollOffset = 0;
                    }

                    return;
                }
            }
        }
    }

    /**
     * Marks that no drag is in progress; the next press overwrites it.
     */
    protected final void pointerReleased(int x, int y) {
        lastPointerY = -99;
    }
    /**
     * Advances to the next stage and builds its board, so stage must already hold the previous
     * stage number; stage - 1 indexes the level tables.
     */
    private void startLevel() {
        stage++;
        // Even stages slide continuously and slowly, while odd stages snap back fast after a swap.
        if (stage % 2 == 0) {
            scrollSpeed = 3;
        } else {
            scrollSpeed = 20;
        }
        // A new board replaces the old one, and its cursor and spot marks start fresh.
        level = new GameBoard(LevelData.imagePaths[stage - 1][0], LevelData.imagePaths[stage - 1][1], LevelData.hotspotSets[stage - 1]);
        toolUsed = false;
        remainingSpots = 5;
    }

    // Marks every spot within the hit margin of the cursor; returns true when nothing was hit
    private boolean checkSpots() {
        boolean allMissed = true;
        for (int i = 0; i < 5; i++) {
            int leftIndex, topIndex;
            // The spot table keeps one x,y pair for each orientation, columns 0–1 and 2–3; column
            // 4 flags a found spot.
            if (level.toggleState == 0) {
                leftIndex = 0;
                topIndex = 1;
            } else {
                leftIndex = 2;
                topIndex = 3;
            }
            // Circle test by squared distance: with margin 10, an offset of 6 by 8 gives 100,
            // which still counts.
            if ((level.scaledTable[i][leftIndex] - level.cursorX) * (level.scaledTable[i][leftIndex] - level.cursorX)
                    + (level.scaledTable[i][topIndex] - level.cursorY) * (level.scaledTable[i][topIndex] - level.cursorY)
                    <= level.margin * level.margin) {
                // Hitting an already found spot still counts as not missed but does not lower the
                // count.
                if (level.scaledTable[i][4] == 0) remainingSpots--;
                allMissed = false;
                level.scaledTable[i][4] = 1;
            }
        }
        return allMissed;
    }
    
    public final void run() {
        while (true) {
            // The buffer is fetched again on every pass and only flushed at the end of the pass.
            Graphics g = this.getGraphics();

            int keys = this.getKeyStates();

            // =====================
            // وضعیت: بازی در حال اجرا (state == 1)
            // =====================
            if (this.state == 1) {                 // STATE: playing level
                // When the last spot is found, one frame with the success overlay is shown and
                // held for 1.5 s before moving on.
                if (remainingSpots == 0) {       // تمام spotها پیدا شده
                    drawBackground(g);           // رسم پس‌زمینه
                    drawGame(g);                 // رسم تصاویر مراحل
                    drawSoftKeys(g);             // رسم کلید نرم
                    flushGraphics();             // نمایش
                    GameUtil.sleepFor(1500L);    // کمی صبر
                    // اگر هنوز به آخر بازی نرسیدیم، مرحلهٔ بعد را شروع کن
                    if (stage != maxStage) {
                        // Shifting the start forward by the pause keeps it from eating into the
                        // shared clock.
                        this.startTime += 1500L; // زمان مجدد محاسبه
                        startLevel();
                    } else {
                        // After the last stage the run ends as passed.
                        this.state = STATE_PASS; // STATE: level completed
                    }
                } else if (timeLeft == 0) {       // زمان تمام شده
                    this.state = 9;              
                }
            // =====================
            // وضعیت: بازی timed (state == 10)
            // =====================
            } else if (this.state == 10) {
                // A picked stage is a single level, so finding every spot ends the game at once.
                if (remainingSpots == 0) {       // تمام spotها پیدا شده
                    this.state = STATE_PASS; // STATE: level completed
                } else if (timeLeft == 0) {
                    this.state = 9;               
                }
            // =====================
            // =========  خواندن متن   =========
            } else if (this.state == 4 || this.state == 5) {
                // =====================
                // =====================
                if ((keys & GameCanvas.UP_PRESSED) != 0) {
                    // Held keys scroll by scrollStep per frame, with the same clamp as dragging.
                    this.scrollOffset -= this.scrollStep;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                    }
                }
                if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
                    this.scrollOffset += this.scrollStep;
                    if (this.scrollOffset > this.textLines.size() * font.getHeight() * 3 / 2 - this.textViewHeight) {
                        if (this.textLines.size() * font.getHeight() * 3 / 2 > this.textViewHeight) {
                            this.scrollOffset = this.textLines.size() * font.getHeight() * 3 / 2 - this.textViewHeight;
                        } else {
                            this.scrollOffset = 0;
                        }
                    }
                }
            }

            // Held direction keys move the cursor by cursorStep, kept inside the first piece's
            // size; drawGame grows the step the longer a key is held.
            if (this.state == 1 || this.state == 10) {
                if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                    level.cursorX -= level.cursorStep;
                    if (level.cursorX < 0) {
                        level.cursorX = 0;
                    }
                }

                if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                    level.cursorX += level.cursorStep;
                    if (level.cursorX > level.pieces[0].width) {
                        level.cursorX = level.pieces[0].width;
                    }
                }

                if ((keys & GameCanvas.UP_PRESSED) != 0) {
                    level.cursorY -= level.cursorStep;
                    if (level.cursorY < 0) {
                        level.cursorY = 0;
                    }
                }

                if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
                    level.cursorY += level.cursorStep;
                    if (level.cursorY > level.pieces[0].height) {
                        level.cursorY = level.pieces[0].height;
                    }
                }
            }

            if (this.state == 21 || this.state == 22) {     // STATE: 21 = first logo screen,  22 = second logo screen

                // مدیریت جهت انیمیشن
                if (this.introFrame == 15) {
                    // The logo is held fully shown for 1.2 s before fading back out.
                    GameUtil.sleepFor(1200L);
                    this.introDirection = false;
                } else if (this.introFrame == 0) {
                    this.introDirection = true;
                }

                if (this.introDirection) {
                    this.introFrame++;
                } else {
                    this.introFrame--;
                }

                // Reaching 0 on the way down ends the logo. Since introFrame stays 0, the next
                // pass turns the direction up again for the second logo.
                if (this.introFrame == 0) {
                    switch (this.state) {    // CHANGE STATE of APP
                        case 21:
                            // Each logo image is released once its state is left, and only that
                            // state draws it.
                            this.logo1Image = null;
                            this.state = 22;
                            break;
                        case 22:
                            // Leaving the logos builds stage 1, so a board exists for the
                            // direction keys and the stage picker shows 1.
                            this.state = 12;
                            this.state = 0;
                            this.startLevel();      // <<< start level1
                            this.logo2Image = null;
                            break;
                    }
                }
            }

            // The whole screen is cleared to white before each frame.
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);


            this.drawBackground(g);             // <<< BACKGROUND
            this.drawGame(g);                   // <<< GAME DRAWN
            this.drawSoftKeys(g);               // <<< SOFT KEYS DRAWN
            this.flushGraphics();               // <<< SEND TO SCREEN

            // About 30 ms per frame everywhere except the end screens, which redraw every 1.5 s.
            if (this.state != 9 && this.state != STATE_PASS) {
                if (this.state == 21 || this.state == 22) {
                                   
                    GameUtil.sleepFor(30L);                 // <<< SPEED
                    
                    
                } else {
                    GameUtil.sleepFor(30L);             // <<< SPEED
                    
                }
            } else {
                GameUtil.sleepFor(1500L);                // <<< the level finished
            }
        }
    }


    private void drawBackground(Graphics g) {

        g.setClip(0, 0, screenWidth, screenHeight);    // important

        // STATE SELECTION
        switch (state) {
            // The menu uses its own backdrop, state 12 draws none, and every other state uses the
            // common one; drawGame then paints over it with white during the logos.
            case 0:
                g.drawImage(mainBackImage, 0, 0, 0);
                break;
            case 12:
                break;
            default:
                g.drawImage(backImage, 0, 0, 0);
                break;
        }

    }

    private void drawSoftKeys(Graphics g) {
        // The soft key image holds two frames stacked vertically, so a key is half its height,
        // raised by one and a half of those halves plus the device offset.
        int halfHeight = softRightImage.getHeight() / 2;
        int drawY = screenHeight - halfHeight * 3 / 2 + GameConfig.softKeyOffsetY;

        // LEFT
        int keyWidth = softRightImage.getWidth();
        int keyHeight = softRightImage.getHeight() / 2;
        int softDrawX;
        // With mirrored unset the first key sits at the left edge.
        if (mirrored) {
            softDrawX = screenWidth - keyWidth;
        } else {
            softDrawX = 0;
        }
        g.setClip(softDrawX, drawY, keyWidth, keyHeight);
        // The first frame appears only on odd stages with time left, the same case where
        // keyPressed handles the left soft key.
        switch (state) {
            case 1:
            case 10:
                if (stage % 2 == 1) {
                    if (timeLeft != 0) {
                        g.drawImage(softRightImage, softDrawX, drawY, 0);
                    }
                }
                break;
            case 2:
            case 3:
            case 6:
                // Here keyHeight becomes softLeftImage's full height, and the right key's clip
                // below reuses it in these states.
                keyHeight = softLeftImage.getHeight();
                g.drawImage(softLeftImage, softDrawX, drawY, 0);
                break;
        }

        //RIGHT
        if (mirrored) {
            softDrawX = 0;
        } else {
            softDrawX = screenWidth - keyWidth;
        }
        // The right key draws the lower frame by shifting the image up one frame inside the clip.
        g.setClip(softDrawX, drawY, keyWidth, keyHeight);
        switch (state) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case STATE_PASS:
            case 9:
            case 10:
                g.drawImage(softRightImage, softDrawX, drawY - keyHeight, 0);
                break;
        }
    }



    private void drawGame(Graphics g) {
        int drawY, cursorWidth, cursorHeight;
        int drawX;
        switch (state) {
            // Only the row for menuIndex shows through the clip: index 3 moves the strip up two
            // rows.
            case 0:
                drawY = menuY;                                  // use class property
                cursorWidth = menuStrImage.getWidth();
                cursorHeight = menuStrImage.getHeight() / 6;
                drawX = (screenWidth - cursorWidth) / 2;
                g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                g.drawImage(menuStrImage, drawX, drawY - (menuIndex - 1) * cursorHeight, 0);
                break;
            
            
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Dialog states share a centred frame, shifted by the device offset.
                int dialogWidth = frameImage.getWidth();
                int dialogHeight = frameImage.getHeight();
                int dialogX = (screenWidth - dialogWidth) / 2;
                int dialogY = (screenHeight - dialogHeight) / 2 + GameConfig.dialogOffsetY;
                g.setClip(dialogX, dialogY, dialogWidth, dialogHeight);
                g.drawImage(frameImage, dialogX, dialogY, 0);
                cursorWidth = menuStrImage.getWidth();
                cursorHeight = menuStrImage.getHeight() / 6;
                drawX = (screenWidth - cursorWidth) / 2;
                // The title sits two rows above the dialog and uses menu row state - 1, so each
                // dialog shows the label of the item that opened it.
                drawY = dialogY - (cursorHeight << 1);
                g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                g.drawImage(menuStrImage, drawX, drawY - (state - 1) * cursorHeight, 0);
                if (state == 2) {
                    // Stage picker: the arrows take frames of a two-frame strip, and the number
                    // box sits between them.
                    int arrowWidth = stageArrowImage.getWidth() / 2;
                    int arrowHeight = stageArrowImage.getHeight();
                    int left = (screenWidth - (stageBhlImage.getWidth() + arrowWidth * 4)) / 2;
                    int top = (screenHeight - arrowHeight) / 2;

                    // No left arrow at stage 1 and no right arrow at maxStage, matching where
                    // keyPressed stops.
                    if (stage != 1) {
                        g.setClip(left, top, arrowWidth, arrowHeight);
                        g.drawImage(stageArrowImage, left, top, 0);
                    }
                    int cursor = left + arrowWidth * 2;
                    if (stage < maxStage) {
                        cursor += arrowWidth + stageBhlImage.getWidth();
                        g.setClip(cursor, top, arrowWidth, arrowHeight);
                        // Drawing at cursor - arrowWidth shows the strip's second frame; cursor
                        // then steps back to the box's left edge.
                        g.drawImage(stageArrowImage, cursor - arrowWidth, top, 0);
                        cursor = cursor - (arrowWidth + stageBhlImage.getWidth());
                    }
                    int boxWidth = stageBhlImage.getWidth();
                    int boxHeight = stageBhlImage.getHeight();
                    int boxY = top - (boxHeight - stageArrowImage.getHeight()) / 2;
                    // timeNumImage has eleven frames: 0–9 are selected by a digit value and 10 is
                    // drawn between minutes and seconds. The frame here is the stage number, so
                    // stages up to 9 fit.
                    int digitX = cursor + (boxWidth - timeNumImage.getWidth() / 11) / 2;
                    int digitY = boxY + (boxHeight - timeNumImage.getHeight()) / 2;
                    int digitWidth = timeNumImage.getWidth() / 11;
                    g.setClip(digitX, digitY, digitWidth, timeNumImage.getHeight());
                    g.drawImage(timeNumImage, digitX - stage * digitWidth, digitY, 0);
                } else if (state == 3) {
                    int arrowWidth = stageArrowImage.getWidth() / 2;
                    int arrowHeight = stageArrowImage.getHeight();
                    // Volume screen with the same arrow layout; both arrows are always drawn.
                    int left = (screenWidth - (volumeImage.getWidth() * 11 / 2 + arrowWidth * 4)) / 2;
                    int top = (screenHeight - arrowHeight) / 2;
                    g.setClip(left, top, arrowWidth, arrowHeight);
                    g.drawImage(stageArrowImage, left, top, 0);
                    int cursor = left + arrowWidth * 2;
                    cursor += arrowWidth + volumeImage.getWidth() * 11 / 2;
                    g.setClip(cursor, top, arrowWidth, arrowHeight);
                    g.drawImage(stageArrowImage, cursor - arrowWidth, top, 0);
                    cursor = cursor - (arrowWidth + volumeImage.getWidth() * 11 / 2);
                    // Segments are spaced one full image width apart and clipped to half of it.
                    int barY = top + (arrowHeight - volumeImage.getHeight()) / 2;
                    int barWidth = volumeImage.getWidth() / 2;
                    int barHeight = volumeImage.getHeight();
                    // Filled segments use the first half of the image and empty ones the second;
                    // volume 2 gives two filled and four empty segments.
                    for (int i = 0; i < volumeLevel; i++) {
                        g.setClip(cursor, barY, barWidth, barHeight);
                        g.drawImage(volumeImage, cursor, barY, 0);
                        cursor += barWidth * 2;
                    }
                    for (int i = volumeLevel; i < maxVolume; i++) {
                        g.setClip(cursor, barY, barWidth, barHeight);
                        g.drawImage(volumeImage, cursor - barWidth, barY, 0);
                        cursor += barWidth * 2;
                    }
                } else if (state == 4 || state == 5) {
                    // Text starts where pointerDragged measures from and is clipped to the view
                    // height.
                    int textX = (screenWidth - textWidth) / 2;
                    int textY = drawY + (cursorHeight + 2 * font.getHeight() + GameConfig.textTopMargin);
                    int textHeight = font.getHeight();
                    // Lines are spaced 1.5 font heights apart and moved up by scrollOffset.
                    g.setClip(0, textY, screenWidth, textViewHeight);
                    int cursor = textY - scrollOffset;
                    for (int i = 0; i < textLines.size(); i++) {
                        GameUtil.drawOutlinedText((String) textLines.elementAt(i), textX, cursor, 0, g);
                        cursor += textHeight * 3 / 2;
                    }
                } else if (this.state == 6) {
                    // Exit prompt, centred; the width and height variables are reused here as
                    // position values.
                    drawX = exitImage.getWidth();
                    drawY = exitImage.getHeight();
                    cursorWidth = (this.screenWidth - drawX) / 2;
                    cursorHeight = (this.screenHeight - drawY) / 2;
                    g.setClip(cursorWidth, cursorHeight, drawX, drawY);
                    g.drawImage(exitImage, cursorWidth, cursorHeight, 0);
                }
                break;

            case 21: //logo1 image drawing only
                g.setColor(0xFFFFFF);              // BACK FILL COLOR is WHITE
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(logo1Image, (screenWidth - logo1Image.getWidth()) / 2, (screenHeight - logo1Image.getHeight()) / 2, 0);
                // Cells still above the fade threshold are covered with white, sizing each one a
                // pixel wider and taller so integer division leaves no gaps.
                for (int col = gridWidth - 1; col >= 0; col--) {
                    for (int row = gridHeight - 1; row >= 0; row--) {
                        if (grid[row][col] > introFrame) {
                            
                            g.fillRect((screenWidth - logo1Image.getWidth()) / 2 + col * logo1Image.getWidth() / gridWidth, (screenHeight - logo1Image.getHeight()) / 2 + row * logo1Image.getHeight() / gridHeight, logo1Image.getWidth() / gridWidth + 1, logo1Image.getHeight() / gridHeight + 1);
                        }
                    }
                }
                
                break;
            case 22://logo2 image drawing only
                // Same fade as the first logo, applied to the second image.
                g.setColor(0xFFFFFF);              // BACK FILL COLOR is WHITE
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(logo2Image, (screenWidth - logo2Image.getWidth()) / 2, (screenHeight - logo2Image.getHeight()) / 2, 0);
                for (int col = gridWidth - 1; col >= 0; col--) {
                    for (int row = gridHeight - 1; row >= 0; row--) {
                        if (grid[row][col] > introFrame) {
                            g.fillRect((screenWidth - logo2Image.getWidth()) / 2 + col * logo2Image.getWidth() / gridWidth, (screenHeight - logo2Image.getHeight()) / 2 + row * logo2Image.getHeight() / gridHeight, logo2Image.getWidth() / gridWidth + 1, logo2Image.getHeight() / gridHeight + 1);
                        }
                    }
                }
                
                break;
            case STATE_PASS:
            case 9:
            case 1:
            case 10:
                // toggleState decides which piece sits on the left, with the other placed one
                // piece width to its right, and both are moved by scrollX.
                if (level.toggleState == 0) {
                    level.drawPiece(level.leftX + level.pieceWidth - scrollX, level.pieces[1], g);
                    level.drawPiece(level.leftX - scrollX, level.pieces[0], g);
                } else {
                    level.drawPiece(level.leftX - scrollX, level.pieces[1], g);
                    level.drawPiece(level.leftX + level.pieceWidth - scrollX, level.pieces[0], g);
                }

                // In even stages two dark lines mark the seam between the sliding pieces.
                if ((state == 1 || state == 10) && stage % 2 == 0) {
                    g.drawLine(level.pieceX - 1 + level.pieceWidth - scrollX, level.pieceY, level.pieceX - 1 + level.pieceWidth - scrollX, level.pieceY + level.pieceHeight);
                    g.drawLine(level.pieceX - 2 + level.pieceWidth - scrollX, level.pieceY, level.pieceX - 2 + level.pieceWidth - scrollX, level.pieceY + level.pieceHeight);
                }

                // The frame overlay is drawn over the pieces at the board's base position.
                int frameX = level.leftX;
                int frameY = level.baseY - level.frameOffset;
                g.setClip(frameX, frameY, level.frameWidth, level.frameHeight);
                g.drawImage(level.frameImage, frameX, frameY, 0);
                // Found spots and the finger are hidden on the passed screen.
                if (GameMID.screen.state != STATE_PASS) {
                    int x, y;
                    int offsetX1, offsetX2, offsetY1, offsetY2;
                    x = level.pieceX;
                    y = level.pieceY;
                    // Each piece reads the spot columns for its own orientation, so a found spot
                    // shows on both copies.
                    if (level.toggleState == 0) {
                        offsetX1 = 0;
                        offsetY1 = 1;
                        offsetX2 = 2;
                        offsetY2 = 3;
                    } else {
                        offsetX1 = 2;
                        offsetY1 = 3;
                        offsetX2 = 0;
                        offsetY2 = 1;
                    }

                    for (int i = 0; i < 5; i++) {
                        if (level.scaledTable[i][4] != 0) {
                            g.setClip(level.pieceX, level.pieceY, level.pieceWidth, level.pieceHeight);
                            // Both marks are centred on their spots and clipped to the piece area.
                            g.drawImage(level.spotImage, x + level.scaledTable[i][offsetX2] - level.spotImage.getWidth() / 2 + level.pieceWidth - scrollX, y + level.scaledTable[i][offsetY2] - level.spotImage.getHeight() / 2, 0);
                            g.drawImage(level.spotImage, x + level.scaledTable[i][offsetX1] - level.spotImage.getWidth() / 2 - scrollX, y + level.scaledTable[i][offsetY1] - level.spotImage.getHeight() / 2, 0);
                        }
                    }
                    if (state == 1 || state == 10) {
                        level.drawFinger(g);
                    }
                }

                // Odd stages slide down to 0 and stop there.
                if (stage % 2 == 1) {
                    if (scrollX > 0) {
                        scrollX -= scrollSpeed;
                    }
                    if (scrollX < 0) {
                        scrollX = 0;
                    }
                } else {
                    // Even stages wrap: with pieceWidth 100, speed 3 and scrollX 2, the offset
                    // drops to -1, the pieces swap and scrollX becomes 99, so the strip loops.
                    if (scrollX > 0) {
                        scrollX -= scrollSpeed;
                    }
                    synchronized (level) {
                        if (scrollX <= 0) {
                            level.toggle();
                            scrollX = level.pieceWidth + scrollX;
                        }
                    }
                }
                
                // While a direction is held the step grows each frame by the held time divided by
                // 400 ms: after 1.2 s it adds 3 per frame, up to a cap of 8.
                if (level.startTime != 0) {
                    level.cursorStep += (System.currentTimeMillis() - level.startTime) / 400;
                    if (level.cursorStep > 8) {
                        level.cursorStep = 8;
                    }
                } else {
                    level.cursorStep = 2;
                }
                // With no direction held, the acceleration stamp and the step both reset to 2.
                int keys = getKeyStates();
                if ((keys & GameCanvas.LEFT_PRESSED) == 0
                        && (keys & GameCanvas.RIGHT_PRESSED) == 0
                        && (keys & GameCanvas.UP_PRESSED) == 0
                        && (keys & GameCanvas.DOWN_PRESSED) == 0) {
                    level.startTime = 0;
                    level.cursorStep = 2;
                }

                // The tool icon has two frames; once the tool is used, the second frame shows.
                int toolWidth = toolImage.getWidth() / 2;
                int toolHeight = toolImage.getHeight();
                drawX = toolX;
                drawY = toolY;
                drawY -= (toolHeight - spotNumImage.getHeight()) / 2;
                g.setClip(drawX, drawY, toolWidth, toolHeight);
                if (toolUsed) {
                    drawX -= toolWidth;
                }
                g.drawImage(toolImage, drawX, drawY, 0);

                // The stage label is centred just above the tool row.
                int stageWidth = stageImage.getWidth();
                int stageHeight = stageImage.getHeight();
                int stageX = (screenWidth - stageWidth) / 2;
                int stageY = drawY - stageImage.getHeight();
                g.setClip(stageX, stageY, stageWidth, stageHeight);
                g.drawImage(stageImage, stageX, stageY, 0);

                stageX += stageWidth;
                // stageNumImage holds nine frames, and stage 1 shows the first.
                cursorWidth = stageNumImage.getWidth() / 9;
                cursorHeight = stageNumImage.getHeight();
                g.setClip(stageX, stageY + GameConfig.stageNumOffsetY, cursorWidth, cursorHeight);
                stageX -= cursorWidth * (stage - 1);
                g.drawImage(stageNumImage, stageX, stageY + GameConfig.stageNumOffsetY, 0);

                // The spot counter has five frames chosen by remainingSpots - 1. At 0 the strip
                // moves one frame right of the clip, so nothing shows.
                cursorWidth = spotNumImage.getWidth() / 5;
                cursorHeight = spotNumImage.getHeight();
                drawX = spotNumX;
                drawY = toolY;
                g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                drawX -= (remainingSpots - 1) * cursorWidth;
                g.drawImage(spotNumImage, drawX, drawY, 0);

                // The clock starts five frame widths from the left edge.
                cursorWidth = timeNumImage.getWidth() / 11;
                cursorHeight = timeNumImage.getHeight();
                drawX = timeNumImage.getWidth() * 5 / 11;
                drawY = timeY;
                if (state == 1 || state == 10) {
                    // Whole seconds elapsed are taken from the limit, so a penalty to timeLimit
                    // shows on the next frame.
                    timeLeft = timeLimit - (int) (System.currentTimeMillis() - startTime) / 1000;
                }
                if (timeLeft < 0) {
                    timeLeft = 0;
                }
                g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                // Drawn as mm:ss. With 330 seconds left the digits are 0, 5, the separator frame,
                // 3 and 0.
                g.drawImage(timeNumImage, drawX - cursorWidth * (timeLeft / 60 / 10), drawY, 0);
                drawX += cursorWidth;
                g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                g.drawImage(timeNumImage, drawX - cursorWidth * (timeLeft / 60 % 10), drawY, 0);
                drawX += cursorWidth;
                g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                // Frame 10 is the separator between minutes and seconds.
                g.drawImage(timeNumImage, drawX - cursorWidth * 10, drawY, 0);
                drawX += cursorWidth;
                g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                g.drawImage(timeNumImage, drawX - cursorWidth * (timeLeft % 60 / 10), drawY, 0);
                drawX += cursorWidth;
                g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                g.drawImage(timeNumImage, drawX - cursorWidth * (timeLeft % 10), drawY, 0);

                // The error banner sits two banner heights below the clock and clears itself after
                // one second.
                if (showError) {
                    cursorHeight = errImage.getHeight();
                    cursorWidth = errImage.getWidth();
                    drawY += cursorHeight << 1;
                    drawX = (screenWidth - cursorWidth) / 2;
                    g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                    g.drawImage(errImage, drawX, drawY, 0);
                    if (System.currentTimeMillis() - errorTime > 1000) {
                        showError = false;
                        errorTime = 0;
                    }
                }

                // overImage holds two stacked frames: the top one for all spots found, the bottom
                // one when time runs out.
                if (remainingSpots == 0 && state != STATE_PASS) {
                    cursorWidth = overImage.getWidth();
                    cursorHeight = overImage.getHeight() / 2;
                    drawX = (screenWidth - cursorWidth) / 2;
                    drawY = (screenHeight - cursorHeight) / 2;
                    g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                    g.drawImage(overImage, drawX, drawY, 0);
                    
                } else if (timeLeft == 0) {
                    cursorWidth = overImage.getWidth();
                    cursorHeight = overImage.getHeight() / 2;
                    drawX = (screenWidth - cursorWidth) / 2;
                    drawY = (screenHeight - cursorHeight) / 2;
                    g.setClip(drawX, drawY, cursorWidth, cursorHeight);
                    g.drawImage(overImage, drawX, drawY - cursorHeight, 0);
                }
                break;
            default:
                break;
        }
    }
}
