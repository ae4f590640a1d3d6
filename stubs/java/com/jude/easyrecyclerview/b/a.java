/*
 * Stand-in for the EasyRecyclerView list library: the short name of DividerDecoration used by part
 * of this project's screens.
 */
package com.jude.easyrecyclerview.b;

import com.jude.easyrecyclerview.decoration.DividerDecoration;

public class a extends DividerDecoration {

    public a(int color, int height) {
        super(color, height);
    }

    public a(int color, int height, int paddingLeft, int paddingRight) {
        super(color, height, paddingLeft, paddingRight);
    }
}
