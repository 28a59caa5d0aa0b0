/*
 * Holds the data for a goods composition and tip section, filled once in the constructor from a
 * fastjson JSONObject. Scalar keys are copied into fields, and three optional arrays become typed
 * lists of NutritionInfos, PropertyItems and PropertyBOModule. Every getter and setter, here and
 * in the two nested item classes, first reads its class's static $ipChange. When that is set, the
 * call goes to ipc$dispatch with a fixed key and an array of the receiver plus arguments, and the
 * field is neither read nor written on that path. Otherwise the accessor reads or writes the field
 * directly, with no validation.
 */
package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品成分module、提示module
 */

public class GoodsCompositionModule extends DetailBaseModule {

    // 热修复补丁的分派入口，非空时方法调用转交给补丁
    public static transient volatile IpChange $ipChange;


    //商品成分模板的信息
    public String styleType;

    /**
     * Read from the "skuCode" key and null when that key is absent; being private, it is reached
     * only through the constructor and the getter and setter below.
     */
    private String skuCode;

    //对应sku的商品id
    private long itemId;

    //模块名称
    public String bannerTabName;

    //营养成分表单位
    private String measureUnit;

    //商品成分对应的文案
    private String compositionDetail;

    //过敏提示
    private String sensitiveTip;

    //营养成分表
    private List<NutritionInfos> nutritionInfos;

    /**
     * Filled from the "propertyItems" array; like the other two lists it stays null, not empty,
     * when the key is missing or its value is null.
     */
    private List<PropertyItems> propertyItems;

    /**
     * Parsing happens only in this constructor, so any change after construction must go through
     * the setters.
     */
    public GoodsCompositionModule(JSONObject data) {
        super(data);
        // The base constructor has already been given data, even when it is null; only then does
        // this check stop parsing, leaving every field at its default of null or 0.
        if (data == null) {
            return;
        }
        // getLongValue gives 0 for an absent key, so a missing id and an id of 0 look the same;
        // the getString calls below give null for absent keys.
        itemId = data.getLongValue("itemId");
        bannerTabName = data.getString("bannerTabName");
        styleType = data.getString("styleType");
        skuCode = data.getString("skuCode");
        compositionDetail = data.getString("compositionDetail");
        sensitiveTip = data.getString("sensitiveTip");
        measureUnit = data.getString("measureUnit");
        // Each array is serialized back to a JSON string and parsed again with the element class,
        // turning generic JSON elements into typed objects in a new ArrayList. Example:
        // [{"name":"a","nrv":"5%"}] gives one NutritionInfos with name a, nrv 5% and asSecond
        // false, and [] gives an empty list.
        if (data.getJSONArray("nutritionInfos") != null) {
            nutritionInfos = new ArrayList<>();
            nutritionInfos.addAll(JSONObject.parseArray(data.getJSONArray("nutritionInfos").toJSONString(), NutritionInfos.class));
        }
        if (data.getJSONArray("propertyItems") != null) {
            propertyItems = new ArrayList<>();
            propertyItems.addAll(JSONObject.parseArray(data.getJSONArray("propertyItems").toJSONString(), PropertyItems.class));
        }
        // The propertyCdts field is declared lower in the class, which Java allows; its elements
        // are parsed as PropertyBOModule.
        if (data.getJSONArray("propertyCdts") != null) {
            propertyCdts = new ArrayList<>();
            propertyCdts.addAll(JSONObject.parseArray(data.getJSONArray("propertyCdts").toJSONString(), PropertyBOModule.class));
        }
    }

