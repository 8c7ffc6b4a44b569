/*
 * Holds one carousel entry: make, display text, a value the fragment sends on as the model id, and
 * the image host and path. The fragment asks Parser to build these from the response and reads
 * them for display and navigation.
 */
package com.evraro.autobiz.activities.pricequote;

import java.io.Serializable;

public class PriceQuoteItems implements Serializable{

    /**
     * A fixed id keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -7607355036057688360L;

    private String HostUrl;

    private String Make;

    private String OriginalImgPath;

    private String Text;

    private String Value;


    public String getHostUrl() {
        return HostUrl;
    }

    public String getMake() {
        return Make;
    }

    public String getOriginalImgPath() {
        return OriginalImgPath;
    }

    public String getText() {
        return Text;
    }

    public String getValue() {
        return Value;
    }


    public void setHostUrl(String HostUrl) {
        this.HostUrl = HostUrl;
    }

    public void setMake(String Make) {
        this.Make = Make;
    }

    public void setOriginalImgPath(String OriginalImgPath) {
        this.OriginalImgPath = OriginalImgPath;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }


}
