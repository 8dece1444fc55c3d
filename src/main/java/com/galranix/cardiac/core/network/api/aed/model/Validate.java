package com.galranix.cardiac.core.network.api.aed.model;

/**
 * Reply to an AED validation. Callers only need the request to succeed, so no field is mapped.
 */
public class Validate {
}
