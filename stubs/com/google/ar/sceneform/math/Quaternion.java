// Stand-in for Sceneform (com.google.ar.sceneform), the AR renderer, which no registry serves: a
// scene graph that keeps positions and draws nothing; a resumed view's frames come 60 times a second,
// and a model file loads into a renderable that draws nothing.
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** Rotation from Euler angles in degrees (applied Z, then X, then Y). */
    public static Quaternion eulerAngles(Vector3 degrees) {
        Quaternion qx = axisAngle(1f, 0f, 0f, degrees.x);
        Quaternion qy = axisAngle(0f, 1f, 0f, degrees.y);
        Quaternion qz = axisAngle(0f, 0f, 1f, degrees.z);
        return multiply(multiply(qy, qx), qz);
    }

    private static Quaternion axisAngle(float ax, float ay, float az, float degrees) {
        double half = Math.toRadians(degrees) / 2.0;
        float s = (float) Math.sin(half);
        return new Quaternion(ax * s, ay * s, az * s, (float) Math.cos(half));
    }

    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y + a.y * b.w + a.z * b.x - a.x * b.z,
                a.w * b.z + a.z * b.w + a.x * b.y - a.y * b.x,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }
}
