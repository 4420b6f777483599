/*
 * Editable text layer of a template. It is built from a JSON node whose ui object gives the max
 * count and the area rectangle. It draws a bitmap underneath, a yellow outline of the area with
 * the SXTextCanvas text, then an optional bitmap on top. Setters forward changes to the text
 * canvas and notify any attached GroupModel. buildJson saves the rendered text as a uniquely named
 * PNG.
 */
package com.syridor.live.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.shixing.sxvideoengine.SXTextCanvas;
import com.shixing.sxve.ui.EditPageListener;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TextOverlayAsset extends BaseOverlay implements TextAssetModel {

    protected SXTextCanvas textCanvas;
    protected Paint strokePaint;
    protected Bitmap background;
    private final int maxCount;
    private final int[] area;
    private final Rect bounds;
    private GroupModel groupModel;
    protected AssetModel assetModel;

    public TextOverlayAsset(String templateDir, JSONObject json, Bitmap fullBitmap, EditPageListener editPageListener, MediaSize mediaSize, AssetModel assetModel) throws JSONException {
        super(templateDir, json.getJSONObject("ui"), editPageListener, mediaSize);
        this.assetModel = assetModel;

        JSONObject ui = json.getJSONObject("ui");
        // release recycles this bitmap, so the fullBitmap passed in by the caller is unusable
        // afterwards.
        background = fullBitmap;
        // A missing ui, max or area key makes getJSONObject, getInt or getJSONArray throw
        // JSONException from the constructor.
        maxCount = ui.getInt("max");
        area = parseArea(ui.getJSONArray("area"));
        // area is read as left, top, width, height; for example [10, 20, 100, 50] gives left 10,
        // top 20, right 110, bottom 70.
        bounds = new Rect(area[0], area[1], area[0] + area[2], area[1] + area[3]);
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.YELLOW);

        // The text canvas gets the full JSON string, not only the ui object.
        textCanvas = new SXTextCanvas(json.toString());
    }

    @Override
    public void release() {
        // After the first call the field is null, so calling release again does nothing.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

    @Override
    public void draw(Canvas canvas, int index) {
        // The order matters: the bitmap drawn by drawOverlay comes last and covers the outline and
        // text.
        drawBackground(canvas);
        drawContent(canvas);
        drawOverlay(canvas);
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    protected void drawBackground(Canvas canvas) {
        // Below version 1.5.6 the foreground bitmap goes underneath and nothing is drawn on top.
        // From 1.5.6 on, the background goes underneath and the foreground on top; for example,
        // 1.5.5 draws foregroundBitmap first and then the text.
        drawBitmap(canvas, assetModel.info.version.compareTo(new Version("1.5.6")) < 0 ? foregroundBitmap : backgroundBitmap);
    }

    @Override
    public JSONObject buildJson(String dstDir) throws JSONException {
        // Each call writes a new file because saveToFile picks a random UUID name; this code
        // removes no earlier file.
        String fileName = saveToFile(dstDir);
        JSONObject json = new JSONObject();
        json.put("main_file", fileName);
        return json;
    }

    protected void drawBitmap(Canvas canvas, Bitmap fullBitmap) {
        if (fullBitmap != null) {
            // Drawn at the canvas origin with no scaling and no paint.
            canvas.drawBitmap(fullBitmap, 0, 0, null);
        }
    }

    protected void notifyChanged() {
        // Changes made before setGroupModel is called are not reported to anyone.
        if (this.groupModel != null) {
            this.groupModel.onChanged();
        }
    }

    protected void drawContent(Canvas canvas) {
        canvas.drawRect(bounds, strokePaint);
        textCanvas.draw(canvas);
    }

    @Override
    public boolean contains(PointF point) {
        // Coordinates are truncated to int. Rect.contains includes the left and top edges but
        // excludes the right and bottom ones.
        return bounds.contains((int)point.x, (int)point.y);
    }

    @Override
    public void setContent(String content) {
        textCanvas.setContent(content);
        this.notifyChanged();
    }

    @Override
    public void setFont(Typeface typeface) {
        textCanvas.setFont(typeface);
        this.notifyChanged();
    }

    @Override
    public void setFillColor(int color) {
        textCanvas.setFillColor(color);
        this.notifyChanged();
    }

    @Override
    public String saveToFile(String dstDir) {
        // Produces a path such as dstDir/<random UUID>.png; dstDir must already exist for the save
        // to have somewhere to write.
        String filePath = dstDir + File.separator + UUID.randomUUID() + ".png";
        textCanvas.saveToPath(filePath);
        return filePath;
    }

    @Override
    public void setGroupModel(GroupModel groupModel) {
        this.groupModel = groupModel;
        // Registration happens on each call, not once per instance.
        FileDataManager.register(this);
    }

    @Override
    public void setStrokeWidth2(int strokeWidth) {
        textCanvas.setStrokeWidth(strokeWidth);
        this.notifyChanged();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        textCanvas.setStrokeColor(strokeColor);
        this.notifyChanged();
    }

    protected void drawOverlay(Canvas canvas) {
        // Before 1.5.6 nothing is drawn on top, because the foreground bitmap was already drawn
        // underneath.
        drawBitmap(canvas, assetModel.info.version.compareTo(new Version("1.5.6")) < 0 ? null : foregroundBitmap);
    }

    @Override
    public String getContent() {
        return textCanvas.getContent();
    }

}
