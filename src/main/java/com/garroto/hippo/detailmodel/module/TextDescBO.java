package com.garroto.hippo.detailmodel.module;

/** One picture of a text description module: its address and its size in the answer. */
public class TextDescBO {
    public String imageUrl;
    public int width;
    public int height;
}
