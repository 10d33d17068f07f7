import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

// Define the public class ArcherCanvas, which extends the Canvas class, and implements both the Runnable and CommandListener interfaces.
public final class ArcherCanvas extends Canvas implements Runnable, CommandListener {

	// Variable to hold a reference to an ArcherMidlet object.
	ArcherMidlet midlet;
	// Variable to hold a reference to a FontRenderer object.
	private FontRenderer fontRenderer;
	
	MenuScreen menuScreen;
	
	// Variable to hold a reference to the Thread responsible for running the game.
	private Thread gameThread;
	private long lastFrameTime;


	// Static variables to hold the width and height of the logical screen.
	static int screenWidth;
	static int screenHeight;

	// Static variables to hold the current camera location.
	private static int cameraX;
	private static int cameraY;

	// Variable to hold the current state of the game.
	int state;
	private int phase;
	
	int pendingKey = 0;
	// Internal key codes used for the left and right soft keys.
	int keyLeftSoft = 6;
	int keyBack = 7;
	
	int frameCounter ;
	
	int canvasWidth;
	int canvasHeight;
	

	private Random random;

	private RecordStore scoreStore;
	private RecordStore levelStore;
	
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	// Variables to hold various images used in the game.
	Image backgroundImage;
	Image touchToStartImage;
	Image touchToContinueImage;
	private Image gameOverImage;
	private Image levelCompleteImage;
	private Image winImage;
	private Image loseImage;
	Image levelIcon;
	Image scoreIcon;
	Image arrowIcon;
	Image targetIcon;
	Image appleIcon;
	Image hintImage;
	// Variables to hold the point the camera follows and the size of the game world.
	private int focusX;
	private int focusY;
	private int worldWidth;
	private int groundY;
	public int level;

	// A variable to hold the current horizontal scroll position of the ground.
	private int scrollTileX;
	// A variable to hold the height of the background image above the ground line.
	public int groundOffset;

	// Position of the player in the game world.
	private int stageX;
	private int stageY;

	// Current frame of the archer, and frame and position of the arrow sprite.
	private int archerFrame;
	private int arrowFrame;
	private int arrowX;
	private int arrowY;
	
	private int launchX;
	private int launchY;
	
	private int prevArrowX;
	private int prevArrowY;
	
	private int goldWidth;
	private int goldHeight;
	private byte targetCount;
	private byte movingTargetCount;
	private byte appleCount;
	private byte doorOffset;
	
	// Variables to store data related to the game's arrow sprite, images, and targets.
	private SpriteStrip arrowSprite;
	private Image[] arrowImages;
	private Point[] goldPacks;
	private Point[] movingTargets;
	private Point plankPosition;
	private Point towerPosition;
	private Point[] boxPositions;
	private Point[] applePositions;
	private Point[] addArrowPositions;
	private Image[] playerFrames;
	private Image goldPackImage;
	private Image[] targetImages;
	private Image[] plankImages;
	private Image[] towerImages;
	private Image[] boxImages;
	private Image appleImage;
	Image[] scoreImages;
	private Image[] addArrowImages;
	Image trajectoryImage;

	// Define a Sprite object named starEffect.
	private Sprite starEffect;
	// This variable defines the margin from the bottom of the ground.
	private int groundMargin;

	// This variable stores the number of ticks that the arrow has been in flight.
	private int flightTicks;
	// This variable stores the speed of the arrow.
	private int arrowSpeed;
	// These variables store the angle and trajectory of the arrow.
	private int arrowAngle;
	private int trajectoryAngle;
	private int trajectoryLength;
	// These variables store the starting and ending points of the player's drag action.
	private int dragStartX;
	private int dragStartY;
	private int dragX;
	private int dragY;

	// This variable stores the number of shots the player has left.
	private byte shotsLeft;

	// These variables store the frames, x-coordinates, and y-coordinates of the stuck arrows on the screen.
	private byte[] stuckArrowFrames;
	private byte hitIndex;
	private byte scoreKind;
	private int[] stuckArrowX;
	private int[] stuckArrowY;

	// These variables store the coordinates of the score popup on the screen.
	private int popupX;
	private int popupY;

	// These variables store the coordinates where a gold pack was hit.
	private int hitX;
	private int hitY;
	// This variable stores the score at the start of the current level.
	private int savedScore;
	// This variable stores the player's current score.
	private int score;

// The gameWon variable stores a boolean indicating whether the player has won the game.
private boolean gameWon;

// The paused variable stores a boolean indicating whether the game is paused or not.
boolean paused;

// The arrowDrawn variable stores a boolean indicating whether the arrow sprite has been drawn on the canvas.
private boolean arrowDrawn;

// The stuckArrowsDrawn variable stores a boolean indicating whether the stuck arrow sprites have been drawn on the canvas.
private boolean stuckArrowsDrawn;

// The doorOpen variable stores a boolean indicating whether the door is open or not.
private boolean doorOpen;

// The tryAgainButton variable holds a reference to the "Try Again" Button object.
private Button tryAgainButton;

// The menuButton variable holds a reference to the "Menu" Button object.
private Button menuButton;

// The homeButton, rightButton, leftButton, and hintButton variables hold references to their respective Button objects.
Button homeButton;
Button rightButton;
Button leftButton;
Button hintButton;

// The targetHits variable stores an array of bytes representing the remaining life for each target.
private byte[] targetHits;

// The appleHits variable stores an array of bytes representing the remaining life for each apple target.
private byte[] appleHits;

// The boxTotal variable stores the number of box stacks in the level.
private byte boxTotal;

// The boxStacks variable stores an array of bytes representing the number of boxes stacked on top of each other in each row of box targets.
private byte[] boxStacks;

// The addArrowTypes variable stores an array of bytes representing the type of "additional arrow" bonus for each pickup.
private byte[] addArrowTypes;

// The nameBox variable holds a reference to the "Enter Your Name" TextBox object.
private TextBox nameBox;

// The okCommand and cancelCommand variables hold references to their respective Command objects.
private Command okCommand;
private Command cancelCommand;

// The highScoreNames and highScores variables store arrays of Strings and integers representing the top five high scores and their respective names.
public String[] highScoreNames = {null,null,null,null,null};
public int[] highScores = {0,0,0,0,0};

// The playerName variable stores a String representing the player's name entered in the "Enter Your Name" TextBox object.
private String playerName = "";

// This variable stores a boolean indicating whether the fired arrow has landed on the ground.
private boolean arrowLanded;

// This variable stores a boolean indicating whether hint is showing.
public boolean showingHint;

// The sinTable variable stores the sine of every degree from 0 to 90, scaled by 16384.
private static short[] sinTable = 
{ 0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 
3126, 3406, 3686, 3964, 4240, 4516, 4790, 5063, 5334, 
5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943, 
8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311, 
10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176, 12365, 
12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 
14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191, 15296, 
15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026, 16083, 
16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 
16384};

// The tanThresholds variable stores the tangent of every degree from 0 to 45, scaled by 1024.
private static short[] tanThresholds = {
    0, 18,  36,  54,  72,
	 90,  108,  126,  144,  162,
	 181,  199,  218,  236,  255,
	 274,  294,  313,  333,  353,
	 373,  393,  414,  435,  456,
	 477,  499,  522,  544,  568,
	 591,  615,  640,  665,  691,
	 717,  744,  772,  800,  829,
	 859,  890,  922,  955,  989,
	 1024};

// These variables store the power, position, angle and ticks of the last shot.
private int shotPower;
private int shotX;
private int shotY;
private int shotAngle;
private int shotTicks;

        // Constructor for the ArcherCanvas class
public ArcherCanvas(ArcherMidlet midlet) {
    // Set full screen mode
    setFullScreenMode(true);
    
    // Assign the provided ArcherMidlet instance and set the dimensions of the canvas
    this.midlet = midlet;
    canvasWidth = getWidth();
    canvasHeight = getHeight();
    screenWidth = 640;
    screenHeight = 360;
    groundMargin = 27;

    // If the menuScreen is not defined yet, initialize the fontRenderer and menuScreen
    if (menuScreen == null) {
        if (fontRenderer == null) {
            fontRenderer = new FontRenderer();
        }
        menuScreen = new MenuScreen(this, fontRenderer);
    }
    
    // Create a new random number generator
    random = new Random();

    // Load the menu images
    menuScreen.loadImages();
    // Start the game thread
    gameThread = new Thread(this);
    gameThread.start();
}

// Implement the commandAction method from the CommandListener interface
public final void commandAction(Command command, Displayable displayable) {
    // If the OK command was chosen
    if (command == okCommand) {
        // If the name box's string is not null and has a length greater than 0
        if (nameBox.getString() != null && nameBox.getString().length() > 0) {
            // Set the playerName variable to the string from the name box
            playerName = nameBox.getString();
            // Remove the OK and cancel commands from the name box
            nameBox.removeCommand(okCommand);
            nameBox.removeCommand(cancelCommand);
            // If the current score is higher than the fifth high score
            if (score > highScores[4]) {
                // Set the fifth high score to the current score and the name to the current player's name
                highScores[4] = score;
                highScoreNames[4] = playerName;
                // Loop through the remaining high scores to sort them
                for(int j = 4; j > 0; j--) {
                    if (highScores[j] > highScores[j-1]) {
                        highScores[j] = highScores[j-1];
                        highScoreNames[j] = highScoreNames[j-1];
                        highScores[j-1] = score;
                        highScoreNames[j-1] = playerName;
                    }
                    else {
                        j = 0;
                    }
                }
            }
            // Write the high scores to the score store
            try {
                // Record ids 1..5 hold ranks 1..5. setRecord needs these records to exist already;
                // promptHighScore has loadHighScores create them, and any failure here is silently dropped.
                scoreStore = RecordStore.openRecordStore("SCORE", true);
                for (int k = 1; k < 6; k++) {
                    ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
                    DataOutputStream dos = new DataOutputStream(bout);
                    dos.writeInt(highScores[k-1]);
                    dos.writeUTF(highScoreNames[k-1]);
                    dos.flush();
                    dos.close();
                    byte byteBuf[] = bout.toByteArray();
                    bout.close();
                    scoreStore.setRecord(k, byteBuf, 0, byteBuf.length);
                }
                scoreStore.closeRecordStore();
            }
            catch (Exception e) {}
            // Set the menuScreen to no save and move to state 0
            menuScreen.hasSave = false;
            setState(0);
            // Set the current display to the game
            midlet.display.setCurrent(this);
            // Clear the OK, cancel, and name box variables
            okCommand = null;
            cancelCommand = null;
            nameBox = null;
        }
        // If the cancel command was chosen
    } else if (command == cancelCommand) {
        // Remove the OK and cancel commands from the name box
        nameBox.removeCommand(okCommand);
        nameBox.removeCommand(cancelCommand);
        // Set the menuScreen to no save and move to state 0
        menuScreen.hasSave = false;
        setState(0);
        // Set the current display to the game
        midlet.display.setCurrent(this);
        // Clear the OK, cancel, and name box variables
        okCommand = null;
        cancelCommand = null;
        nameBox = null;
    }
}

/**
 * Asks for a name only when the score beats the fifth place. Otherwise it returns straight to the
 * menu and drops the resumable save.
 */
private void promptHighScore(int targetScore) {
    // Read the table first, so the comparison and the write in commandAction see the stored one
    loadHighScores();
    // If the target score is greater than the 5th high score
    if (targetScore > highScores[4]) {
        // Set the current score to the target score
        score = targetScore;
        // Display a form to get the player's name for the high score
        nameBox = new TextBox("Enter Your Name", "", 8, TextField.ANY);
        nameBox.setTicker(new Ticker("You Got High Score!"));
        okCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("CANCEL", Command.CANCEL, 1);
        nameBox.addCommand(okCommand);
        nameBox.addCommand(cancelCommand);
        nameBox.setCommandListener(this);
        // Set the display to the form
        midlet.display.setCurrent(nameBox);
    }
    else {
        // Set the menu screen to indicate that there is no save game
        menuScreen.hasSave = false;
        // Change the state to the menu
        setState(0);
    }
}

// Load the high scores from the record store
public final void loadHighScores() {
    try {
        scoreStore = RecordStore.openRecordStore("SCORE", true);
        // If the store has no records, add default records
        if (scoreStore.getNumRecords() == 0) {
            // Write default scores to an output stream
            ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
            // Wrap the output stream in a DataOutputStream
            DataOutputStream dos = new DataOutputStream(bout);
            dos.writeInt(0);
            dos.writeUTF("None");
            dos.flush();
            dos.close();
            byte byteBuf[] = bout.toByteArray();
            bout.close();
            // Add default records for each high score
            for (int k = 0; k < 5; k++) {
                highScores[k] = 0;
                highScoreNames[k] = "None";
                scoreStore.addRecord(byteBuf, 0, byteBuf.length);
            }
        } else {
            // Loop through existing records and update high scores and names
            for(int j = scoreStore.getNextRecordID()-1; j > 0; j--) {
                // Get the bytes for the current record
                byte byteBuf[] = scoreStore.getRecord(j);
                // Wrap the bytes in a DataInputStream
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(byteBuf, 0, byteBuf.length));
                // Read the high score and high score name for the current record
                highScores[j-1] = dis.readInt();
                highScoreNames[j-1] = dis.readUTF();
                dis.close();
            }
        }
        scoreStore.closeRecordStore();
    } catch (Exception e) {}
}

// This public final method begins the game by loading the first level, setting the game state to loading, and updating the camera position.
public final void beginGame() {
	System.out.println("222222222222222222222222222222");
	// Load level 1 and set the game state to loading
	loadLevel(1);
	setState(5);
	// Update the camera position
	updateCamera();
}

// This final method resets the shot by setting the Archer's frame to 0, clearing the drag start, the hit index to -1
// and the game state to 1 (ready to shoot).
private void resetShot() {
	archerFrame = 0;
	placeNockedArrow();
	dragStartX = -1;
	hitIndex = -1;
	state = 1;
	phase = 0;
}

// This final method loads the saved game progress from the record store.
public final void loadProgress() {
	try {
		// Open or create the record store.
		levelStore = RecordStore.openRecordStore("level", true);
		// If the record store is empty, create a new record with default values.
		if (levelStore.getNumRecords() == 0) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
			DataOutputStream dos = new DataOutputStream(bout);
			dos.writeInt(1);
			dos.writeInt(0);
			dos.flush();
			dos.close();
			byte byteBuf[] = bout.toByteArray();
			bout.close();
			levelStore.addRecord(byteBuf, 0, byteBuf.length);
			// If the record store is not empty, read the saved records and update the level and savedScore variables.
		} else {
			// The loop reads from the highest id down, so the values left at the end come from
			// record 1.
			for(int j = levelStore.getNextRecordID()-1; j > 0; j--) {
				byte byteBuf[] = levelStore.getRecord(j);
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(byteBuf, 0, byteBuf.length));
				level = dis.readInt();
				score = dis.readInt();
				savedScore = score;
				dis.close();
			}
			
			// If the saved level is greater than 0, update the menu screen to show a save is present.
			if (level > 0)
				menuScreen.hasSave = true;
		}
		// Close the record store.
		levelStore.closeRecordStore();
	} catch (Exception e) {}
}

// This final method saves the game progress to the record store.
public final void saveProgress() {
	try {
		// Open or create the record store.
		levelStore = RecordStore.openRecordStore("level", true);
		// Write the current level and savedScore to the record store as a byte array.
		ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
		DataOutputStream dos = new DataOutputStream(bout);
		dos.writeInt(level);
		dos.writeInt(savedScore);
		dos.flush();
		dos.close();
		byte byteBuf[] = bout.toByteArray();
		bout.close();
		// This always overwrites record 1, which loadProgress creates when the store is empty.
		levelStore.setRecord(1, byteBuf, 0, byteBuf.length);
		levelStore.closeRecordStore();
	} catch (Exception e) {}
}

