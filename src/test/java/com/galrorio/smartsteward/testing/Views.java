package com.galrorio.smartsteward.testing;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What a user reads on a screen: its visible texts, and the list row that shows a text; and a list pulled to refresh. */
public class Views {

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static boolean hasText(View view, String text) {
        return texts(view).contains(text);
    }

    /** The row of the list that shows the text, scrolled into view and laid out, or null. */
    public static View row(RecyclerView recycler, String text) {
        for (int i = 0; recycler.getAdapter() != null && i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            if (holder != null && hasText(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** A pull on the list: the spinner, its SwipeRefreshLayout's listener told, then the wait until the reload ends it. */
    public static void pullToRefresh(View list) throws Exception {
        while (!(list instanceof SwipeRefreshLayout)) {
            list = (View) list.getParent();
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list;
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Looping.until(() -> !swipe.isRefreshing());
    }
}
