/*
 * Parses one of two embedded order-page JSON templates into a fastjson object and removes child
 * keys from its hierarchy, based on the caller's order summary and on flags recorded from an
 * earlier rendered page. The savePresets family checks a BuyTradePresenter's components by tag and
 * stores one boolean per feature under TrackUtil.getKeyPrefix(). The matching isXPreset readers
 * feed buildOrderData, so a real page has to be saved before its flags can shape a later template.
 * A second path handles the DX templates listed in templateManifest: filterMissingTemplates keeps
 * only entries without a matching cached copy, and downloadTemplates passes them to a bn instance,
 * reports start and result events, and rewrites a per-scene completion flag when its listener
 * fires. The static downloadedTemplateCount carries the finished total between listener calls.
 * reportTemplateHit separately sorts the templates a presenter's view engine lists into exact
 * hits, preset copies, other versions and misses.
 */
package hema.location;

import com.taobao.orange.OrangeConfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.bk;
import com.taobao.android.dinamicx.bn;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.a_2;
import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.buycore.util.TrackUtil;
import com.garroto.hippo.buycore.util.BuyConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyOrderTemplate {

    /**
     * Page model for the regular order page, shaped like a response. data.container lists the DX
     * templates by name, type and version. data.data holds every component, keyed as tag_id with
     * its fields. data.hierarchy.structure maps each parent key to its ordered child keys,
     * starting from the root confirmOrder_1. buildOrderData parses this string afresh on every
     * call and only deletes keys from structure arrays, so component bodies stay in data.data even
     * when no parent lists them. Both order groups reuse the same delivery-method, send-time,
     * guarantee and remark keys, while the shop, item, thumbnail and subtotal keys differ by a
     * trailing a or b.
     */
    public static final String orderTemplateJson = "{\n" +
            "  \"ret\": [\n" +
            "    \"SUCCESS::\\u8c03\\u7528\\u6210\\u529f\"\n" +
            "  ],\n" +
            "  \"api\": \"mtop.trade.order.build\",\n" +
            "  \"v\": \"4.0\",\n" +
            "  \"data\": {\n" +
            "    \"container\": {\n" +
            "      \"data\": [\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"buy_hm_address\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$9466$buyhmaddress\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"buy_hm_line\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$46088$buyhmline\"\n" +
            "          ],\n" +
            "          \"url\": \"https://dinamicx.alibabausercontent.com/pub/buy_hm_line/1728900282418/buy_hm_line.zip\",\n" +
            "          \"version\": \"4\",\n" +
            "          \"md5\":\"05d6e321750d701b1a76de50e94d50bc\""+
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"buy_hm_remark\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$9493$buyhmremark\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"hm_buy_options_picker\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$53980$hmbuyoptionspicker\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"buy_hm_invoice\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$9473$buyhminvoice\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"buy_hm_item\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$9765$buyhmitem\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"buy_hm_itemlist\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$9781$buyhmitemlist\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"buy_hm_remark\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$9493$buyhmremark\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"buy_hm_select\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$16016$buyhmselect\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"name\": \"txd_buy_selectedtime\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$67608$txdbuyselectedtime\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"51dc3908fcca0b198d41dc4187271c06\",\n" +
            "          \"name\": \"buy_hm_submit\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$11132$buyhmsubmit\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"d36870e6f5853b00c9c683a7d8e2741e\",\n" +
            "          \"name\": \"buy_hm_subtotal\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$9838$buyhmsubtotal\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"b39cbd42c4435d260cf6351cbaa2c26e\",\n" +
            "          \"name\": \"buy_hm_shop\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$34475$buyhmshop\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"2d011df50813fb3844735dc3e53ee138\",\n" +
            "          \"name\": \"buy_hm_deliverytype_v2\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$39268$buyhmdeliverytypev2\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"9775932395a82798b6ada31f3fb8a8a6\",\n" +
            "          \"name\": \"buy_hm_pay_more\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$43619$buyhmpaymore\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"4863b978787a274b54f666b1e16060f1\",\n" +
            "          \"name\": \"buy_hm_pay_bottom_radius\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$32645$buyhmpaybottomradius\"\n" +
            "          ],\n" +
            "          \"url\": \"https://dinamicx.alibabausercontent.com/pub/buy_hm_pay_bottom_radius/1657022779172/buy_hm_pay_bottom_radius.zip\",\n" +
            "          \"version\": \"6\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"af7e0f6180a3b9f2a5a1b5a950cd5d91\",\n" +
            "          \"name\": \"buy_hm_service_guarantee\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$28046$buyhmserviceguarantee\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"d6546c51edcf5529ef7c79b2faa94493\",\n" +
            "          \"name\": \"txd_buy_freight\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$67649$txdbuyfreight\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"281d2664cd580960570eb16015a2f481\",\n" +
            "          \"name\": \"buy_hm_fee_header\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$45934$buyhmfeeheader\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"containerType\": \"dinamicx\",\n" +
            "          \"md5\": \"61cefbbd3442406a1b035c5b6454a550\",\n" +
            "          \"name\": \"buy_hm_pay_selection\",\n" +
            "          \"type\": [\n" +
            "            \"dinamicx$31668$buyhmpayselection\"\n" +
            "          ],\n" +
            "          \"version\": \"1000000\"\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    \"data\": {\n" +
            "      \"addressBlock_1\": {\n" +
            "        \"cardGroup\": \"true\",\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"1\",\n" +
            "        \"ref\": \"2e04132\",\n" +
            "        \"tag\": \"addressBlock\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"assetBlock_1\": {\n" +
            "        \"cardGroup\": \"true\",\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"1\",\n" +
            "        \"ref\": \"gc9847\",\n" +
            "        \"tag\": \"assetBlock\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"confirmOrder_1\": {\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"1\",\n" +
            "        \"ref\": \"8318d7a\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"confirmOrder\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"creditBlock_1\": {\n" +
            "        \"cardGroup\": \"true\",\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"1\",\n" +
            "        \"ref\": \"ge86f6\",\n" +
            "        \"tag\": \"creditBlock\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"hemaFeeHeader_1\": {\n" +
            "        \"fields\": {\n" +
            "          \"hasFeeMore\": \"true\",\n" +
            "          \"itemPriceDesc\": \"\\u5546\\u54c1\\u91d1\\u989d\",\n" +
            "          \"itemPriceValue\": \"\",\n" +
            "          \"title\": \"\\u91d1\\u989d\\u660e\\u7ec6\"\n" +
            "        },\n" +
            "        \"id\": \"1\",\n" +
            "        \"ref\": \"g2438c\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"hemaFeeHeader\",\n" +
            "        \"type\": \"dinamicx$45934$buyhmfeeheader\"\n" +
            "      },\n" +
            "      \"hmPayMore_hmPayMore\": {\n" +
            "        \"fields\": {\n" +
            "          \"icon\": \"https://gw.alicdn.com/imgextra/i1/O1CN01oBJIh01D9HP50pn5Q_!!6000000000173-2-tps-48-48.png\",\n" +
            "          \"title\": \"\\u67e5\\u770b\\u66f4\\u591a\\u652f\\u4ed8\\u65b9\\u5f0f\"\n" +
            "        },\n" +
            "        \"hidden\": {\n" +
            "          \"extensionMap\": {\n" +
            "            \"visible\": \"true\"\n" +
            "          }\n" +
            "        },\n" +
            "        \"id\": \"hmPayMore\",\n" +
            "        \"ref\": \"gd2de8\",\n" +
            "        \"tag\": \"hmPayMore\",\n" +
            "        \"type\": \"dinamicx$43619$buyhmpaymore\"\n" +
            "      },\n" +
            "      \"orderInfo_b55eef50ae34fe0e1d47a3872112cf4a\": {\n" +
            "        \"fields\": {\n" +
            "          \"iconUrl\": \"https://gw.alicdn.com/tfs/TB1TKYLfk9l0K4jSZFKXXXFjpXa-105-108.png\",\n" +
            "          \"title\": \"\\u6dd8\\u9c9c\\u8fbe\\u9c9c\\u751f\",\n" +
            "          \"titlePic\": \"https://gw.alicdn.com/imgextra/i4/O1CN01toHcJG2483z6dI6aZ_!!6000000007345-2-tps-312-120.png\",\n" +
            "          \"titlePicHeight\": \"20\"\n" +
            "        },\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "        \"ref\": \"2c311f0\",\n" +
            "        \"tag\": \"orderInfo\",\n" +
            "        \"type\": \"dinamicx$34475$buyhmshop\"\n" +
            "      },\n" +
            "      \"orderInfo_b55eef50ae34fe0e1d47a3872112cf4b\": {\n" +
            "        \"fields\": {\n" +
            "          \"iconUrl\": \"https://gw.alicdn.com/tfs/TB1TKYLfk9l0K4jSZFKXXXFjpXa-105-108.png\",\n" +
            "          \"title\": \"\\u6dd8\\u9c9c\\u8fbe\\u9c9c\\u751f\",\n" +
            "          \"titlePic\": \"https://gw.alicdn.com/imgextra/i4/O1CN01toHcJG2483z6dI6aZ_!!6000000007345-2-tps-312-120.png\",\n" +
            "          \"titlePicHeight\": \"20\"\n" +
            "        },\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "        \"ref\": \"2c311f0\",\n" +
            "        \"tag\": \"orderInfo\",\n" +
            "        \"type\": \"dinamicx$34475$buyhmshop\"\n" +
            "      },\n" +
            "      \"order_first\": {\n" +
            "        \"cardGroup\": \"true\",\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "        \"ref\": \"a9dc6bd\",\n" +
            "        \"tag\": \"orderFirst\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"order_second\": {\n" +
            "        \"cardGroup\": \"true\",\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "        \"ref\": \"a9dc6bd\",\n" +
            "        \"tag\": \"orderSecond\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"payBottomRadius_payBottomRadius\": {\n" +
            "        \"fields\": {\n" +
            "          \"bizType\": \"pay_bottom_radius\"\n" +
            "        },\n" +
            "        \"id\": \"payBottomRadius\",\n" +
            "        \"ref\": \"g9aa50\",\n" +
            "        \"tag\": \"payBottomRadius\",\n" +
            "        \"type\": \"dinamicx$32645$buyhmpaybottomradius\"\n" +
            "      },\n" +
            "      \"payOption_ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY_platform\": {\n" +
            "        \"events\": {\n" +
            "          \"onChange\": [\n" +
            "            {\n" +
            "              \"fields\": {\n" +
            "                \"isChecked\": \"true\"\n" +
            "              },\n" +
            "              \"tag\": \"select\",\n" +
            "              \"type\": \"select\"\n" +
            "            }\n" +
            "          ]\n" +
            "        },\n" +
            "        \"fields\": {\n" +
            "          \"canChange\": \"false\",\n" +
            "          \"icon\": \"https://gw.alicdn.com/imgextra/i1/O1CN01zzDXCL1iPXMdjx7a1_!!6000000004405-2-tps-96-96.png\",\n" +
            "          \"isChecked\": \"true\",\n" +
            "          \"title\": \"\\u5c0f\\u989d\\u514d\\u5bc6\",\n" +
            "          \"visible\": \"true\"\n" +
            "        },\n" +
            "        \"hidden\": {\n" +
            "          \"extensionMap\": {\n" +
            "            \"payOptionExtra\": \"{\\\"commissionInfo\\\":\\\"{\\\\\\\"amount\\\\\\\":0,\\\\\\\"currency\\\\\\\":\\\\\\\"CNY\\\\\\\",\\\\\\\"rate\\\\\\\":0}\\\",\\\"extAttrMap\\\":{\\\"modifyTime\\\":\\\"Tue Jan 17 13:58:11 CST 2023\\\",\\\"caReqId\\\":\\\"11100690722111493158238334098\\\",\\\"fmBizType\\\":\\\"ali.china.hema\\\"},\\\"payActualAmount\\\":5,\\\"payActualAmountCurrency\\\":\\\"CNY\\\",\\\"payAmount\\\":5,\\\"payAmountCurrency\\\":\\\"CNY\\\",\\\"payToolCode\\\":\\\"ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY\\\",\\\"promotionInfo\\\":\\\"null\\\"}\",\n" +
            "            \"payOptionId\": \"ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY\",\n" +
            "            \"payoptionCode\": \"ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY\"\n" +
            "          }\n" +
            "        },\n" +
            "        \"id\": \"ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY_platform\",\n" +
            "        \"ref\": \"g899f1\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"payOption\",\n" +
            "        \"type\": \"dinamicx$31668$buyhmpayselection\"\n" +
            "      },\n" +
            "      \"payOption_ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY_platform\": {\n" +
            "        \"cardGroup\": \"true\",\n" +
            "        \"events\": {\n" +
            "          \"onChange\": [\n" +
            "            {\n" +
            "              \"fields\": {\n" +
            "                \"isChecked\": \"true\"\n" +
            "              },\n" +
            "              \"tag\": \"select\",\n" +
            "              \"type\": \"select\"\n" +
            "            }\n" +
            "          ]\n" +
            "        },\n" +
            "        \"fields\": {\n" +
            "          \"canChange\": \"true\",\n" +
            "          \"icon\": \"https://gw.alicdn.com/imgextra/i1/O1CN01zzDXCL1iPXMdjx7a1_!!6000000004405-2-tps-96-96.png\",\n" +
            "          \"isChecked\": \"false\",\n" +
            "          \"title\": \"\\u652f\\u4ed8\\u5b9d\",\n" +
            "          \"visible\": \"true\"\n" +
            "        },\n" +
            "        \"hidden\": {\n" +
            "          \"extensionMap\": {\n" +
            "            \"payOptionExtra\": \"{\\\"commissionInfo\\\":\\\"{\\\\\\\"amount\\\\\\\":0,\\\\\\\"currency\\\\\\\":\\\\\\\"CNY\\\\\\\",\\\\\\\"rate\\\\\\\":0}\\\",\\\"extAttrMap\\\":{},\\\"payActualAmount\\\":15880,\\\"payActualAmountCurrency\\\":\\\"CNY\\\",\\\"payAmount\\\":15880,\\\"payAmountCurrency\\\":\\\"CNY\\\",\\\"payToolCode\\\":\\\"ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY\\\",\\\"promotionInfo\\\":\\\"null\\\"}\",\n" +
            "            \"payOptionId\": \"ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY\",\n" +
            "            \"payoptionCode\": \"ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY\"\n" +
            "          }\n" +
            "        },\n" +
            "        \"id\": \"ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY_platform\",\n" +
            "        \"ref\": \"g899f1\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"payOption\",\n" +
            "        \"type\": \"dinamicx$31668$buyhmpayselection\"\n" +
            "      },\n" +
            "      \"points_1\": {\n" +
            "        \"fields\": {\n" +
            "          \"bizIcon\": \"https://gw.alicdn.com/imgextra/i3/O1CN01AtzwvM1L2QC0I8Axk_!!6000000001241-2-tps-42-42.png\",\n" +
            "          \"extraLinkIcon\": \"https://gw.alicdn.com/tfs/TB1cRsJIkT2gK0jSZFkXXcIQFXa-56-56.png\",\n" +
            "          \"ifShowPopupWindow\": \"false\",\n" +
            "          \"title\": \"\\u79ef\\u5206\\u62b5\\u6263\",\n" +
            "          \"value\": \"\",\n" +
            "          \"valueCss\": {\n" +
            "            \"color\": \"#999999\",\n" +
            "            \"textSize\": \"13\"\n" +
            "          }\n" +
            "        },\n" +
            "        \"id\": \"1\",\n" +
            "        \"ref\": \"gd0454\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"points\",\n" +
            "        \"type\": \"dinamicx$16016$buyhmselect\"\n" +
            "      },\n" +
            "      \"preCashierBlock_precash_1\": {\n" +
            "        \"cardGroup\": \"true\",\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"precash_1\",\n" +
            "        \"ref\": \"g76b07\",\n" +
            "        \"tag\": \"preCashierBlock\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"promotionAndFeeBlock_1\": {\n" +
            "        \"cardGroup\": \"true\",\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"1\",\n" +
            "        \"ref\": \"gfb88f\",\n" +
            "        \"tag\": \"promotionAndFeeBlock\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"submitBlock_1\": {\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"1\",\n" +
            "        \"position\": \"footer\",\n" +
            "        \"ref\": \"0bb8011\",\n" +
            "        \"tag\": \"submitBlock\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"wdkAddress_2208856414184\": {\n" +
            "        \"fields\": {\n" +
            "          \"addressType\": \"0\",\n" +
            "          \"choiceOption\": {\n" +
            "            \"addressDetail\": \"\",\n" +
            "            \"addressSummary\": \"1\",\n" +
            "            \"addressType\": \"0\",\n" +
            "            \"coordinate\": \"113.713257,34.721447\",\n" +
            "            \"deliveryAddressId\": \"132595441\",\n" +
            "            \"deliveryDockId\": \"\",\n" +
            "            \"divisionCode\": \"1\",\n" +
            "            \"fullName\": \"\",\n" +
            "            \"mobile\": \"\"\n" +
            "          },\n" +
            "          \"clickIcon\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\",\n" +
            "          \"deliveryDockId\": \"\",\n" +
            "          \"iconUrl\": \"https://img.alicdn.com/tfs/TB18vVIO2b2gK0jSZK9XXaEgFXa-30-33.png\",\n" +
            "          \"selectedId\": \"132595441\"\n" +
            "        },\n" +
            "        \"id\": \"2208856414184\",\n" +
            "        \"ref\": \"gc5c56\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"wdkAddress\",\n" +
            "        \"type\": \"dinamicx$9466$buyhmaddress\"\n" +
            "      },\n" +
            "      \"wdkDeliveryMethod_169479e9ddfc43bd9948450220ec3edb\": {\n" +
            "        \"fields\": {\n" +
            "          \"checkedCode\": \"0\",\n" +
            "          \"clientEventType\": \"\",\n" +
            "          \"deliveryInfoList\": [\n" +
            "            {\n" +
            "              \"checked\": \"true\",\n" +
            "              \"code\": \"0\",\n" +
            "              \"name\": \"\\u914d\\u9001\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"checked\": \"false\",\n" +
            "              \"code\": \"3\",\n" +
            "              \"name\": \"\\u95e8\\u5e97\\u81ea\\u63d0\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"shopId\": \"185203378\",\n" +
            "          \"showDeliveryInfoList\": \"true\"\n" +
            "        },\n" +
            "        \"id\": \"169479e9ddfc43bd9948450220ec3edb\",\n" +
            "        \"ref\": \"g69667\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"wdkDeliveryMethod\",\n" +
            "        \"type\": \"dinamicx$39268$buyhmdeliverytypev2\"\n" +
            "      },\n" +
            "      \"wdkGuaranteeService_guarantee_serviceb30eca2ed04f90ded5aced09de2f3771\": {\n" +
            "        \"fields\": {\n" +
            "          \"arrowUrl\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\",\n" +
            "          \"title\": \"\\u670d\\u52a1\\u4fdd\\u969c\"\n" +
            "        },\n" +
            "        \"id\": \"guarantee_serviceb30eca2ed04f90ded5aced09de2f3771\",\n" +
            "        \"ref\": \"gda399\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"wdkGuaranteeService\",\n" +
            "        \"type\": \"dinamicx$28046$buyhmserviceguarantee\"\n" +
            "      },\n" +
            "      \"wdkInvoice_2208856414184\": {\n" +
            "        \"cardGroup\": \"true\",\n" +
            "        \"fields\": {\n" +
            "          \"clickIcon\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\",\n" +
            "          \"grayedOut\": \"false\",\n" +
            "          \"invoiceContentType\": \"1\",\n" +
            "          \"invoiceNotice\": \"https://pages.tmall.com/wow/hema/act/invoiceinfo\",\n" +
            "          \"invoiceType\": \"2\",\n" +
            "          \"invoiceTypeDesc\": \"\\u9ed8\\u8ba4\\u4e0d\\u5f00\\u7968\",\n" +
            "          \"outIds\": [\n" +
            "            \"b55eef50ae34fe0e1d47a3872112cf4b\"\n" +
            "          ],\n" +
            "          \"supportBigClass\": \"true\",\n" +
            "          \"useInvoice\": \"false\"\n" +
            "        },\n" +
            "        \"id\": \"2208856414184\",\n" +
            "        \"ref\": \"g4c93b\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"wdkInvoice\",\n" +
            "        \"type\": \"dinamicx$9473$buyhminvoice\"\n" +
            "      },\n" +
            "      \"wdkItemInfo_71a50f0bf9641bf5159679864be33b43a\": {\n" +
            "        \"fields\": {\n" +
            "          \"title\": \"\\u9c9c\\u80e1\\u841d\",\n" +
            "          \"valid\": \"true\"\n" +
            "        },\n" +
            "        \"id\": \"71a50f0bf9641bf5159679864be33b43\",\n" +
            "        \"ref\": \"gdd472\",\n" +
            "        \"tag\": \"wdkItemInfo\",\n" +
            "        \"type\": \"dinamicx$9765$buyhmitem\"\n" +
            "      },\n" +
            "      \"wdkItemInfo_71a50f0bf9641bf5159679864be33b43b\": {\n" +
            "        \"fields\": {\n" +
            "          \"title\": \"\\u9c9c\\u80e1\\u841d\",\n" +
            "          \"valid\": \"true\"\n" +
            "        },\n" +
            "        \"id\": \"71a50f0bf9641bf5159679864be33b43\",\n" +
            "        \"ref\": \"gdd472\",\n" +
            "        \"tag\": \"wdkItemInfo\",\n" +
            "        \"type\": \"dinamicx$9765$buyhmitem\"\n" +
            "      },\n" +
            "      \"wdkOrderPay_b55eef50ae34fe0e1d47a3872112cf4a\": {\n" +
            "        \"fields\": {\n" +
            "          \"cornerType\": \"bottom\",\n" +
            "          \"desc\": \"\\u51712\\u4ef6\",\n" +
            "          \"price\": \"\\uffe546.70\",\n" +
            "          \"title\": \"\\u5c0f\\u8ba1: \"\n" +
            "        },\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "        \"ref\": \"gd64a1\",\n" +
            "        \"tag\": \"wdkOrderPay\",\n" +
            "        \"type\": \"dinamicx$9838$buyhmsubtotal\"\n" +
            "      },\n" +
            "      \"wdkOrderPay_b55eef50ae34fe0e1d47a3872112cf4b\": {\n" +
            "        \"fields\": {\n" +
            "          \"cornerType\": \"bottom\",\n" +
            "          \"desc\": \"\\u51712\\u4ef6\",\n" +
            "          \"price\": \"\\uffe546.70\",\n" +
            "          \"title\": \"\\u5c0f\\u8ba1: \"\n" +
            "        },\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "        \"ref\": \"gd64a1\",\n" +
            "        \"tag\": \"wdkOrderPay\",\n" +
            "        \"type\": \"dinamicx$9838$buyhmsubtotal\"\n" +
            "      },\n" +
            "      \"wdkOrderThumb_b55eef50ae34fe0e1d47a3872112cf4a\": {\n" +
            "        \"fields\": {\n" +
            "          \"arrowUrl\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\"\n" +
            "        },\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "        \"ref\": \"g22579\",\n" +
            "        \"tag\": \"wdkOrderThumb\",\n" +
            "        \"type\": \"dinamicx$9781$buyhmitemlist\"\n" +
            "      },\n" +
            "      \"wdkOrderThumb_b55eef50ae34fe0e1d47a3872112cf4b\": {\n" +
            "        \"fields\": {\n" +
            "          \"arrowUrl\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\"\n" +
            "        },\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "        \"ref\": \"g22579\",\n" +
            "        \"tag\": \"wdkOrderThumb\",\n" +
            "        \"type\": \"dinamicx$9781$buyhmitemlist\"\n" +
            "      },\n" +
            "      \"wdkPackageFee_packFee_1\": {\n" +
            "        \"fields\": {\n" +
            "          \"doubtIcon\": \"https://gw.alicdn.com/tfs/TB1cRsJIkT2gK0jSZFkXXcIQFXa-56-56.png\",\n" +
            "          \"expand\": \"false\",\n" +
            "          \"freightDesc\": \"\\u73af\\u4fdd\\u5305\\u88c5\\u8d39\",\n" +
            "          \"freightValue\": \"\",\n" +
            "          \"version\": \"2\"\n" +
            "        },\n" +
            "        \"id\": \"packFee_1\",\n" +
            "        \"ref\": \"g142ca\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"wdkPackageFee\",\n" +
            "        \"type\": \"dinamicx$67649$txdbuyfreight\"\n" +
            "      },\n" +
            "      \"wdkReceiver_1\": {\n" +
            "        \"fields\": {},\n" +
            "        \"id\": \"1\",\n" +
            "        \"ref\": \"gc75bf\",\n" +
            "        \"tag\": \"wdkReceiver\",\n" +
            "        \"type\": \"block$null$emptyBlock\"\n" +
            "      },\n" +
            "      \"wdkRemark_b55eef50ae34fe0e1d47a3872112cf4bgeneral\": {\n" +
            "        \"fields\": {\n" +
            "          \"advice\": \"\\u4e0d\\u8981\\u5c0f\\u7968,\\u66f4\\u591a\\u5907\\u6ce8\\u8bf7\\u9009\\u62e9\",\n" +
            "          \"adviceColor\": \"#333333\",\n" +
            "          \"clickIcon\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\",\n" +
            "          \"componentType\": \"general\",\n" +
            "          \"iconUrl\": \"\",\n" +
            "          \"title\": \"\\u8ba2\\u5355\\u5907\\u6ce8\"\n" +
            "        },\n" +
            "        \"hidden\": {\n" +
            "          \"extensionMap\": {\n" +
            "            \"outOrderIds\": \"b55eef50ae34fe0e1d47a3872112cf4b\"\n" +
            "          }\n" +
            "        },\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4bgeneral\",\n" +
            "        \"ref\": \"g2be05\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"wdkRemark\",\n" +
            "        \"type\": \"dinamicx$9493$buyhmremark\"\n" +
            "      },\n" +
            "      \"wdkSendTime_b55eef50ae34fe0e1d47a3872112cf4b\": {\n" +
            "        \"fields\": {\n" +
            "          \"arrowUrl\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\",\n" +
            "          \"isStrikeThrough\": \"false\",\n" +
            "          \"selectTime\": \"\\u9009\\u62e9\\u65f6\\u95f4\",\n" +
            "          \"title\": \"\\u5305\\u88f91\",\n" +
            "          \"userRightStatus\": \"false\"\n" +
            "        },\n" +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "        \"ref\": \"g44337\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"wdkSendTime\",\n" +
            "        \"type\": \"dinamicx$67608$txdbuyselectedtime\"\n" +
            "      },\n" +
            "      \"wdkSubmitOrder_1\": {\n" +
            "        \"fields\": {\n" +
            "          \"count\": \"\\u51712\\u4ef6\",\n" +
            "          \"desc\": \"\",\n" +
            "          \"descCss\": {},\n" +
            "          \"freight\": \"\",\n" +
            "          \"isShowFamilyPayBtn\": \"false\",\n" +
            "          \"payBtn\": {\n" +
            "            \"enable\": \"true\",\n" +
            "            \"backgroundColor\": \"#FF6200\",\n" +
            "            \"title\": \"\\u63d0\\u4ea4\\u8ba2\\u5355\"\n" +
            "          },\n" +
            "          \"price\": \"\\uffe546.70\",\n" +
            "          \"priceTitle\": \"\\u5408\\u8ba1:\"\n" +
            "        },\n" +
            "        \"id\": \"1\",\n" +
            "        \"ref\": \"g51536\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"tag\": \"wdkSubmitOrder\",\n" +
            "        \"type\": \"dinamicx$11132$buyhmsubmit\"\n" +
            "      },\n" +
            "      \"promotionAndFeeBottom_1\": {\n" +
            "        \"ref\": \"gcd494\",\n" +
            "        \"id\": \"1\",\n" +
            "        \"tag\": \"promotionAndFeeBottom\",\n" +
            "        \"type\": \"dinamicx$46088$buyhmline\",\n" +
            "        \"fields\": {\n" +
            "          \"lineHeight\": \"12\"\n" +
            "        }\n" +
            "      },\n" +
            "      \"remarkBlock_1\": {\n" +
            "        \"ref\": \"g57e17\",\n" +
            "        \"id\": \"1\",\n" +
            "        \"tag\": \"remarkBlock\",\n" +
            "        \"type\": \"block$null$emptyBlock\",\n" +
            "        \"fields\": {},\n" +
            "        \"cardGroup\": \"true\"\n" +
            "      },\n" +
            "      \"wdkRemarkContactMiss_1place\": {\n" +
            "        \"ref\": \"gdd045\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"hidden\": {\n" +
            "          \"extensionMap\": {\n" +
            "            \"outOrderIds\": \"\"\n" +
            "          }\n" +
            "        },\n" +
            "        \"id\": \"1place\",\n" +
            "        \"tag\": \"wdkRemarkContactMiss\",\n" +
            "        \"type\": \"dinamicx$53980$hmbuyoptionspicker\",\n" +
            "        \"fields\": {\n" +
            "          \"componentType\": \"place\",\n" +
            "          \"groups\": [\n" +
            "            {\n" +
            "              \"typeIconUrl\": \"\",\n" +
            "              \"typeTitle\": \"\\u8054\\u7cfb\\u4e0d\\u4e0a\\u653e\\u6307\\u5b9a\\u5730\\u70b9\",\n" +
            "              \"units\": [\n" +
            "                {\n" +
            "                  \"remarkCode\": \"311\",\n" +
            "                  \"unitIcon\": \"\",\n" +
            "                  \"checked\": \"false\",\n" +
            "                  \"remarkValue\": \"\\u5bb6\\u95e8\\u53e3\",\n" +
            "                  \"remarkType\": \"place\"\n" +
            "                },\n" +
            "                {\n" +
            "                  \"remarkCode\": \"312\",\n" +
            "                  \"unitIcon\": \"\",\n" +
            "                  \"checked\": \"false\",\n" +
            "                  \"remarkValue\": \"\\u81ea\\u63d0\\u67dc\",\n" +
            "                  \"remarkType\": \"place\"\n" +
            "                },\n" +
            "                {\n" +
            "                  \"remarkCode\": \"313\",\n" +
            "                  \"unitIcon\": \"\",\n" +
            "                  \"checked\": \"false\",\n" +
            "                  \"remarkValue\": \"\\u95e8\\u536b\\u5ba4\",\n" +
            "                  \"remarkType\": \"place\"\n" +
            "                },\n" +
            "                {\n" +
            "                  \"remarkCode\": \"314\",\n" +
            "                  \"unitIcon\": \"\",\n" +
            "                  \"checked\": \"false\",\n" +
            "                  \"remarkValue\": \"\\u524d\\u53f0\",\n" +
            "                  \"remarkType\": \"place\"\n" +
            "                }\n" +
            "              ],\n" +
            "              \"type\": \"place\",\n" +
            "              \"strategy\": \"radio\"\n" +
            "            }\n" +
            "          ],\n" +
            "          \"title\": \"\\u8054\\u7cfb\\u4e0d\\u4e0a\\u653e\\u6307\\u5b9a\\u5730\\u70b9\"\n" +
            "        }\n" +
            "      },\n" +
            "      \"wdkRemark_1common\": {\n" +
            "        \"ref\": \"g2be05\",\n" +
            "        \"submit\": \"true\",\n" +
            "        \"hidden\": {\n" +
            "          \"extensionMap\": {\n" +
            "            \"outOrderIds\": \"\"\n" +
            "          }\n" +
            "        },\n" +
            "        \"id\": \"1common\",\n" +
            "        \"tag\": \"wdkRemark\",\n" +
            "        \"type\": \"dinamicx$9493$buyhmremark\",\n" +
            "        \"fields\": {\n" +
            "          \"componentType\": \"common\",\n" +
            "          \"advice\": \"\\u4e0d\\u8981\\u5c0f\\u7968, \\u66f4\\u591a\\u5907\\u6ce8\\u8bf7\\u9009\\u62e9\",\n" +
            "          \"iconUrl\": \"\",\n" +
            "          \"clickIcon\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\",\n" +
            "          \"title\": \"\\u8ba2\\u5355\\u5907\\u6ce8\",\n" +
            "          \"adviceColor\": \"#999999\"\n" +
            "        },\n" +
            "        \"cardGroup\": \"true\"\n" +
            "      }\n" +
            "    },\n" +
            "    \"endpoint\": {\n" +
            "      \"mode\": \"wireless_default\",\n" +
            "      \"osVersion\": \"PC\",\n" +
            "      \"protocolVersion\": \"3.0\",\n" +
            "      \"tracker\": {},\n" +
            "      \"ultronage\": \"true\"\n" +
            "    },\n" +
            "    \"hierarchy\": {\n" +
            "      \"root\": \"confirmOrder_1\",\n" +
            "      \"structure\": {\n" +
            "        \"addressBlock_1\": [\n" +
            "          \"wdkAddress_2208856414184\",\n" +
            "          \"wdkReceiver_1\"\n" +
            "        ],\n" +
            "        \"assetBlock_1\": [\n" +
            "          \"points_1\"\n" +
            "        ],\n" +
            "        \"confirmOrder_1\": [\n" +
            "          \"addressBlock_1\",\n" +
            "          \"order_first\",\n" +
            "          \"order_second\",\n" +
            "          \"promotionAndFeeBlock_1\",\n" +
            "          \"assetBlock_1\",\n" +
            "          \"creditBlock_1\",\n" +
            "          \"preCashierBlock_precash_1\",\n" +
            "          \"remarkBlock_1\",\n" +
            "          \"submitBlock_1\"\n" +
            "        ],\n" +
            "        \"order_first\": [\n" +
            "          \"orderInfo_b55eef50ae34fe0e1d47a3872112cf4a\",\n" +
            "          \"wdkDeliveryMethod_169479e9ddfc43bd9948450220ec3edb\",\n" +
            "          \"wdkSendTime_b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "          \"wdkItemInfo_71a50f0bf9641bf5159679864be33b43a\",\n" +
            "          \"wdkOrderThumb_b55eef50ae34fe0e1d47a3872112cf4a\",\n" +
            "          \"wdkGuaranteeService_guarantee_serviceb30eca2ed04f90ded5aced09de2f3771\",\n" +
            "          \"wdkRemark_b55eef50ae34fe0e1d47a3872112cf4bgeneral\",\n" +
            "          \"wdkOrderPay_b55eef50ae34fe0e1d47a3872112cf4a\"\n" +
            "        ],\n" +
            "        \"order_second\": [\n" +
            "          \"orderInfo_b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "          \"wdkDeliveryMethod_169479e9ddfc43bd9948450220ec3edb\",\n" +
            "          \"wdkSendTime_b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "          \"wdkItemInfo_71a50f0bf9641bf5159679864be33b43b\",\n" +
            "          \"wdkOrderThumb_b55eef50ae34fe0e1d47a3872112cf4b\",\n" +
            "          \"wdkGuaranteeService_guarantee_serviceb30eca2ed04f90ded5aced09de2f3771\",\n" +
            "          \"wdkRemark_b55eef50ae34fe0e1d47a3872112cf4bgeneral\",\n" +
            "          \"wdkOrderPay_b55eef50ae34fe0e1d47a3872112cf4b\"\n" +
            "        ],\n" +
            "        \"preCashierBlock_precash_1\": [\n" +
            "          \"payOption_ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY_platform\",\n" +
            "          \"payOption_ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY_platform\",\n" +
            "          \"hmPayMore_hmPayMore\",\n" +
            "          \"payBottomRadius_payBottomRadius\"\n" +
            "        ],\n" +
            "        \"promotionAndFeeBlock_1\": [\n" +
            "          \"hemaFeeHeader_1\",\n" +
            "          \"wdkPackageFee_packFee_1\",\n" +
            "          \"promotionAndFeeBottom_1\"\n" +
            "        ],\n" +
            "        \"remarkBlock_1\": [\n" +
            "          \"wdkRemarkContactMiss_1place\",\n" +
            "          \"wdkRemark_1common\",\n" +
            "          \"wdkInvoice_2208856414184\"\n" +
            "        ],\n" +
            "        \"submitBlock_1\": [\n" +
            "          \"wdkSubmitOrder_1\"\n" +
            "        ]\n" +
            "      }\n" +
            "    },\n" +
            "    \"linkage\": {\n" +
            "      \"common\": {\n" +
            "        \"compress\": \"true\"\n" +
            "      },\n" +
            "      \"input\": [],\n" +
            "      \"request\": [],\n" +
            "      \"signature\": \"2437962e323c299e220dc8f636c98126\"\n" +
            "    },\n" +
            "    \"reload\": \"true\"\n" +
            "  }\n" +
            "}";

    /**
     * Variant used when buildOrderData gets needFastOrderTemplate true. It swaps the item and
     * submit components for the fast item and fast submit types and has no wdkGuaranteeService
     * entry. It has no remarkBlock_1 group, lists wdkInvoice directly under confirmOrder_1, and
     * keeps only the fee header and package fee under promotionAndFeeBlock_1. Its wdkRemark entry
     * with componentType delivery sits in data.data, but no structure array names it. The trim
     * code looks up remarkBlock_1 by name, so for this template that lookup yields null.
     */
    public static final String fastOrderTemplateJson = "{" +
            "  \"ret\": [" +
            "    \"SUCCESS::\\u8c03\\u7528\\u6210\\u529f\"" +
            "  ]," +
            "  \"api\": \"mtop.trade.order.build\"," +
            "  \"v\": \"4.0\"," +
            "  \"data\": {" +
            "    \"container\": {" +
            "      \"data\": [" +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"name\": \"buy_hm_address\"," +
            "          \"type\": [" +
            "            \"dinamicx$9466$buyhmaddress\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"name\": \"buy_hm_invoice\"," +
            "          \"type\": [" +
            "            \"dinamicx$9473$buyhminvoice\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"5d411d158a7d7b71a5c32e9aa2d689a6\"," +
            "          \"name\": \"buy_hm_fast_item\"," +
            "          \"type\": [" +
            "            \"dinamicx$45152$buyhmfastitem\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"name\": \"buy_hm_itemlist\"," +
            "          \"type\": [" +
            "            \"dinamicx$9781$buyhmitemlist\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"name\": \"buy_hm_remark\"," +
            "          \"type\": [" +
            "            \"dinamicx$9493$buyhmremark\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"name\": \"buy_hm_select\"," +
            "          \"type\": [" +
            "            \"dinamicx$16016$buyhmselect\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"name\": \"txd_buy_selectedtime\"," +
            "          \"type\": [" +
            "            \"dinamicx$67608$txdbuyselectedtime\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"82a75f2ccee9b2e0010624707d181275\"," +
            "          \"name\": \"buy_hm_submit\"," +
            "          \"type\": [" +
            "            \"dinamicx$45153$buyhmfastsubmit\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"d36870e6f5853b00c9c683a7d8e2741e\"," +
            "          \"name\": \"buy_hm_subtotal\"," +
            "          \"type\": [" +
            "            \"dinamicx$9838$buyhmsubtotal\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"b39cbd42c4435d260cf6351cbaa2c26e\"," +
            "          \"name\": \"buy_hm_shop\"," +
            "          \"type\": [" +
            "            \"dinamicx$34475$buyhmshop\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"2d011df50813fb3844735dc3e53ee138\"," +
            "          \"name\": \"buy_hm_deliverytype_v2\"," +
            "          \"type\": [" +
            "            \"dinamicx$39268$buyhmdeliverytypev2\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"9775932395a82798b6ada31f3fb8a8a6\"," +
            "          \"name\": \"buy_hm_pay_more\"," +
            "          \"type\": [" +
            "            \"dinamicx$43619$buyhmpaymore\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"4863b978787a274b54f666b1e16060f1\"," +
            "          \"name\": \"buy_hm_pay_bottom_radius\"," +
            "          \"type\": [" +
            "            \"dinamicx$32645$buyhmpaybottomradius\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"d6546c51edcf5529ef7c79b2faa94493\"," +
            "          \"name\": \"txd_buy_freight\"," +
            "          \"type\": [" +
            "            \"dinamicx$67649$txdbuyfreight\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"281d2664cd580960570eb16015a2f481\"," +
            "          \"name\": \"buy_hm_fee_header\"," +
            "          \"type\": [" +
            "            \"dinamicx$45934$buyhmfeeheader\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }," +
            "        {" +
            "          \"containerType\": \"dinamicx\"," +
            "          \"md5\": \"61cefbbd3442406a1b035c5b6454a550\"," +
            "          \"name\": \"buy_hm_pay_selection\"," +
            "          \"type\": [" +
            "            \"dinamicx$31668$buyhmpayselection\"" +
            "          ]," +
            "          \"version\": \"1000000\"" +
            "        }" +
            "      ]" +
            "    }," +
            "    \"data\": {" +
            "      \"addressBlock_1\": {" +
            "        \"cardGroup\": \"true\"," +
            "        \"fields\": {}," +
            "        \"id\": \"1\"," +
            "        \"ref\": \"2e04132\"," +
            "        \"tag\": \"addressBlock\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"assetBlock_1\": {" +
            "        \"cardGroup\": \"true\"," +
            "        \"fields\": {}," +
            "        \"id\": \"1\"," +
            "        \"ref\": \"gc9847\"," +
            "        \"tag\": \"assetBlock\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"confirmOrder_1\": {" +
            "        \"fields\": {}," +
            "        \"id\": \"1\"," +
            "        \"ref\": \"8318d7a\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"confirmOrder\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"creditBlock_1\": {" +
            "        \"cardGroup\": \"true\"," +
            "        \"fields\": {}," +
            "        \"id\": \"1\"," +
            "        \"ref\": \"ge86f6\"," +
            "        \"tag\": \"creditBlock\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"hemaFeeHeader_1\": {" +
            "        \"fields\": {" +
            "          \"hasFeeMore\": \"true\"," +
            "          \"itemPriceDesc\": \"\\u5546\\u54c1\\u91d1\\u989d\"," +
            "          \"itemPriceValue\": \"\"," +
            "          \"title\": \"\\u91d1\\u989d\\u660e\\u7ec6\"" +
            "        }," +
            "        \"id\": \"1\"," +
            "        \"ref\": \"g2438c\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"hemaFeeHeader\"," +
            "        \"type\": \"dinamicx$45934$buyhmfeeheader\"" +
            "      }," +
            "      \"hmPayMore_hmPayMore\": {" +
            "        \"fields\": {" +
            "          \"icon\": \"https://gw.alicdn.com/imgextra/i1/O1CN01oBJIh01D9HP50pn5Q_!!6000000000173-2-tps-48-48.png\"," +
            "          \"title\": \"\\u67e5\\u770b\\u66f4\\u591a\\u652f\\u4ed8\\u65b9\\u5f0f\"" +
            "        }," +
            "        \"hidden\": {" +
            "          \"extensionMap\": {" +
            "            \"visible\": \"true\"" +
            "          }" +
            "        }," +
            "        \"id\": \"hmPayMore\"," +
            "        \"ref\": \"gd2de8\"," +
            "        \"tag\": \"hmPayMore\"," +
            "        \"type\": \"dinamicx$43619$buyhmpaymore\"" +
            "      }," +
            "      \"orderInfo_b55eef50ae34fe0e1d47a3872112cf4a\": {" +
            "        \"fields\": {" +
            "          \"iconUrl\": \"https://gw.alicdn.com/tfs/TB1TKYLfk9l0K4jSZFKXXXFjpXa-105-108.png\"," +
            "          \"title\": \"\\u6dd8\\u9c9c\\u8fbe\\u9c9c\\u751f\"," +
            "          \"titlePic\": \"https://gw.alicdn.com/imgextra/i4/O1CN01toHcJG2483z6dI6aZ_!!6000000007345-2-tps-312-120.png\"," +
            "          \"titlePicHeight\": \"20\"" +
            "        }," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "        \"ref\": \"2c311f0\"," +
            "        \"tag\": \"orderInfo\"," +
            "        \"type\": \"dinamicx$34475$buyhmshop\"" +
            "      }," +
            "      \"orderInfo_b55eef50ae34fe0e1d47a3872112cf4b\": {" +
            "        \"fields\": {" +
            "          \"iconUrl\": \"https://gw.alicdn.com/tfs/TB1TKYLfk9l0K4jSZFKXXXFjpXa-105-108.png\"," +
            "          \"title\": \"\\u6dd8\\u9c9c\\u8fbe\\u9c9c\\u751f\"," +
            "          \"titlePic\": \"https://gw.alicdn.com/imgextra/i4/O1CN01toHcJG2483z6dI6aZ_!!6000000007345-2-tps-312-120.png\"," +
            "          \"titlePicHeight\": \"20\"" +
            "        }," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "        \"ref\": \"2c311f0\"," +
            "        \"tag\": \"orderInfo\"," +
            "        \"type\": \"dinamicx$34475$buyhmshop\"" +
            "      }," +
            "      \"order_first\": {" +
            "        \"cardGroup\": \"true\"," +
            "        \"fields\": {}," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "        \"ref\": \"a9dc6bd\"," +
            "        \"tag\": \"orderFirst\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"order_second\": {" +
            "        \"cardGroup\": \"true\"," +
            "        \"fields\": {}," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "        \"ref\": \"a9dc6bd\"," +
            "        \"tag\": \"orderSecond\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"payBottomRadius_payBottomRadius\": {" +
            "        \"fields\": {" +
            "          \"bizType\": \"pay_bottom_radius\"" +
            "        }," +
            "        \"id\": \"payBottomRadius\"," +
            "        \"ref\": \"g9aa50\"," +
            "        \"tag\": \"payBottomRadius\"," +
            "        \"type\": \"dinamicx$32645$buyhmpaybottomradius\"" +
            "      }," +
            "      \"payOption_ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY_platform\": {" +
            "        \"events\": {" +
            "          \"onChange\": [" +
            "            {" +
            "              \"fields\": {" +
            "                \"isChecked\": \"true\"" +
            "              }," +
            "              \"tag\": \"select\"," +
            "              \"type\": \"select\"" +
            "            }" +
            "          ]" +
            "        }," +
            "        \"fields\": {" +
            "          \"canChange\": \"false\"," +
            "          \"icon\": \"https://gw.alicdn.com/imgextra/i1/O1CN01zzDXCL1iPXMdjx7a1_!!6000000004405-2-tps-96-96.png\"," +
            "          \"isChecked\": \"true\"," +
            "          \"title\": \"\\u5c0f\\u989d\\u514d\\u5bc6\"," +
            "          \"visible\": \"true\"" +
            "        }," +
            "        \"hidden\": {" +
            "          \"extensionMap\": {" +
            "            \"payOptionExtra\": \"{\\\"commissionInfo\\\":\\\"{\\\\\\\"amount\\\\\\\":0,\\\\\\\"currency\\\\\\\":\\\\\\\"CNY\\\\\\\",\\\\\\\"rate\\\\\\\":0}\\\",\\\"extAttrMap\\\":{\\\"modifyTime\\\":\\\"Tue Jan 17 13:58:11 CST 2023\\\",\\\"caReqId\\\":\\\"11100690722111493158238334098\\\",\\\"fmBizType\\\":\\\"ali.china.hema\\\"},\\\"payActualAmount\\\":5,\\\"payActualAmountCurrency\\\":\\\"CNY\\\",\\\"payAmount\\\":5,\\\"payAmountCurrency\\\":\\\"CNY\\\",\\\"payToolCode\\\":\\\"ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY\\\",\\\"promotionInfo\\\":\\\"null\\\"}\"," +
            "            \"payOptionId\": \"ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY\"," +
            "            \"payoptionCode\": \"ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY\"" +
            "          }" +
            "        }," +
            "        \"id\": \"ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY_platform\"," +
            "        \"ref\": \"g899f1\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"payOption\"," +
            "        \"type\": \"dinamicx$31668$buyhmpayselection\"" +
            "      }," +
            "      \"payOption_ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY_platform\": {" +
            "        \"cardGroup\": \"true\"," +
            "        \"events\": {" +
            "          \"onChange\": [" +
            "            {" +
            "              \"fields\": {" +
            "                \"isChecked\": \"true\"" +
            "              }," +
            "              \"tag\": \"select\"," +
            "              \"type\": \"select\"" +
            "            }" +
            "          ]" +
            "        }," +
            "        \"fields\": {" +
            "          \"canChange\": \"true\"," +
            "          \"icon\": \"https://gw.alicdn.com/imgextra/i1/O1CN01zzDXCL1iPXMdjx7a1_!!6000000004405-2-tps-96-96.png\"," +
            "          \"isChecked\": \"false\"," +
            "          \"title\": \"\\u652f\\u4ed8\\u5b9d\"," +
            "          \"visible\": \"true\"" +
            "        }," +
            "        \"hidden\": {" +
            "          \"extensionMap\": {" +
            "            \"payOptionExtra\": \"{\\\"commissionInfo\\\":\\\"{\\\\\\\"amount\\\\\\\":0,\\\\\\\"currency\\\\\\\":\\\\\\\"CNY\\\\\\\",\\\\\\\"rate\\\\\\\":0}\\\",\\\"extAttrMap\\\":{},\\\"payActualAmount\\\":15880,\\\"payActualAmountCurrency\\\":\\\"CNY\\\",\\\"payAmount\\\":15880,\\\"payAmountCurrency\\\":\\\"CNY\\\",\\\"payToolCode\\\":\\\"ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY\\\",\\\"promotionInfo\\\":\\\"null\\\"}\"," +
            "            \"payOptionId\": \"ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY\"," +
            "            \"payoptionCode\": \"ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY\"" +
            "          }" +
            "        }," +
            "        \"id\": \"ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY_platform\"," +
            "        \"ref\": \"g899f1\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"payOption\"," +
            "        \"type\": \"dinamicx$31668$buyhmpayselection\"" +
            "      }," +
            "      \"points_1\": {" +
            "        \"fields\": {" +
            "          \"bizIcon\": \"https://gw.alicdn.com/imgextra/i3/O1CN01AtzwvM1L2QC0I8Axk_!!6000000001241-2-tps-42-42.png\"," +
            "          \"extraLinkIcon\": \"https://gw.alicdn.com/tfs/TB1cRsJIkT2gK0jSZFkXXcIQFXa-56-56.png\"," +
            "          \"ifShowPopupWindow\": \"false\"," +
            "          \"title\": \"\\u79ef\\u5206\\u62b5\\u6263\"," +
            "          \"value\": \"\"," +
            "          \"valueCss\": {" +
            "            \"color\": \"#999999\"," +
            "            \"textSize\": \"13\"" +
            "          }" +
            "        }," +
            "        \"id\": \"1\"," +
            "        \"ref\": \"gd0454\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"points\"," +
            "        \"type\": \"dinamicx$16016$buyhmselect\"" +
            "      }," +
            "      \"preCashierBlock_precash_1\": {" +
            "        \"cardGroup\": \"true\"," +
            "        \"fields\": {}," +
            "        \"id\": \"precash_1\"," +
            "        \"ref\": \"g76b07\"," +
            "        \"tag\": \"preCashierBlock\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"promotionAndFeeBlock_1\": {" +
            "        \"cardGroup\": \"true\"," +
            "        \"fields\": {}," +
            "        \"id\": \"1\"," +
            "        \"ref\": \"gfb88f\"," +
            "        \"tag\": \"promotionAndFeeBlock\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"submitBlock_1\": {" +
            "        \"fields\": {}," +
            "        \"id\": \"1\"," +
            "        \"position\": \"footer\"," +
            "        \"ref\": \"0bb8011\"," +
            "        \"tag\": \"submitBlock\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"wdkAddress_2208856414184\": {" +
            "        \"fields\": {" +
            "          \"addressType\": \"0\"," +
            "          \"choiceOption\": {" +
            "            \"addressDetail\": \"\"," +
            "            \"addressSummary\": \"1\"," +
            "            \"addressType\": \"0\"," +
            "            \"coordinate\": \"113.713257,34.721447\"," +
            "            \"deliveryAddressId\": \"132595441\"," +
            "            \"deliveryDockId\": \"\"," +
            "            \"divisionCode\": \"1\"," +
            "            \"fullName\": \"\"," +
            "            \"mobile\": \"\"" +
            "          }," +
            "          \"clickIcon\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\"," +
            "          \"deliveryDockId\": \"\"," +
            "          \"iconUrl\": \"https://img.alicdn.com/tfs/TB18vVIO2b2gK0jSZK9XXaEgFXa-30-33.png\"," +
            "          \"selectedId\": \"132595441\"" +
            "        }," +
            "        \"id\": \"2208856414184\"," +
            "        \"ref\": \"gc5c56\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"wdkAddress\"," +
            "        \"type\": \"dinamicx$9466$buyhmaddress\"" +
            "      }," +
            "      \"wdkDeliveryMethod_169479e9ddfc43bd9948450220ec3edb\": {" +
            "        \"fields\": {" +
            "          \"checkedCode\": \"0\"," +
            "          \"clientEventType\": \"\"," +
            "          \"deliveryInfoList\": [" +
            "            {" +
            "              \"checked\": \"true\"," +
            "              \"code\": \"0\"," +
            "              \"name\": \"\\u914d\\u9001\"" +
            "            }," +
            "            {" +
            "              \"checked\": \"false\"," +
            "              \"code\": \"3\"," +
            "              \"name\": \"\\u95e8\\u5e97\\u81ea\\u63d0\"" +
            "            }" +
            "          ]," +
            "          \"shopId\": \"185203378\"," +
            "          \"showDeliveryInfoList\": \"true\"" +
            "        }," +
            "        \"id\": \"169479e9ddfc43bd9948450220ec3edb\"," +
            "        \"ref\": \"g69667\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"wdkDeliveryMethod\"," +
            "        \"type\": \"dinamicx$39268$buyhmdeliverytypev2\"" +
            "      }," +
            "      \"wdkInvoice_2208856414184\": {" +
            "        \"cardGroup\": \"true\"," +
            "        \"fields\": {" +
            "          \"clickIcon\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\"," +
            "          \"grayedOut\": \"false\"," +
            "          \"invoiceContentType\": \"1\"," +
            "          \"invoiceNotice\": \"https://pages.tmall.com/wow/hema/act/invoiceinfo\"," +
            "          \"invoiceType\": \"2\"," +
            "          \"invoiceTypeDesc\": \"\\u9ed8\\u8ba4\\u4e0d\\u5f00\\u7968\"," +
            "          \"outIds\": [" +
            "            \"b55eef50ae34fe0e1d47a3872112cf4b\"" +
            "          ]," +
            "          \"supportBigClass\": \"true\"," +
            "          \"useInvoice\": \"false\"" +
            "        }," +
            "        \"id\": \"2208856414184\"," +
            "        \"ref\": \"g4c93b\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"wdkInvoice\"," +
            "        \"type\": \"dinamicx$9473$buyhminvoice\"" +
            "      }," +
            "      \"wdkItemInfo_71a50f0bf9641bf5159679864be33b43a\": {" +
            "        \"fields\": {" +
            "          \"priceDec\": \"\\u5b9e\\u4ed8\\u4ef7\\uff1a\"," +
            "          \"quantity\": \"1\"," +
            "          \"valid\": \"true\"" +
            "        }," +
            "        \"id\": \"71a50f0bf9641bf5159679864be33b43\"," +
            "        \"ref\": \"gdd472\"," +
            "        \"tag\": \"wdkItemInfo\"," +
            "        \"type\": \"dinamicx$45152$buyhmfastitem\"" +
            "      }," +
            "      \"wdkItemInfo_71a50f0bf9641bf5159679864be33b43b\": {" +
            "        \"fields\": {" +
            "          \"priceDec\": \"\\u5b9e\\u4ed8\\u4ef7\\uff1a\"," +
            "          \"quantity\": \"1\"," +
            "          \"valid\": \"true\"" +
            "        }," +
            "        \"id\": \"71a50f0bf9641bf5159679864be33b43\"," +
            "        \"ref\": \"gdd472\"," +
            "        \"tag\": \"wdkItemInfo\"," +
            "        \"type\": \"dinamicx$45152$buyhmfastitem\"" +
            "      }," +
            "      \"wdkOrderPay_b55eef50ae34fe0e1d47a3872112cf4a\": {" +
            "        \"fields\": {" +
            "          \"cornerType\": \"bottom\"," +
            "          \"desc\": \"\\u51712\\u4ef6\"," +
            "          \"price\": \"\\uffe546.70\"," +
            "          \"title\": \"\\u5c0f\\u8ba1: \"" +
            "        }," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "        \"ref\": \"gd64a1\"," +
            "        \"tag\": \"wdkOrderPay\"," +
            "        \"type\": \"dinamicx$9838$buyhmsubtotal\"" +
            "      }," +
            "      \"wdkOrderPay_b55eef50ae34fe0e1d47a3872112cf4b\": {" +
            "        \"fields\": {" +
            "          \"cornerType\": \"bottom\"," +
            "          \"desc\": \"\\u51712\\u4ef6\"," +
            "          \"price\": \"\\uffe546.70\"," +
            "          \"title\": \"\\u5c0f\\u8ba1: \"" +
            "        }," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "        \"ref\": \"gd64a1\"," +
            "        \"tag\": \"wdkOrderPay\"," +
            "        \"type\": \"dinamicx$9838$buyhmsubtotal\"" +
            "      }," +
            "      \"wdkOrderThumb_b55eef50ae34fe0e1d47a3872112cf4a\": {" +
            "        \"fields\": {" +
            "          \"arrowUrl\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\"" +
            "        }," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "        \"ref\": \"g22579\"," +
            "        \"tag\": \"wdkOrderThumb\"," +
            "        \"type\": \"dinamicx$9781$buyhmitemlist\"" +
            "      }," +
            "      \"wdkOrderThumb_b55eef50ae34fe0e1d47a3872112cf4b\": {" +
            "        \"fields\": {" +
            "          \"arrowUrl\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\"" +
            "        }," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "        \"ref\": \"g22579\"," +
            "        \"tag\": \"wdkOrderThumb\"," +
            "        \"type\": \"dinamicx$9781$buyhmitemlist\"" +
            "      }," +
            "      \"wdkPackageFee_packFee_1\": {" +
            "        \"fields\": {" +
            "          \"doubtIcon\": \"https://gw.alicdn.com/tfs/TB1cRsJIkT2gK0jSZFkXXcIQFXa-56-56.png\"," +
            "          \"expand\": \"false\"," +
            "          \"freightDesc\": \"\\u73af\\u4fdd\\u5305\\u88c5\\u8d39\"," +
            "          \"freightValue\": \"\"," +
            "          \"version\": \"2\"" +
            "        }," +
            "        \"id\": \"packFee_1\"," +
            "        \"ref\": \"g142ca\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"wdkPackageFee\"," +
            "        \"type\": \"dinamicx$67649$txdbuyfreight\"" +
            "      }," +
            "      \"wdkReceiver_1\": {" +
            "        \"fields\": {}," +
            "        \"id\": \"1\"," +
            "        \"ref\": \"gc75bf\"," +
            "        \"tag\": \"wdkReceiver\"," +
            "        \"type\": \"block$null$emptyBlock\"" +
            "      }," +
            "      \"wdkRemark_b55eef50ae34fe0e1d47a3872112cf4bgeneral\": {" +
            "        \"fields\": {" +
            "          \"advice\": \"\\u4e0d\\u8981\\u5c0f\\u7968\"," +
            "          \"adviceColor\": \"#333333\"," +
            "          \"clickIcon\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\"," +
            "          \"componentType\": \"general\"," +
            "          \"iconUrl\": \"\"," +
            "          \"title\": \"\\u8ba2\\u5355\\u5907\\u6ce8\"" +
            "        }," +
            "        \"hidden\": {" +
            "          \"extensionMap\": {" +
            "            \"outOrderIds\": \"b55eef50ae34fe0e1d47a3872112cf4b\"" +
            "          }" +
            "        }," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4bgeneral\"," +
            "        \"ref\": \"g2be05\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"wdkRemark\"," +
            "        \"type\": \"dinamicx$9493$buyhmremark\"" +
            "      }," +
            "      \"wdkRemark_c2741b05b8c4c32880a8a54266742c15delivery\": {" +
            "        \"fields\": {" +
            "          \"advice\": \"\\u652f\\u6301\\u9009\\u62e9\\u65e0\\u63a5\\u89e6\\u914d\\u9001\"," +
            "          \"adviceColor\": \"#999999\"," +
            "          \"clickIcon\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\"," +
            "          \"componentType\": \"delivery\"," +
            "          \"groups\": [" +
            "            {" +
            "              \"strategy\": \"checkbox\"," +
            "              \"type\": \"notouch\"," +
            "              \"units\": [" +
            "                {" +
            "                  \"checked\": \"false\"," +
            "                  \"remarkCode\": \"141\"," +
            "                  \"remarkValue\": \"\\u65e0\\u63a5\\u89e6\\u914d\\u9001(\\u4eb2\\u53ef\\u7535\\u8bdd\\u914d\\u9001\\u5c0f\\u54e5\\u786e\\u8ba4\\u653e\\u7f6e\\u5730\\u70b9)\"," +
            "                  \"unitIcon\": \"\"" +
            "                }" +
            "              ]" +
            "            }" +
            "          ]," +
            "          \"iconUrl\": \"\"," +
            "          \"title\": \"\\u914d\\u9001\\u5907\\u6ce8\"" +
            "        }," +
            "        \"hidden\": {" +
            "          \"extensionMap\": {" +
            "            \"outOrderIds\": \"c2741b05b8c4c32880a8a54266742c15\"" +
            "          }" +
            "        }," +
            "        \"id\": \"c2741b05b8c4c32880a8a54266742c15delivery\"," +
            "        \"ref\": \"g2be05\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"wdkRemark\"," +
            "        \"type\": \"dinamicx$9493$buyhmremark\"" +
            "      }," +
            "      \"wdkSendTime_b55eef50ae34fe0e1d47a3872112cf4b\": {" +
            "        \"fields\": {" +
            "          \"arrowUrl\": \"https://gw.alicdn.com/tfs/TB1.mzLOET1gK0jSZFrXXcNCXXa-33-60.png\"," +
            "          \"isStrikeThrough\": \"false\"," +
            "          \"selectTime\": \"\\u9009\\u62e9\\u65f6\\u95f4\"," +
            "          \"title\": \"\\u5305\\u88f91\"," +
            "          \"userRightStatus\": \"false\"" +
            "        }," +
            "        \"id\": \"b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "        \"ref\": \"g44337\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"wdkSendTime\"," +
            "        \"type\": \"dinamicx$67608$txdbuyselectedtime\"" +
            "      }," +
            "      \"wdkSubmitOrder_1\": {" +
            "        \"fields\": {" +
            "          \"payAmount\": \"\\uffe5\"," +
            "          \"payDec\": \"\\u63d0\\u4ea4\\u8ba2\\u5355\"" +
            "        }," +
            "        \"id\": \"1\"," +
            "        \"ref\": \"g51536\"," +
            "        \"submit\": \"true\"," +
            "        \"tag\": \"wdkSubmitOrder\"," +
            "        \"type\": \"dinamicx$45153$buyhmfastsubmit\"" +
            "      }" +
            "    }," +
            "    \"endpoint\": {" +
            "      \"mode\": \"wireless_default\"," +
            "      \"osVersion\": \"PC\"," +
            "      \"protocolVersion\": \"3.0\"," +
            "      \"tracker\": {}," +
            "      \"ultronage\": \"true\"" +
            "    }," +
            "    \"hierarchy\": {" +
            "      \"root\": \"confirmOrder_1\"," +
            "      \"structure\": {" +
            "        \"addressBlock_1\": [" +
            "          \"wdkAddress_2208856414184\"," +
            "          \"wdkReceiver_1\"" +
            "        ]," +
            "        \"assetBlock_1\": [" +
            "          \"points_1\"" +
            "        ]," +
            "        \"confirmOrder_1\": [" +
            "          \"addressBlock_1\"," +
            "          \"order_first\"," +
            "          \"order_second\"," +
            "          \"promotionAndFeeBlock_1\"," +
            "          \"assetBlock_1\"," +
            "          \"creditBlock_1\"," +
            "          \"preCashierBlock_precash_1\"," +
            "          \"wdkInvoice_2208856414184\"," +
            "          \"submitBlock_1\"" +
            "        ]," +
            "        \"order_first\": [" +
            "          \"orderInfo_b55eef50ae34fe0e1d47a3872112cf4a\"," +
            "          \"wdkDeliveryMethod_169479e9ddfc43bd9948450220ec3edb\"," +
            "          \"wdkSendTime_b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "          \"wdkItemInfo_71a50f0bf9641bf5159679864be33b43a\"," +
            "          \"wdkOrderThumb_b55eef50ae34fe0e1d47a3872112cf4a\"," +
            "          \"wdkRemark_b55eef50ae34fe0e1d47a3872112cf4bgeneral\"," +
            "          \"wdkOrderPay_b55eef50ae34fe0e1d47a3872112cf4a\"" +
            "        ]," +
            "        \"order_second\": [" +
            "          \"orderInfo_b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "          \"wdkDeliveryMethod_169479e9ddfc43bd9948450220ec3edb\"," +
            "          \"wdkSendTime_b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "          \"wdkItemInfo_71a50f0bf9641bf5159679864be33b43b\"," +
            "          \"wdkOrderThumb_b55eef50ae34fe0e1d47a3872112cf4b\"," +
            "          \"wdkRemark_b55eef50ae34fe0e1d47a3872112cf4bgeneral\"," +
            "          \"wdkOrderPay_b55eef50ae34fe0e1d47a3872112cf4b\"" +
            "        ]," +
            "        \"preCashierBlock_precash_1\": [" +
            "          \"payOption_ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY_platform\"," +
            "          \"payOption_ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY_platform\"," +
            "          \"hmPayMore_hmPayMore\"," +
            "          \"payBottomRadius_payBottomRadius\"" +
            "        ]," +
            "        \"promotionAndFeeBlock_1\": [" +
            "          \"hemaFeeHeader_1\"," +
            "          \"wdkPackageFee_packFee_1\"" +
            "        ]," +
            "        \"submitBlock_1\": [" +
            "          \"wdkSubmitOrder_1\"" +
            "        ]" +
            "      }" +
            "    }," +
            "    \"linkage\": {" +
            "      \"common\": {" +
            "        \"compress\": \"true\"" +
            "      }," +
            "      \"input\": []," +
            "      \"request\": []," +
            "      \"signature\": \"2437962e323c299e220dc8f636c98126\"" +
            "    }," +
            "    \"reload\": \"true\"" +
            "  }" +
            "}";

    /**
     * Running total of the finished items reported to the downloadTemplates listener. It is static
     * and only ever increased, so it sums over every listener call and every scene in the process.
     * The listener compares it with the size of the list handed over in that call. Example: for a
     * 5-item list, callbacks reporting 3 and then 2 finished items leave the second callback
     * seeing 5 == 5, which marks the scene complete.
     */
    public static int downloadedTemplateCount;

    /**
     * Manifest used by preloadDefaultTemplates: a JSON array of strings, each "name,version,url".
     * filterMissingTemplates splits each string on commas, so the url must hold no comma and the
     * version must parse as a long. The 4 in the buy_hm_line entry is compared as the number 4
     * against the cached copy. A changed version or url is only noticed on a later preload if the
     * scene's completion flag is not already set, because a set flag returns before the manifest
     * is read.
     */
    public static String templateManifest = "[\"buy_bottom_total,8,https://dinamicx.alibabausercontent.com/pub/buy_bottom_total/1758596550707/buy_bottom_total.zip\"," +
            "\"buy_hm_address,20,https://dinamicx.alibabausercontent.com/pub/buy_hm_address/1743149301396/buy_hm_address.zip\"," +
            "\"buy_hm_bundle_line,1,https://dinamicx.alibabausercontent.com/pub/buy_hm_bundle_line/1680579528610/buy_hm_bundle_line.zip\"," +
            "\"buy_hm_bundled_vip,11,https://dinamicx.alibabausercontent.com/pub/buy_hm_bundled_vip/1758595567408/buy_hm_bundled_vip.zip\"," +
            "\"buy_hm_bundled_vip_body,11,https://dinamicx.alibabausercontent.com/pub/buy_hm_bundled_vip_body/1760686945692/buy_hm_bundled_vip_body.zip\"," +
            "\"buy_hm_bundled_vip_footer,4,https://dinamicx.alibabausercontent.com/pub/buy_hm_bundled_vip_footer/1758593733041/buy_hm_bundled_vip_footer.zip\"," +
            "\"buy_hm_bundled_vip_header,3,https://dinamicx.alibabausercontent.com/pub/buy_hm_bundled_vip_header/1757474495897/buy_hm_bundled_vip_header.zip\"," +
            "\"buy_hm_common_popup,12,https://dinamicx.alibabausercontent.com/l_pub/buy_hm_common_popup/1781230492091/buy_hm_common_popup.zip\"," +
            "\"buy_hm_fee_header,11,https://dinamicx.alibabausercontent.com/pub/buy_hm_fee_header/1758596252336/buy_hm_fee_header.zip\"," +
            "\"buy_hm_freight,52,https://dinamicx.alibabausercontent.com/pub/buy_hm_freight/1758596451528/buy_hm_freight.zip\"," +
            "\"buy_hm_invoice,24,https://dinamicx.alibabausercontent.com/pub/buy_hm_invoice/1741920972756/buy_hm_invoice.zip\"," +
            "\"buy_hm_item,66,https://dinamicx.alibabausercontent.com/pub/buy_hm_item/1758853539631/buy_hm_item.zip\"," +
            "\"buy_hm_item_popdesc,1,https://ossgw.alicdn.com/rapid-oss-bucket/1596530411563/buy_hm_item_popdesc.zip\"," +
            "\"buy_hm_item_poptitle,12,https://dinamicx.alibabausercontent.com/pub/buy_hm_item_poptitle/1725382260916/buy_hm_item_poptitle.zip\"," +
            "\"buy_hm_line,4,https://dinamicx.alibabausercontent.com/pub/buy_hm_line/1728900282418/buy_hm_line.zip\"," +
            "\"buy_hm_pay_bottom_radius,8,https://dinamicx.alibabausercontent.com/pub/buy_hm_pay_bottom_radius/1760429768990/buy_hm_pay_bottom_radius.zip\"," +
            "\"buy_hm_pay_more,2,https://dinamicx.alibabausercontent.com/pub/buy_hm_pay_more/1696997066326/buy_hm_pay_more.zip\"," +
            "\"buy_hm_pay_selection,17,https://dinamicx.alibabausercontent.com/pub/buy_hm_pay_selection/1762168749879/buy_hm_pay_selection.zip\"," +
            "\"buy_hm_selectedtime,38,https://dinamicx.alibabausercontent.com/pub/buy_hm_selectedtime/1761553076588/buy_hm_selectedtime.zip\"," +
            "\"buy_hm_smoothly_buy_multi,28,https://dinamicx.alibabausercontent.com/l_pub/buy_hm_smoothly_buy_multi/1779796297259/buy_hm_smoothly_buy_multi.zip\"," +
            "\"buy_hm_submit,22,https://dinamicx.alibabausercontent.com/l_pub/buy_hm_submit/1777445643958/buy_hm_submit.zip\"," +
            "\"buy_hm_bundled_sale_dialog,13,https://dinamicx.alibabausercontent.com/pub/buy_hm_bundled_sale_dialog/1742470772187/buy_hm_bundled_sale_dialog.zip\"," +
            "\"buy_hm_bundled_sale_dialog_footer,3,https://dinamicx.alibabausercontent.com/pub/buy_hm_bundled_sale_dialog_footer/1740050136512/buy_hm_bundled_sale_dialog_footer.zip\"," +
            "\"buy_hm_bundled_sale_dialog_header,6,https://dinamicx.alibabausercontent.com/pub/buy_hm_bundled_sale_dialog_header/1742290556388/buy_hm_bundled_sale_dialog_header.zip\"," +
            "\"buy_hm_fast_item,7,https://dinamicx.alibabausercontent.com/pub/buy_hm_fast_item/1708507595713/buy_hm_fast_item.zip\"," +
            "\"buy_hm_fast_submit,2,https://dinamicx.alibabausercontent.com/pub/buy_hm_fast_submit/1704164441140/buy_hm_fast_submit.zip\"," +
            "\"buy_hm_custom_remark,3,https://dinamicx.alibabausercontent.com/pub/buy_hm_custom_remark/1682315225044/buy_hm_custom_remark.zip\"," +
            "\"buy_hm_lucky_bag_v2,19,https://dinamicx.alibabausercontent.com/pub/buy_hm_lucky_bag_v2/1738910765075/buy_hm_lucky_bag_v2.zip\"," +
            "\"buy_hm_quantity_v2,3,https://dinamicx.alibabausercontent.com/pub/buy_hm_quantity_v2/1736421404986/buy_hm_quantity_v2.zip\"," +
            "\"buy_hm_select,14,https://dinamicx.alibabausercontent.com/pub/buy_hm_select/1733798284183/buy_hm_select.zip\"," +
            "\"buy_hm_service_guarantee,8,https://dinamicx.alibabausercontent.com/pub/buy_hm_service_guarantee/1742471727181/buy_hm_service_guarantee.zip\"," +
            "\"buy_hm_subtotal,16,https://dinamicx.alibabausercontent.com/pub/buy_hm_subtotal/1725277472705/buy_hm_subtotal.zip\"," +
            "\"buy_hm_common_switch,29,https://dinamicx.alibabausercontent.com/pub/buy_hm_common_switch/1750764937508/buy_hm_common_switch.zip\"," +
            "\"buy_hm_remark,18,https://dinamicx.alibabausercontent.com/l_pub/buy_hm_remark/1772690477491/buy_hm_remark.zip\"," +
            "\"buy_hm_shop,11,https://dinamicx.alibabausercontent.com/l_pub/buy_hm_shop/1781595539786/buy_hm_shop.zip\"," +
            "\"buy_hm_split_promotion,18,https://dinamicx.alibabausercontent.com/pub/buy_hm_split_promotion/1706782811043/buy_hm_split_promotion.zip\"," +
            "\"hm_buy_guarantee_service_list,6,https://dinamicx.alibabausercontent.com/pub/hm_buy_guarantee_service_list/1741923198487/hm_buy_guarantee_service_list.zip\"," +
            "\"hm_buy_options_picker,22,https://dinamicx.alibabausercontent.com/l_pub/hm_buy_options_picker/1785723137971/hm_buy_options_picker.zip\"," +
            "\"buy_hm_itemlist,21,https://dinamicx.alibabausercontent.com/l_pub/buy_hm_itemlist/1781595538249/buy_hm_itemlist.zip\"," +
            "\"buy_hm_deliverytype_v2,15,https://dinamicx.alibabausercontent.com/pub/buy_hm_deliverytype_v2/1741594228524/buy_hm_deliverytype_v2.zip\"," +
            "\"buy_hm_dialog_single_button,5,https://ossgw.alicdn.com/rapid-oss-bucket/1621303661399/buy_hm_dialog_single_button.zip\"," +
            "\"buy_hm_process_item,4,https://dinamicx.alibabausercontent.com/pub/buy_hm_process_item/1739792081971/buy_hm_process_item.zip\"," +
            "\"buy_hm_promotion_info,14,https://dinamicx.alibabausercontent.com/l_pub/buy_hm_promotion_info/1785464273846/buy_hm_promotion_info.zip\"," +
            "\"buy_hm_service_detail,3,https://dinamicx.alibabausercontent.com/pub/buy_hm_service_detail/1736751555258/buy_hm_service_detail.zip\"," +
            "\"cart_wdk_item_v3,30,https://dinamicx.alibabausercontent.com/pub/cart_wdk_item_v3/1753754251981/cart_wdk_item_v3.zip\"," +
            "\"buy_hm_self_take_pic_item,3,https://dinamicx.alibabausercontent.com/l_pub/buy_hm_self_take_pic_item/1769996340134/buy_hm_self_take_pic_item.zip\"," +
            "\"txd_buy_selectedtime,2,https://dinamicx.alibabausercontent.com/l_pub/txd_buy_selectedtime/1785381374350/txd_buy_selectedtime.zip\"," +
            "\"txd_buy_freight,2,https://dinamicx.alibabausercontent.com/l_pub/txd_buy_freight/1785400888541/txd_buy_freight.zip\"," +
            "\"buy_hm_selectedtime_aggregation,4,https://dinamicx.alibabausercontent.com/pub/buy_hm_selectedtime_aggregation/1760671049110/buy_hm_selectedtime_aggregation.zip\"]";

    /**
     * Returns a fresh page model for the order summary in json, trimmed to match it;
     * needFastOrderTemplate picks the fast variant. json is read for orderFirst and, for a
     * two-order checkout, orderSecond objects carrying bundleId and itemCount, plus a top-level
     * priceTitle used by the pay trim. Every trim only removes child keys from
     * data.hierarchy.structure arrays. If json is malformed or parses to null, the exception is
     * swallowed and the template is returned with whatever removals were already made, in the
     * worst case none.
     */
    public static JSONObject buildOrderData(boolean needFastOrderTemplate, String json) {
        // Parsed outside the try, so the caller always gets an object. Because the constant is
        // parsed on each call, removals never carry over into the next call.
        JSONObject template = JSONObject.parseObject(needFastOrderTemplate ? fastOrderTemplateJson : orderTemplateJson);
        try {
            // A malformed string throws here. A null result makes the next line throw. Either way
            // control goes to the empty catch with the template still whole.
            JSONObject data = JSON.parseObject(json);
            // True only when data has no orderSecond object, that is, a single-order checkout. It
            // is passed to both trimOrderItems calls and unlocks the single-order trims there: the
            // zip-preset swap of guarantee, remark and subtotal, and the package-fee removal. With
            // two orders it is false for both groups, so those entries stay and the two
            // remark-block children are removed.
            boolean hasFirstOrder = data.getJSONObject("orderSecond") == null;
            // The order of the two calls does not change the result. Each call edits its own
            // structure array, and the removals from the shared remarkBlock_1 and
            // promotionAndFeeBlock_1 arrays can repeat harmlessly, since JSONArray.remove on an
            // absent element just returns false.
            trimOrderItems(hasFirstOrder, "orderFirst", "order_first", "a", data, template);
            // When there is no second order, order is null in this call, so only the
            // delivery-method and shop trims run on order_second before the whole group is
            // detached below.
            trimOrderItems(hasFirstOrder, "orderSecond", "order_second", "b", data, template);
            // Runs after the order trims and reads priceTitle from the top level of data, not from
            // either order object.
            trimPayOptions(template, data);
            // Detaches order_second from the root's child list when data has no orderSecond value
            // at all. hasSecondOrder tests the raw value with get rather than getJSONObject.
            if (!hasSecondOrder(data)) {
                // Removing the key from confirmOrder_1 leaves the order_second structure array and
                // its components in place; they are simply no longer reachable from the root.
                JSONArray arr = template.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("confirmOrder_1");
                arr.remove("order_second");
            }
        } catch (Exception e) {

        }
        // Never null. When an exception cut the trims short, it is the template as trimmed up to
        // that point.
        return template;
    }

    /**
     * Prunes the pay choices listed under preCashierBlock_precash_1. The first payOption entry,
     * the one savePayNoSecretPreset looks up by id, is dropped unless the last saved page had it
     * and the price is at most 100. Example: priceTitle "150" drops it even when preset. Then one
     * of hmPayMore_hmPayMore and payBottomRadius_payBottomRadius is removed, depending on the
     * payMore flag, so the block ends with only one of those two.
     */
    private static void trimPayOptions(JSONObject template, JSONObject data) {
        // Because of short-circuiting, the price is only checked when the preset flag is true.
        // With the default false, the option is removed without looking at the price.
        if (!isPayNoSecretPreset() || isAmountOver100(data)) {
            JSONArray array = template.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("preCashierBlock_precash_1");
            array.remove("payOption_ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY_platform");
        }
        // The payMore flag lives in the hm_order_cache namespace, unlike the other presets in
        // hm_buy_preset, and defaults to false. So before any save the more-methods entry is
        // removed and the bottom-radius entry stays.
        if (!isPayMorePreset()) {
            JSONArray array = template.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("preCashierBlock_precash_1");
            array.remove("hmPayMore_hmPayMore");
        } else {
            // Reached when the last saved page had the more-methods entry; the bottom-radius entry
            // gives way to it.
            JSONArray array = template.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("preCashierBlock_precash_1");
            array.remove("payBottomRadius_payBottomRadius");
        }
    }

    /**
     * Trims one order group's structure array, named by orderTid, using the order object stored
     * under orderKey in data. suffix selects the group's own keys: "a" for order_first and "b" for
     * order_second, appended to the shared key stem. The remark and fee arrays this method may
     * edit are shared by both groups. Its own catch means a failure in one group leaves the other
     * call and the pay trim unaffected.
     */
    private static void trimOrderItems(boolean hasFirstOrder, String orderKey, String orderTid, String suffix, JSONObject data, JSONObject template) {
        try {
            JSONObject order = data.getJSONObject(orderKey);
            // A missing order yields an empty bundleId, which below always removes the
            // delivery-method entry. A present order without bundleId makes getString return null.
            // TextUtils.isEmpty treats null as empty, so that also removes the entry before any
            // contains call runs.
            String bundleId = order != null ? order.getString("bundleId") : "";
            // If a template lacked this group, array would be null, and the first remove would
            // throw into the catch with nothing in the group changed.
            JSONArray array = template.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray(orderTid);
            // Keeps the delivery-method choice only when all three hold: the last saved page had
            // one, the bundle id is non-empty, and the id does not contain the exact text HM_b2c.
            // Example: bundleId "HM_b2c_01" removes it even with the preset on; "abc" with the
            // preset on keeps it.
            if (!isDeliveryPreset() || TextUtils.isEmpty(bundleId) || bundleId.contains("HM_b2c")) {
                array.remove("wdkDeliveryMethod_169479e9ddfc43bd9948450220ec3edb");
            }
            // isShopPreset defaults to false, so until a page with an orderInfo component has been
            // saved, the shop header is removed from both groups.
            if (!isShopPreset()) {
                // suffix "a" removes the orderInfo key listed in order_first and "b" the one
                // listed in order_second; their bodies in data.data are identical.
                array.remove("orderInfo_b55eef50ae34fe0e1d47a3872112cf4" + suffix);
            }
            if (order != null) {
                // getIntValue yields 0 when itemCount is missing, which takes the multi-item
                // branch.
                int itemCount = order.getIntValue("itemCount");
                // Only one of the two item views survives. itemCount 1 drops the thumbnail list
                // and keeps the single item card. itemCount 0, 2 or more drops the item card and
                // keeps the thumbnail list.
                if (itemCount == 1) {
                    array.remove("wdkOrderThumb_b55eef50ae34fe0e1d47a3872112cf4" + suffix);
                } else {
                    array.remove("wdkItemInfo_71a50f0bf9641bf5159679864be33b43" + suffix);
                }
                // Both arrays are shared by the two groups. In the fast template remarkBlock_1
                // does not exist, so remarks is null there.
                JSONArray remarks = template.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("remarkBlock_1");
                JSONArray footer = template.getJSONObject("data").getJSONObject("hierarchy").getJSONObject("structure").getJSONArray("promotionAndFeeBlock_1");
                // Records whether the single-order zip trim ran for this group. It decides below
                // whether the two remark-block children survive: they are kept only when this
                // group's guarantee, per-order remark and subtotal were removed.
                boolean isFruit = false;
                // These trims apply only to a single-order checkout, as the caller computed it.
                if (hasFirstOrder) {
                    // isZipPreset defaults to true, so before any save this branch runs for every
                    // bundle that passes the b2c test.
                    if (isZipPreset()) {
                        // A bundle id containing lower-case b2c, which covers any id with HM_b2c,
                        // is exempt unless BuyConfigUtil.isB2cPresetEnabled() is true. An exempt
                        // bundle keeps its per-order entries and leaves isFruit false. When the
                        // order has no bundleId key, bundleId is null here and contains throws
                        // into the catch, so the package-fee and remark trims do not run.
                        boolean isB2CBundle = bundleId.contains("b2c") && !BuyConfigUtil.isB2cPresetEnabled();
                        if (!isB2CBundle) {
                            // These three removals trade the group's own guarantee, remark and
                            // subtotal for the contact-miss picker and common remark in
                            // remarkBlock_1, which then survive because isFruit is set. The fast
                            // template has no guarantee key, so that remove just returns false
                            // there.
                            array.remove("wdkGuaranteeService_guarantee_serviceb30eca2ed04f90ded5aced09de2f3771");
                            array.remove("wdkRemark_b55eef50ae34fe0e1d47a3872112cf4bgeneral");
                            // Only the subtotal key is per group. The guarantee and remark keys
                            // are the same in both groups but are removed only from this group's
                            // array.
                            array.remove("wdkOrderPay_b55eef50ae34fe0e1d47a3872112cf4" + suffix);
                            isFruit = true;
                        }
                    }
                    // isPackagePreset defaults to true. A saved page without wdkPackageFee turns
                    // it off and removes the package fee from the fee block, which both templates
                    // list under promotionAndFeeBlock_1.
                    if (!isPackagePreset()) {
                        // Removed from the shared fee block, so with a single order it affects the
                        // whole page, not just this group.
                        footer.remove("wdkPackageFee_packFee_1");
                    }
                }
                // Reached for every group that has an order object. Outside the zip trim, both the
                // picker and the common remark leave remarkBlock_1, which in the regular template
                // still holds wdkInvoice. In the fast template remarks is null here, so the call
                // throws into the catch below.
                if (!isFruit) {
                    remarks.remove("wdkRemarkContactMiss_1place");
                    remarks.remove("wdkRemark_1common");
                }
            }
        } catch (Exception e) {

        }
    }

    /** Whether the preset page checks the amount before it offers password-free pay. */
    public static boolean isPasswordFreeCheckEnabled() {
        // Boolean.parseBoolean accepts only "true" in any letter case, so a config value such as
        // "1" or "yes" reads as false. The third argument, "true", is passed to getConfig as the
        // default.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("hema_buynew", "passwordFreeCheck", "true"));
    }

    /** Password-free pay is offered up to an amount of 100. */
    public static boolean supportsPasswordFreePay(JSONObject order) {
        // A null order or an unparsable price makes isAmountOver100 return false, so those cases
        // count as supported.
        return !isAmountOver100(order);
    }

    public static boolean isAmountOver100(JSONObject order) {
        try {
            String priceText = order != null ? order.getString("priceTitle") : null;
            // TextUtils.isEmpty already covers null; empty text returns false before any parsing.
            if (priceText == null || TextUtils.isEmpty(priceText)) {
                return false;
            }
            double price = Double.parseDouble(priceText.replace("\u00a5", ""));
            if (price > 100.0) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * True when data maps orderSecond to any non-null value, whatever its type. A null data makes
     * get throw, which is caught and gives false.
     */
    public static boolean hasSecondOrder(JSONObject data) {
        try {
            Object second = data.get("orderSecond");
            if (second != null) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Records whether the presenter's current page has any component tagged wdkDeliveryMethod,
     * under namespace hm_buy_preset and key TrackUtil.getKeyPrefix() plus "_delivery".
     * isDeliveryPreset reads the same key with default false. A null presenter returns before
     * anything is written, so the earlier value stays.
     */
    public static void saveDeliveryPreset(BuyTradePresenter presenter) {
        if (presenter == null) {
            return;
        }
        try {
            // The presenter is cast to PurchasePresenter for the tag lookup. A presenter of
            // another type throws ClassCastException into the catch, and nothing is stored.
            List<IDMComponent> components = ComponentUtils2.getComponentsByTag((PurchasePresenter) presenter, "wdkDeliveryMethod");
            // An empty component list stores false, which trims the delivery-method entry from
            // every group on the next build.
            boolean isDeliveryPreset = CollectionUtils.isNotEmpty(components);
            // The key includes TrackUtil.getKeyPrefix(), so a value saved under one prefix is not
            // seen when the prefix differs.
            ConfigCenter2.getInstance().putBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_delivery", isDeliveryPreset);
        } catch (Exception e) {

        }
    }

    /**
     * Default false: with no saved value, the delivery-method entry is trimmed from every group.
     */
    public static boolean isDeliveryPreset() {
        return ConfigCenter2.getInstance().getBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_delivery", false);
    }

    /**
     * Queues one NamedTask named buySp on TaskExecutor, which runs the six saves in the order
     * written, each with its own null check and catch, so one failing lookup does not stop the
     * rest. The task captures the presenter, so the values reflect the components it holds when
     * the task runs. buildOrderData only sees them through the isXPreset readers once the task has
     * stored them.
     */
    public static void savePresets(BuyTradePresenter presenter) {
        try {
            // An exception while queuing is swallowed, and none of the six flags changes.
            TaskExecutor.execute(new NamedTask("buySp") {
                public void run() {
                    saveDeliveryPreset(presenter);
                    saveShopPreset(presenter);
                    saveZipPreset(presenter);
                    savePackagePreset(presenter);
                    savePayNoSecretPreset(presenter);
                    savePayMorePreset(presenter);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as saveDeliveryPreset, for components tagged orderInfo, stored under the _shop
     * suffix. A true value later keeps both groups' shop headers in the template.
     */
    public static void saveShopPreset(BuyTradePresenter presenter) {
        if (presenter == null) {
            return;
        }
        try {
            List<IDMComponent> components = ComponentUtils2.getComponentsByTag((PurchasePresenter) presenter, "orderInfo");
            boolean isShopPreset = CollectionUtils.isNotEmpty(components);
            ConfigCenter2.getInstance().putBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_shop", isShopPreset);
        } catch (Exception e) {

        }
    }

    /**
     * Default false matches what saveShopPreset stores when no orderInfo component is found.
     */
    public static boolean isShopPreset() {
        return ConfigCenter2.getInstance().getBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_shop", false);
    }

    /**
     * Stores, under the _zip suffix, whether the page had a wdkRemarkContactMiss component. That
     * flag gates the single-order trim that swaps the per-order guarantee, remark and subtotal for
     * the remark-block picker, so a saved page without the picker turns that path off on the next
     * build.
     */
    public static void saveZipPreset(BuyTradePresenter presenter) {
        if (presenter == null) {
            return;
        }
        try {
            List<IDMComponent> components = ComponentUtils2.getComponentsByTag((PurchasePresenter) presenter, "wdkRemarkContactMiss");
            boolean isZipPreset = CollectionUtils.isNotEmpty(components);
            ConfigCenter2.getInstance().putBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_zip", isZipPreset);
        } catch (Exception e) {
        }
    }

    /**
     * Defaults to true, unlike the delivery and shop flags, so a first build with no saved values
     * already takes the picker path for a single non-exempt order.
     */
    public static boolean isZipPreset() {
        return ConfigCenter2.getInstance().getBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_zip", true);
    }

    /**
     * Stores, under the _package suffix, whether the page had a wdkPackageFee component. A null
     * presenter or a failed lookup leaves the previous value.
     */
    public static void savePackagePreset(BuyTradePresenter presenter) {
        if (presenter == null) {
            return;
        }
        try {
            List<IDMComponent> components = ComponentUtils2.getComponentsByTag((PurchasePresenter) presenter, "wdkPackageFee");
            boolean isPackagePreset = CollectionUtils.isNotEmpty(components);
            ConfigCenter2.getInstance().putBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_package", isPackagePreset);
        } catch (Exception e) {
        }
    }

    /**
     * Default true keeps the package fee in single-order templates until a page without it has
     * been saved.
     */
    public static boolean isPackagePreset() {
        return ConfigCenter2.getInstance().getBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_package", true);
    }

    /**
     * Looks up the payOption component with the exact id the template uses for its first pay
     * option, and stores whether it was found under the _payNoSecret suffix. Unlike the tag-based
     * saves, it passes presenter without a PurchasePresenter cast.
     */
    public static void savePayNoSecretPreset(BuyTradePresenter presenter) {
        if (presenter == null) {
            return;
        }
        try {
            // A tag match alone would not be enough: both pay options in the template share tag
            // payOption, so the id is matched too.
            IDMComponent component = ComponentUtils2.findComponentByTagAndId(presenter, "payOption", "ALIPAY_AGREEMENTPAY_ESCROW_TRADE_LEGACY_platform");
            boolean isPayNoSecretPreset = component != null;
            ConfigCenter2.getInstance().putBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_payNoSecret", isPayNoSecretPreset);
        } catch (Exception e) {
        }
    }

    /**
     * Default false, so the first pay option is removed until a page containing it has been saved.
     */
    public static boolean isPayNoSecretPreset() {
        return ConfigCenter2.getInstance().getBoolean("hm_buy_preset", TrackUtil.getKeyPrefix() + "_payNoSecret", false);
    }

    /**
     * Reads the same hm_order_cache namespace and _payMore key that savePayMorePreset writes. If
     * either side changes alone, this stays at its default false.
     */
    public static boolean isPayMorePreset() {
        return ConfigCenter2.getInstance().getBoolean("hm_order_cache", TrackUtil.getKeyPrefix() + "_payMore", false);
    }

    /**
     * Stores whether the page held a component whose tag and id are both hmPayMore. When true,
     * trimPayOptions keeps that entry and drops the bottom-radius entry.
     */
    public static void savePayMorePreset(BuyTradePresenter presenter) {
        if (presenter == null) {
            return;
        }
        try {
            IDMComponent component = ComponentUtils2.findComponentByTagAndId(presenter, "hmPayMore", "hmPayMore");
            boolean isPayMorePreset = component != null;
            ConfigCenter2.getInstance().putBoolean("hm_order_cache", TrackUtil.getKeyPrefix() + "_payMore", isPayMorePreset);
        } catch (Exception e) {
        }
    }

    /**
     * Runs the preload for the embedded manifest under scene purchase, so its completion flag is
     * keyed "purchase" plus AppContextHolder.getCacheKeySuffix().
     */
    public static void preloadDefaultTemplates() {
        downloadTemplates("purchase", templateManifest);
    }

    /**
     * @param scene 业务场景
     */
    public static void downloadTemplates(final String scene, final String templates) {
        // First returns unless preloading is enabled and the scene's completion flag is unset.
        // Next it parses templates as a JSON array of "name,version,url" strings and keeps the
        // entries filterMissingTemplates reports missing. It passes them to the bn instance, sends
        // a start event with status 0, and registers a listener that logs results, sends a second
        // event with status 1 and rewrites the completion flag. Any failure, including a
        // non-numeric manifest version, ends in the outer catch of Throwable with nothing
        // reported.
        try {
            if (!BuyConfigUtil.isTemplatePreloadEnabled()) {
                return;
            }
            // The completion flag is keyed by scene plus AppContextHolder.getCacheKeySuffix() in
            // namespace hm_buy_cache. Once it is true, later calls return below without parsing
            // the manifest.
            boolean hasCompletedDownload = ConfigCenter2.getInstance().getBoolean("hm_buy_cache", scene + AppContextHolder.getCacheKeySuffix(), false);
            TradeViewHelper.resetEnv("开始预下载模板， 是否再次下载 == " + (!hasCompletedDownload));
            if (hasCompletedDownload) {
                return;
            }
            // A null or empty array returns here. Text that is not a JSON array throws into the
            // catch. Either way nothing is tracked and the flag stays unset.
            JSONArray templateArray = JSONArray.parseArray(templates);
            if (templateArray == null || templateArray.isEmpty()) {
                return;
            }
            // The engine config is built from the scene name. The same bn instance both checks
            // cached copies in filterMissingTemplates and receives the missing list.
            DXEngineConfig config = new DXEngineConfig.Builder(scene).build();
            final bn templateDownloader = new bn(config);
            // Captured before filtering, so costTime in the final event includes the cache checks.
            final long startTime = System.currentTimeMillis();
            List<DXTemplateItem> templateItems = filterMissingTemplates(templateArray, templateDownloader);
            TradeViewHelper.resetEnv("开始预下载模板， 模板总个数 == " + templateItems.size());
            // When every entry already matches, no event is sent and the flag stays unset, so the
            // cache check runs again on the next call.
            if (templateItems.isEmpty()) {
                return;
            }
            // Only the missing list is passed on, not the whole manifest. Its size is the reported
            // totalSize and the target the listener compares against.
            templateDownloader.a(templateItems);
            // params is shared with the listener. The second event carries totalSize from here
            // plus the keys the listener adds, and status is overwritten from 0 to 1.
            final Map<String, String> params = new HashMap<>();
            params.put("totalSize", String.valueOf(templateItems.size()));
            params.put("status", String.valueOf("0"));
            // Start event: namespace hm_buy, event name equal to the scene, status 0.
            UtTracker.commit("hm_buy", scene, 0, params);
            // Without delayed marking, the flag is set before any result arrives, so a concurrent
            // or later call returns early even if this batch fails, until the listener rewrites
            // it. With delayed marking, the flag stays unset until the listener writes it.
            if (!BuyConfigUtil.isDelayedCacheMarkEnabled()) {
                ConfigCenter2.getInstance().putBoolean("hm_buy_cache", scene + AppContextHolder.getCacheKeySuffix(), true);
            }
            // Registered after templateDownloader.a(templateItems) was called, on the object
            // templateDownloader.a() returns. It reads templateItems, startTime and params from
            // this call, while downloadedTemplateCount is shared by all calls.
            templateDownloader.a().addExtraNotificationListener(new PresenterHost() {
                public void onNotificationListener(NotificationEvent event) {
                    // A null event leaves the flag as it was and sends no second event.
                    if (event == null) {
                        return;
                    }
                    try {
                        TradeViewHelper.resetEnv("下载模板总耗时 == " + (System.currentTimeMillis() - startTime));
                        // successSize holds only this callback's finished count, while
                        // downloadedTemplateCount below keeps a running total.
                        if (event.finishedTemplateItems != null) {
                            TradeViewHelper.resetEnv("finishedTemplateItems 个数 === " + event.finishedTemplateItems.size());
                            params.put("successSize", String.valueOf(event.finishedTemplateItems.size()));
                            for (DXTemplateItem item : event.finishedTemplateItems) {
                                TradeViewHelper.resetEnv("finishedTemplateItems name/version === " + item.name + "/" + item.version);
                            }
                            downloadedTemplateCount+=event.finishedTemplateItems.size();
                        }
                        // Names and name_version details are joined with underscores. Example:
                        // failures of buy_hm_line version 4 and buy_hm_shop version 11 give
                        // failedDetails "buy_hm_line_4_buy_hm_shop_11" and failedSize 2.
                        List<String> failedNames = new ArrayList<>();
                        List<String> failedDetails = new ArrayList<>();
                        if (event.failedTemplateItems != null) {
                            TradeViewHelper.resetEnv("failedTemplateItems 个数 === " + event.failedTemplateItems.size());
                            for (DXTemplateItem item : event.failedTemplateItems) {
                                failedNames.add(item.name);
                                failedDetails.add(item.name + "_" + item.version);
                                TradeViewHelper.resetEnv("failedTemplateItems name/version === " + item.name + "/" + item.version);
                            }
                            if (!failedNames.isEmpty()) {
                                params.put("failedNames", TextUtils.join("_", failedNames));
                                params.put("failedDetails", TextUtils.join("_", failedDetails));
                                params.put("failedSize", String.valueOf(failedNames.size()));
                                // Under delayed marking a failure clears the flag, though the
                                // statement after this block writes the flag again in every case.
                                if (BuyConfigUtil.isDelayedCacheMarkEnabled()) {
                                    ConfigCenter2.getInstance().putBoolean("hm_buy_cache", scene + AppContextHolder.getCacheKeySuffix(), false);
                                }
                            }
                        }
                        // Last write of the flag: true only when the running total equals this
                        // call's list size. Example: 5 missing items with 4 finished and 1 failed
                        // gives 4 != 5, so false, and the next call rechecks. If a later callback
                        // adds 1 finished, 5 == 5 sets it true. A total above the size, such as
                        // one that includes items from an earlier call, also gives false.
                        ConfigCenter2.getInstance().putBoolean("hm_buy_cache", scene + AppContextHolder.getCacheKeySuffix(), downloadedTemplateCount==templateItems.size()?true:false);
                        // The second event reuses the same event name, with status 1 and costTime
                        // in milliseconds since startTime.
                        params.put("status", String.valueOf("1"));
                        params.put("costTime", System.currentTimeMillis() - startTime + "");
                        UtTracker.commit("hm_buy", scene, 0, params);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Throwable t) {

        }
    }

    /**
     * Builds the list of manifest entries that need fetching. Each String entry is split on
     * commas; non-String entries and entries with fewer than three parts are skipped, and parts
     * after the third are ignored. An entry counts as present only when downloader.a returns an
     * item with the same templateUrl and version. For "buy_hm_line,4,..." a cached version 3, or
     * version 4 with another url, puts it on the list. A null templates gives an empty list.
     */
    public static List<DXTemplateItem> filterMissingTemplates(JSONArray templates, bn downloader) {
        List<DXTemplateItem> missingTemplates = new ArrayList<>();
        if (templates == null) {
            return missingTemplates;
        }
        // Nested arrays, numbers or objects in the manifest are not Strings and are passed over
        // without a log line.
        for (Object object : templates) {
            if (object instanceof String) {
                String[] values = ((String) object).split(",");
                // An entry like "name,4" with no url is dropped rather than fetched.
                if (values.length >= 3) {
                    DXTemplateItem templateItem = new DXTemplateItem();
                    templateItem.name = values[0];
                    // Long.parseLong throws on a non-numeric or blank version. It is not caught
                    // here, so the whole filtering stops and the exception reaches the caller.
                    templateItem.version = Long.parseLong(values[1]);
                    templateItem.templateUrl = values[2];
                    DXTemplateItem cachedItem = downloader.a(templateItem);
                    boolean isExist;
                    // A url change with the same version, or a version change with the same url,
                    // both count as missing.
                    if (cachedItem != null && TextUtils.equals(cachedItem.templateUrl, templateItem.templateUrl) && cachedItem.version == templateItem.version) {
                        isExist = true;
                    } else {
                        // The listed item carries the manifest's name, version and url, not the
                        // cached copy's values.
                        missingTemplates.add(templateItem);
                        isExist = false;
                    }
                    TradeViewHelper.resetEnv("templateItem name === " + templateItem.name + "  是否已经存在 === " + isExist);
                }
            }
        }
        return missingTemplates;
    }

    /**
     * Queues a NamedTask on TaskExecutor that sorts each entry from the view engine's
     * PopupDataSource.getTemplates(). Each entry goes through TemplateItemConverter.convert, and
     * the engine's a(...) result picks the bucket: null is a miss, an isPreset result is preset,
     * an equal version is a hit, and any other version is also a hit but is logged as a downgrade.
     * isPresetTemplate only labels the report as preset or online.
     */
    public static void reportTemplateHit(final BuyTradePresenter presenter, final boolean isPresetTemplate) {
        TaskExecutor.execute(new NamedTask("dealDynamicTemplate") {
            public void run() {
                try {
                    // Each link in the chain of presenter, view manager, view engine and engine
                    // manager is null-checked; a null ends the task without a report.
                    if (presenter != null && presenter.getViewManager() != null) {
                        ViewEngine viewEngine = presenter.getViewManager().getViewEngine();
                        if (viewEngine != null && viewEngine.getEngineManager() != null) {
                            // A null engine ends the task before any template is examined.
                            bk engineHolder = viewEngine.getEngineManager().getEngine();
                            if (engineHolder == null) {
                                return;
                            }
                            PopupDataSource popupDataSource = viewEngine.getPopupDataSource();
                            if (popupDataSource == null) {
                                return;
                            }
                            // A null list ends the task; an empty list reaches the check below
                            // with empty buckets and sends nothing.
                            List<a_2> presenters = popupDataSource.getTemplates();
                            if (presenters == null) {
                                return;
                            }
                            List<String> presetTemplateItems = new ArrayList<>();
                            List<String> presetTemplateDetails = new ArrayList<>();
                            List<String> missTemplateItems = new ArrayList<>();
                            List<String> downgradeTemplateItems = new ArrayList<>();
                            // Counts both exact-version and other-version results, so downgrades
                            // are included in hitSize.
                            int hitSize = 0;
                            for (a_2 value : presenters) {
                                // Entries the converter turns into null are skipped and fall into
                                // no bucket, so totalSize can exceed hits plus presets plus
                                // misses.
                                DXTemplateItem templateItem = TemplateItemConverter.convert(value);
                                if (templateItem != null) {
                                    DXTemplateItem reqTemplateItem = engineHolder.a(templateItem);
                                    if (reqTemplateItem == null) {
                                        missTemplateItems.add(templateItem.name);
                                        TradeViewHelper.resetEnv("missTemplateItems name === " + templateItem.name);
                                    } else if (reqTemplateItem.isPreset) {
                                        presetTemplateItems.add(reqTemplateItem.name);
                                        presetTemplateDetails.add(reqTemplateItem.name + "_" + reqTemplateItem.version);
                                        TradeViewHelper.resetEnv("isPresetTemplateItems name === " + reqTemplateItem.name);
                                    } else if (reqTemplateItem.version == templateItem.version) {
                                        hitSize++;
                                    } else {
                                        hitSize++;
                                        // Recorded as returned name, returned version, then req
                                        // and the requested version. Example: a request for
                                        // buy_hm_shop 11 that resolves to version 9 gives
                                        // "buy_hm_shop_9req11".
                                        downgradeTemplateItems.add(reqTemplateItem.name + "_" + reqTemplateItem.version + "req" + templateItem.version);
                                        TradeViewHelper.resetEnv("downgradeTemplateItems name === " + reqTemplateItem.name);
                                    }
                                }
                            }
                            // A run where every converted entry is an exact-version hit sends
                            // nothing. Example: 5 entries with 3 hits, 1 preset and 1 miss log and
                            // send totalSize 5, hitSize 3, presetSize 1 and missSize 1.
                            if (!presetTemplateItems.isEmpty() || !missTemplateItems.isEmpty() || !downgradeTemplateItems.isEmpty()) {
                                TradeViewHelper.resetEnv("dxTemplateHit scene === "
                                        + (isPresetTemplate ? "preset" : "online")
                                        + " totalSize === "
                                        + presenters.size()
                                        + " presetSize === "
                                        + presetTemplateItems.size()
                                        + " hitSize === "
                                        + hitSize
                                        + " missSize === "
                                        + missTemplateItems.size()
                                        + " presetNames === "
                                        + TextUtils.join("_", presetTemplateItems)
                                        + " missNames === "
                                        + TextUtils.join("_", missTemplateItems)
                                        + " downgradeDetails === "
                                        + TextUtils.join("_", downgradeTemplateItems));
                                Map<String, String> params = new HashMap<>();
                                params.put("scene", !isPresetTemplate ? "online" : "preset");
                                params.put("totalSize", String.valueOf(presenters.size()));
                                params.put("presetNames", TextUtils.join("_", presetTemplateItems));
                                params.put("presetSize", String.valueOf(presetTemplateItems.size()));
                                // presetDetails pairs each preset name with its version, for
                                // example buy_hm_shop_11; only the event carries it, not the log
                                // line.
                                params.put("presetDetails", TextUtils.join("_", presetTemplateDetails));
                                params.put("hitSize", String.valueOf(hitSize));
                                params.put("missSize", String.valueOf(missTemplateItems.size()));
                                params.put("missNames", TextUtils.join("_", missTemplateItems));
                                params.put("downgradeDetails", TextUtils.join("_", downgradeTemplateItems));
                                // Sent under hm_buy with the fixed event name dxTemplateHit,
                                // unlike downloadTemplates, which uses the scene as the event
                                // name.
                                UtTracker.commit("hm_buy", "dxTemplateHit", 0, params);
                            }
                        }
                    }
                } catch (Throwable t) {

                }
            }
        });
    }
}
