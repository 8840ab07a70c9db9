/*
 * Mutable rectangle with int edges and a separate scale factor that is not used in either size
 * calculation.
 */
package unnamed;

public class ScaledRect {
    public int top;
    public int bottom;
    public int left;
    public int right;

    public float scale;

    /**
     * Nothing keeps the edges ordered, so swapped edges give a negative size; left 10 and right 4
     * give a width of -6.
     */
    public int getWidth() {
        return this.right - this.left;
    }

    public int getHeight() {
        return this.bottom - this.top;
    }

}
