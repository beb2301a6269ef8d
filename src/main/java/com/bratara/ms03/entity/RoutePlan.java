package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the routes and the status text. routes starts as an empty list, and status is null until
 * set.
 */
public class RoutePlan implements Serializable
{

	private List<RouteInfo> routes=new ArrayList<RouteInfo>();
	
	private String status;
	
	public RoutePlan()
	{}

	/**
	 * @return the routes
	 */
	public List<RouteInfo> getRoutes()
	{
		return routes;
	}

	/**
	 * @return the status
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * @param routes the routes to set
	 */
	public void setRoutes(List<RouteInfo> routes)
	{
		// Replaces the list reference as given, which may be null.
		this.routes = routes;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}
}
