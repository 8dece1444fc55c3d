/*
 * Immutable value of three strings, each with a default, so a no-argument constructor exists.
 */
package com.galranix.cardiac.domain

data class Country(
    val alpha2: String = "",
    val name: String = "",
    val phoneCode: String = "",
)
