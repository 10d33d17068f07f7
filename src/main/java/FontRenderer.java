/*
 * Draws text from bitmap sprite sheets by clipping to one glyph cell and offsetting the whole
 * sheet so that cell lands at the pen position. Wrapped text measures each line with the per-glyph
 * width table, chooses a break point, aligns and draws that line, then moves down one row. The two
 * digit methods do the same with horizontal strips of ten digits. Each drawing method saves the
 * caller's clip first and restores it at the end, because drawing a glyph replaces or narrows the
 * clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {
    private Image[] fontImages;

    private Image digitImageA;
    private Image digitImageB;
    
    private String digitChars = "0123456789";

    // Advance widths of the printable ASCII glyphs, starting at '!'
    private static byte[][] glyphWidths = { { 4, 8, 15, 13, 19, 15, 4, 8, 8, 8, 14, 4, 8, 4, 9, 12, 8, 12, 12, 13, 12, 12, 12, 12, 12, 4, 4, 12, 13, 13, 12, 23, 15, 14, 15, 15, 14, 13, 17, 15, 5, 10, 15, 12, 18, 15, 17, 14, 17, 17, 14, 14, 15, 15, 23, 15, 17, 14, 6, 9, 6, 10, 14, 5, 12, 12, 10, 12, 12, 9, 12, 12, 4, 6, 11, 4, 17, 12, 12, 12, 12, 8, 10, 6, 12, 13, 18, 11, 13, 12, 9, 4, 9, 14, 0, 0 } };
   /**
    * Cell width and height of one glyph in the font sheet; the height plus 2 pixels is also the
    * line advance.
    */
   private byte[] glyphSize = { 23, 25 };

    public FontRenderer(){
      try{
         fontImages = new Image[1];
         // The sheet holds 16 glyphs per column: glyph index i sits at column i >> 4 and row i &
         // 15.
         fontImages[0] = Image.createImage("/res/drawstring/font0.png");
         digitImageA = Image.createImage("/res/drawstring/numbers0.png");
         digitImageB = Image.createImage("/res/drawstring/numbers1.png");
      }catch(Exception e){}
    }

    /**
     * With alignment 0 the line starts at x, with 1 it is centred within width, and with any other
     * value it ends at x.
     */
    public final void drawWrappedText(String text, Graphics graphics, int x, int y, int height, int width, int alignment) {
      int lastWrapPos = 0;
      char[] chars = text.toCharArray();
      int drawX;
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      boolean lineCorrection = false;

      // Each pass lays out one line starting at textPos and then jumps textPos past that line's
      // break.
      for(int textPos = 0; textPos < chars.length; ++textPos) {
         int wordWidth = 0;
         int textWidth = 0;
         int scanPos = textPos;

         // wordWidth holds the pending word and textWidth the committed words; lastWrapPos is the
         // end of the committed part, so a word that overflows moves to the next line.
         while(textWidth + wordWidth <= width) {
            if(scanPos == chars.length || chars[scanPos] == '\n') {
               textWidth += wordWidth;
               lastWrapPos = scanPos;
               break;
            }

            // A space or non-breaking space (160) commits the pending word and starts the next one
            // at 5 pixels for the gap.
            if(chars[scanPos] != ' ' && chars[scanPos] != 160) {
               // Other control or non-ASCII characters also act as break points, counted as 3
               // pixels.
               if(chars[scanPos] <= 32 || chars[scanPos] > 127) {
                  textWidth += wordWidth;
                  lastWrapPos = scanPos;
                  wordWidth = 3;
                  ++scanPos;
               } else {
                  // Glyph indices start at '!', so '!' is 0 and 'A' (65) is 32.
                  wordWidth += glyphWidths[0][chars[scanPos] - 33];
                  // A single word wider than the line is broken mid-word
                  if(textWidth == 0 && wordWidth > width) {
                     textWidth += wordWidth;
                     lastWrapPos = scanPos;
                     lineCorrection = true;
                     break;
                  }

                  ++scanPos;
               }
            } else {
               textWidth += wordWidth;
               lastWrapPos = scanPos;
               wordWidth = 5;
               ++scanPos;
            }
         }

         if (alignment == 0) {
            drawX = x;
         } else if (alignment == 1) {
            // For example, width 100 and textWidth 60 give drawX = x + 20.
            drawX = x + (width - textWidth >> 1);
         } else {
            drawX = x - textWidth;
         }

         // Lines more than one glyph height above the clip are not drawn, but y still advances
         // past them.
         if(y >= clipY - this.glyphSize[1]) {
            for(int charPos = textPos; charPos < lastWrapPos; ++charPos) {
               int charIndex = chars[charPos] - 33;
               if (chars[charPos] <= 32 || chars[charPos] == 160) {
                  drawX += 5;
               }else if (chars[charPos] <= 127) {
                  // clipRect intersects with the current clip, so a glyph never draws outside the
                  // caller's area.
                  graphics.clipRect(drawX, y, glyphWidths[0][charIndex] + 1, glyphSize[1]);
                  // For 'A', index 32 is column 2 and row 0, so the sheet is shifted 46 pixels to
                  // the left.
                  graphics.drawImage(this.fontImages[0], drawX - (charIndex >> 4) * this.glyphSize[0], y - (charIndex & 15) * this.glyphSize[1], Graphics.TOP | Graphics.LEFT);
                  drawX += glyphWidths[0][charIndex];
               }else if (chars[charPos] == 8217 || 
                     chars[charPos] == 8216 || 
                     chars[charPos] == 8219){
                  // Typographic quotes are drawn with the ASCII apostrophe glyph
                  chars[charPos] = 39;
                  // toCharArray returned a copy, so this rewrite leaves the caller's string
                  // untouched.
                  charIndex = chars[charPos] - 33;
                  graphics.clipRect(drawX, y, glyphWidths[0][charIndex] + 1, glyphSize[1]);
                  graphics.drawImage(this.fontImages[0], drawX - (charIndex >> 4) * this.glyphSize[0], y - (charIndex & 15) * this.glyphSize[1], Graphics.TOP | Graphics.LEFT);
                  drawX += glyphWidths[0][charIndex];
               }else {
                  drawX += 3;
               }

               // The clip is restored after every glyph because the next clipRect could otherwise
               // only narrow it further.
               graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
         }

         graphics.setClip(clipX, clipY, clipWidth, clipHeight);
         y += this.glyphSize[1] + 2;
         // Normally the increment in the for loop skips the break character. After a mid-word
         // break, the extra -1 makes the next line resume at the glyph that overflowed.
         textPos = lastWrapPos - (lineCorrection ? 1 : 0);
         lineCorrection = false;

         // Stops once the pen has passed the bottom of the clip.
         if(y > clipY + clipHeight) {
            break;
         }
      }
   }
    
    /**
     * Characters outside "0123456789" are skipped without moving the pen. Each digit takes a
     * 21-pixel cell of the strip and advances 22 pixels; for example, '7' shifts the sheet 147
     * pixels left.
     */
    public final void drawDigits(String text, Graphics graphics, int x, int y, int alignment) {
    	int clipX = graphics.getClipX();
    	int clipY = graphics.getClipY();
    	int clipWidth = graphics.getClipWidth();
    	int clipHeight = graphics.getClipHeight();
    	int digitWidth = 21;
    	int digitHeight = 24;
    	int spacing = 1;
    	for(byte i = 0; i < text.length(); i++){
    		int index = 0;
    		if((index = digitChars.indexOf(text.charAt(i))) >= 0){
    			// setClip replaces the caller's clip with this one cell, so the clip saved earlier
    			// is restored at the end.
    			graphics.setClip(x, y, digitWidth, digitHeight);
    			graphics.drawImage(digitImageA, x - index * digitWidth, y, Graphics.TOP | Graphics.LEFT);
    			x += digitWidth + spacing;
    		}
    	}
    	graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Works like drawDigits, but with the larger strip: cells are 22 by 28 pixels and each digit
     * advances 23 pixels.
     */
    public final void drawLargeDigits(String text, Graphics graphics, int x, int y, int alignment) {
    	int clipX = graphics.getClipX();
    	int clipY = graphics.getClipY();
    	int clipWidth = graphics.getClipWidth();
    	int clipHeight = graphics.getClipHeight();
    	int digitWidth = 22;
    	int digitHeight = 28;
    	int spacing = 1;
    	for(byte i = 0; i < text.length(); i++){
    		int index = 0;
    		if((index = digitChars.indexOf(text.charAt(i))) >= 0){
    			graphics.setClip(x, y, digitWidth, digitHeight);
    			graphics.drawImage(digitImageB, x - index * digitWidth, y, Graphics.TOP | Graphics.LEFT);
    			x += digitWidth + spacing;
    		}
    	}
    	graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
