package com.garroto.hippo.detailmodel.module;

/** A tag of a detail module: type "1" a picture (content is its address), "2" a coloured word. */
public class BaseTagStrVO {
    public String type;
    public String content;
    public String color;
    public String borderColor;
    public String backgroundColor;
}
