/*
 * Abstract requester that passes its data manager, context and request unchanged to the a_2
 * constructor.
 */
package hema.location;

import android.content.Context;

import com.alibaba.android.ultron.trade.data.request.a_2;
import com.alibaba.android.ultron.trade.data.request.c;

public abstract class BaseRequester extends a_2 {

    public BaseRequester(DataManager2 dataManager, Context mContent, c mRequest) {
        super(dataManager, mContent, mRequest);
    }
}
