/*
 * Binds suggested words to RecyclerView rows. A tapped row turns its SuggestWord into a SearchWord
 * and applies it through the context, when that context is a SearchPageView.
 */
package com.garroto.hippo.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.SuggestWord;

import hema.location.SearchPageView;

import java.util.List;

/**
 * The suggestions shown while typing. Picking one searches its word through the search host
 * (the page that implements SearchPageView).
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder> {

    private final Context context;
    /**
     * The list is kept by reference, not copied, and binding and counting read it live, so changes
     * show once the adapter is notified.
     */
    private final List<SuggestWord> words;

    public SuggestionAdapter(Context context, List<SuggestWord> words) {
        this.context = context;
        this.words = words;
    }

    @NonNull
    @Override
    public SuggestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_suggestion, parent, false);
        return new SuggestionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionHolder holder, int position) {
        final SuggestWord word = words.get(position);
        holder.textView.setText(word.textName);
        // The listener is set on every bind because holders are recycled across positions, and
        // each click uses the word bound last.
        holder.itemView.setOnClickListener(v -> {
            // Under any other context the rows are shown but taps do nothing.
            if (context instanceof SearchPageView) {
                ((SearchPageView) context).applyWord(word.toSearchWord());
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    static class SuggestionHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        SuggestionHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder, not on every bind.
            textView = itemView.findViewById(R.id.search_suggestion_text);
        }
    }
}
