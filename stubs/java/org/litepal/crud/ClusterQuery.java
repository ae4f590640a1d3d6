package org.litepal.crud;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;
import java.util.concurrent.Callable;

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

    /** The same query as find; its result is handed to the listener on the main thread. */
    public <T> FindMultiExecutor findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor(new Callable<List<?>>() {
            @Override
            public List<?> call() {
                return find(modelClass);
            }
        });
    }
}
