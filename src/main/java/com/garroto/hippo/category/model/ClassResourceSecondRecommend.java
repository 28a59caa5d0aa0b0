package com.garroto.hippo.category.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A second-level category of the recommend tab, with its sub categories.
 */
public class ClassResourceSecondRecommend extends ClassResourceSecond {
    public String tabId;
    public String tabName;
    public List<ChildCatDO> subDataList = new ArrayList<>();
}
