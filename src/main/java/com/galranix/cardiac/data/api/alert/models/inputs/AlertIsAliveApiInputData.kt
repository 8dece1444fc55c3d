/*
 * Plain holder of device settings, app version and coordinates, every field kept as a string.
 */
package com.galranix.cardiac.data.api.alert.models.inputs

data class AlertIsAliveApiInputData(
    val batteryOptimisation: String,
    val alwaysLocation: String,
    val osVersion: String,
    val version: String,
    val phoneBrand: String,
    val build: String,
    val lon: String,
    val lat: String
)
