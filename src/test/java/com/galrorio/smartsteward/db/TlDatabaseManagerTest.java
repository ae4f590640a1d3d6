/*
 * Checks TlDatabaseManager's per-user database files. checkDbVersion opens a copy named after the
 * stored userAutoId, and data written through MaintainCateDao stays in that user's copy. Calling
 * closeConnection, then saving a new userAutoId and calling checkDbVersion, switches files. Each
 * test first clears the static instance, so it starts without a connection from an earlier test.
 */
package com.galrorio.smartsteward.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.data.RMaintainCate;
import com.galrorio.smartsteward.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The per-user SQLite file: after login (MainActivity calls checkDbVersion) each user works in
 * an own copy of tl_db, and what a DAO writes there its queries read back.
 */
@RunWith(RobolectricTestRunner.class)
public class TlDatabaseManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetManagerOfEarlierTests() throws Exception {
        // The manager is a process-wide singleton; each Robolectric test has a new application
        // and data directory.
        Field instance = TlDatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the static field, so the next getInstance builds a manager for this test's
        // context.
        instance.set(null, null);
    }

    @Test
    public void eachUserHasOwnCopyAndDaoWritesAreReadBack() {
        UserPrefs.saveUserString("userAutoId", "501");
        // Must follow saving userAutoId, which picks the file that checkDbVersion opens.
        TlDatabaseManager.getInstance(context).checkDbVersion();

        RMaintainCate cate = new RMaintainCate();
        cate.setMcAutoId(7);
        cate.setMcGuid("mc-guid-7");
        cate.setMcCateName("水电维修");
        cate.setMcParentId(0);
        cate.setMcState(1);
        cate.setMcFinishHour(24);
        new MaintainCateDao(context).saveCates(Arrays.asList(cate));

        List<RMaintainCate> top = new MaintainCateDao(context).listTopLevel();
        assertEquals(1, top.size());
        assertEquals("水电维修", top.get(0).getMcCateName());
        // The guid is looked up in upper case but was stored in lower case, so findByGuid must
        // match regardless of case.
        assertEquals(24, (int) new MaintainCateDao(context).findByGuid("MC-GUID-7").getMcFinishHour());

        // 501 logs out (MainActivity.onDestroy closes the connection) and 502 logs in.
        TlDatabaseManager.getInstance(context).closeConnection();
        UserPrefs.saveUserString("userAutoId", "502");
        TlDatabaseManager.getInstance(context).checkDbVersion();

        // The new user's copy lacks the row written under 501.
        assertNull(new MaintainCateDao(context).findByGuid("mc-guid-7"));
        // getDatabasePath of any name gives a file in the databases directory, and its parent is
        // that directory.
        File dir = context.getDatabasePath("x").getParentFile();
        // Files are named tl_db plus the user id plus .db, one per user, and the switch leaves the
        // earlier user's file in place.
        assertTrue(new File(dir, "tl_db501.db").exists());
        assertTrue(new File(dir, "tl_db502.db").exists());
    }

    @Test
    public void aUserLoggingInAgainKeepsStoredData() {
        UserPrefs.saveUserString("userAutoId", "501");
        TlDatabaseManager.getInstance(context).checkDbVersion();
        RMaintainCate cate = new RMaintainCate();
        cate.setMcGuid("mc-guid-8");
        new MaintainCateDao(context).saveCates(Arrays.asList(cate));

        TlDatabaseManager.getInstance(context).closeConnection();
        UserPrefs.saveUserString("userAutoId", "502");
        TlDatabaseManager.getInstance(context).checkDbVersion();
        TlDatabaseManager.getInstance(context).closeConnection();
        // Back to 501: its file is reopened, so the row written before the switch is still found.
        UserPrefs.saveUserString("userAutoId", "501");
        TlDatabaseManager.getInstance(context).checkDbVersion();

        assertNotNull(new MaintainCateDao(context).findByGuid("mc-guid-8"));
    }
}
