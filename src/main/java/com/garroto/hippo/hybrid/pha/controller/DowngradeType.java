package com.garroto.hippo.hybrid.pha.controller;

/** Why a web page asks its host to fall back from the container (HybridPageContainer.shouldDowngrade). */
public enum DowngradeType {
}
