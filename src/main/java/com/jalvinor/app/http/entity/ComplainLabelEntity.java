/*
 * A selectable complaint label; its id and text are sent back to createComplain.
 */
package com.jalvinor.app.http.entity;

public class ComplainLabelEntity {

    public int labelId;

    public String label;
}
