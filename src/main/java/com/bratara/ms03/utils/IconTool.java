/*
 * Maps device readings to drawable resource ids. A heading in degrees picks one of eight arrow
 * markers, and an online state, alarm flag and GSM signal value pick a tracker status icon.
 */
package com.bratara.ms03.utils;

import com.bratara.ms03.R;

public class IconTool {
	/**
	 * Each icon covers a 45° sector centred on its compass point, so 100 falls in 67.5–112.5 and
	 * gives east. North also takes any value below 22.5 or from 337.5 up, so -10 and 400 both give
	 * north. Only NaN fails every test and keeps the default east icon.
	 */
	public static int getDirectionMarker(float direction) {
		int iconResource = R.drawable.s_blue_e;
		if (direction >= 337.5 || direction < 22.5)
			iconResource = R.drawable.s_blue_n;
		else if (direction >= 22.5 && direction < 67.5)
			iconResource = R.drawable.s_blue_ne;
		else if (direction >= 67.5 && direction < 112.5)
			iconResource = R.drawable.s_blue_e;
		else if (direction >= 112.5 && direction < 157.5)
			iconResource = R.drawable.s_blue_se;
		else if (direction >= 157.5 && direction < 202.5)
			iconResource = R.drawable.s_blue_s;
		else if (direction >= 202.5 && direction < 247.5)
			iconResource = R.drawable.s_blue_sw;
		else if (direction >= 247.5 && direction < 292.5)
			iconResource = R.drawable.s_blue_w;
		else if (direction >= 292.5 && direction < 337.5)
			iconResource = R.drawable.s_blue_nw;
		return iconResource;
	}
	
    public static int getTrackerStateIconResource(int state,boolean isAlarm,int signalGsm)
    {
    	// Integer division groups the signal into steps of six, so 20 gives 3 and 31 gives 5,
    	// which still uses the level-4 icon. A value of -6 or lower gives a negative level that
    	// matches no branch.
    	int gsmSignalLevel=signalGsm/6;
    	// This default also covers any state other than 0 or 100, even when isAlarm is false.
    	int resourceId=R.drawable.io_not_online_alarm;
    	if(isAlarm)
    	{
	    	if(state==0)
	    	{
	    		resourceId=R.drawable.io_not_online_alarm;
	    	}
	    	else if(state==100)
	    	{
	    		if(gsmSignalLevel==0)
	    		{
	    			resourceId=R.drawable.io_online_0_alarm;
	    		}
	    		else if(gsmSignalLevel==1)
	    		{
	    			resourceId=R.drawable.io_online_1_alarm;
	    		}
	    		else if(gsmSignalLevel==2)
	    		{
	    			resourceId=R.drawable.io_online_2_alarm;
	    		}
	    		else if(gsmSignalLevel==3)
	    		{
	    			resourceId=R.drawable.io_online_3_alarm;
	    		}
	    		else if(gsmSignalLevel>=4)
	    		{
	    			resourceId=R.drawable.io_online_4_alarm;
	    		}
	    	}
    	}
    	else
    	{
    		if(state==0)
	    	{
	    		resourceId=R.drawable.io_not_online;
	    	}
	    	else if(state==100)
	    	{
	    		if(gsmSignalLevel==0)
	    		{
	    			resourceId=R.drawable.io_online_0;
	    		}
	    		else if(gsmSignalLevel==1)
	    		{
	    			resourceId=R.drawable.io_online_1;
	    		}
	    		else if(gsmSignalLevel==2)
	    		{
	    			resourceId=R.drawable.io_online_2;
	    		}
	    		else if(gsmSignalLevel==3)
	    		{
	    			resourceId=R.drawable.io_online_3;
	    		}
	    		else if(gsmSignalLevel>=4)
	    		{
	    			resourceId=R.drawable.io_online_4;
	    		}
	    	}
    	}
    	return resourceId;
    }
}
