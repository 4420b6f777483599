/*
 * A tip dialog, 320 dp wide, on a transparent style, that stays up until the camera_tip_know view
 * is clicked, which dismisses it. create just wraps the constructor.
 */
package com.syridor.template.fusion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.DensityUtil2;
import com.syridor.template.R;

public class CameraTipDialog extends BaseDialog {

    public CameraTipDialog(Context context) {
        super(context, R.style.Base_CustomDialogTransparent);
    }

    public static CameraTipDialog create(Context context) {
        return new CameraTipDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dp2px(getContext(), 320.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.xs_camera_tip_dialog, null), params);
        // With cancelable off, the back key does not dismiss it, so the button is the way out.
        setCancelable(false);
        findViewById(R.id.camera_tip_know).setOnClickListener(this::onKnowClicked);
    }

    private void onKnowClicked(View view) {
        dismiss();
    }

}
