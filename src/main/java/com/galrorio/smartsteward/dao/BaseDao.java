/*
 * Base for data-access classes; stores the Context each subclass passes.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;

public class BaseDao {

    private Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

}
