/*
 * Click listener that captures nine values when a dialog is built: a presenter, an org.json
 * JSONObject, two strings, a raw List, action parameters, an IDMComponent, a Context and the
 * dialog. On click it replays them to CartConfirmHelper.onConfirmBuy, along with the clicked
 * interface and button code. It makes no decision of its own. All fields are final, so every click
 * passes the same objects.
 */
package hema.location;

import android.content.Context;
import android.content.DialogInterface;

import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.uikit.dialog.CommonDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 购物车弹窗选项点击监听器
 * <p>点击时携带全部参数转交 CartConfirmHelper 处理</p>
 */
public final class CartOptionClickListener implements DialogInterface.OnClickListener {

    private final CartPresenter host;
    private final JSONObject json;
    private final String label;
    /**
     * Raw List with no element type. It reaches onConfirmBuy as is, so its elements are whatever
     * the creator put in.
     */
    private final List items;
    private final CartActionParams action;
    private final IDMComponent component;
    private final Context context;
    private final String name;
    private final CommonDialog dialog;

    private CartOptionClickListener(CartPresenter host,
                                    JSONObject json,
                                    String label,
                                    List items,
                                    CartActionParams action,
                                    IDMComponent component,
                                    Context context,
                                    String name,
                                    CommonDialog dialog) {
        this.host = host;
        this.json = json;
        this.label = label;
        this.items = items;
        this.action = action;
        this.component = component;
        this.context = context;
        this.name = name;
        this.dialog = dialog;
    }

    /**
     * label and name are both String, so swapping them here or in the constructor still compiles
     * but hands onConfirmBuy the wrong values. The argument order must match across create, the
     * constructor and onClick.
     */
    public static DialogInterface.OnClickListener create(CartPresenter host,
                                                         JSONObject json,
                                                         String label,
                                                         List items,
                                                         CartActionParams action,
                                                         IDMComponent component,
                                                         Context context,
                                                         String name,
                                                         CommonDialog dialog) {
        return new CartOptionClickListener(host,
                                          json,
                                          label,
                                          items,
                                          action,
                                          component,
                                          context,
                                          name,
                                          dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The nine captured values go first, in field order, followed by the dialog interface and
        // which, for example BUTTON_POSITIVE (-1) for the positive button.
        CartConfirmHelper.onConfirmBuy(host,
                                       json,
                                       label,
                                       items,
                                       action,
                                       component,
                                       context,
                                       name,
                                       dialog,
                                       dialogInterface,
                                       which);
    }
}
