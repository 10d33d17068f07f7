/*
 * A touch button with two looks, chosen by state: 0 is up and 1 is pressed. press arms the button
 * when a point falls inside it. release disarms it and reports a click only if the release point
 * is also inside, so sliding off before lifting cancels the click. The image constructor loads two
 * resources, reuses the up image when the pressed one is missing, and takes its size from
 * whichever image loaded. The colour constructor instead sets a size and two fill colours, and
 * paint draws such a button as a filled box with a text label.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {

    /**
     * The top-left corner and the hit-box size, used by both the rectangle test and the drawing.
     */
    int x, y, width, height;

    /**
     * Also used to index images and colors, so it must stay 0 or 1.
     */
    byte state = 0;

    /**
     * At 2, press tests a 2x2 sprite placed at the point against the image bounds; any other value
     * uses the rectangle test.
     */
    private byte imageMode = 1;

    Image images[];

    private Sprite hitSprite;

    /**
     * Index 0 is the up fill and 1 the pressed fill. paint skips the fill when an entry equals
     * 0xFFFFFFFF, which is the value -1 passed to the colour constructor.
     */
    private int colors[] = {
        0x000000, 0xFF0000
    };

    String label = "button";

    private int tag = 0;

    int labelX, labelY;

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }    
    
    /**
     * Allocates the two image slots; position and size stay 0.
     */
    public Button() {
        images = new Image[2];
    }
    
    
    
    /**
     * images stays null here, which is what makes paint draw a box and label. Labels count up from
     * the shared counter, for example "button3".
     */
    public Button(int x, int y,
			int width, int height,
			int pressedColour,
			int unpressedColour) {
        this.x=x;
        this.y=y;
        this.width = width;
        this.height = height;
        this.colors[0] = unpressedColour;
        this.colors[1] = pressedColour;
        imageMode = 1;
        buttonCount++;
        label = "button" + buttonCount;
        labelX = x + 5;
        labelY = y + 5;

    }

    /**
     * A null or missing path leaves that slot empty. If neither image loads, width and height stay
     * 0 and the button can never be hit.
     */
    public Button(int x, int y,
			String onImagePath,
			String offImagePath) {

        this.x = x;
        this.y = y;

        if(images == null) {
            images = new Image[2];
        }

        try {
            images[0] = Image.createImage(onImagePath);
        } catch (Exception ignore) {
        }
        try {
            images[1] = Image.createImage(offImagePath);
        } catch (Exception ignore) {
        }

        if(images[1] == null && images[0] != null) {
            images[1] = images[0];
        }

        if(images[0] != null) {
            width = images[0].getWidth();
            height = images[0].getHeight();
        } else if(images[1] != null) {
            width = images[1].getWidth();
            height = images[1].getHeight();
        }

        imageMode = 1;
        buttonCount++;
        label = "button" + buttonCount;
    }

    // Number of buttons created so far, used for the default labels
    private static byte buttonCount;

    /**
     * The y of the last press that hit, which drag code compares against.
     */
    int pressY;

    /**
     * Example with the rectangle test: a button at (10,10) sized 20x20 hits for x and y from 11 to
     * 29, because the comparisons are strict and the edges miss. A hit counts only while the
     * button is up, and it records the press y.
     */
    public final boolean press(int x, int y) {
        boolean collision = false;

        if(state == 0) {
            if(imageMode == 2 && images != null) {
                if(hitSprite == null) {
                    hitSprite = new Sprite(Image.createImage(2,2));
                }
                hitSprite.setPosition(x, y);
                if(images[0] != null) { 
                    collision = hitSprite.collidesWith(images[0], this.x, this.y,
                        false);
                } else {
                    collision = hitSprite.collidesWith(images[1], this.x, this.y,
                        false);
                }
            } else {
                collision = x > this.x
                        && x < this.x + this.width
                        && y > this.y
                        && y < this.y + this.height;
            }

            if(collision) {
                state = 1;
                pressY = y;
            }
        }

        return collision;
    }

    /**
     * Reuses press to test the release point. state is reset to 0 so press can run again; if press
     * sets it back to 1, the release fell inside, state is cleared and true is returned. Without
     * an earlier press this returns false.
     */
    public final boolean release(int x, int y) {
        if(this.state == 1) {
            this.state = 0;
            press(x, y);
            if(this.state == 1) {
                this.state = 0;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * An image button draws the image for the current state, and draws nothing if that slot is
     * null. A colour button fills its box unless the colour is 0xFFFFFFFF, then draws its label in
     * black.
     */
    public final void paint(Graphics g) {
        if(images != null) {
            if(images[state] != null) {
                g.drawImage(images[state], x, y,Graphics.TOP | Graphics.LEFT);
            }
        } else {
            if(colors[state] != 0xFFFFFFFF) {
                g.setColor(colors[state]);
                g.fillRect(x, y, width, height);
            }
            g.setColor(0x000000);
            g.drawString(label, labelX, labelY, Graphics.TOP | Graphics.LEFT);
        }
    }

}
