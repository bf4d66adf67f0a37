/*
 * ID columns form the primary key; every other mapped column is GENERAL.
 */
package com.quaviro.sql.config;

public enum ColumnType {
    ID, GENERAL
}
