/*
 * Numbers four HTTP methods 0 to 3 in declaration order, so each getValue equals its ordinal().
 */
package com.bratara.ms03.entity.Enum;

public enum EnumHttpControlType {
    Get(0),
    Put(1),
    Delete(2),
    Post(3);
    private final int value;
    public int getValue(){return  value;}
    private EnumHttpControlType(int value)
    {
        this.value =value;
    }
}
