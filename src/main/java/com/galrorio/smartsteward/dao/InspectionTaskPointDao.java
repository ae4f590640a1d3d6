/*
 * Declares lookup, batch insertion and deletion of inspection task points, each keyed by a guid
 * string.
 */
package com.galrorio.smartsteward.dao;

import com.galrorio.smartsteward.data.InspectionTaskPoint;

import java.util.List;

public interface InspectionTaskPointDao {

    List<InspectionTaskPoint> findByGuid(String guid);

    void insertAll(List<InspectionTaskPoint> records);

    void deleteByGuid(String guid);
}
