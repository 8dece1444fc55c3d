package com.galranix.cardiac.core.network.api.firebase.model;

/**
 * Reply to an is-alive report. No field is read.
 */
public class FirstResponderIsAliveData {
}
