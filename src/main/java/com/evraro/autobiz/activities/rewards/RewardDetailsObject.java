/*
 * Serializable record of one reward entry that holds its date range, description and per-activity
 * point counts as text, plus a used flag. It has one getter and one setter for each field and no
 * other logic. Because every count is a String, callers must parse it before doing arithmetic, and
 * any field stays null until its setter runs.
 */
package com.evraro.autobiz.activities.rewards;

import java.io.Serializable;

public class RewardDetailsObject implements Serializable {
	/**
	 * Fixed so the stream identifier does not change when the class is recompiled; changing a
	 * field's type still breaks reading older serialized data.
	 */
	private static final long serialVersionUID = -7607355036057688360L;
	private String DateRange;
	private String MonthYear;
	private String Day;
	private String Description;
	private String EmailSentOn;
	private String PhotoUploadPoints;
	/**
	 * Each points field is a separate String, so an absent figure is null rather than zero.
	 */
	private String LoginPoints;
	private String FollowUpPoints;
	private String CarSoldThroughEvraro;
	private String BikeSoldThroughBikewale;
	private String RedeemedPoints;
	private String TotalPoints;
	/**
	 * Boxed Boolean, so it has three states; unboxing it while it is still null throws a
	 * NullPointerException.
	 */
	private Boolean IsUsed;

	public String getBikeSoldThroughBikewale() {
		return BikeSoldThroughBikewale;
	}

	public String getCarSoldThroughEvraro() {
		return CarSoldThroughEvraro;
	}

	public String getDateRange() {
		return DateRange;
	}

	public String getDay() {
		return Day;
	}

	public String getDescription() {
		return Description;
	}

	public String getEmailSentOn() {
		return EmailSentOn;
	}

	public String getFollowUpPoints() {
		return FollowUpPoints;
	}

	public Boolean getIsUsed() {
		return IsUsed;
	}

	public String getLoginPoints() {
		return LoginPoints;
	}

	public String getMonthYear() {
		return MonthYear;
	}

	public String getPhotoUploadPoints() {
		return PhotoUploadPoints;
	}

	public String getRedeemedPoints() {
		return RedeemedPoints;
	}

	public String getTotalPoints() {
		return TotalPoints;
	}

	public void setBikeSoldThroughBikewale(String bikeSoldThroughBikewale) {
		BikeSoldThroughBikewale = bikeSoldThroughBikewale;
	}

	public void setCarSoldThroughEvraro(String carSoldThroughEvraro) {
		CarSoldThroughEvraro = carSoldThroughEvraro;
	}

	public void setDateRange(String dateRange) {
		DateRange = dateRange;
	}

	public void setDay(String day) {
		Day = day;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setEmailSentOn(String emailSentOn) {
		EmailSentOn = emailSentOn;
	}

	public void setFollowUpPoints(String followUpPoints) {
		FollowUpPoints = followUpPoints;
	}

	public void setIsUsed(Boolean isUsed) {
		IsUsed = isUsed;
	}

	public void setLoginPoints(String loginPoints) {
		LoginPoints = loginPoints;
	}

	public void setMonthYear(String monthYear) {
		MonthYear = monthYear;
	}

	public void setPhotoUploadPoints(String photoUploadPoints) {
		PhotoUploadPoints = photoUploadPoints;
	}

	public void setRedeemedPoints(String redeemedPoints) {
		RedeemedPoints = redeemedPoints;
	}

	public void setTotalPoints(String totalPoints) {
		TotalPoints = totalPoints;
	}

}
