package com.galrorio.smartsteward.widget.breadcrumbs;

import com.galrorio.smartsteward.widget.breadcrumbs.model.IBreadcrumbItem;

/**
 * Screen-side callback of a BreadDepView, told in terms of trail levels. It turns the adapter's
 * taps into navigation: a label before the last one goes back to that level (the deeper levels are
 * dropped), the last label (or popLast) reports the current level again, and a pick in an arrow's
 * dropdown goes to that arrow's level as a new location, the levels after it dropped.
 */
public abstract class BreadcrumbCallback2<E extends IBreadcrumbItem> implements BreadcrumbCallback<Object> {

    public abstract void onNavigateBack(E item, int index);

    public abstract void onNavigateCurrent(E item, int index);

    public abstract void onNavigateNewLocation(E item, int index);

    @SuppressWarnings("unchecked")
    @Override
    public void onLevelSelected(BreadDepView breadDepView, int index) {
        if (index < breadDepView.getCurrentIndex()) {
            breadDepView.popTo(index + 1);
            onNavigateBack((E) breadDepView.getItems().get(index), index);
        } else {
            onNavigateCurrent(breadDepView.<E>getCurrentItem(), breadDepView.getCurrentIndex());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemSelected(BreadDepView breadDepView, int index, Object item) {
        // index is the level before the arrow; the dropdown lists the entries of the next level
        int level = index + 1;
        breadDepView.popTo(level + 1);
        onNavigateNewLocation((E) breadDepView.getItems().get(level), level);
    }
}
