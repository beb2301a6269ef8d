/*
 * Formats labelled report values for display, such as speed with km/h, a compass direction or a
 * GSM signal grade, using string resources read through a Context that init stores once.
 * getDescWithUnit chooses the format by a UNITTYPE constant and hands direction and signal values
 * to private range lookups. Until init has stored a non-null context, every description comes back
 * empty.
 */
package com.bratara.ms03.utils;

import android.content.Context;

import com.bratara.ms03.R;

public class UnitTools {

	/**
	 * Type codes accepted by getDescWithUnit; any other value yields an empty string.
	 */
	public final static int UNITTYPE_SPEED = 1;
	public final static int UNITTYPE_SATELLITE_NUMBER = 2;
	public final static int UNITTYPE_DIRECTION = 3;
	public final static int UNITTYPE_ADDRESS = 4;
	public final static int UNITTYPE_GSMSIGNAL = 5;
	public final static int UNITTYPE_LOCATETYPE = 6;
	public final static int UNITTYPE_JOURNEY = 7;

	private static UnitTools instance;
	private static Context context;

	// 初始化
	public static UnitTools init(Context context) {
		// Only the first call stores its context. Later calls return the existing instance and
		// ignore their argument, so a null passed first stays null for good.
		if (instance == null) {
			instance = new UnitTools();
			UnitTools.context = context;
		}
		return instance;
	}

	private static String getTxt(int id) {
		return context != null ? context.getText(id).toString() : "";
	}

	public static String getDescWithUnit(int unitType, Object value) {

		String desc = "";
		
		if (context == null)
			return desc;

		switch (unitType) {
		case UNITTYPE_SPEED:
			desc = getTxt(R.string.rpt_item_desc_speed) + ":" + value.toString() + "km/h";
			break;
		case UNITTYPE_SATELLITE_NUMBER:
			desc = getTxt(R.string.rpt_item_desc_satellitenumber) + ":" + value.toString();
			break;
		case UNITTYPE_DIRECTION:
			// Direction and GSM values are parsed from value.toString() as integers, so text such
			// as "12.5" throws NumberFormatException, and a null value throws in every case.
			desc = getTxt(R.string.rpt_item_desc_direction) + ":" + getDirectionDesc(Integer.parseInt(value.toString()));
			break;
		case UNITTYPE_ADDRESS:
			desc = getTxt(R.string.rpt_item_desc_address) + ":" + value.toString();
			break;
		case UNITTYPE_GSMSIGNAL:
			desc = getTxt(R.string.rpt_item_desc_gsmsignal) + ":" + getGSMSignalDesc(Integer.parseInt(value.toString()));
			break;
		case UNITTYPE_LOCATETYPE:
			// The text "true", in any letter case, shows GPS; anything else, including "1", shows
			// GSM.
			desc = getTxt(R.string.rpt_item_desc_locatetype) + ":"
					+ (Boolean.parseBoolean(value.toString()) ? "GPS" : "GSM");
			break;
		case UNITTYPE_JOURNEY:
			desc = getTxt(R.string.rpt_item_desc_journey) + ":" + value.toString() + "km";
			break;
		default:
			break;
		}

		return desc;
	}

	/**
	 * GSM信号描述
	 * 
	 * @param level
	 * @return
	 */
	private static String getGSMSignalDesc(int level) {
		String desc = "";
		// Grades by threshold: 25 and above is best, 18 to 24 good, 12 to 17 normal, 6 to 11 bad,
		// and anything below 6, negatives included, none. For example, 20 gives good.
		if (level >= 25) {
			desc = getTxt(R.string.gsm_level_best);
		} else if (level<25 && level >= 18) {
			desc = getTxt(R.string.gsm_level_good);
		} else if (level<18 && level >= 12) {
			desc = getTxt(R.string.gsm_level_normal);
		} else if (level<12 && level >= 6) {
			desc = getTxt(R.string.gsm_level_bad);
		} else {
			desc = getTxt(R.string.gsm_level_none);
		}
		return desc;

	}

	/**
	 * 获取方向描述
	 * 
	 * @param direction
	 * @return
	 */
	private static String getDirectionDesc(int direction) {
		// The ranges below cover every int, negatives falling into the first branch, so this east
		// default is always overwritten.
		String desc = getTxt(R.string.direction_east);

		// Eight 45-degree sectors centred on the compass points. The int is compared against
		// half-degree bounds, so 22 is north and 23 is north-east, and values past 360, such as
		// 400, also read as north.
		if (direction >= 337.5 || direction < 22.5) {
			desc = getTxt(R.string.direction_north);
		} else if (direction >= 22.5 && direction < 67.5) {
			desc = getTxt(R.string.direction_north_east);
		} else if (direction >= 67.5 && direction < 112.5) {
			desc = getTxt(R.string.direction_east);
		} else if (direction >= 112.5 && direction < 157.5) {
			desc = getTxt(R.string.direction_south_east);
		} else if (direction >= 157.5 && direction < 202.5) {
			desc = getTxt(R.string.direction_south);
		} else if (direction >= 202.5 && direction < 247.5) {
			desc = getTxt(R.string.direction_south_west);
		} else if (direction >= 247.5 && direction < 292.5) {
			desc = getTxt(R.string.direction_west);
		} else if (direction >= 292.5 && direction < 337.5) {
			desc = getTxt(R.string.direction_north_west);
		}

		return desc;
	}
}
