package com.garroto.hippo.detailmodel.module;

import java.util.Map;

/** A module's tracking as the answer types it: the event (arg1), its spm, page and arguments. */
public class TrackParamsDO {
    public String arg1;
    public String spm;
    public String page;
    public Map<String, String> args;
}
