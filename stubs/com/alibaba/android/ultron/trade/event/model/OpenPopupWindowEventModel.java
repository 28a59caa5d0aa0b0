// Stand-in for the fields of an openPopupWindow event: the popup's css (height), options (close
// button) and params.
package com.alibaba.android.ultron.trade.event.model;

import com.alibaba.fastjson.JSONObject;

public class OpenPopupWindowEventModel {

    public static class Css {

        private String height;

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    public static class Options {

        private String needCloseButton;

        public String getNeedCloseButton() {
            return needCloseButton;
        }

        public void setNeedCloseButton(String needCloseButton) {
            this.needCloseButton = needCloseButton;
        }
    }

    private Css css;
    private Options options;
    private JSONObject params;

    public Css getCss() {
        return css;
    }

    public void setCss(Css css) {
        this.css = css;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
