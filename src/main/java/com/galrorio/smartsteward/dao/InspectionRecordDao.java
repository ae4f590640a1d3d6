/*
 * Declares listing, batch insertion and deletion by record id for stored inspection records.
 */
package com.galrorio.smartsteward.dao;

import com.galrorio.smartsteward.data.InspectionRecord;

import java.util.List;

public interface InspectionRecordDao {
    public List<InspectionRecord> findAll();

    public void insertAll(List<InspectionRecord> records);

    public void deleteById(String qrRecordGuid);
}
