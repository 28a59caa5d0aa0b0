package hema.location

/**
 * 地址切换结果
 */
class SwitchResult(
    val success: Boolean,
    val errorCode: String? = null,
    val errorMsg: String? = null
)
