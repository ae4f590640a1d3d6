/*
 * Checks the project pickers against the property tree of the zhangsan session. setUp opens
 * SelectProjectActivity once and waits for 东区, so the tree is stored before any test. open()
 * starts RecordFilterSelectProjectActivity with an explicit intent; the tests pick an area and a
 * project and read the result intent or a toast. The last test walks SelectProjectActivity to 翠湖苑
 * first, then opens a second instance handed that area and project through extras.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RecordFilterSelectProjectActivity;
import com.galrorio.smartsteward.ui.SelectProjectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: RecordFilterSelectProjectActivity (declared in the manifest, nothing starts it) picks from the
 * property tree SelectProjectActivity keeps on the phone; its answer is what SelectProjectActivity's
 * callers read (areaProperty, projectProperty).
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectPickersTest {

    @Before
    public void setUp() throws Exception {
        Session.login("zhangsan");
        // The tree is kept on the phone the first time SelectProjectActivity loads it.
        SelectProjectActivity project = Robolectric.buildActivity(SelectProjectActivity.class).setup().get();
        RecyclerView areas = project.findViewById(R.id.area_listview);
        // Waiting for the first area proves the tree has arrived; tests that read it without
        // loading depend on this.
        Looping.until(() -> Picks.shows(areas, "东区"));
    }

    private RecordFilterSelectProjectActivity open() {
        return Robolectric.buildActivity(RecordFilterSelectProjectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordFilterSelectProjectActivity.class)).setup().get();
    }

    @Test
    public void areaAndProjectAreGivenBack() throws Exception {
        RecordFilterSelectProjectActivity picker = open();
        RecyclerView areas = picker.findViewById(R.id.horizontal_recycler_view);
        RecyclerView projects = picker.findViewById(R.id.vertical_recycler_view);
        Picks.tap(areas, "西区");
        Looping.until(() -> Picks.shows(projects, "金色家园"));
        Picks.tap(projects, "金色家园");
        picker.findViewById(R.id.toolbar_text_btn).performClick();
        // A confirmed pick finishes with RESULT_OK and both properties as serializable extras.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // pty-area-02 is the guid 西区 must carry in the stored tree.
        assertEquals("pty-area-02", ((TlProperty) result.getSerializableExtra("areaProperty")).getPtyGuid());
        assertEquals("金色家园", ((TlProperty) result.getSerializableExtra("projectProperty")).getPtyName());
    }

    @Test
    public void noProjectIsRefused() {
        RecordFilterSelectProjectActivity picker = open();
        Picks.tap((RecyclerView) picker.findViewById(R.id.horizontal_recycler_view), "西区");
        picker.findViewById(R.id.toolbar_text_btn).performClick();
        // Confirming with an area but no project gives this toast instead of a result.
        assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGivenProjectOffersItsKinds() throws Exception {
        // The first walk to 翠湖苑 loads its property kinds, so the second instance below can show
        // them without waiting.
        SelectProjectActivity first = Robolectric.buildActivity(SelectProjectActivity.class).setup().get();
        Picks.tap((RecyclerView) first.findViewById(R.id.area_listview), "东区");
        RecyclerView projects = first.findViewById(R.id.project_listview);
        Looping.until(() -> Picks.shows(projects, "翠湖苑"));
        Picks.tap(projects, "翠湖苑");
        Looping.until(() -> Picks.shows((RecyclerView) first.findViewById(R.id.property_type_listview), "住宅"));

        TlProperty area = new TlProperty();
        area.setPtyGuid("pty-area-01");
        area.setPtyName("东区");
        TlProperty project = new TlProperty();
        project.setPtyGuid("pty-guid-02");
        project.setPtyName("翠湖苑");
        // isFromSystem with a given area and project asks the picker to start at that project;
        // pty-guid-02 must match 翠湖苑.
        Intent given = new Intent(RuntimeEnvironment.getApplication(), SelectProjectActivity.class)
                .putExtra("isFromSystem", true).putExtra("areaProperty", area).putExtra("projectProperty", project);
        SelectProjectActivity picker = Robolectric.buildActivity(SelectProjectActivity.class, given).setup().get();
        // Read without Looping, so the kinds must be listed as soon as setup returns.
        assertTrue(Picks.shows((RecyclerView) picker.findViewById(R.id.property_type_listview), "住宅"));
        // 住宅 belongs only in the kinds column, never among buildings.
        assertFalse(Picks.shows((RecyclerView) picker.findViewById(R.id.building_listview), "住宅"));
    }
}
