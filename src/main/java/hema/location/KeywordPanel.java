/*
 * Declares callbacks a keyword panel uses to read its word, report a selection and clear.
 */
package hema.location;

import com.garroto.hippo.search.model.SearchWord;

/**
 * 描述	Keyword panel
 *
 */

public interface KeywordPanel {

    interface WordPanelListener {

        SearchWord getWord();

        void onSelectIndex(int index);

        void onClear();
    }
}
