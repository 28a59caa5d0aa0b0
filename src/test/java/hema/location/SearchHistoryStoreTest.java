package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.SearchWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

/** The local search history the search page keeps per user. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

    @Test
    public void aSearchedWordBecomesTheNewestOnceAndSurvivesStoring() {
        LinkedList<SearchWord> words = SearchHistoryStore.parse("");
        SearchHistoryStore.addWord(words, new SearchWord("milk"));
        SearchHistoryStore.addWord(words, new SearchWord("eggs"));
        SearchHistoryStore.addWord(words, new SearchWord("milk"));
        SearchHistoryStore.addWord(words, new SearchWord("  "));

        LinkedList<SearchWord> stored = SearchHistoryStore.parse(SearchHistoryStore.serialize(words));

        assertEquals(2, stored.size());
        assertEquals("eggs", stored.get(0).getTitle());
        assertEquals("milk", stored.get(1).getTitle());
        assertTrue(stored.get(1).canSave());
    }

    @Test
    public void serverWordsAreNotSaveableAndUnreadableHistoryIsEmpty() {
        JSONObject fromServer = new JSONObject();
        fromServer.put("textName", "apples");
        assertFalse(new SearchWord(fromServer).canSave());
        assertTrue(SearchHistoryStore.parse("{not json").isEmpty());
    }
}
