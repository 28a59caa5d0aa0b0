/*
 * Factory contract: builds one BaseCell for a given Context.
 */
package hema.location;

import android.content.Context;

/**
 * cell创建接口；
 */
public interface CellFactory {

    BaseCell buildView(Context context);
}
