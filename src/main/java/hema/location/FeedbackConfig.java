/*
 * Mutable holder for one feedback configuration, with a field and accessor for each setting and no
 * checks on any value. Numbers default to 0, the enabled flag to false, style to "simple", and
 * every other field to null until set.
 */
package hema.location;

import java.util.List;

/**
 * 反馈内容的配置(各种交互的配置集合)
 */
public class FeedbackConfig {
    /**
     * 反馈内容的业务类型
     */
    private String bizCode;
    /**
     * 场景
     */
    private String scene;
    /**
     * 反馈的tag标签
     */
    private List<String> tags;
    /**
     * 透传给反馈使用的url
     */
    private String url;
    /**
     * 用户行为的动作名称
     */
    private String actionName;
    private List<String> items;
    /**
     * 输入框文本内容
     */
    private String hint;
    /**
     * 可选项
     */
    private List<String> options;
    /**
     * 优先级
     */
    private int priority;
    /**
     * 触发类型
     */
    private String trigger;
    /**
     * 展示时长
     */
    private int duration;
    /**
     * 反馈内容的模版
     */
    private String style = "simple";
    /**
     * Starts false, so a config stays off until setEnabled(true) is called.
     */
    private boolean enabled; //是否启用
    private String content;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Returns the same list that setTags stored, not a copy, so a caller's changes show up here;
     * the other list getters behave the same way.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getUrl() {
        return url;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * Priority and duration are plain ints starting at 0; no range or unit is enforced by this
     * class.
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns "simple" unless setStyle changed it; setStyle accepts null, in which case this
     * returns null.
     */
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
