package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.SearchWord;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The local search history, oldest word first, as kept in the "history" preferences (a JSON
 * array of words).
 */
public class SearchHistoryStore {

    /** The stored text as a list; an empty or unreadable text gives an empty list. */
    public static LinkedList<SearchWord> parse(String stored) {
        LinkedList<SearchWord> words = new LinkedList<>();
        if (TextUtils.isEmpty(stored)) {
            return words;
        }
        try {
            JSONArray array = JSON.parseArray(stored);
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item != null && !TextUtils.isEmpty(item.getString("textName"))) {
                    words.add(new SearchWord(item));
                }
            }
        } catch (Exception ignore) {
        }
        return words;
    }

    /** Adds the word as the newest one; an older entry of the same text is dropped. */
    public static void addWord(LinkedList<SearchWord> words, SearchWord word) {
        if (words == null || word == null || TextUtils.isEmpty(word.getTitle().trim())) {
            return;
        }
        Iterator<SearchWord> it = words.iterator();
        while (it.hasNext()) {
            if (word.getTitle().equals(it.next().getTitle())) {
                it.remove();
            }
        }
        words.add(word);
    }

    /**
     * Adds the guest's stored words (user id 0) to the user's list as the newest ones, in their
     * stored order, through addWord. Returns whether there were any; only then do the callers save
     * the user's list.
     */
    public static boolean mergeGuestHistory(LinkedList<SearchWord> userHistory, String guestStored) {
        LinkedList<SearchWord> guestWords = parse(guestStored);
        for (SearchWord word : guestWords) {
            addWord(userHistory, word);
        }
        return !guestWords.isEmpty();
    }

    public static String serialize(LinkedList<SearchWord> words) {
        JSONArray array = new JSONArray();
        if (words != null) {
            for (SearchWord word : words) {
                array.add(word.toJson());
            }
        }
        return array.toJSONString();
    }
}
