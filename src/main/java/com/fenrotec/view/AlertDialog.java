/*
 * The constructor inflates qg_alert_dialog, finds each view by name through ResourceUtils, fills
 * the texts, and routes confirm, cancel and close clicks to onClick. A dismiss listener forwards
 * every dismissal to the abstract onDismiss, so a subclass handles closing in one place.
 */
package com.fenrotec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.utils.ResourceUtils;

/**
 * The SDK's dialog: a title, a text, a confirm and a cancel button (a button without text is not
 * shown) and a close mark. The buttons go to the ButtonListener; onDismiss runs however it closes.
 */
public abstract class AlertDialog extends Dialog implements View.OnClickListener {
    private ButtonListener listener;
    private View confirm;
    private View cancel;
    private View close;

    public AlertDialog(Context context, ContentFragment fragment, String title, String content, String confirmText, String cancelText) {
        super(context);
        setContentView(ResourceUtils.getResourceId(context, "R.layout.qg_alert_dialog"));
        ((TextView) findViewById(ResourceUtils.getResourceId(context, "R.id.qg_dialog_title"))).setText(title);
        ((TextView) findViewById(ResourceUtils.getResourceId(context, "R.id.qg_dialog_content"))).setText(content);
        confirm = button(context, "R.id.qg_dialog_confirm", confirmText);
        cancel = button(context, "R.id.qg_dialog_cancel", cancelText);
        close = findViewById(ResourceUtils.getResourceId(context, "R.id.qg_dialog_close"));
        close.setOnClickListener(this);
        // Dismissal by the back key or by dismiss calls also lands here, not only the close mark.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AlertDialog.this.onDismiss();
            }
        });
    }

    private View button(Context context, String id, String text) {
        TextView button = (TextView) findViewById(ResourceUtils.getResourceId(context, id));
        button.setText(text);
        // GONE leaves no space behind, so a null or empty cancelText shows the confirm button
        // alone.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(this);
        return button;
    }

    public abstract void onDismiss();

    public void setClickListener(ButtonListener listener) {
        this.listener = listener;
    }

    /** Leaves the user only the buttons. */
    public void hideClose() {
        close.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The close mark dismisses whether or not a listener is set. Confirm and cancel do nothing
        // without a listener and never dismiss the dialog themselves, so the listener has to call
        // dismiss to close it.
        if (view == close) {
            dismiss();
        } else if (listener != null) {
            if (view == confirm) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        }
    }

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }
}
