/*
 * Renders an editable text asset into a bitmap through SXTextUtils.drawText, using the asset's
 * "ui" JSON object as the live style record. Each setter writes its change into that object,
 * redraws the bitmap from its string form and the current font file, and calls refresh. draw
 * places the bitmap through the position offset and the asset's transform, with an optional box
 * outline. toJson rebuilds the "attr" record from the fields the setters keep.
 */
package com.syridor.live.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.shixing.sxvideoengine.SXTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TextAnimationModel extends AssetModelBase {
    private static final String TAG = "TextAnimationModel";
    private final Matrix matrix;
    private float strokeWidthValue;
    private float[] position = {0, 0};
    private Path boxPath;
    private final JSONObject uiConfig;
    private final JSONObject attrConfig;
    String fillColor;
    String strokeColor;
    private String text;
    private String defaultText;
    private String fontFile;

    public TextAnimationModel(String assetPath, JSONObject asset, Bitmap pImage, com.shixing.sxve.ui.sALb pEditPageDelegate, MediaSize minnetSize, AssetModel model) throws JSONException {
        super(assetPath, asset, pImage, pEditPageDelegate, minnetSize, model);
        matrix = new Matrix();
        uiConfig = asset.getJSONObject("ui");
        // The box outline is made only when a box rectangle exists and box_text is not false; it
        // is transformed once here, so later changes to transformMatrix do not move it.
        if (boxRect != null && uiConfig.optBoolean("box_text", true)) {
            boxPath = new Path();
            boxPath.addRect(boxRect.left, boxRect.top, boxRect.right, boxRect.bottom, Path.Direction.CCW);
            boxPath.transform(transformMatrix);
        }
        attrConfig = new JSONObject();
        text = uiConfig.getString("default");
        defaultText = text;
        fontFile = pEditPageDelegate.PGdF();
        uiConfig.put("font_file", fontFile);
        uiConfig.put("strokeOverFill", false);
        try {
            // A failure leaves contentBitmap unchanged, and draw skips the text when it is null.
            contentBitmap = SXTextUtils.drawText(uiConfig.toString(), fontFile, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson(String assetPath) throws JSONException {
        // fillColor and strokeColor stay null until their setters run, and JSONObject.put with a
        // null value removes the key, so unset colors are left out.
        attrConfig.put("text", text);
        attrConfig.put("font_file", fontFile);
        attrConfig.put("fill", fillColor);
        attrConfig.put("stroke", strokeColor);
        attrConfig.put("stroke_width", strokeWidthValue);
        attrConfig.put("stroke_over_fill", false);
        JSONObject ret = new JSONObject();
        ret.put("type", uiConfig.getInt("type"));
        ret.put("attr", attrConfig);
        return ret;
    }

    @Override
    protected void draw(Canvas canvas) {
        matrix.reset();
        // The text offset is applied first and the asset transform after it, because postConcat
        // appends transformMatrix.
        matrix.preTranslate(position[0], position[1]);
        matrix.postConcat(transformMatrix);
        if (boxPath != null) {
            canvas.drawPath(boxPath, boxPaint);
        }
        if (contentBitmap == null) {
            return;
        }
        canvas.drawBitmap(contentBitmap, matrix, null);
    }

    @Override
    public void setText(String text) {
        // An empty or null text brings back the asset's default text instead of rendering nothing.
        if (TextUtils.isEmpty(text)) {
            text = defaultText;
        }
        this.text = text;
        try {
            uiConfig.put("default", text);
            contentBitmap = SXTextUtils.drawText(uiConfig.toString(), fontFile, position);
            Log.d(TAG, "setText: ");
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setTypeface(Typeface typeface) {
        // Only logs a warning: a typeface has no effect here, and the font changes only through
        // setFontFile.
        Log.w(TAG, "setTypeface: 字符动画只支持字体路径");
    }

    @Override
    public void setTextColor(int color) {
        // Alpha is masked off and the rest is written as six hex digits, so 0x80336699 becomes
        // "#336699".
        fillColor = String.format("#%06X", (0xFFFFFF & color));
        try {
            uiConfig.put("fill", fillColor);
            contentBitmap = SXTextUtils.drawText(uiConfig.toString(), fontFile, position);
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        try {
            // Kept as a float for toJson but written to "width" in the ui object as the given
            // integer.
            strokeWidthValue = strokeWidth;
            uiConfig.put("width", strokeWidth);
            contentBitmap = SXTextUtils.drawText(uiConfig.toString(), fontFile, position);
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStrokeColor(int color) {
        strokeColor = String.format("#%06X", (0xFFFFFF & color));
        try {
            uiConfig.put("stroke", strokeColor);
            contentBitmap = SXTextUtils.drawText(uiConfig.toString(), fontFile, position);
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Updates both the field and the ui object, because drawText is given the font path separately
     * from the JSON.
     */
    public void setFontFile(String path) {
        try {
            fontFile = path;
            uiConfig.put("font_file", path);
            contentBitmap = SXTextUtils.drawText(uiConfig.toString(), fontFile, position);
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
