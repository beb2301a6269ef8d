package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One route split into legs. bounds and legs are null until set.
 */
public class RouteInfo implements Serializable
{

	private Bounds bounds;
	
	private List<Leg> legs;

	/**
	 * @return the bounds
	 */
	public Bounds getBounds()
	{
		return bounds;
	}

	/**
	 * @return the legs
	 */
	public List<Leg> getLegs()
	{
		return legs;
	}

	/**
	 * @param bounds
	 *            the bounds to set
	 */
	public void setBounds(Bounds bounds)
	{
		this.bounds = bounds;
	}

	/**
	 * @param legs
	 *            the legs to set
	 */
	public void setLegs(List<Leg> legs)
	{
		this.legs = legs;
	}

	public static class Leg implements Serializable
	{

		private TextValueObject distance;

		private TextValueObject duration;

		private String startAddress;

		private LatLng startLocation;

		private String endAddress;

		private LatLng endLocation;

		/**
		 * Starts as an empty list, but setSteps can replace it with null.
		 */
		private List<Step> steps = new ArrayList<Step>();

		/**
		 * @return 路程
		 */
		public TextValueObject getDistance()
		{
			return distance;
		}

		/**
		 * @return 花费时间
		 */
		public TextValueObject getDuration()
		{
			return duration;
		}

		/**
		 * @return 开始地址
		 */
		public String getStartAddress()
		{
			return startAddress;
		}

		/**
		 * @return 结束坐标
		 */
		public LatLng getEndLocation()
		{
			return endLocation;
		}

		/**
		 * @return 开始坐标
		 */
		public LatLng getStartLocation()
		{
			return startLocation;
		}

		/**
		 * @return 路径
		 */
		public List<Step> getSteps()
		{
			return steps;
		}

		/**
		 * @return 结束地址
		 */
		public String getEndAddress()
		{
			return endAddress;
		}

		/**
		 * @param duration
		 *            the duration to set
		 */
		public void setDuration(TextValueObject duration)
		{
			this.duration = duration;
		}

		/**
		 * @param startLocation
		 *            the startLocation to set
		 */
		public void setStartLocation(LatLng startLocation)
		{
			this.startLocation = startLocation;
		}

		/**
		 * @param startAddress
		 *            the startAddress to set
		 */
		public void setStartAddress(String startAddress)
		{
			this.startAddress = startAddress;
		}

		/**
		 * @param endLocation
		 *            the endLocation to set
		 */
		public void setEndLocation(LatLng endLocation)
		{
			this.endLocation = endLocation;
		}

		/**
		 * @param distance
		 *            the distance to set
		 */
		public void setDistance(TextValueObject distance)
		{
			this.distance = distance;
		}

		/**
		 * @param endAddress
		 *            the endAddress to set
		 */
		public void setEndAddress(String endAddress)
		{
			this.endAddress = endAddress;
		}

		/**
		 * @param steps
		 *            the steps to set
		 */
		public void setSteps(List<Step> steps)
		{
			this.steps = steps;
		}

		/**
		 * 路径信息类
		 */
		public static class Step implements Serializable
		{

			private TextValueObject distance;

			private TextValueObject duration;

			private LatLng endLocation;

			private LatLng startLocation;

			private String htmlInstructions;

			private Polyline polyline;

			private String travelMode;

			public Polyline getPolyline()
			{
				return polyline;
			}

			public void setPolyline(Polyline polyline)
			{
				this.polyline = polyline;
			}

			/**
			 * @return 到达坐标
			 */
			public LatLng getEndLocation()
			{
				return endLocation;
			}

			/**
			 * @return 出发坐标
			 */
			public LatLng getStartLocation()
			{
				return startLocation;
			}

			/**
			 * @return html编码信息
			 */
			public String getHtmlInstructions()
			{
				return htmlInstructions;
			}

			/**
			 * @return 旅行模式
			 */
			public String getTravelMode()
			{
				return travelMode;
			}

			/**
			 * @return 路程
			 */
			public TextValueObject getDistance()
			{
				return distance;
			}

			/**
			 * @return 花费时间
			 */
			public TextValueObject getDuration()
			{
				return duration;
			}

