/*
 * Stand-in for the forked Radius Networks Android iBeacon Library (com.radiusnetworks.ibeacon):
 * a set of beacons by proximity UUID (kept in lower case) and, when not null, major and minor.
 */
package com.radiusnetworks.ibeacon;

public class Region {
	private final String uniqueId;
	private final String proximityUuid;
	private final Integer major;
	private final Integer minor;

	public Region(String uniqueId, String proximityUuid, Integer major, Integer minor) {
		this.uniqueId = uniqueId;
		this.proximityUuid = proximityUuid == null ? null : proximityUuid.toLowerCase();
		this.major = major;
		this.minor = minor;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public Integer getMajor() {
		return major;
	}

	boolean matches(IBeacon b) {
		return (proximityUuid == null || proximityUuid.equals(b.getProximityUuid()))
				&& (major == null || major == b.getMajor()) && (minor == null || minor == b.getMinor());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Region && uniqueId.equals(((Region) o).uniqueId);
	}

	@Override
	public int hashCode() {
		return uniqueId.hashCode();
	}
}
