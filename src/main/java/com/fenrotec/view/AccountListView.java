/*
 * A scroll view that wraps one vertical LinearLayout. setAccounts adds a row for each JSON object,
 * holding a weighted name cell and a mark cell. Every cell reports its row, its index and its
 * action number to the listener.
 */
package com.fenrotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The accounts saved on this device, one row each: a click on the name picks the account (action
 * 1), a click on its mark forgets it (action 0).
 */
public class AccountListView extends ScrollView {
    public LinearLayout container;

    public AccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * Rows are appended, never replaced, so a second call lists every account again below the
     * first set; clear container before reloading.
     */
    public void setAccounts(JSONObject[] accounts, OnAccountActionListener listener) {
        for (int i = 0; i < accounts.length; i++) {
            LinearLayout row = new LinearLayout(getContext());
            // Zero width with weight 1 gives the name all of the row's spare width. A missing
            // "account" key shows as an empty string, because optString falls back to "".
            row.addView(cell(accounts[i].optString("account"), row, i, 1, listener), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(cell("×", row, i, 0, listener));
            container.addView(row);
        }
    }

    private TextView cell(String text, final View row, final int position, final int action, final OnAccountActionListener listener) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setPadding(24, 16, 24, 16);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAccountAction(row, position, action);
            }
        });
        return cell;
    }

    public interface OnAccountActionListener {
        void onAccountAction(View row, int position, int action);
    }
}
