/*
 * Describes one energy entry by address, level, parent guid and type, with the type held both as
 * an int code and as a guid and name, through plain getters and setters.
 */
package com.galrorio.smartsteward.data;

/**
 * 能源类
 */
public class EnergyData {
	private String energyAddress;
	/**
	 * Because this is an int, an unset level reads as 0 and can't be told apart from an explicit
	 * 0; energyType behaves the same way.
	 */
	private int energyLevel;
	private String energyParentGuid;
	private int energyType;
	/**
	 * energyType, energyTypeGuid and energyTypeName are set separately, and nothing here keeps
	 * them in agreement.
	 */
	private String energyTypeGuid;
	private String energyTypeName;
	
	
	public String getEnergyAddress() {
		return energyAddress;
	}
	
	public int getEnergyLevel() {
		return energyLevel;
	}

	
	public String getEnergyParentGuid() {
		return energyParentGuid;
	}
	public int getEnergyType() {
		return energyType;
	}
	public String getEnergyTypeGuid() {
		return energyTypeGuid;
	}
	public String getEnergyTypeName() {
		return energyTypeName;
	}
	
	public void setEnergyAddress(String energyAddress) {
		this.energyAddress = energyAddress;
	}
	public void setEnergyLevel(int energyLevel) {
		this.energyLevel = energyLevel;
	}
	public void setEnergyParentGuid(String energyParentGuid) {
		this.energyParentGuid = energyParentGuid;
	}
	
	public void setEnergyType(int energyType) {
		this.energyType = energyType;
	}
	public void setEnergyTypeGuid(String energyTypeGuid) {
		this.energyTypeGuid = energyTypeGuid;
	}
	public void setEnergyTypeName(String energyTypeName) {
		this.energyTypeName = energyTypeName;
	}
}
