/*
 * A request object for changing one favourites folder. The API name, version and flags are fixed
 * and have getters only. The caller sets identifier, name and operate before the object is used.
 */
package com.garroto.hippo.bizcomponent.favorites.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the favourites service (mtop.iseeku.favorite.foldermodify): renames (operate "update") or deletes (operate "delete") a favourites folder.
 */
public class MtopIseekuFavoriteFolderModifyRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.iseeku.favorite.foldermodify";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String identifier;
    private String name;
    /**
     * operate is carried exactly as set, with no check here that it is a value the service
     * accepts. name stays null until its setter runs.
     */
    private String operate;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }
}
