/*
 * Groups an origin string with device and app details for an AED submission.
 */
package com.galranix.cardiac.data.api.aed.models.inputs

data class AddAedApiSource(
    val origin: String,
    val info: SourceInfoInput
)
