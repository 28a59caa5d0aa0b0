package com.garroto.hippo.detailmodel.module;

/** The detail answer's share module: the station and warehouse the share link names. */
public class DetailShareModule {
    public String stationCode;
    public String warehouseCode;
}
