/**
 * Holds an axis-aligned box as a corner point and a Size, with containment tests that count the
 * right and bottom edges as inside and an intersection test that counts touching edges as apart.
 */
public final class Rectangle {
    
    public int x, y;
    public Size size;

    public Rectangle() {
        size = new Size();
    }

    /**
     * Keeps the given Size object itself, so later changes to it resize this rectangle.
     */
    public Rectangle(int x, int y, Size size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        size = new Size(width, height);
    }

    /**
     * Copies the size into a new Size, so the two rectangles change independently.
     */
    public Rectangle(Rectangle r) {
    	this(r.x, r.y, r.size.width, r.size.height);
    }
    
    public String toString() {
        return "x = " + x + " y = " + y + " size = " + size;
    }

    public boolean contains(Rectangle rectangle) {
        return contains(rectangle.x, rectangle.y, rectangle.size.width, rectangle.size.height);
    }

    public boolean contains(int x, int y, int width, int height) {
        // Equal boxes count as contained: (0,0,10,10) contains (5,5,5,5) since 5 plus 5 reaches
        // 10.
        if (this.x <= x && this.y <= y && this.x + size.width >= x + width && this.y + size.height >= y + height) {
            return true;
        } else {
            return false;
        }
    }

    public boolean containsPoint(int px, int py) {
        // Point (10,10) lies in (0,0,10,10), as both far edges are inclusive.
        if (x <= px && y <= py && x + size.width >= px && y + size.height >= py) {
            return true;
        } else {
            return false;
        }
    }

    public boolean intersects(int x, int y, int width, int height) {
        int w = size.width;
        int h = size.height;

        return boxesIntersect(this.x, this.y, w, h, x, y, width, height);
    }

    public boolean intersects(Rectangle r) {
        return intersects(r.x, r.y, r.size.width, r.size.height);
    }


    public static boolean boxesIntersect(int horizontalBox1Start, int verticalBox1Start, int horizontalBox1Length,
            int verticalBox1Length, int horizontalBox2Start, int verticalBox2Start, int horizontalBox2Length,
            int verticalBox2Length) {

        // A box with zero or negative width or height never intersects anything.
        if (horizontalBox2Length <= 0 || verticalBox2Length <= 0 || horizontalBox1Length <= 0 || verticalBox1Length <= 0) {
            return false;
        } else {
            int startX = horizontalBox1Start;
            int startY = verticalBox1Start;
            int endX = horizontalBox1Length + startX;
            int endY = verticalBox1Length + startY;
            int wallStartX = horizontalBox2Start;
            int wallStartY = verticalBox2Start;
            int wallEndX = horizontalBox2Length + wallStartX;
            int wallEndY = verticalBox2Length + wallStartY;

            // Each branch finds one box wholly to one side of the other; boxes (0,0,10,10) and
            // (10,0,5,5) give endX 10 not past wallStartX 10, so a shared edge is no overlap.
            if ((wallEndX >= wallStartX) && (wallEndX <= startX)) {

                return false;
            } else if ((wallEndY >= wallStartY) && (wallEndY <= startY)) {

                return false;
            } else if ((endX >= startX) && (endX <= wallStartX)) {

                return false;
            } else if ((endY >= startY) && (endY <= wallStartY)) {

                return false;
            } else {

                return true;
            }
        }

    }
}
