package com.garroto.hippo.detail.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Adds (actionType 1) or removes an item of the favourites, with its picture and title by target.
 * The first commit does not name the API; mtop.wdk.collection follows the class name.
 */
public class MtopCollectionRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.collection";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    public int actionType;
    public String targets;
    public int type;
    public String ext;
}
