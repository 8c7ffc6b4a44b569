package com.evraro.enums;

/**
 * This enum is declared to define types of Master Data
 *
 */
public enum MasterDataEnum {

	/**
	 * DEFAULT NUMBER
	 */
	DEFAULT(0),
	/**
	 * Each value equals the constant's ordinal, 0 through 7, so values()[v] returns the type for
	 * code v.
	 */
	All_lEADS(1),
	CAR_NAMES(2),
	COMPANY_NAMES(3),
	SOURCES(4),
	DISPOSITION(5),
	SUB_DISPOSITION(6),
	STATE(7);
	

	/**
	 * number associated with each type 
	 */
	private int value;
	
	private MasterDataEnum(int value)
	{
		this.value=value;
	}
	
	public int getValue(){
		return this.value;
	}}
