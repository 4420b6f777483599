/*
 * Moves one dot in a coordinate space centered on the drawing area, with the ball's edge as an
 * inner boundary. While the shared bursting flag is false, each update pulls the dot toward the
 * center by a step scaled with progress, and respawns it outside the area once it crosses into the
 * ball. While true, dots are pushed outward after a random delay and relaunched near the center
 * once they leave the area. The static areaWidth, areaHeight and bursting fields are shared by
 * every instance and must be set before dots are built or updated.
 */
package com.ralrobex.ui.home.manage.accelerationball;

import com.syridor.live.support.DensityUtils;

import java.util.Random;

public class DotParticle {

    private float x;
    private float y;

    private int alpha;
    private float radius;
    /**
     * Step lengths in pixels per update; each step is multiplied by the animation progress, so
     * later frames move farther.
     */
    private int friction = DensityUtils.dp2px(4.0f);
    private int expandSpeed = DensityUtils.dp2px(4.5f);

    private float delay;
    private static Random random = new Random();

    private static int maxRadius = DensityUtils.dp2px(6.0f);
    private static int minRadius = DensityUtils.dp2px(2.0f);
    /**
     * Half of an 85 dp size, matching the ball's drawn radius.
     */
    private static final float boundaryRadius = DensityUtils.dp2px(85.0f) / 2.0f;

    // True while the dots fly outward from the center instead of being pulled in.
    public static boolean bursting;

    public static int areaWidth;
    public static int areaHeight;

    public DotParticle() {
        initPosition();
    }

    private void initPosition() {
        placeInRing(boundaryRadius, areaWidth / 2f, areaHeight / 2f);
    }

    private boolean isInsideBoundary() {
        // A dot counts as inside once its center distance plus a full diameter is below the
        // boundary; with a boundary of 100, a dot of radius 5 at distance 89 is inside, at 91 it
        // is not.
        return getDistance() + radius * 2 < boundaryRadius;
    }

    private void resetToEdge() {
        // Radius is truncated to whole pixels, from minRadius up to just under maxRadius.
        radius = (int) (random.nextFloat() * (maxRadius - minRadius) + minRadius);
        boolean negativeX = random.nextBoolean();
        boolean negativeY = random.nextBoolean();

        // One coordinate lands just past the area's half size on its axis, up to 49 px plus a
        // diameter beyond it, while the other can be anywhere in the full range; the sign flips
        // below place it on any side.
        if (random.nextBoolean()) {
            x = areaWidth / 2f + random.nextInt(50) + radius * 2;
            y = random.nextInt(areaHeight);
        } else {
            x = random.nextInt(areaWidth);
            y = areaHeight / 2f + random.nextInt(50) + radius * 2;
        }

        if (negativeX) x = -x;
        if (negativeY) y = -y;

        // Alpha lies between 25 and 126 inclusive.
        alpha = random.nextInt(102) + 25;
    }

    // Places the dot between the ball's edge and the given half sizes of the area.
    private void placeInRing(float ovalRadius, float areaWidth, float areaHeight) {
        radius = (int) (random.nextFloat() * (maxRadius - minRadius) + minRadius);

        boolean negativeX = random.nextBoolean();
        boolean negativeY = random.nextBoolean();

        // x ranges from ovalRadius + radius to areaWidth - radius, so the whole dot sits between
        // the ball edge and the half width; y follows the same rule against the half height.
        x = random.nextFloat() * (areaWidth - radius * 2 - ovalRadius) + ovalRadius + radius;

        y = ovalRadius + random.nextFloat() * (areaHeight - 2 * radius - ovalRadius) + radius;

        if (negativeX) x = -x;
        if (negativeY) y = -y;

        alpha = random.nextInt(102) + 25;
    }


    private boolean isOutOfBounds() {
        // Compares against the full width and height while coordinates are centered, so a dot
        // counts as out only once it is a further half size past the visible edge.
        return Math.abs(x) > areaWidth || Math.abs(y) > areaHeight;
    }

    private void pullToCenter(float progress) {
        double dist = getDistance();
        // x / dist and y / dist form a unit vector, so the dot moves friction * progress pixels
        // straight toward the center; friction 8 at progress 1.5 moves it 12 px.
        x -= (float) (friction * x * progress / dist);
        y -= (float) (friction * y * progress / dist);
    }

    private void pushOutward(float progress) {
        double dist = getDistance();
        x += (float) (expandSpeed * x * progress / dist);
        y += (float) (expandSpeed * y * progress / dist);
    }

    public double getDistance(){
        return Math.sqrt(x * x + y * y);
    }

    public void update(float progress) {
        if (bursting){
            if (isOutOfBounds()){
                launchFromCenter();
            }else if (progress - 1.0 > delay){
                pushOutward(progress);
            }
        }else {
            if (isInsideBoundary()){
                resetToEdge();
            }else {
                pullToCenter(progress);
            }
        }
    }

    public void launchFromCenter() {
        radius = (int) (random.nextFloat() * (maxRadius - minRadius) + minRadius);

        boolean negativeX = random.nextBoolean();
        boolean negativeY = random.nextBoolean();

        // Each coordinate is at most 0.7 * boundaryRadius / sqrt(2), so the dot starts within 70%
        // of the ball radius from the center.
        x = (float) (random.nextFloat() * (boundaryRadius * 0.7 / Math.sqrt(2.0)));
        y = (float) (random.nextFloat() * (boundaryRadius * 0.7 / Math.sqrt(2.0)));

        if (negativeX) x = -x;
        if (negativeY) y = -y;

        alpha = random.nextInt(102) + 25;

        // The per-dot delay spreads the burst so dots do not all start moving on the same frame.
        delay = random.nextFloat() * 0.3f;
    }

    public void setX(float x){
        this.x = x;
    }

    public void setY(float y){
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
