package com.garroto.hippo.detailmodel.module;

/** One tag of the item's comments (its words and how many comments carry it); a tap lists those comments. */
public class CommentTagBO {
    public String title;
    public String total;
}
