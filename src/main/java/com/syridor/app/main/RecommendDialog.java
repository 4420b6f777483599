/*
 * Full-screen dialog recommending one template. It shows the template's cover; tapping the image
 * or the make button opens the template's detail page, and the close button dismisses it. Callers
 * build it with create, then setEntity and setListener, then show. The entity must be set before
 * the dialog is first created, or it cancels itself. Showing, clicking and closing are each logged
 * as homePage statistics events. The ExitListener hears onConfirm after a template is opened and
 * onCancel after a close.
 */
package com.syridor.app.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.syridor.app.R;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.ExitListener;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.ScreenUtils;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.LikeDetailActivity;

public class RecommendDialog extends BaseDialog {
  private ExitListener listener;

  private ImageView contentImage;
  private TextView makeButton;
  private TextView closeButton;
  private XsTemplateEntity entity;

  public RecommendDialog(Context context) {
    super(context, R.style.dialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content is laid out at screen size, and the window is then stretched to match its parent
    // as well.
    ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.xs_dialog_recommend, null);
    setContentView(contentView, mParams);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bb000000")));
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    ImmersionBar.with(getActivity(), this).init();

    bindViews();
    bindClicks();

    // Outside taps and the back key cannot dismiss it; only the close button or an item click can.
    setCancelable(false);
    setCanceledOnTouchOutside(false);

    PropEvent event = new PropEvent();
    event.pageName = "homePage";
    event.type = "recommendDialog";
    event.eventId = "show";
    CommonStatistics.logEvent(event);
  }

  private void bindClicks() {
    makeButton.setOnClickListener(view -> onMakeClick(view));
    contentImage.setOnClickListener(view -> onContentClick(view));
    closeButton.setOnClickListener(view -> onCloseClick(view));
  }

  private void onCloseClick(View view) {
    PropEvent event = new PropEvent();
    event.pageName = "homePage";
    event.type = "recommendDialog";
    event.eventId = "close";
    CommonStatistics.logEvent(event);
    dismiss();
    if (listener != null) {
      listener.onCancel();
    }
  }

  private void onContentClick(View view) {
    onItemClick();
  }

  private void onMakeClick(View view) {
    onItemClick();
  }

  public static RecommendDialog create(Context context) {
    return new RecommendDialog(context);
  }

  public RecommendDialog setEntity(XsTemplateEntity entity) {
    this.entity = entity;
    return this;
  }

  public RecommendDialog setListener(ExitListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Logs the click even when no entity is set. It dismisses, opens the detail page by entity id
   * and notifies onConfirm only when an entity is present, dismissing before the detail page is
   * started.
   */
  private void onItemClick() {
    PropEvent event = new PropEvent();
    event.pageName = "homePage";
    event.type = "recommendDialog";
    event.eventId = "click";
    CommonStatistics.logEvent(event);
    if (entity != null) {
      dismiss();
      LikeDetailActivity.startActivity(getActivity(), entity.id);
      if (listener != null) {
        listener.onConfirm();
      }
    }
  }

  private void bindViews() {
    contentImage = findViewById(R.id.dialog_content_img);
    makeButton = findViewById(R.id.dialog_make_button);
    closeButton = findViewById(R.id.dialog_close);
    // onCreate calls this before bindClicks, so with no entity the dialog is cancelled yet its
    // click listeners are still attached afterwards.
    if (entity == null) {
      cancel();
      return;
    }
    Context context = getContext();
    if (context == null) {
      // Falls back to the application context for image loading when the dialog returns none.
      context = AppUtils.getApplication();
    }

    // Cover type 2 with a non-empty dynamic link loads that link blurred, passing 20; every other
    // case loads the static preview picture.
    if (entity.coverLinkType == 2 && !TextUtils.isEmpty(entity.dynamicCoverLink)) {
      ImageLoader.loadBlurredUrl(context, entity.dynamicCoverLink, contentImage, 20);
    } else {
      ImageLoader.loadUrlWithDefaults(context, entity.previewPic, contentImage);
    }
  }
}
