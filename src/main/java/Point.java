/**
 * Mutable pair of integer coordinates, set through the constructor or setPosition.
 */
public final class Point {
   int x;
   int y;

   public Point() {
   }

   public Point(int newX, int newY) {
      this.x = newX;
      this.y = newY;
   }

   public final void setPosition(int newX, int newY) {
      this.x = newX;
      this.y = newY;
   }
}
