/*
 * Reads submitLimitTime from the hema_ultron_buy Orange config, defaulting to 200. A positive
 * value becomes intervalTime and turns on submit frequency control.
 */
package hema.location;

import com.taobao.orange.OrangeConfig;

public class SubmitLimitSubscriber extends com.taobao.android.purchase.core.event.SubmitSubscriber {

    public SubmitLimitSubscriber(){
        int tmp = Integer.valueOf(OrangeConfig.getInstance().getConfig("hema_ultron_buy","submitLimitTime","200"));
        if(tmp > 0){
            intervalTime = tmp;
            enableControlFrequency();
        }
    }
}
