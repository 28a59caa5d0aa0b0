// Stand-in for markwon-recycler's MarkwonAdapter (the app's copy, with its one-letter names): a
// RecyclerView adapter whose rows are markdown blocks, each shown by the entry registered for the
// block's node class. The served markwon AAR can't be used: the app's entries override a_2's
// one-letter methods and take the app's own node and render types (hm.CardNode, hm.MarkdownRenderContext).
package io.noties.markwon.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hm.CardNode;
import hm.MarkdownRenderContext;

public abstract class MarkwonAdapter extends RecyclerView.Adapter<MarkwonAdapter.Holder> {

    /** An entry: makes the holder of one kind of node (b) and binds a node into it (a). */
    public abstract static class a_2 {
        public abstract Holder b(LayoutInflater inflater, ViewGroup parent);

        public abstract void a(MarkdownRenderContext context, Holder holder, CardNode node);

        /** The node's stable id. */
        public long a(CardNode node) {
            return node.hashCode();
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
