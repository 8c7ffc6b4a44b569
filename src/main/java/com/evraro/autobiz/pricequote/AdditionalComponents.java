package com.evraro.autobiz.pricequote;

/**
 * Price component of a quote. isSelected decides whether AdapterAddComp shows the row, and value
 * is a whole amount.
 */
public class AdditionalComponents {

    private String name;
    private String displayName;
    private boolean isSelected;
    /**
     * id and type are shorts, widened to int by their getters, so values outside the short range
     * cannot be stored.
     */
    private short id;
    private short type;
    private long value;

    /**
     * @return name which should be shown to the user
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     *
     * @return id of the price component
     */
    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * sets {@code short} as price component type; type with value 2 marks a negative price component
     *
     * @param type {@code  short} to define price component type
     */
    public void setType(short type) {
        this.type = type;
    }

    /**
     * @return name of the price component
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @return {@code int}  for type of price component
     */
    public int getType() {
        return type;
    }

    /**
     *
     * @return value of price component
     */
    public long getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }


}
