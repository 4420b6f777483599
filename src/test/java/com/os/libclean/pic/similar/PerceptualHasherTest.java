/*
 * Builds seeded random gray bitmaps and checks PerceptualHasher end to end: scaleDown gives the
 * 16×16 input, computeDctHash turns it into 64 values, and isSimilar compares two such hashes.
 */
package com.os.libclean.pic.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

/**
 * Similar photos rest on the 64-bit DCT hash: the same scene a little brighter counts as similar,
 * a different scene does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerceptualHasherTest {

    /**
     * The same seed always gives the same gray pattern, and brighter lifts every pixel evenly; the
     * top value 199 + 40 = 239 stays under 256, so the shift never spills into the next color
     * channel.
     */
    private static Bitmap scene(long seed, int brighter) {
        Random random = new Random(seed);
        int[] colors = new int[16 * 16];
        for (int i = 0; i < colors.length; i++) {
            int g = random.nextInt(200) + brighter;
            // Puts g into red, green and blue under full alpha, an opaque gray.
            colors[i] = 0xFF000000 | (g << 16) | (g << 8) | g;
        }
        return Bitmap.createBitmap(colors, 16, 16, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void brighterCopyIsSimilarOtherSceneIsNot() {
        PerceptualHasher hasher = new PerceptualHasher();
        int[] original = hasher.computeDctHash(scene(7, 0));
        int[] brighter = hasher.computeDctHash(scene(7, 40));
        int[] other = hasher.computeDctHash(scene(99, 0));

        assertEquals(64, original.length);
        assertTrue(hasher.isSimilar(original, brighter, 0));
        assertFalse(hasher.isSimilar(original, other, 0));
    }

    @Test
    public void hashesOfDifferentLengthAreNeverSimilar() {
        PerceptualHasher hasher = new PerceptualHasher();
        // The lengths 64 and 63 differ, and that alone must make the pair dissimilar.
        assertFalse(hasher.isSimilar(new int[64], new int[63], 0));
    }

    @Test
    public void scaleDownGivesTheSixteenSquareTheHashReads() {
        PerceptualHasher hasher = new PerceptualHasher();
        Bitmap big = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // A 320×240 bitmap, not square, still comes down to exactly 16×16.
        Bitmap small = hasher.scaleDown(big);
        assertEquals(16, small.getWidth());
        assertEquals(16, small.getHeight());

        // a photo already sixteen square comes back as itself, still readable
        Bitmap square = hasher.scaleDown(scene(7, 0));
        assertFalse(square.isRecycled());
        assertEquals(64, hasher.computeDctHash(square).length);
    }
}
