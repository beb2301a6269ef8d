/*
 * Lists tracker models, each with a fixed int code returned by getValue. The codes run 1 to 8,
 * then TC68S is 19, TC68 is 68 and P66 is 85, so use getValue rather than ordinal() to get a
 * model's code.
 */
package com.bratara.ms03.entity.Enum;

public enum EnumDeviceType {
    MT80(1),
    MT88(2),
    MVT600(3),
    MVT100(4),
    MVT340(5),
    MVT380(6),
    MT90(7),
    T1(8),
    TC68(68),
    TC68S(19),
    P66(85);
    private int value;
    private  EnumDeviceType(int value)
    {
        this.value=value;
    }

public  int getValue()
{
    return value;
}
}
