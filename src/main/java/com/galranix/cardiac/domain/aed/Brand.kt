package com.galranix.cardiac.domain.aed

// 品牌
data class Brand(
    val id: Int,
    val name: String
)
