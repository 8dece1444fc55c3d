package com.galranix.cardiac.core.network.api.firstresponder.intervention.model;

/**
 * Reply to an alert log or intervention status update. No field is read.
 */
public class StatusData {
}
