/*
 * Shows one local image file, named by the EXTRA_PATH intent extra, in a PhotoView, and finishes
 * at once when no path is given. onCreate measures the window's visible frame before loading,
 * because loadPhoto uses that rectangle as the decode size. A finger lift that reaches the
 * activity closes it.
 */
package com.ralrobex.ui.dumpclean.tencent.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;
import com.github.chrisbanes.photoview.PhotoView;
import com.syridor.live.support.ImageLoader2;

public class PicDetailActivity extends BaseActivity {

    public static final String EXTRA_PATH = "extra_path";
    PhotoView photoView;
    View loadingView;
    private Rect bounds;
    private Resources resources;

    private void loadPhoto(PhotoView photoView, String path, View loadingView) {
        if (photoView != null && loadingView != null) {
            // The loading view is hidden before the load begins, not when it ends.
            loadingView.setVisibility(View.GONE);
            // Depends on bounds, so it may only run after onCreate has filled it in.
            ImageLoader2.loadUriResized(this, photoView, Uri.parse("file://" + path), R.drawable.break_bg,
                    bounds.width(), bounds.height(), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_detail);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        bounds = new Rect();
        // Fills bounds with the part of the window left visible by system decorations, which
        // becomes the target image size.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(bounds);
        resources = getResources();
        photoView = (PhotoView) findViewById(R.id.photoview);
        loadingView = findViewById(R.id.pb_loading);
        loadPhoto(photoView, path, loadingView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当手指抬起时关闭图片
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Activity.onTouchEvent only receives touches that no child view consumed.
            finish();
        }
        return super.onTouchEvent(event);
    }
}
