/*
 * Record bean shared by the run list and RecordDatabase. Its public fields carry the stored
 * columns and the setters fill them; the slideView link ties a record to its list row without
 * being saved.
 */
package com.melrenia.agptek.bean;

import com.melrenia.agptek.view.SlideView;

/**
 * One finished GPS run as stored by RecordDatabase. distance is in km, time is the run's date
 * (also the key used to delete it), sport_time its duration, point_data the track as
 * "lng,lat;lng,lat".
 */
public class GpsSportRecord {

    public String uid;
    /**
     * Stored in an INTEGER column. The other values stay text, so readers must parse numbers such
     * as distance themselves.
     */
    public int step_value;
    public String distance;
    public String calories_value;
    public String time;
    public String sport_time;
    public String with_speed;
    /**
     * Holds the whole track in one text value, so a long run makes a long string in its row.
     */
    public String point_data;

    /** The list row currently showing this record; not stored. */
    private SlideView slideView;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStep_value(int step_value) {
        this.step_value = step_value;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setCalories_value(String calories_value) {
        this.calories_value = calories_value;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSport_time(String sport_time) {
        this.sport_time = sport_time;
    }

    public void setWith_speed(String with_speed) {
        this.with_speed = with_speed;
    }

    public void setPoint_data(String point_data) {
        this.point_data = point_data;
    }

    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public String toString() {
        // Lists every stored field for logging. The slideView row is left out, so two records with
        // equal data print the same.
        return "GpsSportRecord{uid=" + uid + ", step_value=" + step_value + ", distance=" + distance
                + ", calories_value=" + calories_value + ", time=" + time + ", sport_time=" + sport_time
                + ", with_speed=" + with_speed + ", point_data=" + point_data + "}";
    }
}
