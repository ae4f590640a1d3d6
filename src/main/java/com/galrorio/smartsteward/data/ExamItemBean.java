/*
 * Pairs one KExamTopic with its list of KExamItem options and the chosen value and guid, as a
 * Serializable holder.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.List;

public class ExamItemBean implements Serializable{

    /**
     * Java serialization of this object also needs the KExamTopic, each KExamItem and the list's
     * own class to be serializable at runtime; otherwise writeObject throws
     * NotSerializableException.
     */
    private KExamTopic topic;
    private List<KExamItem> items;
    private String chooseVal;
    private String chooseGuid;
	
    public String getChooseGuid() {
		return chooseGuid;
	}
    
    public String getChooseVal() {
		return chooseVal;
	}
    
    public List<KExamItem> getItems() {
        return items;
    }

    
    public KExamTopic getTopic() {
        return topic;
    }

    public void setChooseGuid(String chooseGuid) {
		this.chooseGuid = chooseGuid;
	}
    
    public void setChooseVal(String chooseVal) {
		this.chooseVal = chooseVal;
	}

    public void setItems(List<KExamItem> items) {
        this.items = items;
    }

    public void setTopic(KExamTopic topic) {
        this.topic = topic;
    }

}
