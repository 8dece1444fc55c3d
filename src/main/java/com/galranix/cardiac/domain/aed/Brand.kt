package com.galranix.cardiac.domain.aed

// 品牌
// Serializable: the brand picker hands the chosen Brand over in a Bundle.
data class Brand(
    val id: Int,
    val name: String
) : java.io.Serializable
