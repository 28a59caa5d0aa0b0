package com.garroto.hippo.search.model;

import java.io.Serializable;

/** The seasonal notice over the results: a title and its text (goods coming in or going off). */
public class SeasonalItemUpDownModel implements Serializable {
    public String title;
    public String subTitle;
}
