/*
 * A serializable alert record with nine String fields and getters only, so no method here can
 * change a field once the object exists.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class RemoteExceptionData implements Serializable {
	private String edaAlertdataname;
	/**
	 * The alert description starts as an empty string and the order status as a fixed text. On a
	 * new instance these two getters return non-null values, while the other seven return null.
	 */
	private String edaAlertdesc = "";
	private String edaAlerttime;
	private String edaBuildingname;
	private String edaDevicename;
	private String edaDeviceplace;
	private String edaDuration;
	private String edaGuid;
	private String edaOrderStatus = "未处理";

	public String getEdaAlertdataname() {
		return edaAlertdataname;
	}

	public String getEdaAlertdesc() {
		return edaAlertdesc;
	}

	public String getEdaAlerttime() {
		return edaAlerttime;
	}

	public String getEdaBuildingname() {
		return edaBuildingname;
	}

	public String getEdaDevicename() {
		return edaDevicename;
	}

	public String getEdaDeviceplace() {
		return edaDeviceplace;
	}

	public String getEdaDuration() {
		return edaDuration;
	}

	public String getEdaGuid() {
		return edaGuid;
	}

	public String getEdaOrderStatus() {
		return edaOrderStatus;
	}
}
