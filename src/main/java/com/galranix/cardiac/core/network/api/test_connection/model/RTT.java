package com.galranix.cardiac.core.network.api.test_connection.model;

/**
 * Round-trip time part of a connection test reply. No field is read.
 */
public class RTT {
}
