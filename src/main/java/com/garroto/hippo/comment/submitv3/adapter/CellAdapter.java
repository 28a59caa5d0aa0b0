package com.garroto.hippo.comment.submitv3.adapter;

import android.content.Context;

import hema.location.BaseCell;

/** Which cell shows a row of the review form, by the row's type. */
public interface CellAdapter {

    /** The view type of a row type; rows of a type no cell is registered for get -1. */
    int getViewType(String type);

    /** A new cell for a view type; an unknown one gives an empty cell. */
    BaseCell createCell(Context context, int viewType);
}
