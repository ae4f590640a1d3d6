package org.litepal.crud;

import java.util.List;

/**
 * Stand-in for LitePal 1.x's ClusterQuery: a query built by DataSupport.where, run by find.
 */
public class ClusterQuery {

    String[] conditions;

    ClusterQuery() {
    }

    /** The rows of the model's table that the where-conditions select, in the order saved. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, DataSupport.whereClause(conditions),
                DataSupport.whereArgs(conditions));
    }
}
