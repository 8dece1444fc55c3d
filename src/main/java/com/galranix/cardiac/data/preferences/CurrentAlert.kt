/*
 * Holds one alert as an immutable value: id, type, position, radius and address stay text, while
 * status, walking info, video session, waypoint and the emergency-services authorization are
 * optional with defaults.
 */
package com.galranix.cardiac.data.preferences

import alerts.WalkingInfo
import alerts.Waypoint

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members, so its field
 * names stay as written.
 */
@Keep
data class CurrentAlert(
    val id: String,
    val testMode: Boolean,
    val type: String,
    val latitude: String,
    val longitude: String,
    val radius: String,
    val address: String,
    val addressPrecision: String,
    val hasAed: Boolean,
    val trained: Boolean,
    val status: Int? = null,
    val walkingInfo: WalkingInfo? = null,
    val videoSessionId: String? = null,
    val videoToken: String? = null,
    val authorizationFromEmergencyServices: Boolean = false,
    val waypoint: Waypoint? = null
)
