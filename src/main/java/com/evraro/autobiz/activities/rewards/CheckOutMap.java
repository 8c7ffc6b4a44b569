/*
 * Serializable key-value holder for checkout fields, keyed by the Email, Denomination and Quantity
 * constants, wrapping a HashMap that getMap hands out directly.
 */
package com.evraro.autobiz.activities.rewards;

import com.evraro.autobiz.utils.Resources;

import java.io.Serializable;
import java.util.HashMap;

public class CheckOutMap implements Serializable{

	private static final long serialVersionUID = -3725273396245953400L;

	public static final String KEY_EMAIL = "Email";
    public static final String KEY_DENOMINATION = "Denomination";
    public static final String KEY_QUANTITY = "Quantity";
    
    
    private HashMap<String,Object> mMap;

    public CheckOutMap(){
        mMap=new HashMap<String, Object>();
    }


    public Object get(String key){
        return mMap.get(key);
    }

    public HashMap<String,Object> getMap(){
        return mMap;
    }

    public void remove(String key){
        mMap.remove(key);
    }

    public void set(String key, Object value){
    	
    	// blank strings are not stored
    	if(value instanceof String){
    		// Returning early leaves any earlier value for the key in place, so setting a blank
    		// string does not clear a field; only remove does that.
    		if(Resources.isBlankValue((String)value)) return;
    	}
        mMap.put(key, value);
    }

    
}
