/*
 * Stand-in for the EasyRecyclerView list library: the short name of SpaceDecoration used by part
 * of this project's adapters. a(boolean) = setPaddingEdgeSide, b(boolean) = setPaddingStart.
 */
package com.jude.easyrecyclerview.b;

import com.jude.easyrecyclerview.decoration.SpaceDecoration;

public class b extends SpaceDecoration {

    public b(int space) {
        super(space);
    }

    public void a(boolean paddingEdgeSide) {
        setPaddingEdgeSide(paddingEdgeSide);
    }

    public void b(boolean paddingStart) {
        setPaddingStart(paddingStart);
    }
}
