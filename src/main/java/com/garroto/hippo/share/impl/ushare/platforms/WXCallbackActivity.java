package com.garroto.hippo.share.impl.ushare.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The entry the messaging app starts: its intent becomes a request (4: show a message from the app,
 * with the message's extra text) or a response (2: answer to a share, 19: answer of a launched mini
 * program, with its extra message), handed to onReq / onResp. The answer to a share goes to the
 * waiting share channel, and the entry closes.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_MESSAGE_EXT = "_wxobject_message_ext";
    public static final String EXTRA_EXT_MSG = "_launch_wxminiprogram_ext_msg";

    static final int TYPE_SEND_MESSAGE = 2;
    static final int TYPE_SHOW_MESSAGE = 4;
    static final int TYPE_LAUNCH_MINI_PROGRAM = 19;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int type = intent != null ? intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) : 0;
        if (type == TYPE_SHOW_MESSAGE) {
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.message = new WXMediaMessage();
            req.message.messageExt = intent.getStringExtra(EXTRA_MESSAGE_EXT);
            onReq(req);
        } else if (type == TYPE_LAUNCH_MINI_PROGRAM) {
            WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.extMsg = intent.getStringExtra(EXTRA_EXT_MSG);
            onResp(resp);
        } else if (type == TYPE_SEND_MESSAGE) {
            final int errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            onResp(new BaseResp() {
                {
                    this.errCode = errCode;
                }

                @Override
                public int getType() {
                    return TYPE_SEND_MESSAGE;
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == TYPE_SEND_MESSAGE) {
            WeixinPlatform.onShareResp(resp.errCode);
        }
        finish();
    }
}