// This method returns the sine of an angle in degrees, scaled by 16384, using a pre-calculated table of one value per degree.
private static int sinScaled(int degree) {
	// For a negative input, the remainder is at most -1 in size, so adding 360 leaves 1..360. For
	// example, -30 becomes 330. An exact multiple of -360 becomes 360, which the last branch reads
	// as sinTable[0].
	if (degree < 0) degree = (degree % 360) + 360;
	else if (degree > 360) degree = (degree % 360);
	if (degree < 91) return sinTable[degree];
	else if (degree < 181) return sinTable[180 - degree];
	else if (degree < 271) return -sinTable[degree - 180];
	else return -sinTable[360 - degree];
}

/**
 * Returns the direction from (x1, y1) to (x2, y2) in whole degrees, 0 to 360, measured with screen
 * y pointing down. Pointing right is 0, down is 90, left is 180 and up is 270, so aims above the
 * horizontal to the right fall in 314 to 359. For example, (0, 0) to (100, -50) gives 360 - 27 =
 * 333.
 */
private static int angleBetween(final int x1, final int y1, final int x2, final int y2) {
	// Calculate the absolute difference between the x and y coordinates
	int diffX = Math.abs(x2 - x1);
	int diffY = Math.abs(y2 - y1);
	// Determine the smaller and larger difference, and calculate a normalized difference
	int tanNum = 0;
	// A zero difference on either axis is treated as an exact axis direction. This also avoids
	// dividing by zero when both points coincide.
	if (diffX == 0 || diffY == 0) tanNum = 0;
	else if (diffX >= diffY) tanNum = (diffY << 10) / diffX;
	else tanNum = (diffX << 10) / diffY;
	int degrees = 0;

	// Calculate the angle in degrees based on the normalized difference and the tangent thresholds
	switch (tanNum) {
		case 0:
			degrees = 0;
			break;
		case 1024:
			degrees = 45;
			break;
		default:
			// The search starts partway through tanThresholds, chosen from the range tanNum falls
			// in, so the linear scan below takes at most about nine steps. Each start index is the
			// first threshold at or above the lower bound of its range.
			int startIndex = 1;
			if (tanNum < 181)
				startIndex = 1;
			else if (tanNum < 353)
				startIndex = 10;
			else if (tanNum < 544)
				startIndex = 19;
			else if (tanNum < 772)
				startIndex = 28;
			else
				startIndex = 37;
			// This finds the first degree whose tangent threshold is at least tanNum, which rounds
			// up to whole degrees. For tanNum 512 the scan starts at 19 and stops at 27 (522),
			// giving 27 degrees against a true value of about 26.6. The scan cannot run past index
			// 45, because 1024 is handled separately and tanNum never exceeds 1024.
			while (tanNum > tanThresholds[startIndex]) {
				startIndex++;
			}
			degrees = startIndex;
			break;
	}
	// Calculate the angle based on whether the difference in x coordinates is greater than the difference in y coordinates
	int angle = 0;
	if (diffX >= diffY) {
		angle = degrees;
	} else {
		// When the vertical difference is larger, the table angle was measured from the vertical
		// axis, so it is turned into an angle from the horizontal.
		angle = 90 - degrees;
	}
	// Adjust the angle based on the direction of the x and y coordinates
	if (x2 < x1) {
		angle = 180 - angle;
	}
	if (y2 < y1) {
		angle = 360 - angle;
	}
	return angle;
}

/**
 * Returns the straight-line distance from (x1, y1) to (x2, y2) along the given angle, using
 * whichever axis dominates so the divisor is never near zero. The result is always non-negative.
 * With angle 0 and x2 - x1 = 300, it is (300 << 14) / 16384 = 300.
 */
private static int projectileRange(final int x1, final int y1, final int x2, final int y2, final int angle)
{
	int range = 0;
	// Calculate the quadrant of the angle
	int thisQ = ((angle + 45) % 360) / 90;
	// Depending on the quadrant, calculate the range
	switch(thisQ){
		// Mostly horizontal: divide the x distance by the cosine
		case 0:
		case 2:
			// The shift by 14 matches the 16384 scale of sinScaled, so the quotient comes out in
			// pixels. A zero sine is replaced by 1 to avoid division by zero.
			range = (x2 - x1) << 14;
			range /= (sinScaled(90 - angle) == 0)?1:sinScaled(90 - angle);
			break;
		// Mostly vertical: divide the y distance by the sine
		default:
			range = (y2 - y1) << 14;
			range /= (sinScaled(angle) == 0)?1:sinScaled(angle);
			break;
	}
	return Math.abs(range);
}

/**
 * This method loads the data for the specified level. It holds the canvas's lock, as paint does,
 * so that the display thread never draws a level that is half cleared or half made.
 * @param level the level number to load
 */
