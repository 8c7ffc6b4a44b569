/*
 * Wraps a HashMap so callers store and read disposition fields by string key, getting null for
 * keys never put.
 */
package com.evraro.autobiz.activities.CallDisposition;

import java.util.HashMap;

/*
Key-value holder for call disposition details
 */
public class CallDispositionMap {
    private HashMap<String, Object> mMap = new HashMap<String, Object>();

    public Object get(String key){
        return mMap.get(key);
    }

    public void put(String k , Object v)
    {
        mMap.put(k,v);
    }
}
