package com.garroto.hippo.makeup.companel.model;

/**
 * The compose panel's answer as its host view (ComposePanelView.showComposePanel) is handed it;
 * the first commit reads none of its members.
 */
public class ComposePanelResponse {
}
