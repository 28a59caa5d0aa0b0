package com.garroto.hippo.comment.base.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The review form's list layout: a vertical list whose rows take the height of their content. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
