/*
 * Serializable holder whose fieldName, set elsewhere, is only read through getFieldName.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

/**
 * Name of one user-defined column of a tracker's history.
 */
public class FieldDefineInfo implements Serializable {

    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }
}
