package com.galranix.cardiac.core.network.api.aed.model.add;

/**
 * Reply to a suggested change of an AED. No field is read.
 */
public class SuggestResponse {
}
