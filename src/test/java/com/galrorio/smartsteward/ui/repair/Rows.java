/*
 * Finds the row of a RecyclerView that shows a given text. find polls with Looping.until over
 * every adapter position, using at to scroll each position into view and lay the list out at a
 * fixed size so its view holder exists. It then returns that holder's item view. shows walks a
 * view tree looking for a visible TextView whose whole text equals the one given.
 */
package com.galrorio.smartsteward.ui.repair;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.testing.Looping;

/** The row of a list that shows a text, scrolled into view as a user would. */
class Rows {

    static View find(final RecyclerView list, final String text) throws Exception {
        // A one-element array lets the lambda pass the matching position out of the loop.
        final int[] found = new int[1];
        Looping.until(() -> {
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = at(list, i);
                if (holder != null && shows(holder.itemView, text)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The list is scrolled and laid out again for the found position, because later positions
        // were brought into view during the search.
        return at(list, found[0]).itemView;
    }

    private static RecyclerView.ViewHolder at(RecyclerView list, int i) {
        list.scrollToPosition(i);
        // An exact 1080 by 1920 measure and layout give the list room to bind rows even though no
        // window has sized it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i);
    }

    static boolean shows(View view, String text) {
        // Only visible TextViews count, and they must match the whole text; a ViewGroup is
        // searched whatever its own visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
