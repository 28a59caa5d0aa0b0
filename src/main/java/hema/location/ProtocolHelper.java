package hema.location;

import android.text.TextUtils;

import com.garroto.hippo.CartPresenter;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart's protocol check: an answer written in a protocol version this client does not speak
 * (remote config hema_cartnew.protocolVersion, default "3.0"; the major version counts) must not
 * be drawn; the page then fires its "downgrade" event, and "undowngrade" once an answer fits again.
 */
public class ProtocolHelper {
    private boolean downgraded;

    public boolean needDowngrade(String protocolVersion) {
        String supported = ConfigCenter.getConfig("hema_cartnew", "protocolVersion", "3.0");
        return TextUtils.isEmpty(protocolVersion) || !TextUtils.equals(major(protocolVersion), major(supported));
    }

    private static String major(String version) {
        int dot = version.indexOf('.');
        return dot < 0 ? version : version.substring(0, dot);
    }

    public void showDowngrade(CartPresenter page, MtopResponse response, String reason) {
        downgraded = true;
        fire(page, "downgrade", response, reason);
    }

    public void hideDowngrade(CartPresenter page) {
        if (downgraded) {
            downgraded = false;
            fire(page, "undowngrade", null, null);
        }
    }

    private static void fire(CartPresenter page, String type, MtopResponse response, String reason) {
        TradeEvent event = page.getTradeEventHandler().buildEvent();
        event.setEventType(type);
        event.putExtraData("mtopResponse", response);
        event.putExtraData("reason", reason);
        page.getTradeEventHandler().dispatchEvent(event);
    }
}
