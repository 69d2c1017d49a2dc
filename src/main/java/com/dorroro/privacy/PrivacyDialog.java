/*
 * Shows the privacy_dialog layout in a dialog that neither the back key nor an outside touch can
 * cancel, and reports the user's choice to one listener. Either button dismisses the dialog, then
 * calls onConfirm for agree or onCancel for any other button, passing the dialog itself.
 */
package com.dorroro.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.kk.suprise.happychick.R;

/**
 * Asks the user to agree to the privacy policy. It closes only through its two buttons.
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {
    public interface PrivacyChoiceListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /**
     * May stay null; a click then only dismisses the dialog.
     */
    private PrivacyChoiceListener choiceListener;

    public PrivacyDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setChoiceListener(PrivacyChoiceListener listener) {
        this.choiceListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_decline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, so the listener always receives a dialog that is
        // already closed.
        dismiss();
        if (choiceListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_agree) {
            choiceListener.onConfirm(this);
        } else {
            choiceListener.onCancel(this);
        }
    }
}
