/*
 * Describes the sending device and app build; mobileType defaults to "android", so callers may
 * omit it.
 */
package com.galranix.cardiac.data.api.aed.models.inputs

data class SourceInfoInput (
    val mobileType: String = "android",
    val mobileModel: String,
    val mobileOs: String,
    val identification: String,
    val appBuild: String
)
