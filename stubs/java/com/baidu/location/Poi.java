// Stand-in for com.baidu.location.Poi (Baidu location SDK): a named place near the fix.
package com.baidu.location;

public class Poi {
    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
