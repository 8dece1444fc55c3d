/*
 * Holds id and chapter strings plus a list of GuideSection values.
 */
package com.galranix.cardiac.domain

data class GuideChapter(
    val id: String,
    val chapter: String,
    val sections: List<GuideSection>,
)
