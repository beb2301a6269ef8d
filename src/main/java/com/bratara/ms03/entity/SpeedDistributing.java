/*
 * Holds one row of a speed breakdown: a speed segment label, a count and a percent kept as text.
 */
package com.bratara.ms03.entity;

public class SpeedDistributing {
    private String percent;
    private String speedSegment;
    private int total;
    
    public int getTotal() {
		return total;
	}

	public String getPercent() {
		return percent;
	}

	public String getSpeedSegment() {
		return speedSegment;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setSpeedSegment(String speedSegment) {
		this.speedSegment = speedSegment;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	/**
	 * Returns the segment label alone, or null if it was never set.
	 */
	public String toString()
	{
		return this.speedSegment;
	}
}
