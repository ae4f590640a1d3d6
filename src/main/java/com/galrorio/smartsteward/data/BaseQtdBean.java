/*
 * Extends BaseData with two lists, one of QtdData and one of QtdSyData, each null until set and
 * stored by reference.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class BaseQtdBean extends BaseData {
    private List<QtdData> qtdlist;
    private List<QtdSyData> qtdsylist;

    public List<QtdData> getQtdlist() {
        return qtdlist;
    }

    public List<QtdSyData> getQtdsylist() {
        return qtdsylist;
    }

    public void setQtdlist(List<QtdData> qtdlist) {
        this.qtdlist = qtdlist;
    }

    public void setQtdsylist(List<QtdSyData> qtdsylist) {
        this.qtdsylist = qtdsylist;
    }
}
