/*
 * Holds the fields sent when adding or updating an AED: status, site, address, coordinates, the
 * open flag with its opening times, position, accessibility, and nested data and contact objects.
 * @Keep stops code shrinking from removing or renaming the class, so serialized field names stay
 * as declared.
 */
package com.galranix.cardiac.data.api.aed.models.inputs

import androidx.annotation.Keep
import com.galranix.cardiac.data.api.aed.models.responses.ApiOpenTime

@Keep
data class AddAndUpdateAedApiValues(
    val status: String,
    val idSite: Int,
    val name: String,
    val address: String,
    val address2: String?,
    val description: String?,
    val city: String,
    val state: String?,
    val zipCode: String?,
    val country: String,
    val floor: String?,
    val building: String?,
    val lat: Double,
    val lon: Double,
    val alwaysOpened: Int,
    val openTimes: List<ApiOpenTime>,
    val position: Int,
    val accessibility: Int,
    val data: AddAedApiValuesData,
    val contact: AddAedApiValuesContact
)
