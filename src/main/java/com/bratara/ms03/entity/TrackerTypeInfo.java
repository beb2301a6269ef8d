/*
 * Holds one tracker type entry: its type id, a display name and a separate true type id, each set
 * through plain setters and left zero or null otherwise.
 */
package com.bratara.ms03.entity;

public class TrackerTypeInfo {

	private int trackerTypeId;

	private String trackerTypeName;

	private int trueTypeId;

	public int getTrackerTypeId() {
		return trackerTypeId;
	}

	public int getTrueTypeId() {
		return trueTypeId;
	}

	public String getTrackerTypeName() {
		return trackerTypeName;
	}

	public void setTrackerTypeId(int trackerTypeId) {
		this.trackerTypeId = trackerTypeId;
	}

	public void setTrackerTypeName(String trackerTypeName) {
		this.trackerTypeName = trackerTypeName;
	}

	public void setTrueTypeId(int trueTypeId) {
		this.trueTypeId = trueTypeId;
	}
}
