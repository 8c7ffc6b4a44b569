package com.evraro.enums;

/**
 * This enum is declared to define loan eligibility statuses
 *
 */

public enum LoanEligibilityStatus {


	/**
	 * NO_USE VALUE
	 */
	DONT_USE_STATUS(0,"Dont use status"),
	PENDING(2,"Pending"),
	APPROVED(3,"Approved"),
	REJECTED(4,"Rejected");


/**
* number associated with each status 
*/
private int value;

/**
* Name assigned to the number of each status 
*/
private String name;


private LoanEligibilityStatus(int value,String name)
{
this.value=value;
this.name=name;
}

/**
* get status name from passed status value
* @param value - status code
* @return status name
*/
public static String getNameFromValue(int value) {
// Indexes by position as values()[value-1]: 2, 3 and 4 give Pending, Approved and Rejected, and 1
// gives "Dont use status". Anything below 1 or above 4 throws ArrayIndexOutOfBoundsException.
switch (LoanEligibilityStatus.values()[value-1]) {
	case DONT_USE_STATUS:
return DONT_USE_STATUS.getName();
case PENDING:
	return PENDING.getName();
        case APPROVED:
return APPROVED.getName();
case REJECTED:
	return REJECTED.getName();

}
return "";
}

public String getName(){
return this.name;
}
public int getValue(){
return this.value;
}
}
