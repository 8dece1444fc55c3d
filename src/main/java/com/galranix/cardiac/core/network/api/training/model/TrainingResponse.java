package com.galranix.cardiac.core.network.api.training.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Training centres around a point, nearest first as the server sends them.
 */
public class TrainingResponse {

    @SerializedName("trainingCenters")
    private List<TrainingCenter> trainingCenters;

    public List<TrainingCenter> getTrainingCenters() {
        return trainingCenters;
    }
}
