package com.evraro.autobiz.utils;

/**
 * One lead disposition or sub-disposition: its id and its name.
 */
public class CloseLeadDispositionsData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
