/*
 * Gson maps the reply into nested lists, so one origin and one destination are read as
 * getRows().get(0).getElements().get(0). A part missing from the JSON leaves its field null,
 * except the int value, which reads 0.
 */
package com.galranix.cardiac.core.network.api.google.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Distance Matrix reply: one row per origin, one element per destination, each with its distance
 * (metres) and duration (seconds).
 */
public class DistanceResponse {

    /**
     * Status of the whole request; each Element also has its own status for its origin and
     * destination pair.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("rows")
    private List<Row> rows;

    public String getStatus() {
        return status;
    }

    public List<Row> getRows() {
        return rows;
    }

    public static class Row {
        @SerializedName("elements")
        private List<Element> elements;

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        @SerializedName("status")
        private String status;

        @SerializedName("distance")
        private Value distance;

        @SerializedName("duration")
        private Value duration;

        public String getStatus() {
            return status;
        }

        public Value getDistance() {
            return distance;
        }

        public Value getDuration() {
            return duration;
        }
    }

    /**
     * Used for both distance and duration; only the numeric value is mapped.
     */
    public static class Value {
        @SerializedName("value")
        private int value;

        public int getValue() {
            return value;
        }
    }
}
