/*
 * A serializable holder of four strings: thumb_key, medium_key, full_key and job_id. Every field
 * is public and also has a getter and setter. Nothing is checked or derived, so all four are null
 * after the no-argument constructor until they are set.
 */
package com.galtalor.dronesurveyor.models;

import java.io.Serializable;

public class ProcessedComposite implements Serializable {
    public String thumb_key;

    public String getThumb_key() {
        return thumb_key;
    }

    public void setThumb_key(String thumb_key) {
        this.thumb_key = thumb_key;
    }

    public String getMedium_key() {
        return medium_key;
    }

    public void setMedium_key(String medium_key) {
        this.medium_key = medium_key;
    }

    public String getFull_key() {
        return full_key;
    }

    public void setFull_key(String full_key) {
        this.full_key = full_key;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String medium_key;
    public String full_key;
    public String job_id;

    public ProcessedComposite() {

    }
}
