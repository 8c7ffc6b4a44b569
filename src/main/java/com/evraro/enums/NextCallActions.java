package com.evraro.enums;

/**
 * The next action of a follow-up, by the TC_NextActionId the server keeps for it.
 */
public enum NextCallActions {
	PERSONAL_VISIT(1, "Personal Visit"),
	PHONE_CALL(2, "Phone Call"),
	VIDEO_CALL(6, "Video Call");

	private int value;

	private String name;

	private NextCallActions(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public int getValue() {
		return this.value;
	}
}
