/*
 * Inflates a fixed layout into this FrameLayout and keeps its title view. It runs refresh once
 * during construction and sends clicks anywhere on the view to onItemClick.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ralrobex.R;

public class TaskCenterTextualView extends FrameLayout {

    private BulletinView titleView;

    private String position;

    public TaskCenterTextualView(Context context) {
        // Both shorter constructors chain to the three-argument one with defStyleAttr 0, so
        // initView runs once on each construction path.
        this(context, null);
    }

    public TaskCenterTextualView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterTextualView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_task_center_textual_view, this);
        titleView = findViewById(R.id.textual_content_title_view);
        // refresh is called after findViewById, so titleView is already assigned when reload runs.
        refresh();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void refresh() {
        reload();
    }

    private void onItemClick() {
    }

    private void reload() {
    }

}
