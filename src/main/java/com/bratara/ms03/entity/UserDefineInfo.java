/*
 * Read-only name and value of one custom field, exposed through getters alone, with no setters or
 * constructor arguments.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

/**
 * Value of one user-defined field in a location record.
 */
public class UserDefineInfo implements Serializable {

    private String fieldName;
    private String value;

    public String getFieldName() {
        return fieldName;
    }

    public String getValue() {
        return value;
    }
}
