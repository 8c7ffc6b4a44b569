/*
 * Builds a display name for a version id by joining the make, model and version names from
 * tc_make, tc_model and tc_version with single spaces.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;

public class TcVersionDB extends StandardDBObject{
    
	public TcVersionDB(Context context){
		openHelper = DatabaseOpenHelper.getInstance(context);
	}
	
	
	public String getVersionName(String versionId, boolean rnbItem){
		
		
		// rnbItem selects isNew 'Y' or 'N', which the model and version must share; names A, B, C
		// give "A B C", and only the first match is returned.
		String sql = "SELECT  (a.Name || ' ' || b.Name || ' ' || c.Name)  "
				+ "FROM tc_make a ,tc_model b,tc_version c "
				+ "WHERE  "
				+ "c.VersionId= ? AND b.isNew='"+ (rnbItem?"Y":"N") +"' AND  "
				+ "b.isNew=c.isNew  AND c.ModelId=b.ModelId AND b.MakeId=a.MakeId";
		
		Cursor c = database.rawQuery( sql,  new String[] {versionId});
		
		try {
			if(c.moveToFirst())
			   return c.getString(0);
			return null;
		} finally {
			c.close();
		}
	}

}
