/*
 * Non-cancelable dialog fragment that inflates a warning layout. It fills the title from a
 * URL-decoded string resource and the content from a URL-decoded format resource, with a fixed
 * string substituted for the first placeholder, and it registers itself as the confirm button's
 * click listener.
 */
package com.syridor.live.support;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrobex.R;
import com.ralrobex.ui.widget.StateSafeDialogFragment;

import java.net.URLDecoder;

public class FakeAppWarningDialog extends StateSafeDialogFragment implements View.OnClickListener {

    public FakeAppWarningDialog() {
    }

    public static FakeAppWarningDialog newInstance() {
        FakeAppWarningDialog dialog = new FakeAppWarningDialog();
        return dialog;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Builds the dialog with the app's R.style.dialog theme.
        return new Dialog(super.getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rt = inflater.inflate(R.layout.fragment_fake_app_warning, container, false);
        final TextView title = (TextView) rt.findViewById(R.id.dialog_title);
        final TextView content = (TextView) rt.findViewById(R.id.dialog_content);
        final TextView confirmBtn = (TextView) rt.findViewById(R.id.tv_confirm);
        try {
            // The text is decoded as UTF-8. A malformed escape, or a format that does not match
            // its single argument, throws; the exception is printed, the remaining text stays
            // unset, and the view is still returned.
            title.setText(URLDecoder.decode(getString(R.string.fake_dialog_title), "UTF-8"));
            String text = URLDecoder.decode(getString(R.string.fake_dialog_content), "UTF-8");
            String realText = String.format(text, "清理大师");
            content.setText(realText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirmBtn.setOnClickListener(this);
        // Back presses and outside touches do not dismiss this dialog.
        super.setCancelable(false);
        return rt;
    }
}
