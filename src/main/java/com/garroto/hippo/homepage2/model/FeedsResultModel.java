package com.garroto.hippo.homepage2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the home feeds: its scenes and whether more follow.
 */
public class FeedsResultModel {
    public List<HomeScene> scenes = new ArrayList<>();
    public boolean hasMore;
}
