package com.galrorio.smartsteward.ui.patrol;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;

/** Picking a row of a list by the text it shows, as a user taps it (scrolling to it first). */
class Picks {

    static View row(RecyclerView list, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int position = 0; position < Math.max(count, 1); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Views.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    static boolean shows(RecyclerView list, String text) {
        return row(list, text) != null;
    }

    static void tap(RecyclerView list, String text) {
        View row = row(list, text);
        if (row == null) {
            throw new AssertionError("no row " + text + " in " + Views.texts(list));
        }
        row.performClick();
    }

    /** The place 东区片区 / 示例园区 / 工程部 picked level by level in SelectOrgActivity's tree, then 确定. */
    static void place(Activity org) throws Exception {
        RecyclerView tree = org.findViewById(R.id.org_list);
        for (String level : new String[]{"东区片区", "示例园区", "工程部"}) {
            Looping.until(() -> shows(tree, level));
            tap(tree, level);
        }
        org.findViewById(R.id.toolbar_text_btn).performClick();
    }
}
