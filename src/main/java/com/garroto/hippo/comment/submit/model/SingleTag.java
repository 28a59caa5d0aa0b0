package com.garroto.hippo.comment.submit.model;

/** One tag the user can pick; selected is the text "true" or "false" as the server sends it. */
public class SingleTag implements Cloneable {
    public String tagId;
    public String tagName;
    public String selected;

    public String getTagId() { return tagId; }
    public String getTagName() { return tagName; }
    public String getSelected() { return selected; }
    public void setSelected(String selected) { this.selected = selected; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
