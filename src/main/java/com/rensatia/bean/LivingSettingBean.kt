package com.rensatia.bean

/**
 * One keep-alive setting step: its caption and the drawable showing it.
 */
data class LivingSettingBean(val text: String, val image: Int)
