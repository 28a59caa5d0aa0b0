package com.garroto.hippo.search.model;

import com.alibaba.fastjson.JSONObject;

/**
 * One suggestion of the suggest answer: the word shown and searched, and its st info.
 */
public class SuggestWord {
    public String textName;
    public JSONObject st;
    public JSONObject trackParams;

    /** The word searched when the suggestion is picked. */
    public SearchWord toSearchWord() {
        SearchWord word = new SearchWord(textName);
        word.setStInfo(st);
        return word;
    }
}
