/*
 * Carries the integer brand id and child-pad value sent with an AED.
 */
package com.galranix.cardiac.data.api.aed.models.inputs

data class AddAedApiValuesData (
    val idBrand: Int,
    val childPad: Int
) {}
