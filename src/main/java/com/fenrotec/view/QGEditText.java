/*
 * An EditText that passes focus changes, each text change and each completed edit to two small
 * listener interfaces, both set together through setListeners.
 */
package com.fenrotec.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * The SDK's input field: it tells its page when it gains or loses focus and when its text changes,
 * so that the page shows the field's clear mark and enables its buttons.
 */
public class QGEditText extends EditText {
    public QGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The edit field itself. */
    public EditText getEt() {
        // Returns the view itself; there is no separate inner field.
        return this;
    }

    public void setListeners(final FocusChangeListener focusListener, final TextChangeListener textListener) {
        // setOnFocusChangeListener replaces any earlier focus listener, so only the latest
        // focusListener hears focus changes.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                focusListener.onFocusChange(hasFocus);
            }
        });
        // addTextChangedListener adds a watcher rather than replacing one, so each setListeners
        // call adds another and earlier text listeners keep firing. A null listener throws
        // NullPointerException on the first event.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                textListener.onTextChanged(text);
            }

            @Override
            public void afterTextChanged(Editable text) {
                textListener.afterTextChanged();
            }
        });
    }

    public interface FocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    public interface TextChangeListener {
        void onTextChanged(CharSequence text);

        void afterTextChanged();
    }
}
