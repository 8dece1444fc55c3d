/*
 * Holds the optional contact phone sent with an AED; null leaves it unset.
 */
package com.galranix.cardiac.data.api.aed.models.inputs

data class AddAedApiValuesContact(
    val phone: String?
)
