package hema.location

/** The location engine's own switch (config hema_location / kmp_location_enabled, on by default). */
object FeatureSwitch {
    @JvmStatic
    fun isEnabled(): Boolean = ConfigCenter.getString("hema_location", "kmp_location_enabled", "true") != "false"
}