public final synchronized void loadLevel(final int level) {
    // Initialize the gold positions if they haven't been set yet
    if (goldPacks == null) {
        goldPacks = new Point[10];
    }

    // Counts are cleared before the switch. A level number without a case loads an empty stage
    // with no shots.
    frameCounter = 0;
    boxTotal = 0;
    shotsLeft = 0;
    targetCount = 0;
    movingTargetCount = 0;
    appleCount = 0;

    // Show the hint for the new level
    showingHint = true;

    // Clear the bonus arrow pickups from the previous level if they have been set
    if (addArrowPositions != null) {
        addArrowPositions[0] = null;
        addArrowPositions[1] = null;
        addArrowPositions[2] = null;
        addArrowPositions = null;
        addArrowTypes = null;
        addArrowImages[0] = null;
        addArrowImages[1] = null;
        addArrowImages = null;
    }
    // Initialize stuckArrowFrames array
    if (stuckArrowFrames == null) {
        stuckArrowFrames = new byte[20];
		stuckArrowX = new int[stuckArrowFrames.length];
		stuckArrowY = new int[stuckArrowFrames.length];
    }

    // Set all the stuck arrow frames to -1
    for(byte b = 0; b < stuckArrowFrames.length; b++) {
       stuckArrowFrames[b] = -1;
    }

	// Load the data for the specified level
	switch (level) {
		case 1:
            // Only level 1 clears the score. Other levels start from the score the previous level
            // ended with.
            score = 0;
            // Reset the saved score
            savedScore = 0;
            // Initialize the game variables for level one
            worldWidth = screenWidth * 3;
            groundY = 650;
            targetCount = 4;
			// Initialize the gold targets positions
			for(byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
            // Set gold targets positiones
            goldPacks[0].setPosition(402 , 350);
            goldPacks[1].setPosition(914 , 400);
            goldPacks[2].setPosition(1251, 219);
            goldPacks[3].setPosition(1662, 441);
			// Load the moving target images
			if (targetImages == null) {
				targetImages = new Image[1];
                {
                    try {
                        byte b = 0;
                        while (b < targetImages.length) {
                            targetImages[b] = Image.createImage("/res/traget" + b + ".png");
                            b++;
                        }
                    } catch (Exception e) {}
                }
            }
            if (movingTargets == null) {
                movingTargets = new Point[5];
                targetHits = new byte[5];
            }
            movingTargetCount = 1;
            // Initialize the moving targets and set their initial positions
            if (movingTargets[0] == null) {
                movingTargets[0] = new Point(worldWidth - 150, groundY - 262);                           
            }
            else {
                movingTargets[0].setPosition(worldWidth - 150, groundY - 262);
            }
			targetHits[0] = 2;
            // Set the initial number of shots of the archer
            shotsLeft = 5;
            // Initialize the plank and tower positions
            plankPosition = null;
            towerPosition = null;
			break;
		case 2:
			// Set the width of the game world
			worldWidth = screenWidth << 2;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 6;
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			// Set the positions of the gold targets
			goldPacks[0].setPosition(702, 378);
			goldPacks[1].setPosition(1002, 428);
			goldPacks[2].setPosition(1302, 478);
			goldPacks[3].setPosition(1602, 428);
			goldPacks[4].setPosition(2102, 478);
			goldPacks[5].setPosition(2302, 378);
			// Load the images for the moving targets
			if (targetImages == null) {
				targetImages = new Image[1];
				{
					try {
						byte b = 0;
						while (b < targetImages.length) {
							targetImages[b] = Image.createImage("/res/traget" + b + ".png");
							b++;
						}
					} catch (Exception e) {}
				}
			}
			// Set the data for the moving targets
			if (movingTargets == null) {
				movingTargets = new Point[5];
				targetHits = new byte[5];
			}
			movingTargetCount = 1;
			if (movingTargets[0] == null) {
				movingTargets[0] = new Point(worldWidth-150, groundY-262);				
			}else{
				movingTargets[0].setPosition(worldWidth-150, groundY-262);
			}  
			targetHits[0] = 2;
			// Set the initial number of shots the player has
			shotsLeft = 4;
			// Reset the data for the plank image
			plankPosition = null;
			towerPosition = null;
			break;
		case 3:
			// Set the width of the game world
			worldWidth = screenWidth * 6;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 6;
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) goldPacks[b] = new Point();
			}
			// Set the initial positions of the gold targets
			goldPacks[0].setPosition(1002, 328);
			goldPacks[1].setPosition(1302, 478);
			goldPacks[2].setPosition(1602, 278);
			goldPacks[3].setPosition(1902, 578);
			goldPacks[4].setPosition(2202, 278);
			goldPacks[5].setPosition(2502, 678);
			// Load target images
			if (targetImages == null) {
				targetImages = new Image[1];
				{
					try {
						byte b = 0;
						while (b < targetImages.length) {
							targetImages[b] = Image.createImage("/res/traget" + b + ".png");
							b++;
						}
					} catch (Exception e) {}
				}
			}
			// Initialize moving targets
			if (movingTargets == null) {
				movingTargets = new Point[5];
				targetHits = new byte[5];
			}
			movingTargetCount = 3;
			if (movingTargets[0] == null) {
				movingTargets[0] = new Point(1500, (groundY - 260));				
			}else{
				movingTargets[0].setPosition(1500, (groundY - 260));
			}
			targetHits[0] = 1;
			if (movingTargets[1] == null) {
				movingTargets[1] = new Point(2500, (groundY - 260));				
			}else{
				movingTargets[1].setPosition(2500, (groundY - 260));
			}
			targetHits[1] = 1;
			if (movingTargets[2] == null) {
				movingTargets[2] = new Point(3500, (groundY - 260));				
			}else{
				movingTargets[2].setPosition(3500, (groundY - 260));
			}
			targetHits[2] = 1;
			shotsLeft = 8;
			// Initialize plank and tower
			plankPosition = null;
			towerPosition = null;
			break;
		case 4:
			// Set the width of the game world
			worldWidth = screenWidth * 5 - 200;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 5;
			// Initialize the gold target positions
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) goldPacks[b] = new Point();
			}
			// Set the initial positions of the gold targets
			goldPacks[0].setPosition(702, 378);
			goldPacks[1].setPosition(1002, 428);
			goldPacks[2].setPosition(1302, 478);
			goldPacks[3].setPosition(1602, 428);
			goldPacks[4].setPosition(2102, 478);
			// Load target images
			if (targetImages == null) {
				targetImages = new Image[1];
				{
					try {
						byte b = 0;
						while (b < targetImages.length) {
							targetImages[b] = Image.createImage("/res/traget" + b + ".png");
							b++;
						}
					} catch (Exception e) {}
				}
			}
			// Initialize moving targets
			if (movingTargets == null) {
				movingTargets = new Point[5];
				targetHits = new byte[5];
			}
			movingTargetCount = 1;
			if (movingTargets[0] == null) {
				movingTargets[0] = new Point(2700,groundY-260);				
			}else{
				movingTargets[0].setPosition(2700,groundY-260);
			}  
			targetHits[0] = 3;
			shotsLeft = 5;
			// Initialize plank
			if(plankImages == null){
				try{
					plankImages = new Image[4];
					for(byte b = 0; b < plankImages.length; b++){
						plankImages[b] = Image.createImage("/res/board0/" + b + ".png");
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (plankPosition == null) {
				plankPosition = new Point(movingTargets[0].x-160,movingTargets[0].y-80);				
			}else{
				plankPosition.setPosition(movingTargets[0].x-160,movingTargets[0].y-80);
			}
			towerPosition = null;				
			break;
		case 5:
			// Set the width of the game world
			worldWidth = screenWidth * 5;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 5;
			// Initialize the gold target positions
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) goldPacks[b] = new Point();
			}
			// Set the initial positions of the gold targets
			goldPacks[0].setPosition(600, groundY -220);
			goldPacks[1].setPosition(1350, groundY -200);
			goldPacks[2].setPosition(1602, groundY -185);
			goldPacks[3].setPosition(1900, groundY -358);
			goldPacks[4].setPosition(2200, groundY -185);
			// Load target images
			if (targetImages == null) {
				targetImages = new Image[1];
				{
					try {
						byte b = 0;
						while (b < targetImages.length) {
							targetImages[b] = Image.createImage("/res/traget" + b + ".png");
							b++;
						}
					} catch (Exception e) {}
				}
			}
			// Initialize moving targets
			if (movingTargets == null) {
				movingTargets = new Point[5];
				targetHits = new byte[5];
			}
			movingTargetCount = 3;
			if (movingTargets[0] == null) {
				movingTargets[0] = new Point(2000, (groundY - 270));				
			}else{
				movingTargets[0].setPosition(2000, (groundY - 270));
			}
			targetHits[0] = 1;
			if (movingTargets[1] == null) {
				movingTargets[1] = new Point(2500, (groundY - 270));				
			}else{
				movingTargets[1].setPosition(2500, (groundY - 270));
			}
			targetHits[1] = 1;
			if (movingTargets[2] == null) {
				movingTargets[2] = new Point(3000, (groundY - 270));				
			}else{
				movingTargets[2].setPosition(3000, (groundY - 270));
			}
			targetHits[2] = 1;
			shotsLeft = 5;
			// Initialize plank
			if(plankImages == null){
				try{
					plankImages = new Image[4];
					for(byte b = 0; b < plankImages.length; b++){
						plankImages[b] = Image.createImage("/res/board0/" + b + ".png");
					}
				}
				catch (Exception e) {
				}
			}
			if (plankPosition == null) {
				plankPosition = new Point(movingTargets[0].x-160,movingTargets[0].y-80);				
			}else{
				plankPosition.setPosition(movingTargets[0].x-160,movingTargets[0].y-80);
			}
			towerPosition = null;				
			break;
		case 6:
			// Set the width of the game world
			worldWidth = screenWidth * 3 - 200;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 5;
			// Initialize the gold target positions
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			// Set the initial positions of the gold targets
			goldPacks[0].setPosition(500, groundY - 260);
			goldPacks[1].setPosition(850, groundY - 200);
			goldPacks[2].setPosition(1100, groundY - 285);
			goldPacks[3].setPosition(1350, groundY - 195);
			goldPacks[4].setPosition(1500, groundY - 358);
			// Load target images
			if (targetImages == null) {
				targetImages = new Image[1];
				{
					try {
						byte b = 0;
						while (b < targetImages.length) {
							targetImages[b] = Image.createImage("/res/traget" + b + ".png");
							b++;
						}
					} catch (Exception e) {}
				}
			}
			// Initialize moving targets
			if (movingTargets == null) {
				movingTargets = new Point[5];
				targetHits = new byte[5];
			}
			movingTargetCount = 1;
			if (movingTargets[0] == null) {
				movingTargets[0] = new Point(1400, (groundY - 260));				
			} else {
				movingTargets[0].setPosition(1400, (groundY - 260));
			}
			targetHits[0] = 3;
			shotsLeft = 5;
			// Initialize plank
			plankPosition = null;
			// Initialize tower
			if (towerImages == null) {
				doorOpen = false;
				try {
					towerImages = new Image[6];
					for(byte b = 0; b < 4; b++){
						if(plankImages != null) {
							towerImages[b] = plankImages[b];	
						}
						else {
							towerImages[b] = Image.createImage("/res/board0/" + b + ".png");
						}
					}
					towerImages[4] = Image.createImage("/res/board1/0.png");
					towerImages[5] = Image.createImage("/res/board1/1.png");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (towerPosition == null) {
				towerPosition = new Point(movingTargets[0].x - 160, movingTargets[0].y - 80);				
			} else {
				towerPosition.setPosition(movingTargets[0].x - 160, movingTargets[0].y - 80);
			}
			break;

		case 7:
			// Set the width of the game world
			worldWidth = screenWidth * 3 - 500;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 5;
			// Initialize the gold target positions
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			// Set the initial positions of the gold targets
			goldPacks[0].setPosition(500, groundY - 260);
			goldPacks[1].setPosition(850, groundY - 200);
			goldPacks[2].setPosition(950, groundY - 285);
			goldPacks[3].setPosition(1150, groundY - 330);
			goldPacks[4].setPosition(1300, groundY - 158);

			// Release memory for the moving targets
			if (targetImages != null) {
				for (byte b = 0; b < targetImages.length; b++) {
					targetImages[b] = null;
				}
				targetImages = null;
			}
			if (movingTargets != null) {
				movingTargets[0] = null;
				movingTargets[1] = null;
			}

			shotsLeft = 4;
			movingTargetCount = 0;

			// Release memory for the planks and tower
			if (plankImages != null) {
				for (byte b = 0; b < plankImages.length; b++) {
					plankImages[b] = null;
				}
				// towerImages is cleared inside the plank check, so it assumes that whenever plank
				// images exist, tower images do too.
				for (byte b = 0; b < towerImages.length; b++) {
					towerImages[b] = null;
				}
				plankImages = null;
				towerImages = null;
				plankPosition = null;
				towerPosition = null;
			}

			// Initialize apple boxes
			if (boxImages == null) {
				boxImages = new Image[2];
				try {
					boxImages[0] = Image.createImage("/res/box0.png");
					boxImages[1] = Image.createImage("/res/box1.png");
					appleImage = Image.createImage("/res/apple.png");
				} catch (Exception e) {
				}
			}
			if (boxPositions == null) {
				boxPositions = new Point[10];
				boxStacks = new byte[10];
				applePositions = new Point[5];
				appleHits = new byte[5];
			}
			boxTotal = 1;
			if (boxPositions[0] == null) {
				boxPositions[0] = new Point(worldWidth - 303, groundY - 115);				
			} else {
				boxPositions[0].setPosition(worldWidth - 303, groundY - 115);
			}
			boxStacks[0] = 2;
			appleCount = boxTotal;
			for(byte b = 0; b < appleCount; b++){
				appleHits[b] = 1;
				// Initialize the apple positions
				if (applePositions[b] == null) {
					// The apple sits on top of its stack. Its y is the base box y, minus one box
					// height less 13 of overlap for each box above the base, minus the apple
					// height, plus 2. For base y 535 with 2 boxes, box height 60 and apple height
					// 40, that is 535 - 47 - 40 + 2 = 450.
					applePositions[b] = new Point(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);				
				} else {
					applePositions[b].setPosition(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);
				}
			}
			break;
		case 8:
			// Set the width of the game world
			worldWidth = screenWidth << 2;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 5;
			// Initialize the gold target positions
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			// Set the initial positions of the gold targets
			goldPacks[0].setPosition(500, groundY - 260);
			goldPacks[1].setPosition(850, groundY - 200);
			goldPacks[2].setPosition(1050, groundY - 285);
			goldPacks[3].setPosition(1350, groundY - 330);
			goldPacks[4].setPosition(1800, groundY - 158);

			// Release memory for the moving targets
			if (targetImages != null) {
				for (byte b = 0; b < targetImages.length; b++) {
					targetImages[b] = null;
				}
				targetImages = null;
			}
			if (movingTargets != null) {
				movingTargets[0] = null;
				movingTargets[1] = null;
			}
			shotsLeft = 6;
			movingTargetCount = 0;
			// Release memory for the planks and tower
			if (plankImages != null) {
				for (byte b = 0; b < plankImages.length; b++) {
					plankImages[b] = null;
				}
				for (byte b = 0; b < towerImages.length; b++) {
					towerImages[b] = null;
				}
				plankImages = null;
				towerImages = null;
				plankPosition = null;
				towerPosition = null;
			}

			// Initialize apple boxes
			if (boxImages == null) {
				boxImages = new Image[2];
				try {
					boxImages[0] = Image.createImage("/res/box0.png");
					boxImages[1] = Image.createImage("/res/box1.png");
					appleImage = Image.createImage("/res/apple.png");
				} catch (Exception e) {
				}
			}
			if (boxPositions == null) {
				boxPositions = new Point[10];
				boxStacks = new byte[10];
				applePositions = new Point[5];
				appleHits = new byte[5];
			}
			boxTotal = 2;
			if (boxPositions[0] == null) {
				boxPositions[0] = new Point(worldWidth - 423, groundY - 115);				
			} else {
				boxPositions[0].setPosition(worldWidth - 423, groundY - 115);
			}
			boxStacks[0] = 3;
			if (boxPositions[1] == null) {
				boxPositions[1] = new Point(worldWidth - 123, groundY - 115);				
			} else {
				boxPositions[1].setPosition(worldWidth - 123, groundY - 115);
			}
			boxStacks[1] = 2;
			appleCount = boxTotal;
			for(byte b = 0; b < appleCount; b++){
				appleHits[b] = 1;
				// Initialize the apple positions
				if (applePositions[b] == null) {
					applePositions[b] = new Point(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);				
				} else {
					applePositions[b].setPosition(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);
				}
			}
			break;
		case 9:
			// Set the width of the game world
			worldWidth = screenWidth * 5;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 5;
			// Initialize the gold target positions
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			// Set the initial positions of the gold targets
			goldPacks[0].setPosition(1000, groundY - 260);
			goldPacks[1].setPosition(1350, groundY - 200);
			goldPacks[2].setPosition(1550, groundY - 285);
			goldPacks[3].setPosition(1850, groundY - 330);
			goldPacks[4].setPosition(2300, groundY - 158);
			// Release memory for the moving targets
			if (targetImages != null) {
				for (byte b = 0; b < targetImages.length; b++) {
					targetImages[b] = null;
				}
				targetImages = null;
			}
			if (movingTargets != null) {
				movingTargets[0] = null;
				movingTargets[1] = null;
			}
			shotsLeft = 8;
			movingTargetCount = 0;
			// Release memory for the planks and tower
			if (plankImages != null) {
				for (byte b = 0; b < plankImages.length; b++) {
					plankImages[b] = null;
				}
				for (byte b = 0; b < towerImages.length; b++) {
					towerImages[b] = null;
				}
				plankImages = null;
				towerImages = null;
				plankPosition = null;
				towerPosition = null;
			}

			// Initialize apple boxes
			if (boxImages == null) {
				boxImages = new Image[2];
				try {
					boxImages[0] = Image.createImage("/res/box0.png");
					boxImages[1] = Image.createImage("/res/box1.png");
					appleImage = Image.createImage("/res/apple.png");
				} catch (Exception e) {
				}
			}
			if (boxPositions == null) {
				boxPositions = new Point[10];
				boxStacks = new byte[10];
				applePositions = new Point[5];
				appleHits = new byte[5];
			}
			boxTotal = 3;
			if (boxPositions[0] == null) {
				boxPositions[0] = new Point(worldWidth - 615, groundY - 115);				
			} else {
				boxPositions[0].setPosition(worldWidth - 615, groundY - 115);
			}
			boxStacks[0] = 2;
			if (boxPositions[1] == null) {
				boxPositions[1] = new Point(worldWidth - 350, groundY - 115);				
			} else {
				boxPositions[1].setPosition(worldWidth - 350, groundY - 115);
			}
			boxStacks[1] = 3;
			if (boxPositions[2] == null) {
				boxPositions[2] = new Point(worldWidth - 103, groundY - 115);				
			} else {
				boxPositions[2].setPosition(worldWidth - 103, groundY - 115);
			}
			boxStacks[2] = 2;
			appleCount = boxTotal;
			for(byte b = 0; b < appleCount; b++){
				appleHits[b] = 1;
				// Initialize the apple positions
				if (applePositions[b] == null) {
					applePositions[b] = new Point(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);				
				} else {
					applePositions[b].setPosition(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);
				}
			}
			break;
		case 10:
			// Set the width of the game world
			worldWidth = screenWidth * 5;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 5;
			// Initialize the gold target positions
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			// Set the initial positions of the gold targets
			goldPacks[0].setPosition(1000, groundY - 260);
			goldPacks[1].setPosition(1350, groundY - 200);
			goldPacks[2].setPosition(1550, groundY - 285);
			goldPacks[3].setPosition(1850, groundY - 330);
			goldPacks[4].setPosition(2300, groundY - 158);
			// Release memory for the moving targets
			if (targetImages != null) {
				for (byte b = 0; b < targetImages.length; b++) {
					targetImages[b] = null;
				}
				targetImages = null;
			}
			if (movingTargets != null) {
				movingTargets[0] = null;
				movingTargets[1] = null;
			}
			shotsLeft = 8;
			movingTargetCount = 0;
			// Release memory for the planks and tower
			if (plankImages != null) {
				for (byte b = 0; b < plankImages.length; b++) {
					plankImages[b] = null;
				}
				for (byte b = 0; b < towerImages.length; b++) {
					towerImages[b] = null;
				}
				plankImages = null;
				towerImages = null;
				plankPosition = null;
				towerPosition = null;
			}
			// Initialize apple boxes
			if (boxImages == null) {
				boxImages = new Image[2];
				try {
					boxImages[0] = Image.createImage("/res/box0.png");
					boxImages[1] = Image.createImage("/res/box1.png");
					appleImage = Image.createImage("/res/apple.png");
				} catch (Exception e) {}
			}
			if (boxPositions == null) {
				boxPositions = new Point[10];
				boxStacks = new byte[10];
				applePositions = new Point[5];
				appleHits = new byte[5];
			}
			boxTotal = 3;
			if (boxPositions[0] == null) {
				boxPositions[0] = new Point(worldWidth - 263, groundY - 115);				
			} else {
				boxPositions[0].setPosition(worldWidth - 263, groundY - 115);
			}
			boxStacks[0] = 3;
			if (boxPositions[1] == null) {
				boxPositions[1] = new Point(worldWidth - 360, groundY - 115);				
			} else {
				boxPositions[1].setPosition(worldWidth - 360, groundY - 115);
			}
			boxStacks[1] = 2;
			if (boxPositions[2] == null) {
				boxPositions[2] = new Point(worldWidth - 457, groundY - 115);				
			} else {
				boxPositions[2].setPosition(worldWidth - 457, groundY - 115);
			}
			boxStacks[2] = 1;
			appleCount = boxTotal;
			for(byte b = 0; b < appleCount; b++){
				appleHits[b] = 1;
				// Initialize the apple positions
				if (applePositions[b] == null) {
					applePositions[b] = new Point(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);				
				} else {
					applePositions[b].setPosition(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);
				}
			}
			break;
		case 11:
			// Set the width of the game world
			worldWidth = screenWidth * 5 - 200;
			// Set the position of the ground
			groundY = 650;
			// Set the number of gold targets
			targetCount = 5;
			// Initialize the gold target positions
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			// Set the initial positions of the gold targets
			goldPacks[0].setPosition(702, 378);
			goldPacks[1].setPosition(1002, 428);
			goldPacks[2].setPosition(1302, 478);
			goldPacks[3].setPosition(1602, 428);
			goldPacks[4].setPosition(2102, 478);
			System.out.println("reset level 0");
			// Release memory for the moving targets
			if (targetImages != null) {
				for (byte b = 0; b < targetImages.length; b++) {
					targetImages[b] = null;
				}
				targetImages = null;
			}
			if (movingTargets != null) {
				movingTargets[0] = null;
				movingTargets[1] = null;
			}
			shotsLeft = 8;
			movingTargetCount = 0;
			System.out.println("reset level 1");
			// Initialize apple boxes
			if (boxImages == null) {
				boxImages = new Image[2];
				try {
					boxImages[0] = Image.createImage("/res/box0.png");
					boxImages[1] = Image.createImage("/res/box1.png");
					appleImage = Image.createImage("/res/apple.png");
				} catch (Exception e) {}
			}
			if (boxPositions == null) {
				boxPositions = new Point[10];
				boxStacks = new byte[10];
				applePositions = new Point[5];
				appleHits = new byte[5];
			}
			boxTotal = 1;
			if (boxPositions[0] == null) {
				boxPositions[0] = new Point(worldWidth - 263, groundY - 115);				
			} else {
				boxPositions[0].setPosition(worldWidth - 263, groundY - 115);
			}
			boxStacks[0] = 2;
			appleCount = boxTotal;
			for (byte b = 0; b < appleCount; b++) {
				appleHits[b] = 1;
				// Initialize the apple positions
				if (applePositions[b] == null) {
					applePositions[b] = new Point(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);				
				} else {
					applePositions[b].setPosition(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);
				}
			}
			System.out.println("reset level 2");
			// Initialize plank
			if (plankImages == null) {
				try {
					plankImages = new Image[4];
					for (byte b = 0; b < plankImages.length; b++) {
						plankImages[b] = Image.createImage("/res/board0/" + b + ".png");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (plankPosition == null) {
				plankPosition = new Point(applePositions[0].x - 150, applePositions[0].y - 115);				
			} else {
				plankPosition.setPosition(applePositions[0].x - 150, applePositions[0].y - 115);
			}
			towerPosition = null;
			break;
		case 12:
			// Set the world width and ground Y position
			worldWidth = screenWidth * 5 - 200;
			groundY = 650;
			
			// Initialize the gold target positions
			targetCount = 5;
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			goldPacks[0].setPosition(702, 378);
			goldPacks[1].setPosition(1002, 428);
			goldPacks[2].setPosition(1302, 478);
			goldPacks[3].setPosition(1602, 428);
			goldPacks[4].setPosition(2102, 478);
			
			// Release memory for the moving targets
			if (targetImages != null) {
				for (byte b = 0; b < targetImages.length; b++) {
					targetImages[b] = null;
				}
				targetImages = null;
			}
			if (movingTargets != null) {
				movingTargets[0] = null;
				movingTargets[1] = null;
			}
			shotsLeft = 10;
			movingTargetCount = 0;
			
			// Initialize apple boxes
			if (boxImages == null) {
				boxImages = new Image[2];
				try {
					boxImages[0] = Image.createImage("/res/box0.png");
					boxImages[1] = Image.createImage("/res/box1.png");
					appleImage = Image.createImage("/res/apple.png");
				} catch (Exception e) {
				}
			}
			if (boxPositions == null) {
				boxPositions = new Point[10];
				boxStacks = new byte[10];
				applePositions = new Point[5];
				appleHits = new byte[5];
			}
			boxTotal = 1;
			if (boxPositions[0] == null) {
				boxPositions[0] = new Point(worldWidth - 263, groundY - 115);				
			} else {
				boxPositions[0].setPosition(worldWidth - 263, groundY - 115);
			}
			boxStacks[0] = 2;
			appleCount = boxTotal;
			for (byte b = 0; b < appleCount; b++) {
				appleHits[b] = 1;
				if (applePositions[b] == null) {
					applePositions[b] = new Point(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);				
				} else {
					applePositions[b].setPosition(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);
				}
			}
			
			// Initialize planks
			if (plankImages == null) {
				try {
					plankImages = new Image[4];
					for (byte b = 0; b < plankImages.length; b++) {
						plankImages[b] = Image.createImage("/res/board0/" + b + ".png");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			plankPosition = null;
			
			// Initialize tower
			if (towerImages == null) {
				doorOpen = false;
				try {
					towerImages = new Image[6];
					for(byte b = 0; b < 4; b++){
						if(plankImages != null) {
							towerImages[b] = plankImages[b];	
						}
						else {
							towerImages[b] = Image.createImage("/res/board0/" + b + ".png");
						}
					}
					towerImages[4] = Image.createImage("/res/board1/0.png");
					towerImages[5] = Image.createImage("/res/board1/1.png");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (towerPosition == null) {
				towerPosition = new Point(applePositions[0].x - 150, applePositions[0].y - 115);				
			} else {
				towerPosition.setPosition(applePositions[0].x - 150, applePositions[0].y - 115);
			}
			break;
		case 13:
			// Set the width of the level and the y-coordinate of the ground.
			worldWidth = screenWidth * 5;
			groundY = 650;
			// Set up the positions of the gold targets.
			targetCount = 6;
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			goldPacks[0].setPosition(702, 378);
			goldPacks[1].setPosition(1002, 428);
			goldPacks[2].setPosition(1302, 478);
			goldPacks[3].setPosition(1602, 428);
			goldPacks[4].setPosition(2102, 478);
			goldPacks[5].setPosition(2502, 528);
			// Load the images for the moving targets.
			if (targetImages == null) {
				targetImages = new Image[1];
				{
					try {
						byte idx = 0;
						while (idx < targetImages.length) {
							targetImages[idx] = Image.createImage("/res/traget" + idx + ".png");
							idx++;
						}
					} catch (Exception e) {}
				}
			}
			
			// Set up the positions of the moving targets.
			if (movingTargets == null) {
				movingTargets = new Point[5];
				targetHits = new byte[5];
			}
			movingTargetCount = 1;
			
			if (movingTargets[0] == null) {
				movingTargets[0] = new Point(worldWidth - 863, groundY - 262);				
			}else{
				movingTargets[0].setPosition(worldWidth - 863, groundY - 262);
			}
			targetHits[0] = 2;
			
			// Set the number of shots remaining for the player.
			shotsLeft = 15;
			
			// Load the images for the apples and boxes.
			if (boxImages == null) {
				boxImages = new Image[2];
				try {
					boxImages[0] = Image.createImage("/res/box0.png");
					boxImages[1] = Image.createImage("/res/box1.png");
					appleImage = Image.createImage("/res/apple.png");
				} catch (Exception e) {
				}
			}
			
			// Set up the positions of the boxes and apples.
			if (boxPositions == null) {
				boxPositions = new Point[10];
				boxStacks = new byte[10];
				applePositions = new Point[5];
				appleHits = new byte[5];
			}
			boxTotal = 1;
			
			if (boxPositions[0] == null) {
				boxPositions[0] = new Point(worldWidth - 263, groundY - 115);				
			}else{
				boxPositions[0].setPosition(worldWidth - 263, groundY - 115);
			}
			
			boxStacks[0] = 2;
			
			appleCount = boxTotal;
			for(byte b = 0; b < appleCount; b++){
				appleHits[b] = 1;
				
				if (applePositions[b] == null) {
					applePositions[b] = new Point(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);				
				}else{
					applePositions[b].setPosition(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);
				}   
			}
			// Load the images for the planks and towers.
			if(plankImages == null){
				try{
					plankImages = new Image[4];
					for(byte b = 0; b < plankImages.length; b++){
						plankImages[b] = Image.createImage("/res/board0/" + b + ".png");
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			plankPosition = null;				
			// Set up the initial position of the door.
			if (towerImages == null) {
				doorOpen = false;    
				// Load the images for the tower.
				try {
					towerImages = new Image[6];
					for(byte b = 0; b < 4; b++){
						if(plankImages != null) {
							towerImages[b] = plankImages[b];	
						}
						else {
							towerImages[b] = Image.createImage("/res/board0/" + b + ".png");
						}
					}
					towerImages[4] = Image.createImage("/res/board1/0.png");
					towerImages[5] = Image.createImage("/res/board1/1.png");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (towerPosition == null) {
				towerPosition = new Point(applePositions[0].x-150, applePositions[0].y-115);				
			}else{
				towerPosition.setPosition(applePositions[0].x-150,applePositions[0].y-115);
			}
			break;
		case 14:
			// Set the level's world width and ground height.
			worldWidth = screenWidth * 5;
			groundY = 650;

			// Set up gold targets.
			targetCount = 6;
			for (byte b = 0; b < targetCount; b++) {
				if(goldPacks[b] == null){
					goldPacks[b] = new Point();
				}
			}
			goldPacks[0].setPosition(702, 378);
			goldPacks[1].setPosition(1002, 428);
			goldPacks[2].setPosition(1302, 478);
			goldPacks[3].setPosition(1602, 428);
			goldPacks[4].setPosition(2102, 478);
			goldPacks[5].setPosition(2502, 528);

			// Load target images.
			if (targetImages == null) {
				targetImages = new Image[1];
				{
					try {
						byte b = 0;
						while (b < targetImages.length) {
							targetImages[b] = Image.createImage("/res/traget" + b + ".png");
							b++;
						}
					} catch (Exception e) {}
				}
			}

			// Set up moving targets.
			if (movingTargets == null) {
				movingTargets = new Point[5];
				targetHits = new byte[5];
			}
			movingTargetCount = 1;
			if (movingTargets[0] == null) {
				movingTargets[0] = new Point(worldWidth - 263, groundY - 262);				
			}else{
				movingTargets[0].setPosition(worldWidth - 263, groundY - 262);
			}
			targetHits[0] = 2;

			// Set number of shots.
			shotsLeft = 10;

			// Load boxes and apple images.
			if (boxImages == null) {
				boxImages = new Image[2];
				try {
					boxImages[0] = Image.createImage("/res/box0.png");
					boxImages[1] = Image.createImage("/res/box1.png");
					appleImage = Image.createImage("/res/apple.png");
				} catch (Exception e) {
				}
			}

			// Set up boxes and apples.
			if (boxPositions == null) {
				boxPositions = new Point[10];
				boxStacks = new byte[10];
				applePositions = new Point[5];
				appleHits = new byte[5];
			}
			boxTotal = 1;
			if (boxPositions[0] == null) {
				boxPositions[0] = new Point(worldWidth - 763, groundY - 115);				
			}else{   
				boxPositions[0].setPosition(worldWidth - 763, groundY - 115);
			}
			boxStacks[0] = 2;

			appleCount = boxTotal;
			for(byte b = 0; b < appleCount; b++){
				appleHits[b] = 1;
				if (applePositions[b] == null) {
					applePositions[b] = new Point(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);				
				}else{
					applePositions[b].setPosition(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);
				}   
			}
			// Load the plank images.
			if(plankImages == null){
				try{
					plankImages = new Image[4];
					for(byte b = 0; b < plankImages.length; b++){
						plankImages[b] = Image.createImage("/res/board0/" + b + ".png");
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			//clear board0
			plankPosition = null;				
			// Initialize tower
			if (towerImages == null) {
				doorOpen = false;    
				// Load door images.
				try {
					towerImages = new Image[6];
					for(byte b = 0; b < 4; b++) {
						if(plankImages != null) {
							towerImages[b] = plankImages[b];	
						}
						else {
							towerImages[b] = Image.createImage("/res/board0/" + b + ".png");
						}
					}
					towerImages[4] = Image.createImage("/res/board1/0.png");
					towerImages[5] = Image.createImage("/res/board1/1.png");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (towerPosition == null) {
				towerPosition = new Point(applePositions[0].x-150, applePositions[0].y-115);				
			}else{
				towerPosition.setPosition(applePositions[0].x-150,applePositions[0].y-115);
			}
			break;
			
		case 15:
			// Set the width of the level.
			worldWidth = screenWidth * 5;
			// Set the ground Y position.
			groundY = 650;
			// Initialize the gold targets.
			targetCount = 6;
			for (byte b = 0; b < targetCount; b++) {
				if (goldPacks[b] == null) {
					goldPacks[b] = new Point();
				}
			}
			goldPacks[0].setPosition(702, 378);
			goldPacks[1].setPosition(1002, 428);
			goldPacks[2].setPosition(1302, 478);
			goldPacks[3].setPosition(1602, 428);
			goldPacks[4].setPosition(2102, 478);
			goldPacks[5].setPosition(2502, 528);
			// Initialize the target images.
			if (targetImages == null) {
				targetImages = new Image[1];
				{
					try {
						byte b = 0;
						while (b < targetImages.length) {
							targetImages[b] = Image.createImage("/res/traget" + b + ".png");
							b++;
						}
					} catch (Exception e) {}
				}
			}
			// Initialize the moving targets.
			if (movingTargets == null) {
				movingTargets = new Point[5];
				targetHits = new byte[5];
			}
			movingTargetCount = 1;
			if (movingTargets[0] == null) {
				movingTargets[0] = new Point(worldWidth - 463, groundY - 262);				
			} else {
				movingTargets[0].setPosition(worldWidth - 463, groundY - 262);
			}
			targetHits[0] = 2;
			// Set the number of shots.
			shotsLeft = 8;
			// Initialize the apple and boxes images.
			if (boxImages == null) {
				boxImages = new Image[2];
				try {
					boxImages[0] = Image.createImage("/res/box0.png");
					boxImages[1] = Image.createImage("/res/box1.png");
					appleImage = Image.createImage("/res/apple.png");
				} catch (Exception e) {}
			}
			if (boxPositions == null) {
				boxPositions = new Point[10];
				boxStacks = new byte[10];
				applePositions = new Point[5];
				appleHits = new byte[5];
			}
			boxTotal = 3;
			if (boxPositions[0] == null) {
				boxPositions[0] = new Point(worldWidth - 763, groundY - 115);				
			} else {
				boxPositions[0].setPosition(worldWidth - 763, groundY - 115);
			}
			boxStacks[0] = 2;
			if (boxPositions[1] == null) {
				boxPositions[1] = new Point(boxPositions[0].x - 550, groundY - 115);				
			} else {
				boxPositions[1].setPosition(boxPositions[0].x - 550, groundY - 115);
			}
			boxStacks[1] = 2;
			if (boxPositions[2] == null) {
				boxPositions[2] = new Point(boxPositions[0].x + 600, groundY - 115);				
			} else {
				boxPositions[2].setPosition(boxPositions[0].x + 600, groundY - 115);
			}
			boxStacks[2] = 3;

			appleCount = boxTotal;
			for(byte b = 0; b < appleCount; b++){
				appleHits[b] = 1;
				if (applePositions[b] == null) {
					applePositions[b] = new Point(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);				
				} else {
					applePositions[b].setPosition(boxPositions[b].x + 41, boxPositions[b].y - (boxStacks[b]-1) * (boxImages[1].getHeight() - 13) - appleImage.getHeight() + 2);
				}
			}
			// Load the plank images.
			if(plankImages == null){
				try{
					plankImages = new Image[4];
					for(byte b = 0; b < plankImages.length; b++){
						plankImages[b] = Image.createImage("/res/board0/" + b + ".png");
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			//clear board0
			plankPosition = null;				
			// Initialize tower
			if (towerImages == null) {
				doorOpen = false;    
				try {
					towerImages = new Image[6];
					for(byte b = 0; b < 4; b++){
						if(plankImages != null) {
							towerImages[b] = plankImages[b];	
						}
						else {
							towerImages[b] = Image.createImage("/res/board0/" + b + ".png");
						}
					}
					towerImages[4] = Image.createImage("/res/board1/0.png");
					towerImages[5] = Image.createImage("/res/board1/1.png");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (towerPosition == null) {
				towerPosition = new Point(applePositions[0].x-150, applePositions[0].y-115);				
			}
			else{
				towerPosition.setPosition(applePositions[0].x-150,applePositions[0].y-115);
			}
			// Initialize the add arrow images.
			if (addArrowPositions == null) {
				addArrowPositions = new Point[3];
				addArrowTypes = new byte[3];
				try {
					addArrowImages = new Image[2];
					addArrowImages[0] = Image.createImage("/res/addArrow0.png");
					addArrowImages[1] = Image.createImage("/res/addArrow1.png");
				} catch (Exception e) {}
			}
			for(byte b = 0; b < addArrowPositions.length; b++) {
				// Each of the three pickups gets a random type, 0 or 1. 0 is worth 3 shots and 1
				// is worth 5.
				addArrowTypes[b] = (byte) Math.abs(random.nextInt() % addArrowImages.length);
				if (addArrowPositions[b] == null) {
					// x falls in 150..worldWidth-101. y lies within one logical screen height
					// above a line 120 pixels over the ground strip.
					addArrowPositions[b] = new Point(150 + Math.abs(random.nextInt() % (worldWidth - 250)), groundY - groundMargin - 120 - Math.abs(random.nextInt() % (screenHeight - groundMargin - 120)));             
				} else {
					addArrowPositions[b].setPosition(150 + Math.abs(random.nextInt() % (worldWidth-250)), groundY - groundMargin - 120 - Math.abs(random.nextInt() % (screenHeight - groundMargin - 120)));             
				}
			}
			break;
	}

	// Arrow frames, archer frames, gold and star images are loaded once, on the first level, and
	// kept for the rest of the game.
	if (arrowSprite == null) {
		try {
			// Create the arrow sprite strip.
			arrowSprite = new SpriteStrip(250, 400);
			// Load the arrow images.
			Sprite[] arrowSprites = new Sprite[69];
			arrowImages = new Image[arrowSprites.length];
			for(byte b = 0; b < arrowSprites.length;b++){
				arrowImages[b] = Image.createImage("/res/arrow/0 (" + b + ").png");
				arrowSprites[b] = new Sprite(arrowImages[b]);
			}
			arrowSprite.setSprites(arrowSprites);
			// Load the images for the player sprite.
			playerFrames = new Image[19];
			for (byte b = 0; b < playerFrames.length; b++) {
				playerFrames[b] = Image.createImage("/res/player/" + b + ".png");
			}
			// Load the gold pickup image.
			goldPackImage = Image.createImage("/res/goldpack.png");
			// Set the width and height of the gold pickup image.
			goldWidth= goldPackImage.getWidth();
			goldHeight = goldPackImage.getHeight();
			// Create the star effect sprite.
			starEffect = new Sprite(Image.createImage("/res/star.png"), 76, 92);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set the initial frame for the archer sprite.
		archerFrame = 0;
	}
	// Close the tower door.
	doorOpen = false;
	doorOffset = 0;
	// Save the current score to the savedScore variable.
	savedScore = score;
	// Set the stage's X and Y positions.
	stageX = 40;
	stageY = groundY - 193;
	// Reset the shot position.
	resetShot();
	// Force the garbage collector to run to free up memory.
	System.gc();
	// Set the phase of the game to 0.
	phase = 0;
	// Set the current level.
	this.level = level;
}

// This method sets the state of the game, 
// and performs corresponding actions based on the state.

public final void setState(int s) {
    // Switch statement to determine the corresponding actions based on the state 's'
    switch (s) {
        // State 0 is the menu, 1 play, 3 level complete, 4 game over or win, and 5 loading or
        // pause. The final assignment below always stores s, even for values no case handles.
        case 0:
            menuScreen.buildMenu();
            // Reset any previous key presses
            pendingKey = 0;
            // A hint left showing would keep the menu from taking touches
            showingHint = false;
            break;
        case 3:
            // Set the framecounter to 0
            frameCounter = 0;
            // Set the shot power to 0
            shotPower = 0;
            // If the level-complete image is not yet loaded
            if (levelCompleteImage == null) {
                // Try to load the level-complete image
                {
                    try {
                        levelCompleteImage = Image.createImage("/res/levelcomplete.png");
                    } catch (Exception e) {}
                }
            }
            // Reset any previous key presses
            pendingKey = 0;
            break;
        case 4:
            // Set the framecounter to 0
            frameCounter = 0;
            // Set the shot power to 0
            shotPower = 0;
            // If the game-over image is not yet loaded
            if (gameOverImage == null) {
                // Try to load the game-over image
                {
                    try {
                        gameOverImage = Image.createImage("/res/gameover.png");
                    } catch (Exception e) {}
                }
            }
            // If the player has won
            if (gameWon) {
                // If the win image is not yet loaded
                if (winImage == null) {
                    // Try to load the win image
                    {
                        try {
                            winImage = Image.createImage("/res/win.png");
                        } catch (Exception e) {}
                    }
                }
            } else {
                // If the player has lost
                // If the lose image is not yet loaded
                if (loseImage == null) {
                    // Try to load the lose image
                    {
                        try {
                            loseImage = Image.createImage("/res/lose.png");
                            // Set up retry and menu buttons
                            tryAgainButton = new Button(10, screenHeight - 54, "/res/tryagain0.png", "/res/tryagain1.png");
                            menuButton = new Button(screenWidth - 114, screenHeight - 54, "/res/menu0.png", "/res/menu1.png");
                        } catch (Exception e) {}
                    }
                }
                // Vibrate the device
                midlet.vibrate();
            }
            // Reset any previous key presses
            pendingKey = 0;
            break;
        case 5:
            // Pause the game
            paused = true;
            // Reset any previous key presses
            pendingKey = 0;
            // If the game images are not yet loaded
            if (touchToStartImage == null) {
                // Set the state to 's'
                state = s;
                new Thread(new AssetLoader(this)).start();
            } else {
                // If the player has no shots left, reset the level
                if(shotsLeft == 0){
                    score = savedScore;
                    loadLevel(level);
                    updateCamera();
                }
                // Resume the game
                paused = false;
            }
            // Turn off the hint
            showingHint = false;
            // Set the state to 5
            state = 5;
            break;
    }
    // Set the state to 's'
    state = s;
}

       // This method updates the camera so that it follows the focus point.
       public final void updateCamera() {
        // Near the left edge the camera stays at 0.
        if (focusX < (screenWidth >> 1)) {
            cameraX = 0;
        } 
        // Past the right limit the camera is clamped.
        else if(focusX > worldWidth - (screenWidth >> 1)) {
            cameraX = worldWidth - screenWidth;
        } 
        // Otherwise the focus point is centered horizontally.
        else {
            cameraX = focusX - (screenWidth >> 1);
        }
        // Near the top the camera stays at 0.
        if (focusY < (screenHeight >> 1)) {
            cameraY = 0;
        } 
        // Near the ground the camera is clamped so the ground line stays at the bottom.
        else if (focusY > groundY - (screenHeight >> 1)) {
            cameraY = groundY - screenHeight;
        } 
        // Otherwise the focus point is centered vertically.
        else {
            cameraY = (focusY - (screenHeight >> 1));
        }
        // Sets the camera's first visible tile to the camera's current X position divided by the screen width, 
        // multiplied by the screen width.
        scrollTileX = (cameraX / screenWidth) * screenWidth;
    }

	/**
	 * Advances the arrow one tick while it is in flight, keeps the sprite frame in line with its
	 * direction, and settles it on the ground. It does nothing once the speed is zero or the arrow
	 * has landed.
	 */
	private void updateArrowFlight() {
		// If the arrow's force is still positive and the arrow has not yet landed,
		// continue processing the arrow's movement.
		if (arrowSpeed > 0 && !arrowLanded) {
			// Increase the number of ticks elapsed since the arrow was fired.
			flightTicks++;
			// Save the arrow's previous position.
			prevArrowX = arrowX;
			prevArrowY = arrowY;
			// Update the arrow's X position based on the force, time, and angle.
			arrowX = launchX + ((arrowSpeed << 1) * (sinScaled(90 - arrowAngle) * flightTicks) >> 14);
			// Update the arrow's Y position based on the force, time, and angle.
			arrowY = launchY + ((arrowSpeed << 1) * (sinScaled(arrowAngle) * flightTicks) >> 14) + ((10 * flightTicks * flightTicks) / 10 >> 1);
			
			// If the game state is 1 and the player's current phase is 3,
			// determine the arrow's current frame based on its angle.
			if (state == 1 && phase == 3) {
				// The sprite frame follows the direction of travel between the last two positions.
				// Angles 314..359 map to frames 0..22 and angles 0..45 map to frames 23..45, two
				// degrees per frame.
				int angleBetweenPts = angleBetween(prevArrowX, prevArrowY, arrowX, arrowY);
				int frameNumber = 0;
				// If the angle between the arrow's previous position and its current position is between 314 and 360 degrees,
				// set the frame number based on the angle.
				if (angleBetweenPts >= 314 && angleBetweenPts < 360) {
					frameNumber = (angleBetweenPts - 314) / 2;
					// If the angle between the arrow's previous position and its current position is between 0 and 45 degrees,
					// set the frame number based on the angle.
				} else if ((angleBetweenPts >= 0 || angleBetweenPts == 360) && angleBetweenPts <= 45) {
					frameNumber = 23 + (angleBetweenPts) / 2;
				}
				// If the frame number is greater than the current arrow frame,
				// update the arrow frame.
				if (frameNumber > arrowFrame) {
					arrowFrame = frameNumber;
				}
				// Place the arrow sprite using the new arrow frame.
				arrowSprite.placeSprite(arrowX, arrowY, arrowFrame);
			}
			
			// If the arrow has hit the ground,
			// update the arrow's position, speed, and state to reflect this.
			if (arrowSprite.y + arrowSprite.sprites[arrowFrame].getHeight() >= groundY - groundMargin) {
				// Take the arrow's X position from the sprite.
				arrowX = arrowSprite.x;
				// Frames 24..31 are the shallow-descent frames. A landing arrow in that range is
				// drawn with frame 23 instead.
				if (arrowFrame >= 24 && arrowFrame <= 31) {
					arrowFrame = 23;
				}
				// Set the arrow's Y position to the ground level.
				arrowY = arrowSprite.y = (groundY - groundMargin) - arrowSprite.sprites[arrowFrame].getHeight();
				// Place the arrow sprite at the new X and Y coordinates.
				arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x, arrowSprite.y);
				// Set the arrow's speed to zero.
				arrowSpeed = 0;
				// Set the frame counter to zero.
				frameCounter = 0;
				// Mark the arrow as having landed.
				arrowLanded = true;
				// Set the player's phase to 4.
				phase = 4;
				// Perform any additional actions that should occur when the arrow lands.
				onArrowStuck();
			}
			
			// Keep the camera focus on the arrow sprite.
			focusX = arrowSprite.x;
			focusY = arrowSprite.y;
		}
	}

	// This method places the nocked arrow for the current archer frame.
	private void placeNockedArrow() {
		// Depending on the value of archerFrame variable, the code inside each case will execute to determine the frame and  
		// X,Y position of the arrow during animation.

		switch (archerFrame) { 
			// Each archer frame sets the arrow frame and the offset from the stage position where
			// the nocked arrow sits. The y offset adds 1.5 times the arrow frame, rounded down.
			case 0:
				// Set the frame for this step
				arrowFrame = 1;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 62) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 6) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 1:
				// Set the frame for this step
				arrowFrame = 4;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 69) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 10) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 2:
				// Set the frame for this step
				arrowFrame = 7;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 71) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 21) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 3:
				// Set the frame for this step
				arrowFrame = 10;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 75) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 30) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 4:
				// Set the frame for this step
				arrowFrame = 11;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 77) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 34) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 5:
				// Set the frame for this step
				arrowFrame = 13;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 81) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 41) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 6:
				// Set the frame for this step
				arrowFrame = 15;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 85) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 48) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 7:
				// Set the frame for this step
				arrowFrame = 18;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 88) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 57) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 8:
				// Set the frame for this step
				arrowFrame = 20;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 89) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 66) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 9:
				// Set the frame for this step
				arrowFrame = 23;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 93) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 74) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 10:
				// Set the frame for this step
				arrowFrame = 25;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 98) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 77) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 11:
				// Set the frame for this step
				arrowFrame = 28;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 99) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 77) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 12:
				// Set the frame for this step
				arrowFrame = 30;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 100) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 78) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 13:
				// Set the frame for this step
				arrowFrame = 32;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 102) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 79) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 14:
				// Set the frame for this step
				arrowFrame = 34;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 104) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 81) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 15:
				// Set the frame for this step
				arrowFrame = 36;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 106) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 83) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 16:
				// Set the frame for this step
				arrowFrame = 38;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 109) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 85) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 17:
				// Set the frame for this step
				arrowFrame = 40;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 109) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 86) + (arrowFrame + (arrowFrame >> 1));
				break;
			case 18:
				// Set the frame for this step
				arrowFrame = 42;
				// Calculate x coordinate of arrow for the current frame
				arrowX = (stageX + 111) + (arrowSprite.sprites[arrowFrame].getWidth() >> 1);
				// Calculate y coordinate of arrow for the current frame
				arrowY = (stageY + 89) + (arrowFrame + (arrowFrame >> 1));
				break;
		}

		// While aiming, the camera focuses on the nocked arrow.
		focusX=arrowX;
		focusY=arrowY;
		// Place the arrow sprite in the frame at the calculated x,y position
		arrowSprite.placeSprite(arrowX, arrowY, arrowFrame);
	}
	
	/**
	 * Called once for every arrow that stops, whether on the ground or on an object. It uses up
	 * one shot and records the arrow in the first free slot of the stuck-arrow arrays. When all 20
	 * slots are full, the arrow is not recorded and so is not drawn.
	 */
	private void onArrowStuck() {
		if(shotsLeft > 0){
			// Decrement the number of remaining shots
			shotsLeft--;
			// Store the stuck arrow's X and Y coordinates
			for(byte b = 0; b < stuckArrowFrames.length; b++){
				if (stuckArrowFrames[b] == -1) {
					stuckArrowFrames[b] = (byte) arrowFrame;
					stuckArrowX[b] = arrowX;
					stuckArrowY[b] = arrowY;                        
					break;
				}
			}
			// Only moving targets and apples decide a win. Gold packs add to the score but do not
			// need to be collected. A level with neither kind counts as won on the first arrow
			// that stops.
			boolean win = true;
			// Iterate through all moving targets
			for (byte b = 0; b < movingTargetCount; b++) {
				// If the current target has not been hit, the player has not won
				if (targetHits[b] > 0) {
					win = false;
					break;
				}
			}
			// Iterate through all apples
			for (byte b = 0; b < appleCount; b++) {
				// If the current apple has not been hit, the player has not won
				if (appleHits[b] > 0) {
					win = false;
					break;
				}
			}
			// If the player has won, change state
			if (win) {
				frameCounter = 0;
				setState(3);
				return;
			}
			// If there are no remaining shots, lose the game and change state
			if (shotsLeft == 0) {
				frameCounter = 0;
				gameWon = false;
				setState(4);
			}
		}
	}
	
	// This method checks for collisions between the arrow and various game elements.
	// If the arrow hits a game element, the method calls the appropriate method to handle the collision.
	private void checkCollisions() {
	// The six cases test, in order, gold, moving targets, plank or tower, apples, boxes and bonus
	// pickups. Setting b to 6 after a hit ends the outer loop, so one tick handles at most one
	// hit. Gold and bonus pickups do not stop the arrow.
	for (byte b = 0; b < 6; b++) {
		switch(b){
			case 0:
               // Check for collision with gold targets
               {
                  for (byte idx = 0; idx < targetCount; idx++) {
                     // A collected gold pack has x set to -1, so the x > 0 test skips it. Only
                     // packs that overlap the camera view are tested for pixel collision.
                     if (goldPacks[idx].x > 0 && (goldPacks[idx].x < cameraX + screenWidth && goldPacks[idx].x + goldWidth > cameraX && goldPacks[idx].y + goldHeight > cameraY && goldPacks[idx].y < cameraY + screenHeight)) {
                        if (arrowSprite.sprites[arrowFrame].collidesWith(goldPackImage, goldPacks[idx].x, goldPacks[idx].y, true)) {
                           hitIndex = 0;
                           hitX = goldPacks[idx].x;
                           hitY = goldPacks[idx].y;

                           starEffect.setFrame(0);
                           starEffect.setPosition(hitX, hitY);
                           // Moving x to -1 marks this pack as collected for both collision and
                           // drawing.
                           goldPacks[idx].x = -1;
                            
                           // Increase score by 100
                           score += 100;
                           midlet.playSound(2);
                           b = 6;
                            break;
                        }
                     }
                  }
               }
                break;
			case 1:
               // Check for collision with moving targets
                
               {
                  for (byte idx = 0; idx < movingTargetCount; idx++) {
                     if (movingTargets[idx] != null && movingTargets[idx].x < cameraX + screenWidth && movingTargets[idx].x + goldWidth > cameraX && movingTargets[idx].y + goldHeight > cameraY && movingTargets[idx].y < cameraY + screenHeight) {
                        if (arrowSprite.sprites[arrowFrame].collidesWith(targetImages[0], movingTargets[idx].x, movingTargets[idx].y, true)) {
                           arrowSpeed = 0;
                           frameCounter = 0;
                           int arrowBottom = arrowSprite.y + arrowSprite.sprites[arrowFrame].getHeight();
									// Update the arrow sprite's position based on collision depth
                           if (arrowBottom > 193 + movingTargets[idx].y) {
									arrowSprite.x = 32 + movingTargets[idx].x - arrowSprite.sprites[arrowFrame].getWidth();                                        
                           } else {			
									 // Update targetHits based on collision
									 targetHits[idx]--;			
									 if (targetHits[idx] < 0) targetHits[idx] = 0;    
									 // Set score popup position and adjust the arrow sprite's position
									 popupX = movingTargets[idx].x;
									 popupY = arrowY - 20;	
									 // The bands below run from the outer ring inward, judged by
									 // how far the arrow bottom is from the target's top or
									 // bottom. In each band the random horizontal offset sets both
									 // where the arrow is drawn and, in the wider bands, which
									 // score it gets. scoreKind 0..4 picks the popup image for
									 // 100..500 points.
									 if(arrowBottom < 14 + movingTargets[idx].y || arrowBottom > 184 + movingTargets[idx].y){ 
										 int hitOffset = Math.abs(random.nextInt() % 19); 
										 arrowSprite.x = 22 + movingTargets[idx].x + hitOffset - arrowSprite.sprites[arrowFrame].getWidth();  
										 if(arrowBottom < (movingTargets[idx].y+5)){
											 arrowSprite.y = movingTargets[idx].y+5;                                                    
										 }                                               
										 score += 100;
										 scoreKind = 0;
										 System.out.println("rand1:"+hitOffset);
									 }else if(arrowBottom < 24 + movingTargets[idx].y || arrowBottom > 176 + movingTargets[idx].y){
										 int hitOffset = Math.abs(random.nextInt() % 36); 
										 arrowSprite.x = 16 + movingTargets[idx].x + hitOffset - arrowSprite.sprites[arrowFrame].getWidth();  
										 // In this band an offset of 24..32 matches no branch.
										 // Such a hit changes no score, and scoreKind keeps its
										 // previous value.
										 if(hitOffset<8 || hitOffset > 32){
											 score += 100;
											 scoreKind = 0;
										 }else if(hitOffset < 24){	
											 score += 200;
											 scoreKind = 1;
										 }                                                           
										 System.out.println("rand2:"+hitOffset);
									 }else if(arrowBottom < 51 + movingTargets[idx].y || arrowBottom > 150 + movingTargets[idx].y){
										 int hitOffset = Math.abs(random.nextInt() % 43); 
										 arrowSprite.x = 13 + movingTargets[idx].x + hitOffset - arrowSprite.sprites[arrowFrame].getWidth();   
										 if(hitOffset < 6 || hitOffset > 36){
											 score += 100;
											 scoreKind = 0;
										 }else if(hitOffset < 13 || hitOffset > 30){	
											 score += 200;
											 scoreKind = 1;
										 }else if(hitOffset < 30){
											 score += 300;
											 scoreKind = 2;
										 }  
										 System.out.println("rand3:"+hitOffset);
									 }else if(arrowBottom < 77 + movingTargets[idx].y || arrowBottom > 126 + movingTargets[idx].y){
										 int hitOffset = Math.abs(random.nextInt() % 51); 
										 arrowSprite.x = 5 + movingTargets[idx].x + hitOffset - arrowSprite.sprites[arrowFrame].getWidth();   
										 if(hitOffset < 6 || hitOffset > 45){
											 score += 100;
											 scoreKind = 0;
										 }else if(hitOffset < 12 || hitOffset > 39){	
											 score += 200;
											 scoreKind = 1;
										 }else if(hitOffset < 20 || hitOffset > 31){
											 score += 300;
											 scoreKind = 2;
										 }else if(hitOffset < 31){
											 score += 400;
											 scoreKind = 3;
										 }  
										 System.out.println("rand4:"+hitOffset);
									 }else if(arrowBottom < 126 + movingTargets[idx].y){
										 // The center band always scores 500, with an offset of
										 // 23..31.
										 int hitOffset = 23 + Math.abs(random.nextInt() % 9); 
										 arrowSprite.x = 3 + movingTargets[idx].x + hitOffset - arrowSprite.sprites[arrowFrame].getWidth();   
										 score += 500;
										 scoreKind = 4;
										 System.out.println("rand5:"+hitOffset);
									 }
								}
								// The sprite is moved to its stuck position before arrowX and
								// arrowY are copied from it. onArrowStuck then records these
								// adjusted coordinates.
								arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x,arrowSprite.y);
        
                        arrowX = arrowSprite.x;
                        arrowY = arrowSprite.y;
                        System.out.println("target collided");
                        b = 6;
                        midlet.playSound(0);
								phase = 4;
								onArrowStuck();
                        break;
                        }
                     }
                  }
               }
                break;
            case 2:
                // Check for collision with obstacles
                 if (plankPosition != null) {
                      int arrowBottom = arrowSprite.y + arrowSprite.sprites[arrowFrame].getHeight();
                      if (plankPosition.x < cameraX + screenWidth && plankPosition.x + 60 > cameraX && plankPosition.y + 300 > cameraY && plankPosition.y < cameraY + screenHeight) {
                          if (arrowSprite.sprites[arrowFrame].collidesWith(plankImages[0], plankPosition.x, plankPosition.y, true)) {
                              arrowSpeed = 0;
                              // An arrow that hits the plank top is pulled back so its tip sits 35
                              // pixels into the plank. Its height is nudged by 15 pixels toward
                              // the 30..45 band below the plank top.
                              if (arrowSprite.x + arrowSprite.sprites[arrowFrame].getWidth() > plankPosition.x + 35) {
                                  arrowSprite.x = plankPosition.x + 35 - arrowSprite.sprites[arrowFrame].getWidth();
                              }
                              if (arrowBottom > plankPosition.y + 45) {
                                  System.out.println("0000000000000000000000000000000000");
                                  arrowSprite.y -= 15;
                              }else if (arrowBottom < plankPosition.y + 30) {
                                  System.out.println("111111111111111111111111111111111111");
                                  arrowSprite.y += 15;
                              }
                              arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x, arrowSprite.y);
                              arrowX = arrowSprite.x;
                              arrowY = arrowSprite.y;
                              System.out.println("board0 0 collided");
                              b = 6;
                              midlet.playSound(0);
                              phase = 4;
                              onArrowStuck();
                              break;
                          }else if (arrowSprite.sprites[arrowFrame].collidesWith(plankImages[2], plankPosition.x - 11, plankPosition.y + plankImages[0].getHeight() + plankImages[1].getHeight() - 10, true)) {
                              arrowSpeed = 0;
                              arrowSprite.x = plankPosition.x - arrowSprite.sprites[arrowFrame].getWidth() + Math.abs(random.nextInt() % plankImages[0].getWidth());
                              arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x, arrowSprite.y);
                              arrowX = arrowSprite.x;
                              arrowY = arrowSprite.y;
                              System.out.println("board0 1 collided");
                              b = 6;
                              midlet.playSound(0);
                              phase = 4;
                              onArrowStuck();
                          }

                      }
                  } else if (towerPosition != null) {
                      int arrowBottom = arrowSprite.y + arrowSprite.sprites[arrowFrame].getHeight();
                      if (towerPosition.x < cameraX + screenWidth && towerPosition.x + 60 > cameraX && towerPosition.y + 300 > cameraY && towerPosition.y < cameraY + screenHeight) {
                          if (arrowSprite.sprites[arrowFrame].collidesWith(towerImages[0], towerPosition.x, towerPosition.y, true)) {
                              arrowSpeed = 0;
                              if (arrowSprite.x + arrowSprite.sprites[arrowFrame].getWidth() > towerPosition.x + 35) {
                                  arrowSprite.x = towerPosition.x + 35 - arrowSprite.sprites[arrowFrame].getWidth();
                              }
                              if (arrowBottom > towerPosition.y + 45) {
                                  System.out.println("0000000000000000000000000000000000");
                                  arrowSprite.y -= 15;
                              }else if (arrowBottom < towerPosition.y + 30) {
                                  System.out.println("111111111111111111111111111111111111");
                                  arrowSprite.y += 15;
                              }
                              arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x, arrowSprite.y);
                              arrowX = arrowSprite.x;
                              arrowY = arrowSprite.y;
                              System.out.println("board1 0 collided");
                              b = 6;
                              midlet.playSound(0);
                              phase = 4;
                              onArrowStuck();
                              break;
                          }else if (arrowSprite.sprites[arrowFrame].collidesWith(towerImages[2], towerPosition.x - 11, towerPosition.y + towerImages[0].getHeight() + towerImages[1].getHeight() - 10, true)) {
                              arrowSpeed = 0;
                              // A hit on the door switch piece toggles doorOpen. The door then
                              // slides in paintLayer case 3, and updateStuckArrows drops arrows
                              // caught along its edge.
                              if (arrowSprite.sprites[arrowFrame].collidesWith(towerImages[4], towerPosition.x + 11, towerPosition.y + 220, true)) {
                                  arrowSprite.x = towerPosition.x + 18 - arrowSprite.sprites[arrowFrame].getWidth();
                                  if (arrowBottom > towerPosition.y + 220 + 50) {
                                      arrowSprite.y = towerPosition.y + 220 + 50 - arrowSprite.sprites[arrowFrame].getHeight();
                                  }
                                  doorOpen = !doorOpen;
                              } else {
                                  arrowSprite.x = towerPosition.x - arrowSprite.sprites[arrowFrame].getWidth() + Math.abs(random.nextInt() % towerImages[0].getWidth());
                              }
                              arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x, arrowSprite.y);
                              arrowX = arrowSprite.x;
                              arrowY = arrowSprite.y;
                              System.out.println("board1 1 collided");
                              b = 6;
                              midlet.playSound(0);
                              phase = 4;
                              onArrowStuck();
                              break;
                          }
                          // The closed door is itself a solid surface. Once doorOpen is true,
                          // arrows pass the door area.
                          if (!doorOpen && arrowSprite.sprites[arrowFrame].collidesWith(towerImages[5], towerPosition.x, towerPosition.y + 40, true)) {
                              arrowSpeed = 0;
                              arrowSprite.x = towerPosition.x - arrowSprite.sprites[arrowFrame].getWidth() + Math.abs(random.nextInt() % towerImages[0].getWidth());
                              arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x, arrowSprite.y);
                              arrowX = arrowSprite.x;
                              arrowY = arrowSprite.y;
                              System.out.println("board1 1 collided");
                              b = 6;
                              midlet.playSound(0);
                              phase = 4;
                              onArrowStuck();
                              break;
                          }
                      }
                  }
                break;
			  // Check for collision with apples
			case 3:
               {
                  for (byte idx = 0; idx < appleCount; idx++) {
                     // 40 and 43 are the fixed bounds used for the on-screen test of an apple,
                     // independent of the image size.
                     if (applePositions[idx].x < cameraX + screenWidth && applePositions[idx].x + 40 > cameraX && applePositions[idx].y + 43 > cameraY && applePositions[idx].y < cameraY + screenHeight) {
                        if (arrowSprite.sprites[arrowFrame].collidesWith(appleImage, applePositions[idx].x, applePositions[idx].y, true)) {
                           arrowSpeed = 0;
                           // Decrease the health of the apple
                           appleHits[idx]--;
                           if (appleHits[idx] < 0) appleHits[idx] = 0;
                           // Set the arrow sprite's position based on the collision
                           arrowSprite.x = (applePositions[idx].x - arrowSprite.sprites[arrowFrame].getWidth()) + 20;
                           if ((arrowSprite.y + arrowSprite.sprites[arrowFrame].getHeight()) > applePositions[idx].y + appleImage.getHeight()) {
                              arrowSprite.y = applePositions[idx].y + appleImage.getHeight() - 10 - arrowSprite.sprites[arrowFrame].getHeight();
                           } 
                           // Increase score and set the score popup position
                           score+=500;
                           frameCounter = 0;
                           scoreKind = 4;
                           popupX = applePositions[idx].x;
                           popupY = arrowY - 20;
                           // Set the arrow sprite's position and variables
                           arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x, arrowSprite.y);
                           arrowX = arrowSprite.x;
                           arrowY = arrowSprite.y;
                           System.out.println("apple collided");
                           b = 6;
                           midlet.playSound(0);
									phase = 4;
									onArrowStuck();
                           break;
                        }
                     }
                  }
               }
                break;
            case 4:
                // Check for collision with boxes
                for(byte b2 = 0; b2 < boxTotal; b2++){
                      // Box stacks are culled only horizontally, with a fixed width of 135.
                      if (boxPositions[b2].x < cameraX + screenWidth && boxPositions[b2].x + 135 > cameraX) {
                          // Piece 0 is the base box. Each higher box is drawn 8 pixels in and
                          // raised by its own height minus 13 pixels of overlap, matching
                          // paintLayer case 4. Setting b2 to 50 ends the stack loop after a hit.
                          for (byte k = 0; k < boxStacks[b2]; k++) {
                              if (k == 0) {
                                  if (arrowSprite.sprites[arrowFrame].collidesWith(boxImages[0], boxPositions[b2].x, boxPositions[b2].y, true)) {
                                      arrowSpeed = 0;
                                      arrowSprite.x = (boxPositions[b2].x - arrowSprite.sprites[arrowFrame].getWidth()) + 10;
                                      arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x, arrowSprite.y);
                                      arrowX = arrowSprite.x;
                                      arrowY = arrowSprite.y;
                                      System.out.println("boxes collided");
                                      b = 6;
                                      midlet.playSound(0);
											 phase = 4;
											 onArrowStuck();
                                      b2 = 50;
                                      break;
                                  }
                              }else{
                                  if (arrowSprite.sprites[arrowFrame].collidesWith(boxImages[1], boxPositions[b2].x + 8, boxPositions[b2].y - (k * (boxImages[1].getHeight() - 13)), true)) {
                                      arrowSpeed = 0;
                                      arrowSprite.x = (boxPositions[b2].x - arrowSprite.sprites[arrowFrame].getWidth()) + 15;
                                      arrowSprite.sprites[arrowFrame].setPosition(arrowSprite.x, arrowSprite.y);
                                      arrowX = arrowSprite.x;
                                      arrowY = arrowSprite.y;
                                      System.out.println("boxes collided");
                                      b = 6;
                                      midlet.playSound(0);
											 phase = 4;
											 onArrowStuck();
                                      b2 = 50;
                                      break;
                                  }
                              }
                          }
                      }
                }
                break;
            // Check for collisions with additional arrows
            case 5:
               if (addArrowPositions != null) {
                  for (byte idx = 0; idx < addArrowPositions.length; idx++) {
							// addArrowTypes 0..9 marks a live pickup, 10..19 a collected one
							// floating away, and 20 one that is gone. Only live pickups can be
							// hit.
							if(addArrowTypes[idx] >= 0 && addArrowTypes[idx] < 10){
								if (addArrowPositions[idx].x < cameraX + screenWidth && addArrowPositions[idx].x + addArrowImages[0].getWidth() > cameraX) {
									if (arrowSprite.sprites[arrowFrame].collidesWith(addArrowImages[addArrowTypes[idx]], addArrowPositions[idx].x, addArrowPositions[idx].y, true)) {
										if(addArrowTypes[idx] == 0){
											shotsLeft += 3;
										}else if(addArrowTypes[idx] == 1){
											shotsLeft += 5;
										}
										// Mark the pickup as collected
										addArrowTypes[idx] = (byte) (10+addArrowTypes[idx]);
										midlet.playSound(2);
										b = 6;
										break;
									}
								}
							}
                  }
               }
            // Case 5 falls through to this empty default, which is harmless.
            default:
                break;
        }
        
    }
    
        // Keep the camera focus on the arrow sprite
        focusX = arrowSprite.x;
       focusY = arrowSprite.y;
    }
    
    // This method drops stuck arrows caught by the closing tower door onto the ground
    private void updateStuckArrows() {
        // Check if the tower door is open and the door offset is less than 35
        if (doorOpen && doorOffset < 35) {
            for(byte b = 0; b < stuckArrowFrames.length; b++){
                // Check if the current arrow is stuck
                if (stuckArrowFrames[b] >= 0) {
                    // Check if the arrow is close enough to the tower door and adjust its position
                    if (Math.abs((towerPosition.y + 40 + (doorOffset << 2)) - stuckArrowY[b]) < 5 ) {
                        if (stuckArrowX[b] < towerPosition.x && Math.abs(towerPosition.x - stuckArrowX[b]) < 120) {
                            stuckArrowFrames[b] = 23;
                            stuckArrowY[b] = groundY - groundMargin;
                        }		
                    }
                }
            }
        }
    }
    
    // This method controls the flow of the game, and handles all game states (menu, game play, end of level, etc.)
    public final void run() {
        // Get the current thread
        Thread currentThread = Thread.currentThread();

        // Start the main game loop
        while(currentThread == gameThread) {
            // The start time is taken before the tick's work, so the pacing below measures only
            // the work and repaint request.
            lastFrameTime = System.currentTimeMillis();

            // Wrap the game code in a try-catch block to handle any errors
            try {
                frameCounter++;
                // Call the method that handles key inputs
                processKeys();
                switch (state) {
                    // Main menu state
                    case 0:
                        menuScreen.update();
                        break;

                    // Gameplay state
                    case 1:
                        // Advance the current phase
                        switch (phase) {
                            // Phase 1 scrolls the view right 30 pixels a tick until the focus is
                            // half a screen from the world's end. Phase 2 scrolls back left and
                            // down, and resets the shot once it reaches the archer.
                            case 1:
                                // Scroll the view forward
                                if (focusX < (worldWidth - (screenWidth >> 1))) {
                                    focusX += 30;
                                }
                                break;

                            case 2:
                                focusY += 30;
                                if (focusX > screenWidth >> 1) {
                                    focusX -= 30;
                                } else {
                                    resetShot();
                                }
                                break;
                            case 3:
                                // Update the position of the arrow while it is in flight
                                updateArrowFlight();
                                // Check for collisions with other objects in the game
                                if (!arrowLanded) {
                                    checkCollisions();
                                }
                                break;
                            case 4:
                                // Update the score popup and move it up the screen
                                if (frameCounter < 50 && scoreKind >= 0) {
                                    popupY -= 10;
                                }
                                updateStuckArrows();
                                break;
                        }
                        updateCamera();

                        break;
                    case 3:
                    case 4:
                        if (frameCounter < 50) {
                            if (scoreKind >= 0) {
                                popupY -= 10;
                            }
                            updateStuckArrows();
                        }
                        break;
                }
				// Collected bonus pickups float up until they leave the view
				if (level == 15 && addArrowPositions != null) {
					for (byte b = 0; b < addArrowPositions.length; b++) {
						if(addArrowPositions != null){
							if (addArrowTypes[b] >= 10 && addArrowTypes[b] < 20) {
								if(addArrowPositions[b].x < cameraX + screenWidth && addArrowPositions[b].x + addArrowImages[0].getWidth() > cameraX){
									addArrowPositions[b].y = addArrowPositions[b].y - 10;
                  		if (addArrowPositions[b].y + 120 < cameraY) {
										addArrowTypes[b] = 20;
									}
								}
								else{
									addArrowTypes[b] = 20;
								}
							}
						}
                }
				}
                // Render the frame
                repaint();
                // Frame rate control
	            lastFrameTime = System.currentTimeMillis() - lastFrameTime;
	            // 1000 / 33 is 30 in integer division. A tick that finished in under 30 ms sleeps
	            // a full 30 ms, not just the remainder, so such frames take 30..59 ms.
	            if (lastFrameTime < 1000 / 33) {
					 Thread.sleep(1000 / 33);
	            }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    
/**
     * This method paints a specific layer of the game.
     * @param layer - The layer to paint (0-6)
     * @param g - The graphics context used for drawing
     */
    private void paintLayer(int layer,Graphics g) {
			// Layer 0 is gold, 1 moving targets, 2 plank, 3 tower, 4 boxes, 5 apples and 6 bonus
			// pickups. Layers 2 and 3 draw the arrow between the structure and its front piece, so
			// the arrow looks embedded. They set arrowDrawn so paint does not draw the arrow a
			// second time.
			switch(layer){
				case 0:
					// Draw the gold targets that are still in play and on screen.
					for (byte idx = 0; idx < targetCount; idx++) {
								if (goldPacks[idx].x > 0 && goldPacks[idx].x < cameraX + screenWidth && goldPacks[idx].x + goldWidth > cameraX && goldPacks[idx].y + goldHeight > cameraY && goldPacks[idx].y < cameraY + screenHeight) {
									g.drawImage(goldPackImage, goldPacks[idx].x, goldPacks[idx].y, Graphics.TOP | Graphics.LEFT);
								}
							}
					// If a gold target has been hit, draw the star effect on the screen
					if (hitIndex >= 0) {
								starEffect.paint(g);
								// If the star effect has finished playing, stop drawing it on the screen
								if (starEffect.getFrame() == 5) {
									hitIndex = -1;
								} else {
									starEffect.nextFrame();
								}
							}
					break;
				case 1:
				switch (level) {
						// Draw the moving targets in these levels
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 13:
						case 14:
						case 15:
							{
								// Loop through all moving targets in the current level
								for (byte idx = 0; idx < movingTargetCount; idx++) {
									// Check if the target is currently on the screen and in view of the camera
									if (movingTargets[idx] != null && movingTargets[idx].x < cameraX + screenWidth && movingTargets[idx].x + targetImages[0].getWidth() > cameraX && movingTargets[idx].y + targetImages[0].getHeight() > cameraY && movingTargets[idx].y < cameraY + screenHeight) {
										// Draw the target image at its current position
										g.drawImage(targetImages[0], movingTargets[idx].x, movingTargets[idx].y, (Graphics.TOP | Graphics.LEFT));
									}
								}
							}
							break;
						default:
							break;
					}
					break;
					case 2:
					if(plankPosition != null){
								if(plankPosition.x < cameraX + screenWidth && plankPosition.x + 74 > cameraX && plankPosition.y + 300 > cameraY && plankPosition.y < cameraY + screenHeight){
									g.drawImage(plankImages[0],plankPosition.x,plankPosition.y,(Graphics.TOP | Graphics.LEFT));
									g.drawImage(plankImages[1],plankPosition.x,plankPosition.y+plankImages[0].getHeight() - 7 ,(Graphics.TOP | Graphics.LEFT));
									g.drawImage(plankImages[2],plankPosition.x - 11,plankPosition.y+plankImages[0].getHeight() + plankImages[1].getHeight() - 10 ,(Graphics.TOP | Graphics.LEFT));	
									arrowSprite.paintSprite(g, arrowFrame); 
									arrowDrawn = true;
									g.drawImage(plankImages[3],plankPosition.x+31,plankPosition.y+37,(Graphics.TOP | Graphics.LEFT));
								}
							}
							break;
					case 3:
					if(towerPosition != null){
								if(towerPosition.x < cameraX + screenWidth && towerPosition.x + 74 > cameraX && towerPosition.y + 300 > cameraY && towerPosition.y < cameraY + screenHeight){
									g.drawImage(towerImages[0],towerPosition.x,towerPosition.y,(Graphics.TOP | Graphics.LEFT));
									g.drawImage(towerImages[1],towerPosition.x,towerPosition.y+towerImages[0].getHeight() - 7,(Graphics.TOP | Graphics.LEFT));
									g.drawImage(towerImages[2],towerPosition.x - 11,towerPosition.y + towerImages[0].getHeight() + towerImages[1].getHeight() - 10,(Graphics.TOP | Graphics.LEFT));					
									g.drawImage(towerImages[4],towerPosition.x+11,towerPosition.y+220,(Graphics.TOP | Graphics.LEFT));
									// doorOffset rises by 1 each painted frame while open, up to
									// 35, which is 140 pixels of travel. It falls while closed.
									// The clip hides the part of the door that has slid below its
									// frame.
									if(doorOpen){
										if(doorOffset < 35){
											doorOffset++;
											g.setClip(towerPosition.x+1,towerPosition.y+40 ,screenWidth,146);
											g.drawImage(towerImages[5],towerPosition.x,towerPosition.y + 40 + (doorOffset << 2),(Graphics.TOP | Graphics.LEFT));
											// The clip is restored in world coordinates, since the
											// graphics are translated by the camera at this point.
											g.setClip(cameraX,cameraY,screenWidth,screenHeight);
										}
									}else{
										if(doorOffset > 0){
											doorOffset--;
											g.setClip(towerPosition.x+1, towerPosition.y+40 + (doorOffset << 2),screenWidth,146);
										}
										g.drawImage(towerImages[5],towerPosition.x+1,towerPosition.y+40 ,(Graphics.TOP | Graphics.LEFT));
										g.setClip(cameraX,cameraY,screenWidth,screenHeight);	
									}
									arrowSprite.paintSprite(g, arrowFrame); 	
									arrowDrawn = true;
									g.drawImage(towerImages[3],towerPosition.x+31,towerPosition.y+37,(Graphics.TOP | Graphics.LEFT));	
								}
							}
							break;
					case 4:
					for (byte idx = 0; idx < boxTotal; idx++) {
                if (boxPositions[idx].x < cameraX + screenWidth && boxPositions[idx].x + boxImages[0].getWidth() > cameraX) {
                    // Loop through the stacks of boxes and draw each one
                    for (byte k = 0; k < boxStacks[idx]; k++) {
                        if (k == 0) {
                            // Draw the first box in the stack
                            g.drawImage(boxImages[0], boxPositions[idx].x, boxPositions[idx].y, (Graphics.TOP | Graphics.LEFT));
                        } else {
                            // Draw the remaining boxes in the stack with a vertical offset
                            g.drawImage(boxImages[1], boxPositions[idx].x + 8, boxPositions[idx].y - (k * (boxImages[1].getHeight() - 13)), (Graphics.TOP | Graphics.LEFT));
                        }
                    }
                }
            }
							break;
					case 5:
					for (byte idx = 0; idx < appleCount; idx++) {
                if (applePositions[idx].x < cameraX + screenWidth && applePositions[idx].x + appleImage.getWidth() > cameraX) {
                    // Draw the apple on the screen
                    g.drawImage(appleImage, applePositions[idx].x, applePositions[idx].y, (Graphics.TOP | Graphics.LEFT));
                }
            }
						break;
					case 6:
					// Draw additional arrows on the screen at their specified positions
					// The arrays are null while level 15 is being entered, before loadLevel makes them.
					for (byte idx = 0; addArrowPositions != null && idx < addArrowPositions.length; idx++) {
						if(addArrowPositions != null){
							// If the pickup has not been collected yet, draw it if it's currently on the screen
							if(addArrowTypes[idx] >= 0 && addArrowTypes[idx] < 10){
								if (addArrowPositions[idx].x < cameraX + screenWidth && addArrowPositions[idx].x + addArrowImages[0].getWidth() > cameraX) {
									g.drawImage(addArrowImages[addArrowTypes[idx]], addArrowPositions[idx].x, addArrowPositions[idx].y, (Graphics.TOP | Graphics.LEFT));
								}
							}
							// A collected pickup is still drawn while it floats away
							else if (addArrowTypes[idx] >= 10 && addArrowTypes[idx] < 20) {
								if(addArrowPositions[idx].x < cameraX + screenWidth && addArrowPositions[idx].x + addArrowImages[0].getWidth() > cameraX){
									// A collected pickup keeps its image by subtracting the 10
									// that marked it as collected.
									g.drawImage(addArrowImages[addArrowTypes[idx]-10], addArrowPositions[idx].x, addArrowPositions[idx].y, (Graphics.TOP | Graphics.LEFT));
								}
							}
						}
            }
				}
    }
	
    private void paintStuckArrows(Graphics g) {
      // Loop through all the stuck arrows and draw them on the screen
        for(byte idx = 0; idx < stuckArrowFrames.length; idx++){
            // A frame of -1 marks an empty slot.
            if (stuckArrowFrames[idx] >= 0) {
                g.drawImage(arrowImages[stuckArrowFrames[idx]], stuckArrowX[idx], stuckArrowY[idx], (Graphics.TOP | Graphics.LEFT));
            }
        }
        stuckArrowsDrawn = true;
    }
    
    // This method is called to paint the entire screen.
    public final synchronized void paint(Graphics g) {
		// The clear covers the whole physical canvas, which may be larger than the 640 by 360
		// logical screen.
		g.setClip(0,0,canvasWidth,canvasHeight);  
		  g.setColor(0x9ED5F3); // set the initial background color
           g.fillRect(0,0,canvasWidth,canvasHeight); // fill the entire canvas with the background color

        // Based on the current state, the appropriate call to paint(Graphics) of a certain region is executed.
        switch (state) {
			// Main menu state
			case 0:
				menuScreen.paint(g);
				break;
			// When not paused, state 5 falls through to the gameplay drawing below and ends in the
			// pause overlay. While paused it shows only the loading screen.
			case 5:
				if (paused) {
					g.drawImage(menuScreen.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(menuScreen.loadingImage, canvasWidth - 225, canvasHeight - 192, (Graphics.TOP | Graphics.LEFT));
					return;
				}
			// Gameplay state
			case 1:
			case 2:
			case 3:
			case 4:
				g.setFont(font);

				// Translate the camera view
				g.translate(-cameraX, -cameraY);
				// Set the current clipping rectangle to the screen dimensions.
				g.setClip(cameraX, cameraY, screenWidth, screenHeight);

				// Draw background images
				if (backgroundImage != null) {
					// Two copies of the background starting at the tile-aligned scroll position
					// always cover the view. With cameraX 700, the copies sit at 640 and 1280.
					g.drawImage(backgroundImage, scrollTileX, groundY - groundOffset, Graphics.TOP | Graphics.LEFT);
					g.drawImage(backgroundImage, scrollTileX + screenWidth, groundY - groundOffset, Graphics.TOP | Graphics.LEFT);
				}
				
				g.drawImage(playerFrames[archerFrame], stageX, stageY, Graphics.TOP | Graphics.LEFT);
				
				// These flags are reset each frame so the layer calls can report whether they
				// already drew the arrow and the stuck arrows.
				arrowDrawn = false;
				stuckArrowsDrawn = false;
				
				switch(level){
					case 1:
						paintLayer(0,g);
						paintLayer(1,g);
						break;
					case 2:
					case 3:
						paintLayer(0,g);
						paintLayer(1,g);
						break;
					case 4:
					case 5:
						paintLayer(0,g);
						paintLayer(1,g);
						paintLayer(2,g);
						break;
					case 6:
						paintLayer(0,g);
						paintLayer(1,g);
						paintLayer(3,g);
						break;
					case 7:
					case 8:
					case 9:
					case 10:
						paintLayer(0,g);
						paintLayer(4,g);
						arrowSprite.paintSprite(g, arrowFrame); 
						arrowDrawn = true;
						paintStuckArrows(g);
						paintLayer(5,g);
						break;
					case 11:
						paintLayer(0,g);
						paintLayer(2,g);
						paintLayer(4,g);
						if(!arrowDrawn){
									arrowSprite.paintSprite(g, arrowFrame); 
									arrowDrawn = true;
									paintStuckArrows(g);	
								}
							paintLayer(5,g);
							break;
					case 12:
						paintLayer(0,g);
						paintLayer(3,g);
						paintLayer(4,g);
						if(!arrowDrawn){
									arrowSprite.paintSprite(g, arrowFrame); 
									arrowDrawn = true;
									paintStuckArrows(g);	
								}
							paintLayer(5,g);
							break;
					case 13:
					case 14:
					case 15:
						paintLayer(0,g);
						paintLayer(1,g);
						paintLayer(3,g);
						paintLayer(4,g);
						if(!arrowDrawn){
									arrowSprite.paintSprite(g, arrowFrame); 
									arrowDrawn = true;
									paintStuckArrows(g);	
								}
							paintLayer(5,g);
							if(level == 15) {
								paintLayer(6,g);	
							}
							break;
				}
				
				if (!stuckArrowsDrawn) {
					paintStuckArrows(g);	
				}

				// Draw the arrow if it hasn't been drawn yet
				if (!arrowDrawn) {
					arrowSprite.paintSprite(g, arrowFrame); 
				}

				// scoreKind -1 is set when an arrow is fired and means no popup is shown.
				if (scoreKind >= 0) {
					g.drawImage(scoreImages[scoreKind], popupX, popupY, Graphics.TOP | Graphics.LEFT);
				}

				// Set the clip to the screen dimensions and translate the canvas back to the screen origin
				g.translate(cameraX, cameraY);
				g.setClip(0, 0, screenWidth, screenHeight);

				if (state == 1) {
					if (focusX < worldWidth - (screenWidth >> 1)) {
						rightButton.paint(g);
					}
					leftButton.paint(g);
				}

				// Draw the level and score information on the screen
				g.drawImage(levelIcon, 10, 16, Graphics.TOP | Graphics.LEFT);
				fontRenderer.drawDigits("" + level, g, 114, 19, 0);

				g.drawImage(scoreIcon, 10, 60, Graphics.TOP | Graphics.LEFT);
				fontRenderer.drawDigits("" + score, g, 120, 62, 0);

				g.drawImage(arrowIcon, screenWidth - 100, 5, Graphics.TOP | Graphics.LEFT);
				fontRenderer.drawLargeDigits("" + shotsLeft, g, screenWidth - 48, 25, 0);

				for(byte b= 0; b < movingTargetCount; b++){
					g.drawImage(targetIcon, (screenWidth >> 1) - 120 + (b * 90), 5, Graphics.TOP | Graphics.LEFT);
					fontRenderer.drawLargeDigits("" + targetHits[b], g, (screenWidth >> 1) - 120 + (b * 90) + 62, 18, 0);
				}     

				for(byte b = 0; b < appleCount; b++){
					// Apple counters continue the row right after the target counters. Moving
					// targets take 90 pixels each and apples 84.
					g.drawImage(appleIcon, (screenWidth >> 1) - 120 + (movingTargetCount * 90) + (b * 84), 5, Graphics.TOP | Graphics.LEFT);
					fontRenderer.drawLargeDigits("" + appleHits[b], g, (screenWidth >> 1) - 120 + (movingTargetCount * 90) + 62 + b * 84, 18, 0);
				}	

				// Draw the pause menu if the game is paused.
				if (state == 5) {
					if (menuScreen.selection == 0) {
						g.drawImage(touchToContinueImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
					}else{
						g.drawImage(touchToStartImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
					}
					return;
				}

				// If the game is not paused, display the aim of the user.
				if(state != 2) {
					if (state == 3) {
						if (frameCounter > 10) {
							g.drawImage(levelCompleteImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
						}
						return;
					}
					if (state == 4) {
						if (frameCounter > 30) {
							if (gameWon) {
								g.drawImage(winImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
							}else{
								g.drawImage(loseImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
								if (frameCounter > 40) {
									tryAgainButton.paint(g);
									menuButton.paint(g);
								}
							}
						}
						return;
					}
					switch (phase) {
						case 0:
							if(dragStartX  > 0){
								paintTrajectory(g, dragStartX, dragStartY, dragX, dragY);
							}
							homeButton.paint(g);
							if (showingHint) {
								g.drawImage(hintImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
								hintButton.paint(g);
							}
							break;
						case 1:                           
						case 2:                           
						case 3:                           
						case 4:
							break;
					}
				}
            break;
        }
    }
    
    private void paintTrajectory(Graphics g, final int cX, final int cY, final int pX, final int pY) {
        trajectoryAngle = angleBetween(cX, cY, pX, pY);
        trajectoryLength = projectileRange(cX, cY, pX, pY, trajectoryAngle);
        // Set the maximum trajectory length to 400
        if (trajectoryLength > 400) trajectoryLength = 400;
        // Loop over the trajectory and draw the image at each point
        for (int j = 0; j < trajectoryLength; j += 15) {
            // The dots are spaced 15 pixels apart along the aim line, at most 400 pixels long. For
            // angle 0 that gives 27 dots, at 0, 15, ... 390.
            int x = cX + ((j * sinScaled(90 - trajectoryAngle)) >> 14);
            int y = cY + ((j * sinScaled(trajectoryAngle)) >> 14);
            g.drawImage(trajectoryImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }    
    }
    
    // This method overrides the default keyPressed method in the Canvas class
    protected final void keyPressed(int keyCode) {
        // Check if the game is paused
        if (paused) return;
        // Check if the left softkey was pressed
        if (Math.abs(keyCode) == 6 || Math.abs(keyCode) == 21) {
            pendingKey = keyLeftSoft;
        }
        // Check if the right softkey was pressed
        else if (Math.abs(keyCode) == 7 || Math.abs(keyCode) == 22) {
            pendingKey = keyBack;
        }
        //if number key is pressed
        else if (keyCode == KEY_NUM2) {
            pendingKey = KEY_NUM2;
        } 
        else if (keyCode == KEY_NUM4) {
            pendingKey = KEY_NUM4;
        } 
        // Check if the 5 key was pressed
        else if (keyCode == KEY_NUM5) {
            pendingKey = KEY_NUM5;
        } 
        // Check if the 6 key was pressed
        else if (keyCode == KEY_NUM6) {
            pendingKey = KEY_NUM6;
        } 
        // Check if the 8 key was pressed
        else if (keyCode == KEY_NUM8) {
            pendingKey = KEY_NUM8;
        }
        // Check if the star key was pressed
        else if (keyCode == KEY_STAR) {
            pendingKey = KEY_STAR;
        }
        // Check if the pound key was pressed
        else if (keyCode == KEY_POUND) {
            pendingKey = KEY_POUND;
        }
        else {
            // Map the game action of the key to a number key
            switch (getGameAction(keyCode)) {
                case UP:
                    // Call the keyPressed method with the key code of the 2 key
                    keyPressed(KEY_NUM2);
                    break;
                case DOWN:
                    // Call the keyPressed method with the key code of the 8 key
                    keyPressed(KEY_NUM8);
                    break;
					case LEFT:
						// Call the keyPressed method with the key code of the 4 key
						keyPressed(KEY_NUM4);
						break;
					case RIGHT:
						// Call the keyPressed method with the key code of the 6 key
						keyPressed(KEY_NUM6);
						break;
					case FIRE:
					    // Call the keyPressed method with the key code of the fire key (5 key)
						keyPressed(KEY_NUM5);
						break;
            }
        }
    }
    
    // This method overrides the default keyReleased method in the Canvas class
    protected final void keyReleased(int keyCode) {
        // Any key release clears the pending key. A held key therefore acts only until it is let
        // go; processKeys leaves 2 and 8 pending so they repeat each tick while held.
        pendingKey = 0;

    }
    
    // This method overrides the default keyRepeated method in the Canvas class
    protected final void keyRepeated(int keyCode) {}
    
    // This method overrides the default pointerPressed method in the Canvas class
    protected final void pointerPressed(int px, int py) {
        // Check if the game is paused
        if (paused) return;
		// Check if the game is showing a hint
        if (showingHint) {
			// While the hint is showing, a press only arms the hint button. The release below
			// turns it into KEY_NUM5, which dismisses the hint.
			hintButton.press(px, py);
			return;
		}
        switch (state) {
			// Main menu state
			case 0:
				menuScreen.handlePress(px, py); 
				break;
			case 1:
				// Check if either Button key was pressed
				boolean isPressed = rightButton.press(px, py);
				if (!isPressed) {
					isPressed = leftButton.press(px, py);
				}

				if (!isPressed) {
					switch(phase){
						case 0:
							// A press that misses the home button starts a drag. The press point
							// becomes the drag start, and paint shows the trajectory only while
							// dragStartX > 0.
							isPressed = homeButton.press(px, py);
							if (!isPressed) {
								dragStartX = px;
								dragStartY = py;
	 							dragX = px;
								dragY = py;
							}
							break;
					}
				}
				break;
			case 4:
				if(!gameWon){
					if(!tryAgainButton.press(px, py)){
						menuButton.press(px, py);
					}
				}
				break;
		}
	}   
    
    // This method overrides the default pointerReleased method in the Canvas class
    protected final void pointerReleased(int px, int py) {
        // Check if the game is paused
        if (paused) return;
		// Check if the game is showing a hint
        if (showingHint) {
			if (hintButton.release(px, py)) {
				pendingKey = KEY_NUM5;
			}
			return;
		}
        switch (state) {
            // Main menu state
            case 0:
                menuScreen.handlePointer(px, py);
                break;
            // Gameplay state
				case 1:

                    // Check if either Button key was pressed
                    boolean isPressed = rightButton.release(px, py);
                    if (isPressed) {
                        // The right button sends KEY_NUM6 and the left button sends KEY_NUM4.
                        // processKeys treats 6 as scrolling toward the targets and 4 as scrolling
                        // back.
                        pendingKey = KEY_NUM6;
                    }
                    else if (isPressed = leftButton.release(px, py)) {
                        pendingKey = KEY_NUM4;
                    }
                    else {
						switch(phase){
							case  0:
								isPressed = homeButton.release(px, py);
								if (isPressed) {
									// The on-screen home button sends keyBack, which
									// processKeys treats as leaving to the menu while aiming.
									pendingKey = keyBack;
								}else if(dragStartX  > 0){
									pendingKey = KEY_NUM5;
								}
								break;
							case 1:
							case 2:
							case 4:
									pendingKey = KEY_NUM5;
								break;	
						}
					}
					break;	
			case 3:
				pendingKey = KEY_NUM5;
				break;
			case 4:
				if(gameWon){
					pendingKey = KEY_NUM5;
				}
				else {
					if(tryAgainButton.release(px, py)){
						pendingKey = keyLeftSoft;
					}
					else {
						if(menuButton.release(px, py)){
							pendingKey = keyBack;
						}
					}
				}
				break;
			case 5:
				pendingKey = KEY_NUM5;
				break;
		}
        
    }
    
    // This method overrides the default pointerDragged method in the Canvas class  
    protected final void pointerDragged(int px, int py) {
        // Check if the game is paused
        if (paused) return;
		// Check if the game is showing a hint
        if (showingHint) return;
        switch (state) {
            case 0:
                menuScreen.handleDrag(px, py);
                break;
					 
            case 1:
                switch (phase) {
                    case 0:
                        dragX = px;
                        dragY = py;
                        // The angle runs from the current finger position back to the drag start,
                        // so pulling down and left aims up and right. Angles 314..359 give archer
                        // frames 0..8 and 0..45 give frames 9..18, five degrees each; any other
                        // angle leaves the aim unchanged.
                        arrowAngle = angleBetween(dragX, dragY, dragStartX, dragStartY);
                        if (arrowAngle >= 314 && arrowAngle < 360) {
                            archerFrame = (arrowAngle - 314) / 5;
									 placeNockedArrow();
                        }else if ((arrowAngle >=0 || arrowAngle == 360) && arrowAngle <= 45) {
                            archerFrame = 9 + (arrowAngle / 5);
									 placeNockedArrow();                              
                        } 
                        break;
                }
                break;
        
        }
    }
    
	/**
	 * Handles at most one pending key per tick, according to state and phase. Most branches clear
	 * the key, so each press acts once.
	 */
	private void processKeys() {
		// The key is read once, so a key arriving from the event thread during this tick is
		// handled on the next one.
		int key = pendingKey;
		if(paused) {
			pendingKey = 0;
			return;
		}
		if(showingHint){
			// A KEY_NUM5 only dismisses the hint after 10 ticks, so the same tap that opened it
			// cannot close it at once.
			if(key == KEY_NUM5 && frameCounter > 10){
				showingHint = false;
			}
			pendingKey = 0;
			return;
		}
		switch (state) {
			// Main menu state
			case 0:
				menuScreen.handleKey(key);
				break;
        // Game play state
			case 1:
				if (key == keyLeftSoft) {
					pendingKey = 0;
					break;
				}
				if (key == keyBack) {
					// Leave to the menu while aiming
					if (phase == 0) {
						menuScreen.hasSave = true;
						menuScreen.buildMenu();
						setState(0);
					}
					pendingKey = 0;
					break;
				}
				switch(key){
					// Up and down keep moving the view while held, so the key is not cleared
					case KEY_NUM2:
						if(phase == 1 || phase == 2){
							focusY-=20;
						}
						break;
					case KEY_NUM8:
						if(phase == 1 || phase == 2){
							focusY+=20;
						}
						break;
					case KEY_NUM4:
						switch(phase){
							case 1:
							case 4:
								phase = 2;
								break;
							case 2:
								focusX-=20;
								break;
						}
						pendingKey = 0;
						break;
					case KEY_NUM6:
						switch(phase){
							case 0:
								// Key 6 in phase 0 starts scrolling toward the targets only when
								// the focus is within half a screen of the left edge.
								if(focusX < (screenWidth>>1)){
									phase = 1;
								}
								break;
							case 1:
								if(focusX < (worldWidth - (screenWidth>>1))){
									focusX+=20;
								}
								break;
							case 2:
							case 4:
								if(focusX < (worldWidth - (screenWidth>>1))){
									phase = 1;
								}
								break;
						}	
						pendingKey = 0;
						break;      
					case KEY_NUM5:
						switch(phase){
							case 0:
								// This converts the archer frame back into the aim angle used when
								// dragging. For example, frame 3 gives 314 + 15 = 329, and frame
								// 12 gives 15.
								if(archerFrame < 9){
									arrowAngle = 314 + archerFrame * 5;    
								}else {
									arrowAngle = (archerFrame-9) * 5;
								}
								if(arrowAngle >= 314 && arrowAngle < 360){
									arrowFrame = (arrowAngle-314)/2;
								}else {
									arrowFrame = 23 + (arrowAngle)/2;
								}
								// The launch speed comes from the drag length along the aim. It is
								// 8 plus a random 0..4 plus one eighth of the length, capped at
								// 60. A 200 pixel drag gives 33..37.
								arrowSpeed = projectileRange(dragX, dragY, dragStartX, dragStartY, arrowAngle); 
								arrowSpeed = 8+Math.abs(random.nextInt() % 5)+(arrowSpeed/8);
								System.out.println("arrowForce:"+arrowSpeed);
								if(arrowSpeed > 60){
									arrowSpeed = 60;
								}
								System.out.println("arrowAngle:"+arrowAngle);
								System.out.println("arrowFrameNo:"+arrowFrame);

								flightTicks = 0;
								scoreKind = -1;
								dragStartX = -1;
								arrowLanded = false;
								// The flight is computed from the nocked arrow position at
								// release, matching the closed-form formula in updateArrowFlight.
								launchX = arrowX;
								launchY = arrowY;
								System.out.println("welcomeeeeeeeeeeeeeeeeeeeee");
								midlet.playSound(1);
									 
								shotAngle = arrowAngle;
								shotPower = arrowSpeed;
								shotX = arrowX;
								shotY = arrowY;
								shotTicks = 0;
								phase = 3;
								pendingKey = 0;
								break;
							case 1:
							case 2:   

							resetShot();
							break;
							case 4:   
							phase = 2;
							break;
						}
						pendingKey = 0;
						break;
					}
				break;
			case 3:
				// The level-complete screen holds for 50 ticks before the next level loads. After
				// level 15 comes the win screen.
				if(frameCounter > 50){  
                 if (level == 15) {
                      frameCounter = 0;
                      gameWon = true;
                      setState(4);
                  } else {
							loadLevel(++level);   
                  }
					}
					pendingKey = 0;
				break;
			case 4:
				// Input on the end screens is accepted only after 40 ticks, when the buttons start
				// to be drawn. The left soft key retries from the score saved at the level start, and
				// back returns to the menu.
				if(frameCounter > 40){
                 if(key == KEY_NUM5){
                     if(gameWon){
							 promptHighScore(score);
								pendingKey = 0; 
                     }
                 }else if(key == keyLeftSoft){
                     if(!gameWon){
								score = savedScore;
								loadLevel(level);
                     }    
                 }else if(key == keyBack){
                     if(!gameWon){
								setState(0);
                     }    
                 }
				}
				pendingKey = 0;
				break;
			case 5:
				if(key == KEY_NUM5){
					// Leaving the loading screen starts play at once. Setting state directly skips
					// setState's other actions.
					state = 1;
					showingHint = true;
				}
				pendingKey = 0;
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Returns to the menu, keeping the session resumable, when the canvas is hidden during play.
	 */
	protected final void hideNotify() {
        // Only active play is suspended. Leaving from other states keeps them as they are.
        if (state == 1) {
				menuScreen.hasSave = true;
				menuScreen.buildMenu();
				setState(0);   
        }

    }
}
