package com.galrorio.smartsteward.widget.breadcrumbs;

/**
 * What a PtyAdapter reports from a BreadPtyView, as BreadcrumbCallback does for a BreadDepView.
 */
public interface PtyCallback<E> {
    /**
     * index is the position in the trail of the tapped label.
     */
    void onLevelSelected(BreadPtyView breadPtyView, int index);

    /**
     * index is the level before the arrow; item comes from the next level's more items.
     */
    void onItemSelected(BreadPtyView breadPtyView, int index, E item);
}
