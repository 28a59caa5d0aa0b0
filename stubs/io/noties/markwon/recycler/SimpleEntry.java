// Stand-in for markwon-recycler's SimpleEntry: inflates a layout per markdown block and sets the
// block's rendered text into its TextView (the layout's root when the id is 0).
package io.noties.markwon.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hm.CardNode;
import hm.MarkdownRenderContext;

public class SimpleEntry extends MarkwonAdapter.a_2 {

    private final int layoutResId;
    private final int textViewIdRes;

    public SimpleEntry(int layoutResId, int textViewIdRes) {
        this.layoutResId = layoutResId;
        this.textViewIdRes = textViewIdRes;
    }

    /** An entry whose layout's root is the TextView. */
    public static SimpleEntry a(int layoutResId) {
        return new SimpleEntry(layoutResId, 0);
    }

    @Override
    public MarkwonAdapter.Holder b(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(layoutResId, parent, false);
        return new MarkwonAdapter.Holder(view);
    }

    @Override
    public void a(MarkdownRenderContext context, MarkwonAdapter.Holder holder, CardNode node) {
        View view = holder.itemView;
        TextView textView = (TextView) (textViewIdRes == 0 ? view : view.findViewById(textViewIdRes));
        textView.setText(context.render(node));
    }
}
