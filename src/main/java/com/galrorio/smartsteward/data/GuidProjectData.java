/*
 * Pairs a project GUID with its name in a serializable bean; each accessor reads or writes one
 * field with no checks.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class GuidProjectData implements Serializable {

	private String ptyGuid;
	private String ptyName;

	public String getPtyGuid() {
		return ptyGuid;
	}

	public String getPtyName() {
		return ptyName;
	}

	public void setPtyGuid(String ptyGuid) {
		this.ptyGuid = ptyGuid;
	}

	public void setPtyName(String ptyName) {
		this.ptyName = ptyName;
	}

}
