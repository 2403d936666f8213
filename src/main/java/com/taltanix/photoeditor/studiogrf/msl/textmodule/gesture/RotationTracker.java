package com.taltanix.photoeditor.studiogrf.msl.textmodule.gesture;

/**
 * A 2-D vector, such as the span from one finger to the other, whose change of direction gives
 * the rotation of a pinch.
 */
public class RotationTracker {

    private float x, y;

    public RotationTracker(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(RotationTracker other) {
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * Signed angle in degrees (-180..180) that turns from onto to; positive is clockwise on
     * screen, where y grows downwards, as View.setRotation turns.
     */
    public static float getAngle(RotationTracker from, RotationTracker to) {
        double cross = from.x * to.y - from.y * to.x;
        double dot = from.x * to.x + from.y * to.y;
        return (float) Math.toDegrees(Math.atan2(cross, dot));
    }
}
