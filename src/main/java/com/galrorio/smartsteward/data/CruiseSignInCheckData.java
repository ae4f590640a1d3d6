/*
 * Carries one sign-in check record (three lists plus type, project, sign-in and state values) and
 * lets it cross Android component boundaries as a Parcelable. writeToParcel writes the ten fields
 * in one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two must always be edited together. Everything else is plain getters and
 * setters with no checks.
 */
package com.galrorio.smartsteward.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CruiseSignInCheckData extends BaseData implements Parcelable{
	/**
	 * The Parcel constructor sets this to a new ArrayList, but the no-argument constructor leaves
	 * it null until setSignList is called; groupList and classList behave the same way.
	 */
	private List<PositionData>  signList;
	private String type;
	private String typeGuid;
	private String project;//巡更项目名称
	private String projectGuid;
	private String signPtyGuid;
	private String  signInTime;
	private int signState;
	private List<SignGroupData> groupList;
	private List<SignClassData> classList;
	
	public CruiseSignInCheckData() {
	}
	
	/**
	 * Reads must mirror writeToParcel step for step: swapping two readString calls here would put,
	 * say, the project text into typeGuid without raising any error.
	 */
	protected CruiseSignInCheckData(Parcel in) {
        this.signList = new ArrayList<PositionData>();
        // The element class's loader is passed so the Parcel can rebuild each PositionData element
        // of the list.
        in.readList(this.signList, PositionData.class.getClassLoader());
        this.type = in.readString();
        this.typeGuid = in.readString();
        this.project = in.readString();
        this.projectGuid = in.readString();
        this.signPtyGuid = in.readString();
        this.signInTime = in.readString();
        this.signState = in.readInt();
        this.groupList = new ArrayList<SignGroupData>();
        in.readList(this.groupList, SignGroupData.class.getClassLoader());
        this.classList = new ArrayList<SignClassData>();
        in.readList(this.classList, SignClassData.class.getClassLoader());
    }

    public static final Parcelable.Creator<CruiseSignInCheckData> CREATOR = new Parcelable.Creator<CruiseSignInCheckData>() {
        @Override
        public CruiseSignInCheckData createFromParcel(Parcel source) {
            return new CruiseSignInCheckData(source);
        }

        @Override
        public CruiseSignInCheckData[] newArray(int size) {
            return new CruiseSignInCheckData[size];
        }
    };

	/**
	 * Zero tells Android that the parcel holds no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public List<SignClassData> getClassList() {
		return classList;
	}
	public List<SignGroupData> getGroupList() {
		return groupList;
	}
	public String getProject() {
		return project;
	}

	public String getProjectGuid() {
		return projectGuid;
	}

	public String getSignInTime() {
		return signInTime;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show up in this
	 * object and in what is parceled later.
	 */
	public List<PositionData> getSignList() {
		return signList;
	}

	public String getSignPtyGuid() {
		return signPtyGuid;
	}

	public int getSignState() {
		return signState;
	}
	
	public String getType() {
		return type;
	}
	
	public String getTypeGuid() {
		return typeGuid;
	}
	
	public void setClassList(List<SignClassData> classList) {
		this.classList = classList;
	}
	
	public void setGroupList(List<SignGroupData> groupList) {
		this.groupList = groupList;
	}
	
	public void setProject(String project) {
		this.project = project;
	}

	public void setProjectGuid(String projectGuid) {
		this.projectGuid = projectGuid;
	}

	public void setSignInTime( String signInTime) {
		this.signInTime = signInTime;
	}

	public void setSignList(List<PositionData> signList) {
		this.signList = signList;
	}

	public void setSignPtyGuid(String signPtyGuid) {
		this.signPtyGuid = signPtyGuid;
	}

	public void setSignState(int signState) {
		this.signState = signState;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeGuid(String typeGuid) {
		this.typeGuid = typeGuid;
	}

	/**
	 * Only the fields declared in this class are written; whatever BaseData holds is not written,
	 * so it does not survive a parcel round trip.
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.signList);
        dest.writeString(this.type);
        dest.writeString(this.typeGuid);
        dest.writeString(this.project);
        dest.writeString(this.projectGuid);
        dest.writeString(this.signPtyGuid);
        dest.writeString(this.signInTime);
        dest.writeInt(this.signState);
        dest.writeList(this.groupList);
        dest.writeList(this.classList);
    }
}
