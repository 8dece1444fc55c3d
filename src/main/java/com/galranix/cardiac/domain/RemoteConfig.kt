/*
 * Wraps one optional RemoteInfoBloc, which is null when no argument is given.
 */
package com.galranix.cardiac.domain

data class RemoteConfig(
    val infoBloc: RemoteInfoBloc? = null
)
