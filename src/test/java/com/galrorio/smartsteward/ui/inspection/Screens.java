package com.galrorio.smartsteward.ui.inspection;

import static com.galrorio.smartsteward.testing.Views.texts;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.ui.InspectionTaskDetailActivity;
import com.galrorio.smartsteward.ui.MyInspectionTaskListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** What a screen shows: the row of a list that shows a text, the visible texts, a dialog's message. */
class Screens {

    /** The intent with which my routes (MyInspectionTaskListActivity) open the route of that name. */
    static Intent routeIntent(String routeName) throws Exception {
        MyInspectionTaskListActivity mine = Robolectric.buildActivity(MyInspectionTaskListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInspectionTaskListActivity.class)).setup().get();
        View list = mine.findViewById(R.id.recycler_view);
        Looping.until(() -> row(list, routeName) != null);
        row(list, routeName).findViewById(R.id.txt_detail).performClick();
        return org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity();
    }

    /** The route's points (InspectionTaskDetailActivity) once the row of the point shows. */
    static InspectionTaskDetailActivity openRoute(Intent route, String pointName) throws Exception {
        InspectionTaskDetailActivity detail = Robolectric.buildActivity(InspectionTaskDetailActivity.class, route).setup().get();
        Looping.until(() -> row(detail.findViewById(R.id.recycler_view), pointName) != null);
        return detail;
    }

    /** The sign button of a point's row. */
    static android.widget.TextView signOf(InspectionTaskDetailActivity detail, String pointName) {
        return (android.widget.TextView) row(detail.findViewById(R.id.recycler_view), pointName).findViewById(R.id.txt_sign);
    }

    /** The row (a child of a RecyclerView under root) that shows the text, or null. */
    static View row(View root, String text) {
        if (root instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
