// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult (Baidu search SDK): the answer of
// a forward geocoding (address to point). No caller asks for one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
