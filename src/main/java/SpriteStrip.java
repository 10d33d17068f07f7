import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteStrip  {

    Sprite[] sprites;

    int x = 250, y = 400;

    public SpriteStrip(int x, int y) {

    }

    /**
     * Centres the chosen sprite horizontally on x and raises it by one and a half times its index.
     * For example, index 4 lifts it 6 pixels above y.
     */
    public final void placeSprite(int x, int y, int spriteIndex) {
        this.x = x - sprites[spriteIndex].getWidth() / 2;
        this.y = y - (spriteIndex + (spriteIndex >> 1));
        sprites[spriteIndex].setPosition(this.x, this.y);
    }

    public final void setSprites(Sprite[] sprites) {
        this.sprites = sprites;
    }

    /**
     * Paints only the sprite at index. Nothing is painted when there are no sprites or the index
     * is past the end.
     */
    public final void paintSprite(Graphics g, int index) {
        if(sprites != null) {
            if(index < sprites.length) {
                sprites[index].paint(g);
            }   
        }   
    }

}
