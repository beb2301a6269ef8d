/*
 * Declares route and place search: searchRoute and searcPoi report results through their
 * listeners, and showRouteLine takes an index to show one route line.
 */
package com.bratara.ms03.map.Interface;

import com.bratara.ms03.entity.PlanInfo;
import com.bratara.ms03.entity.PoiInfo;

import java.util.List;

public interface IMapRouteController {
	
	/**
	 * Values for the type argument of searchRoute.
	 */
	public static final int PLAN_BUS = 0;
	public static final int PLAN_DRIVING = 1;
	public static final int PLAN_WALK = 2;
	void searchRoute(PoiInfo start, PoiInfo end, int type, RouteLintener lintener);

    void searcPoi(String addr, PoiLintener lintener);

    void showRouteLine(int idx);

    interface RouteLintener{
        /**
         * 用于获取planInfo 的List
         * @param planList 路线方案列表
         */
        void getRouteNode(List<PlanInfo> planList);
    }

    interface PoiLintener{
        void getPoiList(List<PoiInfo> poiList, String keyWords);
    }
}
