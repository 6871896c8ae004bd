/*
 * Row object for LOCAL_COUNT: a database id, an event key and a click count, all nullable.
 * LocalCountDao builds new rows with the three-argument constructor and refills existing instances
 * through the setters.
 */
package com.evtemex.kh.dao;

/**
 * Entity mapped to table LOCAL_COUNT: how often the user tapped each counted event.
 */
public class LocalCount {

    private Long id;
    private String eventId;
    private Long clickNum;

    public LocalCount() {
    }

    public LocalCount(Long id, String eventId, Long clickNum) {
        this.id = id;
        this.eventId = eventId;
        this.clickNum = clickNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Long getClickNum() {
        return clickNum;
    }

    public void setClickNum(Long clickNum) {
        this.clickNum = clickNum;
    }

}
