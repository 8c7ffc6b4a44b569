package com.evraro.datafactory;

import com.evraro.interfaces.IData;

import java.io.File;

/**
 * This class is responsible to create the object of class which inherits IData Interface.
 */
public class DataFactory {
	/**
	 * Creates IData objects based on the type.
	 * @param type- "typeImageResource" gives an {@link ImageResource}
	 * @return IData new instance, or null for any other type
	 */
	public static IData createData(String type){
		IData myData = null;
		// A null type throws NullPointerException; any type other than "typeImageResource" yields
		// null.
		if (type.equals("typeImageResource"))
		{
			myData = new ImageResource();
		}
		return myData;
	}
	
	/**
	 * Creates an image resource IData and stores the given file in its "propFile" property.
	 * @param type- not used, an image resource is always created
	 * @param param- file to be set in property "propFile".
	 * @return IData new instance
	 */
	public static IData createDataWithFile(String type, File param) {
		IData myData = null;
		// This literal always produces an ImageResource, so the file is always stored under
		// "propFile".
		myData = createData("typeImageResource");
		if(myData != null)
			myData.setProperty("propFile",param);
		return myData;
	}

}
