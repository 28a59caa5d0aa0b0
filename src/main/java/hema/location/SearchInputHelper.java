/*
 * Wires the search bar's views once from a root view and passes every user action to a single
 * InputListener. Back, clear, confirm and voice clicks each map to one listener method, and the
 * keyboard's search action or a hardware Enter press counts as a search. The remaining methods set
 * text, hint, selection, keyboard focus and which of the voice or clear views shows. bindView must
 * run before any other method, because every view field stays null until it does.
 */
package hema.location;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quadaren.txd.retail.R;

/**
 * The search page's input bar (layout_search_input_bar_legacy): back, the text box, its clear
 * button, the confirm button and the voice entry. The keyboard's search key and the confirm button
 * both submit.
 */
public class SearchInputHelper {

    /**
     * onSearch is reached from two places: the confirm button and the keyboard's search action (or
     * Enter); onStartClick comes from the voice entry.
     */
    public interface InputListener {
        void onSearch();

        void onBack();

        void onClear();

        void onStartClick();
    }

    private View barView;
    private View backView;
    private EditText editText;
    private View clearView;
    private View confirmView;
    private View voiceView;
    /**
     * Stays null until setInputListener is called; every handler reads it at click time, so clicks
     * made before a listener is set do nothing.
     */
    private InputListener inputListener;

    /**
     * Because the handlers look up inputListener only when clicked, setInputListener may be called
     * before or after this method. The clear button starts hidden until showClearButton is called.
     */
    public void bindView(View root) {
        barView = root.findViewById(R.id.search_layout);
        backView = root.findViewById(R.id.search_item_back);
        editText = root.findViewById(R.id.search_edittext);
        clearView = root.findViewById(R.id.search_clear_text);
        confirmView = root.findViewById(R.id.search_item_confirm);
        voiceView = root.findViewById(R.id.voice_layout);
        backView.setOnClickListener(v -> {
            if (inputListener != null) {
                inputListener.onBack();
            }
        });
        clearView.setOnClickListener(v -> {
            if (inputListener != null) {
                inputListener.onClear();
            }
        });
        confirmView.setOnClickListener(v -> {
            if (inputListener != null) {
                inputListener.onSearch();
            }
        });
        voiceView.setOnClickListener(v -> {
            if (inputListener != null) {
                inputListener.onStartClick();
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the ACTION_DOWN half of a hardware Enter press counts, so one press does not
            // submit twice (once on key down and once on key up).
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (inputListener != null) {
                    inputListener.onSearch();
                }
                // Returning true consumes the search or Enter action; any other editor action
                // returns false and the box handles it as usual.
                return true;
            }
            return false;
        });
        hideClearButton();
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnInputClickListener(Runnable listener) {
        // Replaces any click listener set on the box earlier; the runnable runs on each tap of the
        // box.
        editText.setOnClickListener(v -> listener.run());
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setSelection(int index) {
        // Clamps the index to the text length: index 10 on "abc" puts the cursor at 3 instead of
        // throwing.
        editText.setSelection(Math.min(index, editText.length()));
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void showClearButton() {
        clearView.setVisibility(View.VISIBLE);
    }

    public void hideClearButton() {
        clearView.setVisibility(View.GONE);
    }

    /** Typing started: the voice entry gives way to the clear button. */
    public void onInputStarted() {
        voiceView.setVisibility(View.GONE);
    }

    /** The box is empty again: the voice entry comes back. */
    public void onInputCleared() {
        voiceView.setVisibility(View.VISIBLE);
    }

    public void onSuggestionsLoaded() {
        confirmView.setEnabled(true);
    }

    public void onSuggestionsCleared() {
        confirmView.setEnabled(true);
    }

    public void showKeyboard() {
        // The box takes focus first so that the keyboard opened by DensityUtils attaches to it.
        editText.requestFocus();
        DensityUtils.showKeyboard(editText);
    }

    /** Takes the keyboard away from the box. */
    public void hide() {
        editText.clearFocus();
        DensityUtils.hideKeyboard(editText);
    }

    public View getView() {
        // Returns the whole bar layout (search_layout), not the text box.
        return barView;
    }
}
