package com.garroto.hippo.hybrid.pha.controller;

/**
 * Why a PHA page falls back to a plain web page (HybridPageContainer.shouldDowngrade).
 */
public enum DowngradeType {
}
