/*
 * Declares lookup by empAutoId, a full listing, bulk insert and full delete for UserData rows.
 */
package com.galrorio.smartsteward.dao;

import com.galrorio.smartsteward.data.UserData;

import java.util.List;

public interface UserDao {
    public UserData findByEmpAutoId(String userAutoId);

    public List<UserData> getAll();

    public void insertAll(List<UserData> users);

    public void deleteAll();

}
