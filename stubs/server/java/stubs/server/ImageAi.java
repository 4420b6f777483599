/*
 * Stand-in for the app's server (see ApiServer): the image "AI" behind POST /a/segment and
 * POST /a/effect/image. No served package does portrait cut-out or photo effects, so these answer
 * with a plain result computed from the uploaded picture, which the server stores and serves back:
 *  - segment: a centred square crop with everything outside a centred ellipse made transparent;
 *  - effect: effect_type 1 grey or 2 sepia, blended by strength num (1..3); 3 posterize, 6-num levels.
 */
package stubs.server;

import java.awt.image.*;

final class ImageAi {
  private ImageAi() {}

  static BufferedImage segment(BufferedImage src) {
    int side = Math.min(src.getWidth(), src.getHeight());
    int ox = (src.getWidth() - side) / 2, oy = (src.getHeight() - side) / 2;
    BufferedImage out = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
    double c = side / 2.0, rx = side * 0.40, ry = side * 0.48;
    for (int y = 0; y < side; y++) {
      for (int x = 0; x < side; x++) {
        double dx = (x + 0.5 - c) / rx, dy = (y + 0.5 - c) / ry;
        int argb = src.getRGB(ox + x, oy + y);
        out.setRGB(x, y, dx * dx + dy * dy <= 1 ? argb | 0xFF000000 : 0);
      }
    }
    return out;
  }

  static BufferedImage effect(BufferedImage src, int type, int num) {
    double s = Math.max(0, Math.min(3, num)) / 3.0;
    int w = src.getWidth(), h = src.getHeight();
    BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    int levels = 6 - num; // posterize: 5, 4 or 3 levels per channel
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        int p = src.getRGB(x, y);
        int r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
        int tr, tg, tb;
        if (type == 1) {
          tr = tg = tb = (int) (0.299 * r + 0.587 * g + 0.114 * b);
        } else if (type == 2) {
          tr = (int) Math.min(255, 0.393 * r + 0.769 * g + 0.189 * b);
          tg = (int) Math.min(255, 0.349 * r + 0.686 * g + 0.168 * b);
          tb = (int) Math.min(255, 0.272 * r + 0.534 * g + 0.131 * b);
        } else {
          out.setRGB(x, y, (post(r, levels) << 16) | (post(g, levels) << 8) | post(b, levels));
          continue;
        }
        out.setRGB(x, y, (mix(r, tr, s) << 16) | (mix(g, tg, s) << 8) | mix(b, tb, s));
      }
    }
    return out;
  }

  private static int mix(int a, int b, double s) {
    return (int) Math.round(a + (b - a) * s);
  }

  private static int post(int v, int levels) {
    int step = 255 / (levels - 1);
    return Math.min(255, Math.round(v / (float) step) * step);
  }
}
