/*
 * Extends AppCompatEditText with text reads and writes that never return null, a length filter,
 * wrapper listeners and soft-keyboard detection. The keyboard check is a global layout listener
 * that is added when the view attaches and removed when it detaches. It reports only to the
 * listener given to setKeyboardListener, and only while this field has focus.
 */
package com.lanravio.lib.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText with trimmed reads, a length limit, and listeners for text, focus and the soft keyboard.
 */
public class XEditText extends AppCompatEditText {

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnXFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }

    private KeyboardLayoutListener keyboardListener;
    /**
     * Holds the last state reported, so the listener hears only changes and not every layout pass.
     */
    private boolean isKeyboardActive = false;

    /**
     * Reports a keyboard when the visible window frame loses more than a quarter of the screen.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // A field without focus skips the check, so isKeyboardActive keeps its old value until
            // this field regains focus.
            if (keyboardListener == null || !hasFocus()) {
                return;
            }
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            int screenHeight = getRootView().getHeight();
            // The gap between the visible frame's bottom and the root view's height; a root of
            // 1920 px with a frame bottom of 1100 gives 820.
            int keyboardHeight = screenHeight - frame.bottom;
            // With a 1920 px root, only gaps above 480 px count as a keyboard; smaller gaps stay
            // below the threshold.
            boolean active = keyboardHeight > screenHeight / 4;
            if (active != isKeyboardActive) {
                isKeyboardActive = active;
                // A closed keyboard is reported with height 0.
                keyboardListener.onKeyboardStateChanged(active, active ? keyboardHeight : 0);
            }
        }
    };

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null sets empty text; the cursor goes to the end.
     */
    public void setTextEx(String text) {
        setText(text == null ? "" : text);
        setSelection(length());
    }

    public String getTextEx() {
        Editable text = getText();
        // Null text reads as an empty string.
        return text == null ? "" : text.toString();
    }

    public String getTextTrimmed() {
        return getTextEx().trim();
    }

    public void setMaxLength(int maxLength) {
        // Replaces every current input filter with one MaxLengthFilter whose callback does
        // nothing.
        setFilters(new InputFilter[]{new MaxLengthFilter(maxLength, content -> kotlin.Unit.INSTANCE)});
    }

    public void setOnXTextChangeListener(final OnXTextChangeListener listener) {
        // This adds a watcher rather than replacing one, so each call stacks another listener.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                listener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
    }

    public void setOnXFocusChangeListener(final OnXFocusChangeListener listener) {
        // Unlike the text listener, this replaces any earlier focus listener.
        setOnFocusChangeListener(listener::onFocusChange);
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the layout listener is registered
        // only while the view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
