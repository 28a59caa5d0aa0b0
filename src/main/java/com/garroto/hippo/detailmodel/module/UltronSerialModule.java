package com.garroto.hippo.detailmodel.module;

import java.util.List;

/**
 * The item's series module (native$frontintegration): the items of the same series, as a picture
 * row with the chosen one's title (v1) or a row of named items to switch to (moduleVersion "v2").
 */
public class UltronSerialModule {
    public String cornerType;
    public String moduleVersion;
    private String chooseSerialTitle;
    private String serialText;
    private List<SerialBlockBO> serialBlockBOList;
    private List<SerialItem> serialItemInfoList;

    public String getChooseSerialTitle() {
        return chooseSerialTitle;
    }

    public void setChooseSerialTitle(String chooseSerialTitle) {
        this.chooseSerialTitle = chooseSerialTitle;
    }

    public String getSerialText() {
        return serialText;
    }

    public void setSerialText(String serialText) {
        this.serialText = serialText;
    }

    public List<SerialBlockBO> getSerialBlockBOList() {
        return serialBlockBOList;
    }

    public void setSerialBlockBOList(List<SerialBlockBO> serialBlockBOList) {
        this.serialBlockBOList = serialBlockBOList;
    }

    public List<SerialItem> getSerialItemInfoList() {
        return serialItemInfoList;
    }

    public void setSerialItemInfoList(List<SerialItem> serialItemInfoList) {
        this.serialItemInfoList = serialItemInfoList;
    }
}
