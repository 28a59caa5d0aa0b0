package com.garroto.hippo.search.model;

import java.io.Serializable;

/**
 * The hot list a word was picked from: its type ("likeHotList" words are not kept in the
 * history) and the picture shown behind the results header.
 */
public class HotRankInfo implements Serializable {
    public String hotListType;
    public String schematicDiagramLink;
}
