/*
 * Bundles five independent lists of device-related records into one object extending BaseData.
 * Each list is stored and handed back by reference, with no copying and no checks.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class DeviceInfoData extends BaseData {
	private List<SDeviceFile> deviceFiles;//文件
	private List<SDeviceInfo> deviceInfos;//台帐
	private List<SDeviceFactoryInfo> factoryInfos;//厂家信息
	private List<SDeviceRemark> remarks;//备件信息
	private List<SDeviceSetupInfo> setupInfos;//安装信息
	
	/**
	 * No defaults are assigned, so each getter in this class returns null until its list has been
	 * set; callers should not assume an empty list.
	 */
	public List<SDeviceFile> getDeviceFiles() {
		return deviceFiles;
	}
	
	public List<SDeviceInfo> getDeviceInfos() {
		return deviceInfos;
	}
	
	public List<SDeviceFactoryInfo> getFactoryInfos() {
		return factoryInfos;
	}
	
	public List<SDeviceRemark> getRemarks() {
		return remarks;
	}
	
	public List<SDeviceSetupInfo> getSetupInfos() {
		return setupInfos;
	}

	public void setDeviceFiles(List<SDeviceFile> deviceFiles) {
		this.deviceFiles = deviceFiles;
	}

	public void setDeviceInfos(List<SDeviceInfo> deviceInfos) {
		this.deviceInfos = deviceInfos;
	}

	public void setFactoryInfos(List<SDeviceFactoryInfo> factoryInfos) {
		this.factoryInfos = factoryInfos;
	}

	public void setRemarks(List<SDeviceRemark> remarks) {
		this.remarks = remarks;
	}

	public void setSetupInfos(List<SDeviceSetupInfo> setupInfos) {
		this.setupInfos = setupInfos;
	}
	
	
	
}
