package com.evraro.autobiz.activities.carspecs;

import java.io.Serializable;

/**
 * One spec row: a label and its value. Serializable, as the overview list travels in a Bundle.
 */
public class FeaturesData implements Serializable {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
