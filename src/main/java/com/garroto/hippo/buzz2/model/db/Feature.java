package com.garroto.hippo.buzz2.model.db;

/**
 * One recorded user-behaviour feature: a row of FeatureStore's table (columns of the same names).
 */
public class Feature {
    public long id;
    public String userId;
    public String featureType;
    public String scene;
    public String bizId;
    public String eventType;
    public String bizEventType;
    public String actionType;
    public String spmUrl;
    public String bizArgs;
    public String actionArgs;
    public long createTime;
    /** Filled only by grouped queries that count rows. */
    public long totalCount;
}
