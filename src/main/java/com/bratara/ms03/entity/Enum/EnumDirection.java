/*
 * Lists eight compass directions, numbered 1 to 8 clockwise from North. getDirctionResourceId maps
 * each one to the string resource id used to display it.
 */
package com.bratara.ms03.entity.Enum;

import com.bratara.ms03.R;

public enum EnumDirection {
    North(1),
    NorthEast(2),
    East(3),
    SouthEast(4),
    South(5),
    SouthWest(6),
    West(7),
    NorthWest(8);
    private int value;
    private EnumDirection(int value)
    {
        this.value=value;
    }

    public int getDirctionResourceId()
    {
        // Starts at the North id, so a value that matches no case still returns a valid id. For
        // example, SouthWest holds 6, reaches case 6 and returns direction_south_west.
        int directionResourceID= R.string.direction_north;
        switch (this.value)
        {
            case 1:
                directionResourceID=R.string.direction_north;
                break;
            case 2:
                directionResourceID=R.string.direction_north_east;
                break;
            case 3:
                directionResourceID=R.string.direction_east;
                break;
            case 4:
                directionResourceID=R.string.direction_south_east;
                break;
            case 5:
                directionResourceID=R.string.direction_south;
                break;
            case 6:
                directionResourceID=R.string.direction_south_west;
                break;
            case 7:
                directionResourceID=R.string.direction_west;
                break;
            case 8:
                directionResourceID=R.string.direction_north_west;
                break;
        }
        return directionResourceID;
    }
}