    /**
     * When $ipChange is set, the value comes from the dispatched call and skuCode itself is not
     * read; each accessor below repeats this pattern with its own key.
     */
    public String getSkuCode() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("e9b4fb05", new Object[]{this});
        }
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("53edee79", new Object[]{this, skuCode});
            return;
        }
        this.skuCode = skuCode;
    }

    public long getItemId() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            // The dispatched call returns an Object, so the result is taken as a Number and
            // narrowed with longValue.
            return ((Number) change.ipc$dispatch("5368d0ff", new Object[]{this})).longValue();
        }
        return itemId;
    }

    public void setItemId(long itemId) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            // The primitive is boxed into a Long so it fits the Object[] argument array.
            change.ipc$dispatch("b0173a8d", new Object[]{this, new Long(itemId)});
            return;
        }
        this.itemId = itemId;
    }

    public String getMeasureUnit() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("2279cbad", new Object[]{this});
        }
        return measureUnit;
    }

    public void setMeasureUnit(String measureUnit) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("4476d8d1", new Object[]{this, measureUnit});
            return;
        }
        this.measureUnit = measureUnit;
    }

    public void setCompositionDetail(String compositionDetail) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("50633c2a", new Object[]{this, compositionDetail});
            return;
        }
        this.compositionDetail = compositionDetail;
    }

    public String getCompositionDetail() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("c8de1234", new Object[]{this});
        }
        return compositionDetail;
    }

    public void setSensitiveTip(String sensitiveTip) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a02beaf8", new Object[]{this, sensitiveTip});
            return;
        }
        this.sensitiveTip = sensitiveTip;
    }

    public String getSensitiveTip() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("2188b13e", new Object[]{this});
        }
        return sensitiveTip;
    }

    public void setNutritionInfos(List<NutritionInfos> nutritionInfos) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("66999fc7", new Object[]{this, nutritionInfos});
            return;
        }
        this.nutritionInfos = nutritionInfos;
    }

    public List<NutritionInfos> getNutritionInfos() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            // The dispatched result is cast unchecked to the list type; the element types are not
            // verified.
            return (List<NutritionInfos>) change.ipc$dispatch("d6b683d", new Object[]{this});
        }
        return nutritionInfos;
    }

    public void setPropertyItems(List<PropertyItems> propertyItems) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("4e814ea1", new Object[]{this, propertyItems});
            return;
        }
        this.propertyItems = propertyItems;
    }

    public List<PropertyItems> getPropertyItems() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (List<PropertyItems>) change.ipc$dispatch("31931d8b", new Object[]{this});
        }
        return propertyItems;
    }

    /**
     * Filled from the "propertyCdts" array; null when that key is missing or its value is null.
     */
    private List<PropertyBOModule> propertyCdts;

    public List<PropertyBOModule> getPropertyCdts() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (List<PropertyBOModule>) change.ipc$dispatch("d93cbc75", new Object[]{this});
        }
        return propertyCdts;
    }

    public void setPropertyCdts(List<PropertyBOModule> propertyCdts) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("fb3de58f", new Object[]{this, propertyCdts});
            return;
        }
        this.propertyCdts = propertyCdts;
    }

    // 补丁调用父类方法的入口；本类没有可分派的父类方法，总是抛出异常
    public static Object ipc$super(GoodsCompositionModule module, String name, Object... args) throws InstantReloadException {
        // The exception message carries the requested name, its String hash code and this class's
        // slash-separated path, so a failed super call can be traced.
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/garroto/hippo/detailmodel/module/GoodsCompositionModule"));
    }

    /**
     * 营养成分表中的一项
     */
    public static class NutritionInfos {
        /**
         * A static field belongs to its own class, so setting this one redirects only
         * NutritionInfos accessors and not those of the outer class or PropertyItems.
         */
        public static transient volatile IpChange $ipChange;
        //名称
        private String name;

        //内容
        private String nutritionDesc;

        //营养素参考值
        private String nrv;

        /**
         * A primitive, so it defaults to false when the parsed element has no matching key.
         */
        private boolean asSecond;

        public void setName(String name) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("99b22cde", new Object[]{this, name});
                return;
            }
            this.name = name;
        }

        public String getName() {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return (String) change.ipc$dispatch("7c09e698", new Object[]{this});
            }
            return name;
        }

        public void setNutritionDesc(String nutritionDesc) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("573e3058", new Object[]{this, nutritionDesc});
                return;
            }
            this.nutritionDesc = nutritionDesc;
        }

        public String getNutritionDesc() {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return (String) change.ipc$dispatch("8d80fa46", new Object[]{this});
            }
            return nutritionDesc;
        }

        public void setNrv(String nrv) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("2a7c8a01", new Object[]{this, nrv});
                return;
            }
            this.nrv = nrv;
        }

        public String getNrv() {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return (String) change.ipc$dispatch("3bbd687d", new Object[]{this});
            }
            return nrv;
        }

        public boolean getAsSecond() {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                // The dispatched Object is cast directly to boolean, which unboxes a Boolean
                // result.
                return (boolean) change.ipc$dispatch("be01d347", new Object[]{this});
            }
            return asSecond;
        }

        public void setAsSecond(boolean asSecond) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                // The primitive is boxed into a Boolean so it fits the Object[] argument array.
                change.ipc$dispatch("950fae65", new Object[]{this, new Boolean(asSecond)});
                return;
            }
            this.asSecond = asSecond;
        }
    }

    /**
     * One property row with a name, a value text, a fold flag and a tip for showing more;
     * instances come from elements of the "propertyItems" array.
     */
    public static class PropertyItems {
        /**
         * Separate from the outer class's $ipChange; only this class's accessors check it.
         */
        public static transient volatile IpChange $ipChange;
        /**
         * 商品属性名
         */
        private String propertyText;
        /**
         * 商品属性值
         */
        private String valueText;

        /**
         * 是否默认折叠
         */
        private Boolean isFolded;

        /**
         * 查看更多文案
         */
        private String foldTips;


        public void setPropertyText(String propertyText) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("da7779b5", new Object[]{this, propertyText});
                return;
            }
            this.propertyText = propertyText;
        }

        public String getPropertyText() {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return (String) change.ipc$dispatch("261d6e1", new Object[]{this});
            }
            return propertyText;
        }

        public void setValueText(String valueText) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("8b85318d", new Object[]{this, valueText});
                return;
            }
            this.valueText = valueText;
        }

        public String getValueText() {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return (String) change.ipc$dispatch("7c2b9871", new Object[]{this});
            }
            return valueText;
        }

        /**
         * isFolded is a boxed Boolean, so it has three states: true, false, or null when the
         * element omits it; a caller must check for null before unboxing.
         */
        public void setIsFolded(Boolean isFolded) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("8839a93a", new Object[]{this, isFolded});
                return;
            }
            this.isFolded = isFolded;
        }

        public Boolean getIsFolded() {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return (Boolean) change.ipc$dispatch("5af8f5e4", new Object[]{this});
            }
            return isFolded;
        }

        public void setFoldTips(String foldTips) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("10127dac", new Object[]{this, foldTips});
                return;
            }
            this.foldTips = foldTips;
        }

        public String getFoldTips() {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return (String) change.ipc$dispatch("4e9e9e0a", new Object[]{this});
            }
            return foldTips;
        }
    }
}
