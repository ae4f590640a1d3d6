/*
 * Listener for BreadDepView taps: a level by index, or a dropdown option picked.
 */
package com.galrorio.smartsteward.widget.breadcrumbs;

public interface BreadcrumbCallback<E> {
    void onLevelSelected(BreadDepView breadDepView, int index);


    void onItemSelected(BreadDepView breadDepView, int index, E item);
}
