// Stand-in for com.baidu.mapapi.search.core.SearchResult (Baidu search SDK): a search's outcome.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR
    }
}
