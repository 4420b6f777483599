/*
 * Gives YuvImage a working compressToJpeg under Robolectric, so the camera screen's capture path
 * produces a decodable file.
 */
package com.syridor.effect.make;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The device's YUV-to-JPEG encoder, which Robolectric lacks (compressToJpeg answers false there):
 * encodes the requested area as a grey JPEG of the same size.
 */
@Implements(YuvImage.class)
public class JpegYuvImage {

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // The output size follows the requested rectangle, so a crop of the frame keeps its width
        // and height.
        BufferedImage img = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x808080));
        g.fillRect(0, 0, rectangle.width(), rectangle.height());
        g.dispose();
        try {
            // ImageIO.write returns false when no JPEG writer is available, and that false is
            // passed on as the encoder's result.
            return ImageIO.write(img, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }
}
