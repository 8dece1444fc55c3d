package com.opentok.android;

/**
 * Stand-in for the OpenTok video SDK: a stream published in a session. This stand-in never
 * connects, so no stream ever arrives.
 */
public class Stream {
}
