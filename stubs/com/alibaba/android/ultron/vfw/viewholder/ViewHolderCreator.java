// Stand-in for the Ultron view framework's readable name of the view-holder creator c.
package com.alibaba.android.ultron.vfw.viewholder;

public interface ViewHolderCreator extends c {
}