			/**
			 * @param distance
			 *            the distance to set
			 */
			public void setDistance(TextValueObject distance)
			{
				this.distance = distance;
			}

			/**
			 * @param duration
			 *            the duration to set
			 */
			public void setDuration(TextValueObject duration)
			{
				this.duration = duration;
			}

			/**
			 * @param endLocation
			 *            the endLocation to set
			 */
			public void setEndLocation(LatLng endLocation)
			{
				this.endLocation = endLocation;
			}

			/**
			 * @param htmlInstructions
			 *            the htmlInstructions to set
			 */
			public void setHtmlInstructions(String htmlInstructions)
			{
				this.htmlInstructions = htmlInstructions;
			}

			/**
			 * @param startLocation
			 *            the startLocation to set
			 */
			public void setStartLocation(LatLng startLocation)
			{
				this.startLocation = startLocation;
			}

			/**
			 * @param travelMode
			 *            the travelMode to set
			 */
			public void setTravelMode(String travelMode)
			{
				this.travelMode = travelMode;
			}

			/**
			 * Holds the encoded point string of one step.
			 */
			public static class Polyline implements Serializable
			{

				private String points;

				public String getPoints()
				{
					return points;
				}

				public void setPoints(String points)
				{
					this.points = points;
				}

				/**
				 * Decodes the encoded polyline format. Each point is two zig-zag varints in 5-bit
				 * groups, offset by 63; a group value of 0x20 or more means more groups follow.
				 * Values are deltas added to the running lat and lng and scaled by 1e5. Empty
				 * points gives an empty list. A null string throws, and a truncated string throws
				 * StringIndexOutOfBoundsException.
				 */
				public List<LatLngInfo> decodePoly()
				{
					List<LatLngInfo> poly = new ArrayList<LatLngInfo>();
					int index = 0, len = points.length();
					int lat = 0, lng = 0;

					while (index < len)
					{
						int b, shift = 0, result = 0;
						do
						{
							// Subtracting 63 brings the character back to its 6-bit group value.
							b = points.charAt(index++) - 63;
							result |= (b & 0x1f) << shift;
							shift += 5;
						} while (b >= 0x20);
						// The low bit carries the sign. result 3 gives ~1, which is -2, and result
						// 2 gives 1.
						int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
						lat += dlat;

						shift = 0;
						result = 0;
						do
						{
							b = points.charAt(index++) - 63;
							result |= (b & 0x1f) << shift;
							shift += 5;
						} while (b >= 0x20);
						int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
						lng += dlng;

						// With a running lat of 3850000 the latitude is 38.5 degrees.
						LatLngInfo p = new LatLngInfo((double) lat / 1E5, (double) lng / 1E5);
						poly.add(p);
					}
					return poly;
				}
			}
		}
	}

	public static class LatLng implements Serializable
	{

		private double lng;

		private double lat;

		/**
		 * @return 经度
		 */
		public double getLng()
		{
			return lng;
		}

		/**
		 * @return 纬度
		 */
		public double getLat()
		{
			return lat;
		}

		/**
		 * @param lng
		 *            the lng to set
		 */
		public void setLng(double lng)
		{
			this.lng = lng;
		}

		/**
		 * @param lat
		 *            the lat to set
		 */
		public void setLat(double lat)
		{
			this.lat = lat;
		}

	}

	/**
	 * Rectangle given by two corners.
	 */
	public static class Bounds implements Serializable
	{

		private LatLng northeast;

		private LatLng southwest;

		/**
		 * @return 东北到西南区域
		 */
		public LatLng getNortheast()
		{
			return northeast;
		}

		/**
		 * @return 西南到东北区域
		 */
		public LatLng getSouthwest()
		{
			return southwest;
		}

		/**
		 * @param northeast
		 *            the northeast to set
		 */
		public void setNortheast(LatLng northeast)
		{
			this.northeast = northeast;
		}

		/**
		 * @param southwest
		 *            the southwest to set
		 */
		public void setSouthwest(LatLng southwest)
		{
			this.southwest = southwest;
		}

	}

}
