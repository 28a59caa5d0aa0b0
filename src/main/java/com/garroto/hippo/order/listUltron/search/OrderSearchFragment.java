/*
 * Builds the search bar in code, an EditText beside a button, and sends both the keyboard's action
 * key and the button to one search() step. That step trims the text, then either shows a toast for
 * an empty word or passes the word to the listener. The listener only needs to be set before a
 * search is made, because search() reads the field when it runs.
 */
package com.garroto.hippo.order.listUltron.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garroto.hippo.uikit.dialog.DialogToast;
import com.quadaren.txd.retail.R;

import hema.location.SearchListener;

/**
 * The order search's input screen: the search box (holding the word it was opened with) and its
 * search control; a word is searched (type 1), an empty one is refused with a hint.
 */
public class OrderSearchFragment extends Fragment {
    private SearchListener searchListener;
    private EditText input;

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(getContext());
        input.setId(R.id.order_search_input);
        input.setHint(R.string.order_search_hint);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // With no arguments, or no "searchWord" key, the box starts empty.
        input.setText(getArguments() == null ? "" : getArguments().getString("searchWord", ""));
        // Any editor action runs the search, not only IME_ACTION_SEARCH. Returning true consumes
        // the event, so the keyboard takes no default action.
        input.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        // A width of 0 with weight 1 lets the box fill whatever space the button leaves.
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button go = new Button(getContext());
        go.setId(R.id.order_search_go);
        go.setText(R.string.order_search_go);
        go.setOnClickListener(v -> search());
        root.addView(go);
        return root;
    }

    private void search() {
        // Because the text is trimmed, "   " counts as empty and "  shoes " is searched as
        // "shoes".
        String word = input.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            DialogToast.show(getString(R.string.order_search_empty));
            return;
        }
        // With no listener set, a non-empty word is dropped without any message.
        if (searchListener != null) {
            searchListener.onSearch(1, word);
        }
    }
}
