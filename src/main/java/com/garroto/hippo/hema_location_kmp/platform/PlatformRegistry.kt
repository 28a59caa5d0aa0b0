package com.garroto.hippo.hema_location_kmp.platform

/** Where the app registers its side of the location code: the popup handler and the app-info listener. */
object PlatformRegistry {
    private var guideSwitchHandler: GuideSwitchHandler? = null
    private var skeletonHelper: SkeletonHelper? = null

    fun registerBridge(handler: GuideSwitchHandler) {
        guideSwitchHandler = handler
    }

    fun registerAppInfoListener(listener: SkeletonHelper) {
        skeletonHelper = listener
    }

    fun guideSwitchHandler(): GuideSwitchHandler? = guideSwitchHandler

    fun getGuideSwitchHandler(): GuideSwitchHandler? = guideSwitchHandler

    fun getSkeletonHelper(): SkeletonHelper? = skeletonHelper
}
