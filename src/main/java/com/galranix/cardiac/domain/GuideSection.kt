/*
 * Seven required strings plus a GuideSectionImage list; data-class equality compares every field.
 */
package com.galranix.cardiac.domain

data class GuideSection(
    val id: String,
    val title: String,
    val headerLink: String,
    val headerImage: String,
    val step: String,
    val content: String,
    val tips: String,
    val images: List<GuideSectionImage>,
)
