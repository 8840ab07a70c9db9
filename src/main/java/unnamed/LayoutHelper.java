/*
 * Positions a painter at a centre point, where layoutInRect reduces the rectangle to one float
 * through BoundsCalculator.getSize.
 */
package unnamed;

import android.graphics.RectF;

public class LayoutHelper {

  public void layoutInRect(Painter painter, float cx, float cy, RectF rectF, BoundsCalculator bounds) {
    layoutAt(painter, cx, cy, bounds.getSize(rectF));
  }

  public void layoutAt(Painter painter, float cx, float cy, float topAngle) {
    throw null;
  }
}
