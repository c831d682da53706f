/*
 * Serializable holder of one title and its value as plain strings.
 */
package com.jalvinor.app.ui.vo;

import java.io.Serializable;

/**
 * The personal-info item being edited: its title and current value.
 */
public class PersonalVo implements Serializable {

    public String title;

    public String value;
}
