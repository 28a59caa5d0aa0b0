package com.garroto.hippo.hybrid.embed;

import android.graphics.Color;

/** What EmbedWebPanelActivity.launch shows: the page, its panel's colour, title and height, and how it closes. */
public class EmbedConfig {
    public String url;
    public int bgColor = Color.WHITE;
    public boolean titleBarEnabled = true;
    public float panelHeightRatio = 0.83f;
    public String panelTitle = "";
    public boolean outsideClose = true;
    public boolean hasMask = true;
}
