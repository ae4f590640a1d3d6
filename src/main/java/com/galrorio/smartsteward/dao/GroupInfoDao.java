/*
 * Declares lookup by id, full listing, single or batch insertion, and full deletion for stored
 * group records.
 */
package com.galrorio.smartsteward.dao;

import com.galrorio.smartsteward.data.GroupInfo;

import java.util.List;

public interface GroupInfoDao {
    GroupInfo findById(String groupInfoId);

    List<GroupInfo> findAll();

    void insert(GroupInfo user);

    void insertAll(List<GroupInfo> users);

    void deleteAll();
}
