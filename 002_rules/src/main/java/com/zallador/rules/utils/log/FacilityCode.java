package com.zallador.rules.utils.log;

/**
 * Describes one logging facility: its code (e.g. "0005"), its name and the base name of the
 * resource bundle that holds its messages. Two instances with the same code, name and bundle are
 * equal, so a new instance finds the entry of a map that was filled with another one.
 */
public class FacilityCode {

	private final String facilityCode;

	private final String facilityName;

	private final String bundle;

	/**
	 * @param facilityCode the unique code of the facility
	 * @param facilityName a readable name of the facility
	 * @param bundle the base name of the resource bundle of the facility
	 */
	public FacilityCode(String facilityCode, String facilityName, String bundle) {
		this.facilityCode = facilityCode;
		this.facilityName = facilityName;
		this.bundle = bundle;
	}

	public String getFacilityCode() {
		return facilityCode;
	}

	public String getBundle() {
		return bundle;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FacilityCode)) {
			return false;
		}
		FacilityCode other = (FacilityCode) obj;
		return java.util.Objects.equals(facilityCode, other.facilityCode)
				&& java.util.Objects.equals(facilityName, other.facilityName)
				&& java.util.Objects.equals(bundle, other.bundle);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(facilityCode, facilityName, bundle);
	}
}
