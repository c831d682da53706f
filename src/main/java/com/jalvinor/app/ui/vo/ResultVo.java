/*
 * Serializable pair of a result type code and a success flag.
 */
package com.jalvinor.app.ui.vo;

import java.io.Serializable;

/**
 * What the common result page shows.
 */
public class ResultVo implements Serializable {

    public int resultType;

    public boolean resultState;
}
