/*
 * Holds title and url strings with a visible flag; all three are required.
 */
package com.galranix.cardiac.domain

data class RemoteInfoBloc(
    val title: String,
    val url: String,
    val visible: Boolean,
)
