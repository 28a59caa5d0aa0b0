/* Stand-in for the messaging app SDK's mini program launch (opensdk WXLaunchMiniProgram): its response, type 19. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXLaunchMiniProgram {

    public static class Resp extends BaseResp {

        public String extMsg;

        @Override
        public int getType() {
            return 19;
        }
    }
}
