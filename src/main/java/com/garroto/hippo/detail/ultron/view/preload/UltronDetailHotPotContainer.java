package com.garroto.hippo.detail.ultron.view.preload;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garroto.hippo.detail.ultron.UltronContext;

/** The detail page's hot-pot marketing module: its title and items, as the collocation shows them. */
@SuppressLint("ViewConstructor")
public class UltronDetailHotPotContainer extends UltronDetailCollocationContainer {

    public UltronDetailHotPotContainer(Context context, UltronContext ultronContext) {
        super(context, ultronContext);
    }

    @Override
    protected String getModuleKey(UltronContext context) {
        return "hotPotMarketingModule";
    }
}
