package com.galranix.cardiac.core.network.api.firebase.model;

/**
 * Reply to a push token refresh. No field is read.
 */
public class RefreshData {
}
