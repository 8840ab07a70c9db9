/*
 * Animates an object along a path by turning a float fraction into a point on the path and setting
 * that point through a PointF property.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

class PathPositionProperty<T> extends Property<T, Float> {

    private final PathMeasure pathMeasure;
    private final float pathLength;

    private final float[] position = new float[2];
    private final PointF tempPoint = new PointF();
    private final Property<T, PointF> targetProperty;
    private float fraction;

    PathPositionProperty(Property<T, PointF> targetProperty, Path path) {
        super(Float.class, targetProperty.getName());
        this.targetProperty = targetProperty;

        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public void set(T object, Float fraction) {
        this.fraction = fraction;
        // The fraction scales the path length into a distance; for example, length 200 and
        // fraction 0.25 give the point 50 units along.
        pathMeasure.getPosTan(pathLength * fraction, position, null /* tangent is not needed */);
        tempPoint.x = position[0];
        tempPoint.y = position[1];
        // The same PointF is reused on every call, so the target must copy its coordinates rather
        // than keep the object.
        targetProperty.set(object, tempPoint);
    }

    @Override
    public Float get(T object) {
        // Returns the last fraction set, not a value read from the object; 0 before any set.
        return fraction;
    }
}
