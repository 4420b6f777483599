/*
 * Pull-to-refresh header for PtrFrameLayout that drives an arrow image, a progress view and a
 * status label through the PtrUIHandler callbacks. initView inflates the layout into this view,
 * finds the child views and sets up the rotation matrix and the arrow pivot. onUIRefreshPrepare
 * shows the arrow in matrix mode, onUIPositionChange rotates it with the drag and switches the
 * label at the refresh offset, onUIRefreshBegin swaps it for the progress view, and
 * onUIRefreshComplete shows a success or network-error icon chosen by completeStatus. onUIReset
 * hides both the arrow and the progress view again.
 */
package com.ralrobex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

public class PtrClassicHeader extends FrameLayout implements PtrUIHandler {

    public static final int STATE_NORMAL = 0x01;
    public static final int STATE_READY = 0x02;
    /**
     * The pull distance is divided by this before it is compared with the header height, so the
     * arrow reaches 90 degrees after three header heights of pull.
     */
    private static final float DRAG_RATE = 3.0f;
    protected View progressBar;
    private Drawable arrowDrawable;

    private int rotateAniTime = 150;

    // 旋转箭头
    private float pivotX;
    private float pivotY;
    private Matrix arrowMatrix;

    /**
     * Set through setmCompleteStatus and never reset here, so a value set for one refresh also
     * applies to later ones until it is changed.
     */
    protected int completeStatus;   // 头部刷新状态, 2表示网络错误

    private View headerLayout;
    protected ImageView arrowView; // 箭头
    protected TextView titleText;  // 下拉刷新显示文字

    public PtrClassicHeader(Context context) {
        super(context);
        initView(null);
    }

    public PtrClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public PtrClassicHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void resetView() {
        hideArrow();
        // INVISIBLE keeps the progress view's space, unlike the GONE used when a refresh
        // completes.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void loadArrowDrawable() {
        arrowDrawable = getResources().getDrawable(R.drawable.refresh_wheel_arrow);
        setArrowDrawable(arrowDrawable);
    }

    private void showReleaseToRefresh(PtrFrameLayout frame) {
        // Only when frame.isPullToRefresh() is false; the arrow then goes to full alpha, against
        // 0.5 before the offset.
        if (frame != null && !frame.isPullToRefresh()) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("释放刷新");
            setRotateAlpha(1.0f);
        }
    }

    private void rotateArrow(float scale) {
        // The rotation is 90 degrees times scale around the drawable's centre, so scale 0.5 turns
        // the arrow 45 degrees.
        arrowMatrix.setRotate(90 * scale, pivotX, pivotY);
        arrowView.setImageMatrix(arrowMatrix);
    }

    private void showPullToRefresh(PtrFrameLayout frame) {
        titleText.setVisibility(View.VISIBLE);
        setRotateAlpha(0.5f);

        if (frame != null) {
            if (frame.isPullToRefresh()) {
                titleText.setText("下拉刷新");
            } else {
                titleText.setText("下拉刷新");
            }
        }
    }

    private void updateArrowRotation(int offsetY) {
        // Example: currentPos 300 with DRAG_RATE 3 gives offset -100, and a 100 px header then
        // gives scale 1.0 and a 90 degree turn; currentPos 150 gives 0.5 and 45 degrees.
        int offset = Math.round(-offsetY / DRAG_RATE);
        int headerHeight = getHeaderSize();

        if (offset != 0) {
            float scale = Math.abs(offset) / (float) headerHeight;
            rotateArrow(scale);
        }
    }

    private int getHeaderSize() {
        if (headerLayout != null) {
            return headerLayout.getHeight();
        } else {
            return 0;
        }
    }

    protected void hideArrow() {
        arrowView.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据图片尺寸计算箭头的旋转中心
     *
     * @param imageDrawable 箭头图片
     */
    public void setArrowDrawable(Drawable imageDrawable) {
        if (imageDrawable != null) {
            // A 48x48 drawable gives pivot 24,24; a null drawable keeps the previous pivot.
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    protected void initView(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            rotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, rotateAniTime);
            arr.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with this as the root attaches the layout to this view and returns it, so the
        // lookups below search this header.
        View header = inflater.inflate(R.layout.ptr_tp_header, this);
        arrowView = (ImageView) header.findViewById(R.id.ptr_classic_header_rotate_view);
        headerLayout = header.findViewById(R.id.header_layout);

        titleText = header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        progressBar = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);

        // resetView needs arrowView and progressBar, so it runs after the lookups; the matrix must
        // exist before any rotateArrow call.
        resetView();
        arrowMatrix = new Matrix();
        arrowView.setImageMatrix(arrowMatrix);
        loadArrowDrawable();
    }


    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(View.INVISIBLE);
        arrowView.setImageDrawable(arrowDrawable);
        arrowView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        setRotateAlpha(0.5f);
        // MATRIX scale type makes the image matrix, and so rotateArrow, take effect;
        // onUIRefreshComplete switches to CENTER for the result icon.
        arrowView.setScaleType(ImageView.ScaleType.MATRIX);

        if (frame != null) {
            if (frame.isPullToRefresh()) {
                titleText.setText("下拉刷新");
            } else {
                titleText.setText("下拉刷新");
            }
        }
    }


    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        resetView();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        hideArrow();
        progressBar.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("正在刷新");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (frame == null || ptrIndicator == null) {
            return;
        }
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // update the arrow rotation anyway
        updateArrowRotation(currentPos);

        // The label changes only when the position crosses the refresh offset between two updates,
        // while the user is touching and status equals 2: a downward crossing shows the pull text,
        // an upward one the release text.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPullToRefresh(frame);
            }

        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseToRefresh(frame);
            }
        }
    }

    protected void setRotateAlpha(float highVersionAlphaValue) {
        if (arrowView != null) {
            arrowView.setAlpha(highVersionAlphaValue);
        }

    }

    public void setmCompleteStatus(int mCompleteStatus) {
        this.completeStatus = mCompleteStatus;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        hideArrow();
        arrowView.clearAnimation();
        progressBar.setVisibility(GONE);
        // A value of 2 selects the network-error icon and text; any other value shows the success
        // icon at full alpha.
        if (completeStatus != 2) {
            arrowView.setScaleType(ImageView.ScaleType.CENTER);
            setRotateAlpha(1.0f);
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_finish));
            titleText.setText("刷新成功");

        } else {
            arrowView.setScaleType(ImageView.ScaleType.CENTER);
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.wifi_disable));
            titleText.setText("网络不给力");
        }
        // 显示结果
        arrowView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
    }
}
