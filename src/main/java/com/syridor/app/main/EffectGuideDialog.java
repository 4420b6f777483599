/*
 * Shows a non-cancelable guide dialog that promotes one effect, with a blurred cover image, a
 * description, a make button and a close button. Callers obtain an instance from create(), set the
 * effect and exit listener through the chained setters, and then show it. onCreate inflates the
 * layout, fills the views from the effect, wires the click handlers and logs a "show" statistics
 * event. Each exit path logs its own event, disables the shared PopupStateManager, dismisses the
 * dialog and then notifies the listener.
 */
package com.syridor.app.main;

import android.content.Context;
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
import com.syridor.effect.entity.EffectEntity;
import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.ExitListener;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.PopupStateManager;

public class EffectGuideDialog extends BaseDialog {

    /**
     * Read once by initViews and again by every event log; when it is null the dialog cancels
     * itself and events carry the bare "recommendSR" type.
     */
    private EffectEntity effect;
    private ImageView contentImage;
    private TextView makeButton;
    private ImageView closeButton;
    private TextView descText;
    /**
     * Receives onConfirm from the image and make-button paths and onClose from the close path,
     * always after dismiss(); it may be left null.
     */
    private ExitListener listener2;

    public EffectGuideDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Tapping the cover image behaves exactly like the make button: it logs a "click" event and
     * confirms.
     */
    private void onContentClick(View v) {

        String eventId = "recommendSR";
        if (effect != null) {
            eventId = eventId + effect.effect_type;
        }
        PropEvent event = new PropEvent();
        event.pageName = "homePage";
        event.type = eventId;
        event.eventId = "click";
        CommonStatistics.logEvent(event);


        // Every exit path disables the shared popup manager before dismissing, so the listener
        // callback runs with it already off.
        PopupStateManager.getInstance().setEnabled(false);
        dismiss();
        if (listener2 != null) {
            listener2.onConfirm();
        }
    }

    private void bindListeners() {
        makeButton.setOnClickListener(this::onMakeClick);
        contentImage.setOnClickListener(this::onContentClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {

        String eventId = "recommendSR";
        if (effect != null) {
            eventId = eventId + effect.effect_type;
        }
        PropEvent event = new PropEvent();
        event.pageName = "homePage";
        event.type = eventId;
        event.eventId = "close";
        CommonStatistics.logEvent(event);


        PopupStateManager.getInstance().setEnabled(false);
        dismiss();
        if (listener2 != null) {
            listener2.onClose();
        }
    }

    public static EffectGuideDialog create(Context context )
    {
        return new EffectGuideDialog(context);
    }

    private void initViews()
    {
        contentImage = findViewById(R.id.dialog_content_img);
        makeButton = findViewById(R.id.dialog_make_button);
        closeButton = findViewById(R.id.dialog_close);
        descText = findViewById(R.id.dialog_guide_desc);

        // setEffect must have been called before show(); without an effect the dialog cancels
        // immediately, after the views have already been looked up.
        if (effect == null) {
            cancel();
            return;
        }

        // Falls back to the application context so the image loader always gets a non-null
        // context.
        Context con = getContext();
        if (con == null ) {
            con = AppUtils.getApplication();
        }


        if (!TextUtils.isEmpty(effect.cover_img))
        {
           // A cover is loaded, blurred, only when cover_type is 2; any other type, or an empty
           // URL, leaves the layout's own image in place.
           if (effect.cover_type == 2)
           {
               ImageLoader.loadBlurredUrl(con, effect.cover_img, contentImage, 14);
           }
        }


        // An empty description keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(effect.description))
        {
            descText.setText(effect.description);
        }


    }

    private void onMakeClick(View v) {

        String eventId = "recommendSR";
        if (effect != null) {
            eventId = eventId + effect.effect_type;
        }

        PropEvent event = new PropEvent();
        event.pageName = "homePage";
        event.type = eventId;
        event.eventId = "click";
        CommonStatistics.logEvent(event);

        PopupStateManager.getInstance().setEnabled(false);
        dismiss();
        if (listener2 != null) {
            listener2.onConfirm();
        }
    }


    /**
     * Must be called before the dialog is first shown, because onCreate reads the effect only
     * once.
     */
    public EffectGuideDialog setEffect(EffectEntity en) {
        this.effect = en;
        return this;
    }

    public EffectGuideDialog setListener(ExitListener lis) {
        this.listener2 = lis;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       ViewGroup.LayoutParams params =
               new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        setContentView(LayoutInflater.from(getContext()).inflate(
                R.layout.effect_guide_dialog, null), params);


        ImmersionBar.with(getActivity(), this)
                .init();

        initViews();
        bindListeners();


        // Back presses and outside touches are ignored, so the only ways out are the three click
        // handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The event type joins the prefix and the effect type: an effect_type of 3 gives
        // "recommendSR3", and a null effect gives "recommendSR".
        String eventId = "recommendSR";
        if (effect != null) {
            eventId = eventId + effect.effect_type;
        }
        PropEvent event = new PropEvent();
        event.pageName = "homePage";
        event.type = eventId;
        event.eventId = "show";
        CommonStatistics.logEvent(event);
    }
}
