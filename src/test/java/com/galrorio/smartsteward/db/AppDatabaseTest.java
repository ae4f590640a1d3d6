/*
 * Checks that contacts and groups written through AppDatabase's DAOs are read back by id and in
 * full lists, and that deleteAll empties the contact table. Each test takes the database from
 * AppDatabase.getDatabase after setUp has cleared its cached instance.
 */
package com.galrorio.smartsteward.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.data.UserData;

import com.galrorio.smartsteward.testing.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The Room database of contacts and groups: what a DAO writes, its queries read back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // An earlier test's database stays open in AppDatabase's instance: drop it.
        Session.server();
    }

    @Test
    public void contactsWrittenAreFoundByIdAndListed() {
        AppDatabase db = AppDatabase.getDatabase(context);
        UserData zhang = new UserData("1001", "张三", null);
        zhang.setEmpMobile("13800000001");
        db.userDao().insertAll(Arrays.asList(zhang, new UserData("1002", "李四", null)));

        UserData found = db.userDao().findByEmpAutoId("1001");
        assertEquals("张三", found.getEmpCnName());
        assertEquals("13800000001", found.getEmpMobile());
        // Expecting exactly 2 relies on the table starting empty in this test.
        assertEquals(2, db.userDao().getAll().size());

        db.userDao().deleteAll();
        assertNull(db.userDao().findByEmpAutoId("1001"));
    }

    @Test
    public void groupsWrittenAreFoundByIdAndListed() {
        AppDatabase db = AppDatabase.getDatabase(context);
        db.groupInfoDao().insert(new GroupInfo("g1", "维修班", null));
        // This batch writes g1 a second time, with a new name.
        db.groupInfoDao().insertAll(Arrays.asList(new GroupInfo("g2", "保安队", null),
                new GroupInfo("g1", "维修一班", null)));

        // The later name wins and the count stays 2, so insertAll replaces a row whose id already
        // exists rather than failing or adding a duplicate.
        assertEquals("维修一班", db.groupInfoDao().findById("g1").getTcgGroupName());
        List<GroupInfo> all = db.groupInfoDao().findAll();
        assertEquals(2, all.size());
    }
}
