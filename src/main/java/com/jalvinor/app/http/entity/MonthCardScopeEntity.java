/*
 * Holds only a display name, with one entry for each area or park in scope.
 */
package com.jalvinor.app.http.entity;

/**
 * An area or park a card package is valid in.
 */
public class MonthCardScopeEntity {

    public String name;
}
