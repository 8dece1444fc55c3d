package com.galranix.cardiac.core.network.api.firebase.model;

/**
 * Reply to an alert simulation request; the simulated alert itself arrives as a push. No field is
 * read.
 */
public class FirstResponderAlertSimulationData {
}
