/*
 * Lays out an EditText and a counter TextView in a horizontal row. A text watcher refreshes the
 * counter after every change, and setMaxCount both limits the input and turns the counter on. The
 * soft-input helpers take the hosting activity only to reach the input method service.
 */
package com.garroto.hippo.mine.userprofile.view.personal;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One-line input with a count of what is left: at most maxCount characters, "typed/max" beside it.
 */
public class EditCountDownView extends LinearLayout {

    private final EditText editText;
    private final TextView countView;
    /**
     * MAX_VALUE means no limit has been set, and the counter stays empty until setMaxCount is
     * called.
     */
    private int maxCount = Integer.MAX_VALUE;

    public EditCountDownView(Context context) {
        this(context, null);
    }

    public EditCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Zero width with weight 1 lets the input take whatever room the counter leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countView = new TextView(context);
        addView(countView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // Replaces any earlier filters with a single length filter, so text beyond maxCount is cut
        // off.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        // Refreshes at once, so the counter appears before any typing.
        updateCount();
    }

    private void updateCount() {
        // With maxCount 20 and five characters typed, this shows "5/20".
        countView.setText(maxCount == Integer.MAX_VALUE ? "" : editText.length() + "/" + maxCount);
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditText(String text) {
        editText.setText(text);
        // Puts the cursor after the new text. The setText above also fires the watcher, which
        // updates the counter.
        editText.setSelection(editText.length());
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public void showSoftInputFromWindow(Activity activity) {
        // The input method shows the keyboard only for a focused view, so focus is requested
        // first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public void hideSoftInputFromWindow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
