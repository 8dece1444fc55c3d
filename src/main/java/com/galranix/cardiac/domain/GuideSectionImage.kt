/*
 * Immutable triple of required strings, held in GuideSection's images list.
 */
package com.galranix.cardiac.domain

data class GuideSectionImage(
    val name: String,
    val number: String,
    val title: String,
)
