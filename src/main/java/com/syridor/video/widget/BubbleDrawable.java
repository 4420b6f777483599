/*
 * Draws a speech-bubble shape: a rectangle, square or with rounded corners, plus a triangular
 * arrow on one side. The shape is built as Paths once in the constructor and painted in draw.
 * buildArrowPath picks one of eight path builders from the arrow direction, the corner radius and
 * the inset it is given. A border is made without stroke style. When strokeWidth is positive, an
 * outer path at zero inset is painted in the stroke color, and the fill path, inset by
 * strokeWidth, is painted over it. Geometry comes from the RectF passed in, not from the
 * drawable's bounds.
 */
package com.syridor.video.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class BubbleDrawable extends Drawable {

    private final Paint fillPaint;
    /**
     * Shape coordinates and the intrinsic size come from this rectangle. The paths are computed
     * from it only in the constructor.
     */
    private RectF rect;
    /**
     * For top and bottom arrows, arrowWidth is the base length along the edge and arrowHeight is
     * how far the arrow sticks out. For left and right arrows the roles swap: arrowWidth is the
     * protrusion and arrowHeight the base length.
     */
    private float arrowWidth;
    /**
     * Used as the diameter of each corner oval, less the inset, so the visible corner curve has a
     * radius of about half this value.
     */
    private float cornersRadius;
    private float arrowHeight;
    /**
     * For top and bottom arrows, this is the left end of the arrow base measured from rect.left.
     * For left and right arrows, it is the top end of the base, used directly as a y coordinate
     * without adding rect.top.
     */
    private float arrowPosition;
    private Path fillPath = new Path();
    /**
     * Created only when strokeWidth is positive; draw checks the same condition before using it.
     */
    private Paint strokePaint;
    private float strokeWidth;
    private Path strokePath;

    public BubbleDrawable(RectF rect, float arrowWidth, float cornersRadius, float arrowHeight, float arrowPosition, float strokeWidth, int strokeColor, int fillColor, ArrowDirection arrowDirection) {
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.rect = rect;
        this.arrowWidth = arrowWidth;
        this.cornersRadius = cornersRadius;
        this.arrowHeight = arrowHeight;
        this.arrowPosition = arrowPosition;
        this.strokeWidth = strokeWidth;

        fillPaint.setColor(fillColor);

        // The fill path is inset by strokeWidth and the stroke path is built at full size, so the
        // stroke color shows only in the band between them. Each buildArrowPath call chooses
        // rounded or square from its own inset. With radius 4 and strokeWidth 6, the fill path
        // comes out square while the stroke path is rounded.
        if (strokeWidth > 0) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(strokeColor);
            strokePath = new Path();
            buildArrowPath(arrowDirection, fillPath, strokeWidth);
            buildArrowPath(arrowDirection, strokePath, 0);
        } else {
            buildArrowPath(arrowDirection, fillPath, 0);
        }
    }

    /**
     * Traces clockwise: along the top edge to the arrow, up to the tip and back, then down the
     * right side, along the bottom and up the left. Each arcTo joins the current point to its
     * corner oval with a line. The body starts arrowHeight below rect.top, leaving that strip for
     * the arrow.
     */
    private void addRoundedTopArrowPath(RectF rect, Path p, float strokeWidth) {
        // Starting at the smaller of arrowPosition and cornersRadius keeps the first point on the
        // arrow base when the arrow sits within the corner region.
        p.moveTo(rect.left + Math.min(arrowPosition, cornersRadius) + strokeWidth, rect.top + arrowHeight + strokeWidth);
        p.lineTo(rect.left + arrowPosition + strokeWidth / 2, rect.top + arrowHeight + strokeWidth);
        // The tip is inset twice the stroke width from rect.top, and the base ends move in by half
        // the stroke width, so the inset arrow fits inside the outer one. For example,
        // arrowPosition 30, arrowWidth 20, arrowHeight 10 and stroke 2 on a rect with top and left
        // 0 put the base at y 12 from x 31 to 49 and the tip at (40, 4). At zero inset the base is
        // at y 10 from x 30 to 50 and the tip is at (40, 0).
        p.lineTo(rect.left + arrowWidth / 2 + arrowPosition, rect.top + strokeWidth + strokeWidth);
        p.lineTo(rect.left + arrowWidth + arrowPosition - strokeWidth / 2, rect.top + arrowHeight + strokeWidth);
        p.lineTo(rect.right - cornersRadius - strokeWidth, rect.top + arrowHeight + strokeWidth);
        p.arcTo(new RectF(rect.right - cornersRadius, rect.top + strokeWidth + arrowHeight, rect.right - strokeWidth, rect.top + cornersRadius + arrowHeight), 270, 90);
        p.lineTo(rect.right - strokeWidth, rect.bottom - cornersRadius - strokeWidth);
        p.arcTo(new RectF(rect.right - cornersRadius, rect.bottom - cornersRadius, rect.right - strokeWidth, rect.bottom - strokeWidth), 0, 90);
        p.lineTo(rect.left + cornersRadius + strokeWidth, rect.bottom - strokeWidth);
        p.arcTo(new RectF(rect.left + strokeWidth, rect.bottom - cornersRadius, rect.left + cornersRadius, rect.bottom - strokeWidth), 90, 90);
        p.lineTo(rect.left + strokeWidth, rect.top + arrowHeight + cornersRadius + strokeWidth);
        p.arcTo(new RectF(rect.left + strokeWidth, rect.top + arrowHeight + strokeWidth, rect.left + cornersRadius, rect.top + cornersRadius + arrowHeight), 180, 90);
        p.close();
    }

    /**
     * Square body with the arrow on the right edge. The body ends arrowWidth short of rect.right,
     * and the tip reaches rect.right less twice the inset, at height arrowPosition + arrowHeight /
     * 2. Horizontal positions mix rect.width() and rect.right, which agree when rect.left is 0.
     */
    private void addRightArrowPath(RectF rect, Path p, float strokeWidth) {
        p.moveTo(rect.left + strokeWidth, rect.top + strokeWidth);
        p.lineTo(rect.width() - arrowWidth - strokeWidth, rect.top + strokeWidth);
        p.lineTo(rect.right - arrowWidth - strokeWidth, arrowPosition + strokeWidth / 2);
        p.lineTo(rect.right - strokeWidth - strokeWidth, arrowPosition + arrowHeight / 2);
        p.lineTo(rect.right - arrowWidth - strokeWidth, arrowPosition + arrowHeight - strokeWidth / 2);
        p.lineTo(rect.right - arrowWidth - strokeWidth, rect.bottom - strokeWidth);
        p.lineTo(rect.left + strokeWidth, rect.bottom - strokeWidth);
        p.lineTo(rect.left + strokeWidth, rect.top + strokeWidth);
        p.close();
    }

    /**
     * Square version of the top arrow. The final segments return along the top edge to the
     * starting point on the arrow base before closing.
     */
    private void addTopArrowPath(RectF rect, Path p, float strokeWidth) {
        p.moveTo(rect.left + arrowPosition + strokeWidth, rect.top + arrowHeight + strokeWidth);
        p.lineTo(rect.left + arrowPosition + strokeWidth / 2, rect.top + arrowHeight + strokeWidth);
        p.lineTo(rect.left + arrowWidth / 2 + arrowPosition, rect.top + strokeWidth + strokeWidth);
        p.lineTo(rect.left + arrowWidth + arrowPosition - strokeWidth / 2, rect.top + arrowHeight + strokeWidth);
        p.lineTo(rect.right - strokeWidth, rect.top + arrowHeight + strokeWidth);
        p.lineTo(rect.right - strokeWidth, rect.bottom - strokeWidth);
        p.lineTo(rect.left + strokeWidth, rect.bottom - strokeWidth);
        p.lineTo(rect.left + strokeWidth, rect.top + arrowHeight + strokeWidth);
        p.lineTo(rect.left + arrowPosition + strokeWidth, rect.top + arrowHeight + strokeWidth);
        p.close();
    }

    /**
     * Rounded body with the arrow on the right edge. The last arcTo adds a line from the
     * bottom-left arc up to the top-left oval, and that line forms the left edge.
     */
    private void addRoundedRightArrowPath(RectF rect, Path p, float strokeWidth) {
        p.moveTo(rect.left + cornersRadius + strokeWidth, rect.top + strokeWidth);
        p.lineTo(rect.width() - cornersRadius - arrowWidth - strokeWidth, rect.top + strokeWidth);
        p.arcTo(new RectF(rect.right - cornersRadius - arrowWidth, rect.top + strokeWidth, rect.right - arrowWidth - strokeWidth, rect.top + cornersRadius), 270, 90);
        p.lineTo(rect.right - arrowWidth - strokeWidth, arrowPosition + strokeWidth / 2);
        p.lineTo(rect.right - strokeWidth - strokeWidth, arrowPosition + arrowHeight / 2);
        p.lineTo(rect.right - arrowWidth - strokeWidth, arrowPosition + arrowHeight - strokeWidth / 2);
        p.lineTo(rect.right - arrowWidth - strokeWidth, rect.bottom - cornersRadius - strokeWidth);
        p.arcTo(new RectF(rect.right - cornersRadius - arrowWidth, rect.bottom - cornersRadius, rect.right - arrowWidth - strokeWidth, rect.bottom - strokeWidth), 0, 90);
        p.lineTo(rect.left + arrowWidth + strokeWidth, rect.bottom - strokeWidth);
        p.arcTo(new RectF(rect.left + strokeWidth, rect.bottom - cornersRadius, rect.left + cornersRadius, rect.bottom - strokeWidth), 90, 90);
        p.arcTo(new RectF(rect.left + strokeWidth, rect.top + strokeWidth, rect.left + cornersRadius, rect.top + cornersRadius), 180, 90);
        p.close();
    }

    /**
     * Falls back to the square builder when there is no radius or the inset exceeds it, since each
     * corner oval is cornersRadius minus the inset across and would otherwise have negative size.
     * The CENTER and RIGHT variants draw the same shape as their base direction; arrowPosition
     * alone places the arrow. A direction not listed here leaves the path empty, and draw then
     * paints nothing for it.
     */
    private void buildArrowPath(ArrowDirection arrowDirection, Path p, float strokeWidht) {
        switch (arrowDirection) {
            case LEFT:
            case LEFT_CENTER:
                if (cornersRadius <= 0) {
                    addLeftArrowPath(rect, p, strokeWidht);
                } else if (strokeWidht > 0 && strokeWidht > cornersRadius) {
                    addLeftArrowPath(rect, p, strokeWidht);
                } else {
                    addRoundedLeftArrowPath(rect, p, strokeWidht);
                }
                break;
            case TOP:
            case TOP_CENTER:
            case TOP_RIGHT:
                if (cornersRadius <= 0) {
                    addTopArrowPath(rect, p, strokeWidht);
                } else if (strokeWidht > 0 && strokeWidht > cornersRadius) {
                    addTopArrowPath(rect, p, strokeWidht);
                } else {
                    addRoundedTopArrowPath(rect, p, strokeWidht);
                }
                break;
            case RIGHT:
            case RIGHT_CENTER:
                if (cornersRadius <= 0) {
                    addRightArrowPath(rect, p, strokeWidht);
                } else if (strokeWidht > 0 && strokeWidht > cornersRadius) {
                    addRightArrowPath(rect, p, strokeWidht);
                } else {
                    addRoundedRightArrowPath(rect, p, strokeWidht);
                }
                break;
            case BOTTOM:
            case BOTTOM_CENTER:
            case BOTTOM_RIGHT:
                if (cornersRadius <= 0) {
                    addBottomArrowPath(rect, p, strokeWidht);
                } else if (strokeWidht > 0 && strokeWidht > cornersRadius) {
                    addBottomArrowPath(rect, p, strokeWidht);
                } else {
                    addRoundedBottomArrowPath(rect, p, strokeWidht);
                }
                break;
        }
    }

    /**
     * The body is shifted arrowWidth right of rect.left to make room for the arrow. The tip sits
     * at rect.left plus twice the inset, at height arrowPosition + arrowHeight / 2.
     */
    private void addRoundedLeftArrowPath(RectF rect, Path p, float strokeWidth) {
        p.moveTo(rect.left + arrowWidth + cornersRadius + strokeWidth, rect.top + strokeWidth);
        p.lineTo(rect.width() - cornersRadius - strokeWidth, rect.top + strokeWidth);
        p.arcTo(new RectF(rect.right - cornersRadius, rect.top + strokeWidth, rect.right - strokeWidth, rect.top + cornersRadius), 270, 90);
        p.lineTo(rect.right - strokeWidth, rect.bottom - cornersRadius - strokeWidth);
        p.arcTo(new RectF(rect.right - cornersRadius, rect.bottom - cornersRadius, rect.right - strokeWidth, rect.bottom - strokeWidth), 0, 90);
        p.lineTo(rect.left + arrowWidth + cornersRadius + strokeWidth, rect.bottom - strokeWidth);
        p.arcTo(new RectF(rect.left + arrowWidth + strokeWidth, rect.bottom - cornersRadius, rect.left + cornersRadius + arrowWidth, rect.bottom - strokeWidth), 90, 90);
        p.lineTo(rect.left + arrowWidth + strokeWidth, arrowHeight + arrowPosition - strokeWidth / 2);
        p.lineTo(rect.left + strokeWidth + strokeWidth, arrowPosition + arrowHeight / 2);
        p.lineTo(rect.left + arrowWidth + strokeWidth, arrowPosition + strokeWidth / 2);
        p.lineTo(rect.left + arrowWidth + strokeWidth, rect.top + cornersRadius + strokeWidth);
        p.arcTo(new RectF(rect.left + arrowWidth + strokeWidth, rect.top + strokeWidth, rect.left + cornersRadius + arrowWidth, rect.top + cornersRadius), 180, 90);
        p.close();
    }

    /**
     * Mirror of the rounded top arrow. The body ends arrowHeight above rect.bottom, and the arrow
     * points down and is traced right to left along the bottom edge. Taking the smaller of
     * cornersRadius and arrowPosition for the last bottom point keeps it on the arrow when the
     * arrow sits within the corner radius.
     */
    private void addRoundedBottomArrowPath(RectF rect, Path p, float strokeWidth) {
        p.moveTo(rect.left + cornersRadius + strokeWidth, rect.top + strokeWidth);
        p.lineTo(rect.width() - cornersRadius - strokeWidth, rect.top + strokeWidth);
        p.arcTo(new RectF(rect.right - cornersRadius, rect.top + strokeWidth, rect.right - strokeWidth, rect.top + cornersRadius), 270, 90);
        p.lineTo(rect.right - strokeWidth, rect.bottom - arrowHeight - cornersRadius - strokeWidth);
        p.arcTo(new RectF(rect.right - cornersRadius, rect.bottom - cornersRadius - arrowHeight, rect.right - strokeWidth, rect.bottom - strokeWidth - arrowHeight), 0, 90);
        p.lineTo(rect.left + arrowWidth + arrowPosition - strokeWidth / 2, rect.bottom - arrowHeight - strokeWidth);
        p.lineTo(rect.left + arrowPosition + arrowWidth / 2, rect.bottom - strokeWidth - strokeWidth);
        p.lineTo(rect.left + arrowPosition + strokeWidth / 2, rect.bottom - arrowHeight - strokeWidth);
        p.lineTo(rect.left + Math.min(cornersRadius, arrowPosition) + strokeWidth, rect.bottom - arrowHeight - strokeWidth);
        p.arcTo(new RectF(rect.left + strokeWidth, rect.bottom - cornersRadius - arrowHeight, rect.left + cornersRadius, rect.bottom - strokeWidth - arrowHeight), 90, 90);
        p.lineTo(rect.left + strokeWidth, rect.top + cornersRadius + strokeWidth);
        p.arcTo(new RectF(rect.left + strokeWidth, rect.top + strokeWidth, rect.left + cornersRadius, rect.top + cornersRadius), 180, 90);
        p.close();
    }

    /**
     * Square body with the arrow hanging below it; the tip is inset twice the stroke width from
     * rect.bottom.
     */
    private void addBottomArrowPath(RectF rect, Path p, float strokeWidth) {
        p.moveTo(rect.left + strokeWidth, rect.top + strokeWidth);
        p.lineTo(rect.right - strokeWidth, rect.top + strokeWidth);
        p.lineTo(rect.right - strokeWidth, rect.bottom - arrowHeight - strokeWidth);
        p.lineTo(rect.left + arrowWidth + arrowPosition - strokeWidth / 2, rect.bottom - arrowHeight - strokeWidth);
        p.lineTo(rect.left + arrowPosition + arrowWidth / 2, rect.bottom - strokeWidth - strokeWidth);
        p.lineTo(rect.left + arrowPosition + strokeWidth / 2, rect.bottom - arrowHeight - strokeWidth);
        p.lineTo(rect.left + arrowPosition + strokeWidth, rect.bottom - arrowHeight - strokeWidth);
        p.lineTo(rect.left + strokeWidth, rect.bottom - arrowHeight - strokeWidth);
        p.lineTo(rect.left + strokeWidth, rect.top + strokeWidth);
        p.close();
    }

    /**
     * Square body starting arrowWidth right of rect.left, with the tip at rect.left plus twice the
     * inset.
     */
    private void addLeftArrowPath(RectF rect, Path p, float strokeWidth) {
        p.moveTo(rect.left + arrowWidth + strokeWidth, rect.top + strokeWidth);
        p.lineTo(rect.width() - strokeWidth, rect.top + strokeWidth);
        p.lineTo(rect.right - strokeWidth, rect.bottom - strokeWidth);
        p.lineTo(rect.left + arrowWidth + strokeWidth, rect.bottom - strokeWidth);
        p.lineTo(rect.left + arrowWidth + strokeWidth, arrowHeight + arrowPosition - strokeWidth / 2);
        p.lineTo(rect.left + strokeWidth + strokeWidth, arrowPosition + arrowHeight / 2);
        p.lineTo(rect.left + arrowWidth + strokeWidth, arrowPosition + strokeWidth / 2);
        p.lineTo(rect.left + arrowWidth + strokeWidth, rect.top + strokeWidth);
        p.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // The full-size stroke path is painted first, so the fill covers all of it except the band
        // left by the inset.
        if (strokeWidth > 0) {
            canvas.drawPath(strokePath, strokePaint);
        }
        canvas.drawPath(fillPath, fillPaint);
    }

    /**
     * setAlpha and setColorFilter change only the fill paint, so the border keeps its own alpha
     * and gets no color filter.
     */
    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The intrinsic size is rect's size truncated to int; for example, a width of 120.7 gives 120.
     */
    @Override
    public int getIntrinsicHeight() {
        return (int) rect.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) rect.width();
    }

    /**
     * Only delegates; the paths are not rebuilt, so changing the bounds does not scale or move the
     * shape.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }
}
