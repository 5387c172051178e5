/*
 * Shows a two-button consent prompt and reports the choice to a ReloadListener: agree calls
 * onReload, disagree calls onCancel, and either one then dismisses the dialog. Callers create it
 * through newInstance and must call setListener before a button can be clicked, because onClick
 * dereferences the listener. The layout is inflated in onCreateView and the buttons are wired in
 * onActivityCreated once that view exists. onStart widens the window to full width each time the
 * dialog starts.
 */
package com.mobile.android.taxnotification.views.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.ui.callback.ReloadListener;

public class ConsentDialog extends DialogFragment implements View.OnClickListener {

    private ReloadListener listener;

    public static ConsentDialog newInstance() {
        ConsentDialog fragment = new ConsentDialog();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        // Not cancelable, so the back key and touches outside do not close it; only the two
        // buttons dismiss it.
        fragment.setCancelable(false);
        return fragment;
    }

    public void setListener(ReloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The title feature is requested before super.onActivityCreated, which gives the dialog
        // its content view; a window feature requested after content is set makes the window
        // throw.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        assert getView() != null;
        final Button yesButton = (Button) getView().findViewById(R.id.btn_agree);
        yesButton.setOnClickListener(this);
        final Button noButton = (Button) getView().findViewById(R.id.btn_disagree);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                listener.onReload();
                break;
            case R.id.btn_disagree:
                listener.onCancel();
                break;
            // Clicks from any other view return early and leave the dialog open.
            default:
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then there is no
        // window to size.
        if (getDialog() == null) {
            return;
        }
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(params.width, params.height);
    }
}
