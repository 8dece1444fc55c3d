/*
 * Serializable description of a training video entry: a title, a description, a video reference
 * and an image id held as an int. toBundle copies the three text fields into a new Bundle under
 * FORMATION_ keys and logs that bundle under the TEST_EFORM_OBJ tag before returning it.
 */
package com.galranix.cardiac.core.network.api.training.model;

import android.os.Bundle;

import java.io.Serializable;

import unnamed.Utils;

public class EFormation implements Serializable {
    String title;
    String desc;
    String video;
    /**
     * toBundle does not copy this field; only the three strings travel in the bundle.
     */
    int videoImage;

    public EFormation(String title, String desc, String video, int videoImage) {
        this.title = title;
        this.desc = desc;
        this.video = video;
        this.videoImage = videoImage;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public int getVideoImage() {
        return videoImage;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoImage(int videoImage) {
        this.videoImage = videoImage;
    }

    /**
     * The keys are FORMATION_TITLE, FORMATION_DESC and FORMATION_VIDEO, and any reader of the
     * bundle must use the same names.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("FORMATION_TITLE", getTitle());
        bundle.putString("FORMATION_DESC", getDesc());
        bundle.putString("FORMATION_VIDEO", getVideo());

        Utils.logBundle(
                bundle,
                "TEST_EFORM_OBJ"
        );

        return bundle;
    }
}
