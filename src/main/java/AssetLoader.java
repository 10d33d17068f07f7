/*
 * Runs as a task that loads the in-game images, buttons and sounds into the canvas, then loads a
 * level and switches the canvas into play. Each asset is written straight into a canvas field, and
 * the state is set to 5 as the last step, after everything else. Any failed load skips the loads
 * after it, but the level is still loaded and play still begins.
 */
import javax.microedition.lcdui.Image;

final class AssetLoader implements Runnable {

	private final ArcherCanvas game;

	AssetLoader(ArcherCanvas game) {
		this.game = game;
	}

	public final void run() {
		try {
			this.game.backgroundImage = Image.createImage("/res/gamebg0.png");
                        this.game.hintImage = Image.createImage("/res/message.png");
			// groundOffset is taken from the background's height, so the background is loaded
			// before this line.
			this.game.groundOffset = this.game.backgroundImage.getHeight();
                        this.game.touchToStartImage = Image.createImage("/res/touchToStart.png");
			this.game.touchToContinueImage = Image.createImage("/res/touchToContinue.png");

                        this.game.levelIcon = Image.createImage("/res/level.png");
                        this.game.scoreIcon = Image.createImage("/res/score.png");
                        this.game.arrowIcon = Image.createImage("/res/arrowIcon.png");
                        this.game.targetIcon = Image.createImage("/res/targetIcon.png");
                        this.game.appleIcon = Image.createImage("/res/appleIcon.png");
                        this.game.scoreImages = new Image[5];
                        // Loads /res/0.png to /res/4.png into the five slots in order.
                        for (byte i = 0; i < this.game.scoreImages.length; i++) {
                            this.game.scoreImages[i] = Image.createImage("/res/" + i + ".png");
                        }

                        
                        // Buttons are placed by offsets from the screen's right and bottom edges,
                        // so their layout follows the canvas size. If a button image fails to
                        // load, the Button constructor ignores the failure and the button keeps
                        // zero size.
                        this.game.homeButton = new Button(ArcherCanvas.screenWidth - 40,
                            ArcherCanvas.screenHeight - 40,
                            "/res/menu/homeIcon.png",
                            null);
                        this.game.rightButton = new Button(ArcherCanvas.screenWidth - 100,
                            ArcherCanvas.screenHeight - 50,
                            "/res/right0.png",
                            "/res/right1.png");
                        this.game.leftButton = new Button(ArcherCanvas.screenWidth - 150,
                            ArcherCanvas.screenHeight - 50,
                            "/res/left0.png",
                            "/res/left1.png");
                        this.game.hintButton = new Button(ArcherCanvas.screenWidth - 167,
                            69,
                            "/res/close0.png",
                            "/res/close1.png");
                        

                        this.game.trajectoryImage = Image.createImage("/res/dot.png");

			// The sounds load on this same task, so the level and play state below wait for them.
			this.game.midlet.loadSounds();

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// A level of 0 starts play at level 1; any other value loads that level again.
		if(game.level == 0) {
			game.loadLevel(1);
		} else {
			game.loadLevel(game.level);
		}
                
		// The camera is set after the level loads, and paused and showingHint are cleared before
		// state 5 is written last.
		game.updateCamera();

		game.paused = false;
                game.showingHint = false;
		game.state = 5;
                        
	}

}
