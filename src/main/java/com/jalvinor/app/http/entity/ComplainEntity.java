/*
 * The JSON shape of a complaint as getComplainDetail and getComplainList return it; status is the
 * only field whose values are defined here.
 */
package com.jalvinor.app.http.entity;

import java.util.List;

/**
 * A complaint and its reply (echoContent).
 */
public class ComplainEntity {

    public String id;

    public String adviseLabel;

    public String adviseContent;

    public String adviseName;

    public String adviseMobile;

    public String plate;

    public String createTime;

    public String updateTime;

    public String echoContent;

    /**
     * 0 pending, otherwise handled.
     */
    public int status;

    /**
     * Image references of the complaint; Gson leaves this null when the JSON omits the key.
     */
    public List<String> imagelist;
}
