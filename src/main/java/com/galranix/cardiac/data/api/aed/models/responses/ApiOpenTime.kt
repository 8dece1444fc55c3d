/*
 * Serializable record of one weekday's open and close hours, either possibly absent.
 */
package com.galranix.cardiac.data.api.aed.models.responses

import kotlinx.serialization.Serializable

@Serializable
data class ApiOpenTime(
    val weekDay: Int,
    val openHour: String?,
    val closeHour: String?
)
