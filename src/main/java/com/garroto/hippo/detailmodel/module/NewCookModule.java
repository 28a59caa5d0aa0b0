package com.garroto.hippo.detailmodel.module;

import com.garroto.hippo.detailmodel.mtop.model.detail.MateriaCookDO;

import java.util.List;

/**
 * The item's recipes module: unified recipes (unifyRecipeBOList) when there are any, else the
 * food tips of its material (materiaCookDOList, with their page materiaJumpUrl), else the recipes
 * (cookInfoBOList).
 */
public class NewCookModule {
    public String groupTitle;
    public List<NewCookInfoBO> cookInfoBOList;
    public List<NewCookInfoBO> unifyRecipeBOList;
    public String materialGoupTitle;
    public String materiaJumpUrl;
    public String categoryId;
    public List<MateriaCookDO> materiaCookDOList;
}
