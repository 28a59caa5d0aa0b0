/*
 * A serializable bean for what the server restored for one start's affiliation. Plain getters and
 * setters carry every field, and nothing is checked when a field is set. Only isValid judges the
 * object, and it looks at the source alone, so a valid object may still lack a url, an event or
 * button material. The nested BackButtonMaterial has its own isValid, which callers check
 * separately.
 */
package com.garroto.applink.mtop.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * The affiliation the server restored for a start: the source that brought the user, the page to
 * open, the activation event with its context, and the material of the back button.
 */
public class BusinessAffiliationData implements Serializable {

    private String businessAffiliationSource;
    private String url;
    private String eventId;
    /**
     * Kept as passed in: the setter stores the caller's map itself, so later edits to that map
     * show here.
     */
    private Map<String, String> eventContext;
    private String attributes;
    private BackButtonMaterial backButtonMaterial;

    /**
     * True for any non-empty source; null and "" both fail, since TextUtils.isEmpty treats them
     * alike.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(businessAffiliationSource);
    }

    public String getBusinessAffiliationSource() {
        return businessAffiliationSource;
    }

    public void setBusinessAffiliationSource(String businessAffiliationSource) {
        this.businessAffiliationSource = businessAffiliationSource;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Map<String, String> getEventContext() {
        return eventContext;
    }

    public void setEventContext(Map<String, String> eventContext) {
        this.eventContext = eventContext;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public BackButtonMaterial getBackButtonMaterial() {
        return backButtonMaterial;
    }

    public void setBackButtonMaterial(BackButtonMaterial backButtonMaterial) {
        this.backButtonMaterial = backButtonMaterial;
    }
}
