/*
 * Tests the plate lookup of CarSelectActivity, which is opened through Session.entrance. search
 * chooses a province and a letter from grid dialogs via pick, types the rest of the plate into an
 * EditText and clicks the search control. The tests then wait for the result fields to fill or
 * read the latest toast. One test compares server.calls before and after to show that a malformed
 * plate sends no request.
 */
package com.galrorio.smartsteward.ui.services;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.CarSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CarSelectActivityTest {

    private StandInServer server;
    private CarSelectActivity activity;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
        activity = Session.entrance(CarSelectActivity.class, "门岗", "车辆查询").setup().get();
    }

    /**
     * Opens the dialog behind opener and clicks the grid entry equal to value. With duplicate
     * entries the last match wins, and if nothing matches, at stays -1 and that position is
     * clicked.
     */
    private void pick(int opener, String value) {
        activity.findViewById(opener).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = find(dialog);
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (value.equals(grid.getAdapter().getItem(i))) {
                at = i;
            }
        }
        // The item view is passed as null, so only the position and id reach the grid's click
        // listener.
        grid.performItemClick(null, at, at);
        Screens.idle();
    }

    /**
     * The grid is taken as the first child of the dialog's content frame.
     */
    private static GridView find(Dialog dialog) {
        android.view.ViewGroup content = (android.view.ViewGroup) dialog.findViewById(android.R.id.content);
        return (GridView) content.getChildAt(0);
    }

    private void search(String province, String letter, String rest) {
        pick(R.id.tv_task_code, province);
        pick(R.id.tv_complete, letter);
        ((EditText) activity.findViewById(R.id.detail_list)).setText(rest);
        // Clicking layout_search_date runs the query; searchButtonSearchesToo shows that
        // layout_search does as well.
        activity.findViewById(R.id.layout_search_date).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void plateShowsOwnerAndSpace() throws Exception {
        assertEquals("车辆查询", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The plate is split into the province 粤, the letter B and the remainder 6789x, and the
        // chosen province and letter are echoed in tv_project and tv_cycle.
        search("粤", "B", "6789x");
        assertEquals("粤", text(R.id.tv_project));
        assertEquals("B", text(R.id.tv_cycle));
        // The result fields fill after the reply arrives, so the test waits for the first one
        // before comparing them all.
        Looping.until(() -> text(R.id.start_date).length() > 0);
        // The five fields are compared as one list, so a failure reports every field at once.
        assertEquals(Arrays.asList("赵业主", "13700000002", "示例园区地面停车场", "G-006", "2栋2单元301室"),
                Arrays.asList(text(R.id.start_date), text(R.id.end_date), text(R.id.edt_search), text(R.id.txt_type), text(R.id.layout_search_content)));
    }

    @Test
    public void malformedPlateRefused() {
        // calls records the requests the server receives. An equal count afterwards means the
        // two-character remainder was refused before any request went out.
        int calls = server.calls.size();
        search("京", "C", "12");
        assertEquals("请输入有效的车牌号!", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void unknownPlateSaysSo() throws Exception {
        search("京", "C", "99999");
        // The not-found toast follows a server reply, so the test waits for any toast before
        // checking its text.
        Looping.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未查询到该车辆信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchButtonSearchesToo() throws Exception {
        pick(R.id.tv_task_code, "粤");
        pick(R.id.tv_complete, "B");
        ((EditText) activity.findViewById(R.id.detail_list)).setText("6789x");
        activity.findViewById(R.id.layout_search).performClick();
        Looping.until(() -> text(R.id.start_date).length() > 0);
        assertEquals("赵业主", text(R.id.start_date));
    }
}
