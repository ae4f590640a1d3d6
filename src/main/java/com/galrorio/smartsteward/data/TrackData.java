/*
 * Mutable holder for a record of text values (times, addresses, counts and mileage) that can also
 * carry a list of further records of the same type. Values are stored and returned unchanged;
 * nothing is parsed, checked or computed, so numeric-looking fields such as mileage stay plain
 * strings.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class TrackData {
    private String count;
    private String date;
    private String endAddress;
    private String mileage;

    private String outCount;
    private String startAddress;
    private String time;

    /**
     * Child records of the same type, so one instance can act as a group holding others; it is
     * null until setTrackList is called, and the list passed in is held by reference, so later
     * changes to that list show through here.
     */
    private List<TrackData> trackList;

    public TrackData() {
    }

    /**
     * Fills only the three given fields; count, date, mileage, outCount and trackList stay null.
     */
    public TrackData(String time, String startAddress, String endAddress) {
        this.time = time;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public String getCount() {
        return this.count;
    }

    public String getDate() {
        return this.date;
    }

    public String getEndAddress() {
        return this.endAddress;
    }

    public String getMileage() {
        return this.mileage;
    }

    public String getOutCount() {
        return this.outCount;
    }

    public String getStartAddress() {
        return this.startAddress;
    }

    public String getTime() {
        return this.time;
    }

    public List<TrackData> getTrackList() {
        return this.trackList;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setOutCount(String outCount) {
        this.outCount = outCount;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTrackList(List<TrackData> trackList) {
        this.trackList = trackList;
    }
}
