package com.evraro.enums;

/**
 * This enum is declared to define Task Number for Primary tabs in My Task Tab Screen
 *
 */
public enum MyTaskTabEnum {
	
	/**
	 * Positions run 1 to 6, one above each ordinal, so they are not zero-based indexes.
	 */
	NEW_LEADS_INDEX(1),
	CALL_TODAY_INDEX(2),
	PERSONAL_VISIT_INDEX(3),
	PENDING_LEADS_INDEX(4),
	BOOKED_LEADS_INDEX(5),
	ALL_LEADS_INDEX(6);
	
	/**
	 * number associated with each task 
	 */
	private int position;
	
	private MyTaskTabEnum(int position)
	{
		this.position=position;
	}
	
	public int getTabPosition(){
		return this.position;
	}}
