package com.galrorio.smartsteward.widget.breadcrumbs;

import com.galrorio.smartsteward.widget.breadcrumbs.model.IBreadcrumbItem;

/**
 * Screen-side callback of a BreadPtyView, told in terms of trail levels: a label before the last
 * one goes back to that level (the deeper levels are dropped), the last label (or popLast) reports
 * the current level as clicked, and a pick in an arrow's dropdown goes to that arrow's level as a
 * new place, the levels after it dropped.
 */
public abstract class BreadcrumbCallback3<E extends IBreadcrumbItem> implements PtyCallback<Object> {

    public abstract void onItemClick(E item, int pos);

    public abstract void onNavigateBack(E item, int pos);

    public abstract void onNavigateNew(E item, int pos);

    @SuppressWarnings("unchecked")
    @Override
    public void onLevelSelected(BreadPtyView breadPtyView, int index) {
        if (index < breadPtyView.getCurrentIndex()) {
            breadPtyView.popTo(index + 1);
            onNavigateBack((E) breadPtyView.getItems().get(index), index);
        } else {
            onItemClick(breadPtyView.<E>getCurrentItem(), breadPtyView.getCurrentIndex());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemSelected(BreadPtyView breadPtyView, int index, Object item) {
        // index is the level before the arrow; the dropdown lists the entries of the next level
        int level = index + 1;
        breadPtyView.popTo(level + 1);
        onNavigateNew((E) breadPtyView.getItems().get(level), level);
    }
}
