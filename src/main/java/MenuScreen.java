/*
 * Drives the front-end menus by screen number: 0 loading, 1 main menu, 2 high scores, 3 options, 4
 * help, 5 about. The canvas calls update each tick and paint each frame, and forwards pointer
 * presses, drags, releases and key codes here. setScreen prepares what a screen needs before
 * switching to it, while the back actions assign screen directly. Main menu items are numbered 0
 * to 6 (continue, play, high scores, options, help, about, exit), and selection, the key focus and
 * the release handlers all use that numbering. The soundOn and vibrateOn flags kept here are read
 * by the midlet before it plays a sound or vibrates.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

    FontRenderer fontRenderer;

    ArcherCanvas game;

    /**
     * The current screen, 0 to 5; paint and every input handler switch on it.
     */
    int screen;

    int screenWidth, screenHeight;

    Image loadingImage, logoImage, splashImage, aboutLogoImage;

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /**
     * Whether a saved game exists. It shows the continue item at index 0 and changes the main menu
     * spacing. This class sets it to true when play starts.
     */
    boolean hasSave;

    /**
     * Toggled on the options screen and read by the midlet before each sound or vibration.
     */
    boolean soundOn = true, vibrateOn = true;

    /**
     * buildMenu creates all of these on its first call except helpPanel, which setScreen(4)
     * creates.
     */
    Button continueButton, playButton, highscoreButton, optionButton, helpButton,
            aboutButton, exitButton, soundOnButton, soundOffButton, vibrateOnButton,
            vibrateOffButton, helpPanel, backButton;


    /**
     * The focused main menu item, 0 to 6. It starts on play because continue is hidden when there
     * is no save.
     */
    int selection = 1;

    // 0 - sound, 1 - vibrate
    byte optionFocus;
    
    Image upIcon, downIcon;
    
    /**
     * Copies the canvas size once, so the canvas must know its size before this object is built.
     */
    public MenuScreen(ArcherCanvas game, FontRenderer fontRenderer) {
        this.game = game;
        this.fontRenderer = fontRenderer;
        screenWidth = game.canvasWidth;
        screenHeight = game.canvasHeight;
    }

    /**
     * Loads the splash images and the saved progress. A failure is printed and leaves the later
     * loads undone. This always ends on screen 0.
     */
    public final void loadImages() {
        try {
            loadingImage = Image.createImage("/res/menu/loading.png");
            logoImage = Image.createImage("/res/menu/logo.png");
            splashImage = Image.createImage("/res/menu/splash.png");
            aboutLogoImage = Image.createImage("/res/menu/aboutLogo.png");
            game.loadProgress();
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }

        screen = 0;
    }
    
    /**
     * Buttons are created only on the first call; later calls just reposition them, so a change in
     * hasSave takes effect. With a save, the seven items sit 32 pixels apart starting at y 70 (70,
     * 102 … 262). Without a save, continue is not placed and the other six sit 37 apart starting
     * at y 75 (75, 112 … 260).
     */
    public final void buildMenu() {
        if(continueButton == null) {
                
            continueButton = new Button(0,
                                    0,
                                    "/res/menu/continue0.png",
                                    "/res/menu/continue1.png");

            playButton = new Button(0,
                                   0,
                                   "/res/menu/play0.png",
                                   "/res/menu/play1.png");

            highscoreButton = new Button(0,
                                   0,
                                   "/res/menu/highscore0.png",
                                   "/res/menu/highscore1.png");

            optionButton = new Button(0,
                                   0,
                                   "/res/menu/option0.png",
                                   "/res/menu/option1.png");

            helpButton = new Button(0,
                                   0,
                                   "/res/menu/help0.png",
                                   "/res/menu/help1.png");

            aboutButton = new Button(0,
                                   0,
                                   "/res/menu/about0.png",
                                   "/res/menu/about1.png");

            exitButton = new Button(0,
                                   0,
                                   "/res/menu/exit0.png",
                                   "/res/menu/exit1.png");

            // Each on and off pair shares one spot, because only the button that matches the
            // current flag is drawn and pressed.
            soundOnButton = new Button(388,
                                   145,
                                   "/res/menu/soundon0.png",
                                   "/res/menu/soundon1.png");

            soundOffButton = new Button(388,
                                   145,
                                   "/res/menu/soundoff0.png",
                                   "/res/menu/soundoff1.png");

            vibrateOnButton = new Button(380,
                                   195,
                                   "/res/menu/vibrateon0.png",
                                   "/res/menu/vibrateon1.png");

            vibrateOffButton = new Button(380,
                                   195,
                                   "/res/menu/vibrateoff0.png",
                                   "/res/menu/vibrateoff1.png");

            // Placed from the bottom-right corner and shared by the high score, options, help and
            // about screens.
            backButton = new Button(screenWidth - 98,
                                   screenHeight - 59,
                                   "/res/menu/homeIcon.png",
                                   null);
        }

        if(hasSave) {
            continueButton.setPosition(388, 70);
            playButton.setPosition(continueButton.x,
                                   continueButton.y + 32);
            highscoreButton.setPosition(continueButton.x,
                                    playButton.y + 32);
            optionButton.setPosition(continueButton.x,
                                    highscoreButton.y + 32);
            helpButton.setPosition(continueButton.x,
                                    optionButton.y + 32);
            aboutButton.setPosition(continueButton.x,
                                    helpButton.y + 32);
            exitButton.setPosition(continueButton.x,
                                    aboutButton.y + 32);
        } else {
            playButton.setPosition(388, 75);
            highscoreButton.setPosition(playButton.x,
                                    playButton.y + 37);
            optionButton.setPosition(playButton.x,
                                    highscoreButton.y + 37);
            helpButton.setPosition(playButton.x,
                                    optionButton.y + 37);
            aboutButton.setPosition(playButton.x,
                                    helpButton.y + 37);
            exitButton.setPosition(playButton.x,
                                    aboutButton.y + 37);
        }

        screen = 1;
    }

    /**
     * Some screens need work first: 0 loads images, 1 builds the menu, 2 reloads the high scores,
     * and 4 builds the help panel and its icons once. The final assignment also covers screens 3
     * and 5, which need nothing prepared.
     */
    public final void setScreen(int screen) {
        switch(screen) {
            case 0:
                loadImages();
                break;
            case 1:
                buildMenu();
                break;
            case 2:
                game.loadHighScores();
                break;
            case 4:
                if(helpPanel == null) {
                    // A 188x228 colour button with both colours -1. It is never painted as a
                    // button; it only marks the text area and catches the drag, and its label
                    // holds the help text.
                    helpPanel = new Button(screenWidth - 255, 63, 188, 228, -1, -1);
                    // The text starts at the panel's top-left corner, and handleDrag later moves
                    // labelY.
                    helpPanel.labelX = helpPanel.x;
                    helpPanel.labelY = helpPanel.y;
                    helpPanel.label =
                        "Hit the bullseye. Shoot your arrow"
                        + " and be on target, if you are lucky"
                        + " you might earn extra points by hitting"
                        + " the point sacks.\n\nInstructions:"
                        + " \n"
                        + "1. The left arrow button at the bottom of the screen"
                        + " indicates the distance of the bullseye from the archer.\n\n"
                        + "2. The number of chances per level is indicated on"
                        + " the top right hand corner of the screen.\n\n"
                        + "3. The number of time you need to hit the bullseye"
                        + " to win the level is indicated on the top.\n\n"
                        + "4. To position and pull the arrow, drag from any "
                        + "point on the screen to the bow string.";
                    // If an icon fails to load, the failure is ignored.
                    try {

                        upIcon = Image.createImage("/res/menu/up.png");
                        downIcon = Image.createImage("/res/menu/down.png");
                    } catch(Exception ex) {

                    }

                }

                break;
        }

        this.screen = screen;
    }

    /**
     * Called every tick of the menu state. The loading screen moves on to the main menu once about
     * a second of ticks has passed; no other screen changes by itself.
     */
    public final void update() {
        if(screen == 0 && game.frameCounter > 30) {
            setScreen(1);
        }
    }

    /**
     * Draws the current screen over the splash image. The focused main menu item and option row
     * are framed, so the keys can be followed on screen.
     */
    public final void paint(Graphics g) {
        g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        switch(screen) {
            case 0:
                // The loading image is placed by offsets from the bottom-right corner.
                g.drawImage(loadingImage, screenWidth - 225, screenHeight - 192, Graphics.TOP | Graphics.LEFT);
                break;

            case 1:
                // The logo is centred vertically at x 194, to the left of the item column at x
                // 388.
                g.drawImage(logoImage, 194, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                Button items[] = {
                    continueButton, playButton, highscoreButton, optionButton, helpButton,
                    aboutButton, exitButton
                };
                // Continue, at index 0, is drawn only when there is a save. The array still holds
                // it so that indices match selection.
                for(int i = hasSave ? 0 : 1; i < items.length; i++) {
                    items[i].paint(g);
                }
                paintFocus(g, items[selection]);
                break;

            case 2:
                // Five rows, 40 pixels apart starting at y 70: the name is wrapped into a box 240
                // wide at x 120, and the score is drawn as digits at x 400.
                for(int k = 0; k < 5; k++) {
                    fontRenderer.drawWrappedText(game.highScoreNames[k], g, 120, 70 + k * 40, 25, 240, 0);
                    fontRenderer.drawDigits("" + game.highScores[k], g, 400, 70 + k * 40, 0);
                }
                backButton.paint(g);
                break;

            case 3:
                // Only the button for each flag's current value is shown. optionFocus 0 frames the
                // sound button and 1 frames the vibrate button.
                Button sound = soundOn ? soundOnButton : soundOffButton;
                Button vibrate = vibrateOn ? vibrateOnButton : vibrateOffButton;
                sound.paint(g);
                vibrate.paint(g);
                paintFocus(g, optionFocus == 0 ? sound : vibrate);
                backButton.paint(g);
                break;

            case 4:
                // The text is clipped to the panel, and labelY moves with a drag to scroll it.
                g.clipRect(helpPanel.x, helpPanel.y, helpPanel.width, helpPanel.height);
                fontRenderer.drawWrappedText(helpPanel.label, g, helpPanel.labelX, helpPanel.labelY,
                        helpPanel.height, helpPanel.width, 0);
                // The clip is reset to the full screen so the icons and the back button, which lie
                // outside the panel, get drawn.
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(upIcon, helpPanel.x + helpPanel.width + 10, helpPanel.y,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(downIcon, helpPanel.x + helpPanel.width + 10,
                        helpPanel.y + helpPanel.height, Graphics.BOTTOM | Graphics.LEFT);
                backButton.paint(g);
                break;

            case 5:
                g.drawImage(aboutLogoImage, screenWidth >> 1, screenHeight >> 1,
                        Graphics.HCENTER | Graphics.VCENTER);
                backButton.paint(g);
                break;
        }
    }

    /**
     * Draws a yellow frame that extends 4 pixels left of the button, 3 right and 1 above.
     */
    private void paintFocus(Graphics g, Button button) {
        g.setColor(0xFFFF00);
        g.drawRect(button.x - 4, button.y - 1, button.width + 7, button.height + 1);
    }

    /**
     * Handles a pointer press for the current screen: it presses the buttons that handlePointer
     * releases, so that a press and release on the same button is a click.
     */
    public final void handlePress(int x, int y) {
        // Continue is pressed only when it is shown, so the hidden button can never arm.
        switch(screen) {
            case 1:
                exitButton.press(x, y);
                if(hasSave) {
                    continueButton.press(x, y);
                }
                playButton.press(x, y);
                highscoreButton.press(x, y);
                optionButton.press(x, y);
                helpButton.press(x, y);
                aboutButton.press(x, y);
                break;

            case 3:
                // Only the shown button of each pair is pressed, matching what paint draws.
                if(soundOn) {
                    soundOnButton.press(x, y);
                } else {
                    soundOffButton.press(x, y);
                }
                if(vibrateOn) {
                    vibrateOnButton.press(x, y);
                } else {
                    vibrateOffButton.press(x, y);
                }
                backButton.press(x, y);
                break;

            case 4:
                // A press away from back starts a drag of the help text; pressY keeps where.
                if(!backButton.press(x, y)) {
                    helpPanel.press(x, y);
                }
                break;

            case 2:
            case 5:
                backButton.press(x, y);
                break;
        }
    }

    /**
     * On the help screen a drag that began on the panel scrolls the text with the finger.
     */
    public final void handleDrag(int x, int y) {
        // Each drag moves the text by the finger's movement since the last event. Example: a press
        // at y 200 then a drag to 180 lowers labelY by 20, scrolling the text up.
        if(screen == 4 && helpPanel.state == 1) {
            helpPanel.labelY += y - helpPanel.pressY;
            helpPanel.pressY = y;
        }
    }

    /**
     * Handles a pointer release, firing a pressed button if it is still under the pointer. Exit is
     * checked first; it focuses exit and sets pendingKey to the back key instead of exiting
     * directly.
     */
    protected final void handlePointer(int x, int y) {
        boolean actionPerformed = false;

        switch(screen) {
            case 0:
                break;

            case 1:
                actionPerformed = exitButton.release(x, y);
                if(actionPerformed) {
                    selection = 6;
                    game.pendingKey = game.keyBack;
                    return;
                }

                // After continue fires, the checks below are skipped by the actionPerformed test
                // rather than by a return.
                if(hasSave) {
                    actionPerformed = continueButton.release(x, y);
                    if(actionPerformed) {
                        selection = 0;
                        activateSelection();
                    }
                }

                if(!actionPerformed) {
                    actionPerformed = playButton.release(x, y);
                    if(actionPerformed) {
                        selection = 1;
                        activateSelection();
                        return;
                    }


                    actionPerformed = highscoreButton.release(x, y);
                    if(actionPerformed) {
                        selection = 2;
                        activateSelection();
                        return;
                    }

                    actionPerformed = optionButton.release(x, y);
                    if(actionPerformed) {
                        selection = 3;
                        activateSelection();
                        return;
                    }

                    actionPerformed = helpButton.release(x, y);
                    if(actionPerformed) {
                        selection = 4;
                        activateSelection();
                        return;
                    }

                    actionPerformed = aboutButton.release(x, y);
                    if(actionPerformed) {
                        selection = 5;
                        activateSelection();
                        return;
                    }
                }
                break;

            // Back assigns screen directly rather than calling setScreen, so buildMenu is not run
            // again.
            case 2:
                actionPerformed = backButton.release(x, y);
                if(actionPerformed) {
                    screen = 1;
                    return;
                }
                break;

            case 3:

                // Releasing the shown sound or vibrate button flips its flag, so the other button
                // of the pair is drawn next.
                if(soundOn) {
                    actionPerformed = soundOnButton.release(x, y);
                    if(actionPerformed) {
                        soundOn = false;
                    }
                } else {
                    actionPerformed = soundOffButton.release(x, y);
                    if(actionPerformed) {
                        soundOn = true;
                    }
                }

                if(vibrateOn) {
                    actionPerformed = vibrateOnButton.release(x, y);
                    if(actionPerformed) {
                        vibrateOn = false;
                    }
                } else {
                    actionPerformed = vibrateOffButton.release(x, y);
                    if(actionPerformed) {
                        vibrateOn = true;
                    }
                }

                // Back is checked only when the vibrate release did not fire.
                if(!actionPerformed) {
                    actionPerformed = backButton.release(x, y);
                    if(actionPerformed) {
                        screen = 1;
                        return;
                    }
                }
                break;

            // If back did not fire, the panel is released, which leaves its state at 0 and ends
            // any text drag.
            case 4:
                actionPerformed = backButton.release(x, y);
                if(actionPerformed) {
                    screen = 1;
                    return;
                }
                helpPanel.release(x, y);
                break;

            case 5:
                actionPerformed = backButton.release(x, y);
                if(actionPerformed) {
                    screen = 1;
                }
                break;
        }
    }

    /**
     * Runs the main menu item in selection. Item 6 (exit) is handled as a press of the back key.
     */
    private void activateSelection() {
        switch(selection) {
            case 0:
                game.state = 5;
                this.game.setState(5);
                break;

            case 1:
                // Starting a new game sets hasSave, so the next buildMenu shows continue.
                game.beginGame();
                hasSave = true;
                break;

            case 2:
                setScreen(2);
                break;

            case 3:
                setScreen(3);
                break;

            case 4:
                setScreen(4);
                break;

            case 5:
                setScreen(5);
                break;

            case 6:
                handleKey(game.keyBack);
                break;
        }
    }

    /**
     * The left soft key or '*' only clears the pending key. Back or '#' saves and exits from the
     * main menu, and returns to the main menu from screens 2 to 5. '2' and '8' move focus, and '5' activates. The
     * pending key is always cleared at the end.
     */
    public final void handleKey(int key) {
        if(key == game.keyLeftSoft || key == '*') {
            game.pendingKey = 0;
        }else if(key == game.keyBack || key == '#') {
            // From the main menu, back saves progress before the midlet exits.
            switch(screen) {
                case 1:
                    game.saveProgress();
                    game.midlet.exit();
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                    screen = 1;
                    break;
            }
        } else if ( key == '2' ) {
            switch ( screen ) {

                case 1:
                if ( hasSave ) {
                    // Steps up through items 0 to 6, wrapping: 0 becomes 6.
                    selection = (selection + 6) % 7;
                } else {
                    // Without a save, item 0 is skipped: stepping up from play (1) reaches 0 and
                    // wraps to exit (6).
                    selection--;
                    if ( selection == 0 ) {
                        selection = 6;
                    } else if ( selection == 7 ) {
                        selection = 6;
                    }
                }
                break;

                // Up and down both switch focus between the two option rows.
                case 3:
                    if ( optionFocus == 0 ) {
                        optionFocus = 1;
                    } else {
                        optionFocus = 0;
                    }
            }
            game.pendingKey = 0;
        } else if ( key == '8' ) {
            switch ( screen ) {
                case 1:
                if ( hasSave ) {
                    // Steps down and wraps 6 to 0. Without a save, 6 wraps to 1 instead, skipping
                    // continue.
                    selection = (selection + 1) % 7;
                } else {
                    selection++;
                    if ( selection == 7 ) {
                        selection = 1;
                    }
                }
                break;

                case 3:
                    if ( optionFocus == 0 ) {
                        optionFocus = 1;
                    } else {
                        optionFocus = 0;
                    }
            }
        } else if(key == '5') {
            // On the main menu this runs the focused item; on the options screen it flips the
            // focused option.
            switch(screen) {
                case 1:
                    activateSelection();
                    
                    game.pendingKey = 0;
                    break;

                case 3:
                    if ( optionFocus == 0 ) {
                        soundOn = !soundOn;
                    } else {
                        vibrateOn = !vibrateOn;
                    }
                    break;
            }
        }
        
        game.pendingKey = 0;
    }

}
