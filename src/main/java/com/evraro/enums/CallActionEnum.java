package com.evraro.enums;

/**
 * This enum is declared to define Actions taken in Calling Screen
 *
 */

public enum CallActionEnum {
	/**
	 * Busy to talk call from cre
	 */
	BUSY_TO_TALK(1,"Busy to talk"),
	/**
	 * cre showed interest in stock 
	 */
	SHOWED_INTEREST(2,"Showed Interest"),
	/**
	 * cre not contacted to customer
	 */
	NOT_CONNECTED(3,"Not contacted"),
	/**
	 * cre mark lead as fake customer
	 */
	FAKE_CUSTOMER(4,"Fake customer"),
	/**
	 * cre mark lead as not interested
	 */
	NOT_INTERESTED(5, "Not Interested");
	
	/**
	 * number associated with each action 
	 */
	private int value;
	
	/**
	 * Name assigned to the number of each action 
	 */
	private String name;
	
	
	private CallActionEnum(int value,String name)
	{
		this.value=value;
		this.name=name;
	}
	
	/**
	 * get call action name from passed call action value
	 * @param value - action code
	 * @return call action name
	 */
	public static String getNameFromValue(int value) {
		// Looks up by declaration order, not by the value field: code n reads values()[n-1], so 3
		// gives "Not contacted". Codes below 1 or above 5 throw ArrayIndexOutOfBoundsException,
		// and reordering constants changes the mapping.
		switch (CallActionEnum.values()[value-1]) {
			case BUSY_TO_TALK:
				return BUSY_TO_TALK.getName();
	        case SHOWED_INTEREST:
	        	return SHOWED_INTEREST.getName();
	        case NOT_CONNECTED:
	        	return NOT_CONNECTED.getName();
	        case FAKE_CUSTOMER:
	        	return FAKE_CUSTOMER.getName();
	        case NOT_INTERESTED:
	        	return NOT_INTERESTED.getName();
	    }
	    // Only satisfies the compiler; every constant returns above.
	    return "";
	}
	
	public String getName(){
		return this.name;
	}
	public int getValue(){
		return this.value;
	}
}
