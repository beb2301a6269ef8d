package com.bratara.ms03.entity;

/**
 * One accessor for header text; GeofenceRelationShipInfo and LocationInfoWithExtentionInfo
 * implement it.
 */
public interface IHeader {
    String getHeadExpression();
}
