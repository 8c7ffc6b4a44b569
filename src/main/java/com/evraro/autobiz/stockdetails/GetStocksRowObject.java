/*
 * Carries one stock listing row between a database Cursor, the UI and serialization. The Cursor
 * constructor copies the row's columns, turns the two text flags into booleans and reads Status
 * and UpdateTime as numbers. The update time is kept twice: as updateTime in milliseconds and as
 * the LastUpdatedDate text. convertDateToLong and convertLongToDate copy one into the other
 * through LocalDataConstants.dateTimeFormat, so the caller must run the one whose source side was
 * set last.
 */
package com.evraro.autobiz.stockdetails;

import android.database.Cursor;

import com.evraro.localdatautils.LocalDataConstants;

import java.io.Serializable;
import java.util.Date;

public class GetStocksRowObject implements Serializable {

    private static final long serialVersionUID = 1L;
    private String StockId;
    private String MakeYear;

    private String Price;
    private String CarImage;
    private String CarName;
    private String Color;
    private String Kms;
    private boolean IsBooked;
    private String StockViews;
    private boolean IsSychronizedCW;
    /**
     * Milliseconds since the epoch, as Date.getTime returns them; convertLongToDate treats zero as
     * unset.
     */
    private long updateTime;
    private int status;
    private String LastUpdatedDate;
    private String IsActive;
    private String StatusId;
    private String uploadToCw;
    /**
     * Starts at "0" for objects built with the no-argument constructor; the Cursor constructor
     * overwrites it with the MyInq column, which can be null.
     */
    private String MyInq = "0";
    private String IsCertified;
    private String IsFeatured;
    private String IsParkNSale;
    private String ProfileId;
    private String PlatformId;
    private String StockName;


    public GetStocksRowObject() {

    }

    /**
     * Reads the row the cursor currently points at. CarName feeds both CarName and StockName.
     * LastUpdatedDate is not read here; call convertLongToDate to fill it from UpdateTime.
     */
    public GetStocksRowObject(Cursor cursor) {
        setStockId(cursor.getString(cursor.getColumnIndex("StockId")));
        // When the StockId value is null, the row's _id column supplies the id instead, so such
        // rows still get an id.
        if (StockId == null) {
            setStockId(cursor.getString(cursor.getColumnIndex("_id")));
        }
        setMakeYear(cursor.getString(cursor.getColumnIndex("MakeYear")));
        setPrice(cursor.getString(cursor.getColumnIndex("Price")));
        setCarImage(cursor.getString(cursor.getColumnIndex("CarImage")));
        setCarName(cursor.getString(cursor.getColumnIndex("CarName")));
        setColor(cursor.getString(cursor.getColumnIndex("Color")));
        setKms(cursor.getString(cursor.getColumnIndex("Kms")));
        // Only the exact text "true" yields true; "True", "1" and null all give false.
        setIsSychronizedCW("true".equals(cursor.getString(cursor.getColumnIndex("IsSychronizedCW"))));
        setIsBooked("true".equals(cursor.getString(cursor.getColumnIndex("IsBooked"))));
        setStatus(cursor.getInt(cursor.getColumnIndex("Status")));
        setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
        setIsActive(cursor.getString(cursor.getColumnIndex("IsActive")));
        setStatusId(cursor.getString(cursor.getColumnIndex("StatusId")));
        setUploadToCw(cursor.getString(cursor.getColumnIndex("UploadToCw")));
        // The Certified, Featured and ParkNSale columns land in fields named IsCertified,
        // IsFeatured and IsParkNSale.
        setCertified(cursor.getString(cursor.getColumnIndex("Certified")));
        setFeatured(cursor.getString(cursor.getColumnIndex("Featured")));
        setParkNSale(cursor.getString(cursor.getColumnIndex("ParkNSale")));
        // The profile id comes from a column spelled PROFILE_ID, unlike the mixed-case names
        // around it.
        setProfileId(cursor.getString(cursor.getColumnIndex("PROFILE_ID")));
        setStockName(cursor.getString(cursor.getColumnIndex("CarName")));
        setStockViews(cursor.getString(cursor.getColumnIndex("StockViews")));
        setMyInq(cursor.getString(cursor.getColumnIndex("MyInq")));
        setPlatformId(cursor.getString(cursor.getColumnIndex("PlatformId")));
    }

    /**
     * Parses LastUpdatedDate with dateTimeFormat into updateTime. A null date does nothing, and a
     * parse failure is caught so updateTime keeps its old value. Run it after setLastUpdatedDate
     * when the text side is the source.
     */
    public void convertDateToLong() {

        try {
            if (LastUpdatedDate != null)
                setUpdateTime(LocalDataConstants.dateTimeFormat.parse(LastUpdatedDate).getTime());
        } catch (Exception e) {
        }
    }

    /**
     * Formats updateTime, in milliseconds as convertDateToLong sets it, with dateTimeFormat. A zero
     * value or any failure leaves LastUpdatedDate unchanged.
     */
    public void convertLongToDate() {

        try {
            if (updateTime != 0)
                setLastUpdatedDate((LocalDataConstants.dateTimeFormat.format(new Date(updateTime))));
        } catch (Exception e) {
        }
    }

    public String getCarImage() {
        return CarImage;
    }

    public String getCarName() {
        return CarName;
    }

    public String getCertified() {
        return IsCertified;
    }

    public String getColor() {
        return Color;
    }

    public String getFeatured() {
        return IsFeatured;
    }

    public String getIsActive() {
        return IsActive;
    }

    public String getKms() {
        return Kms;
    }

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public String getMakeYear() {
        return MakeYear;
    }

    public String getMyInq() {

        return MyInq;
    }

    public String getParkNSale() {
        return IsParkNSale;
    }

    public String getPlatformId() {
        return PlatformId;
    }

    public String getPrice() {
        return Price;
    }

    public String getProfileId() {
        return ProfileId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusId() {
        return StatusId;
    }

    public String getStockId() {
        return StockId;
    }

    public String getStockName() {
        return StockName;
    }

    public String getStockViews() {
        return StockViews;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUploadToCw() {
        return uploadToCw;
    }

    public boolean isIsBooked() {
        return IsBooked;
    }

    public boolean isSychronizedCW() {
        return IsSychronizedCW;
    }

    public void setCarImage(String CarImage) {
        this.CarImage = CarImage;
    }

    public void setCarName(String CarName) {
        this.CarName = CarName;
    }

    public void setCertified(String IsCertified) {
        this.IsCertified = IsCertified;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setFeatured(String IsFeatured) {
        this.IsFeatured = IsFeatured;
    }

    public void setIsActive(String IsActive) {
        this.IsActive = IsActive;
    }

    public void setIsBooked(boolean isBooked) {
        this.IsBooked = isBooked;
    }

    public void setIsSychronizedCW(boolean isSychronizedCW) {
        IsSychronizedCW = isSychronizedCW;
    }

    public void setKms(String kms) {
        Kms = kms;
    }

    /**
     * Only stores the text; updateTime changes only when convertDateToLong runs afterwards.
     */
    public void setLastUpdatedDate(String LastUpdatedDate) {
        this.LastUpdatedDate = LastUpdatedDate;
    }

    public void setMakeYear(String makeYear) {
        MakeYear = makeYear;
    }

    public void setMyInq(String MyInq) {
        this.MyInq = MyInq;
    }

    public void setParkNSale(String IsParkNSale) {
        this.IsParkNSale = IsParkNSale;
    }

    public void setPlatformId(String PlatformId) {
        this.PlatformId = PlatformId;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setProfileId(String ProfileId) {
        this.ProfileId = ProfileId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusId(String StatusId) {
        this.StatusId = StatusId;
    }

    public void setStockId(String stockId) {
        StockId = stockId;
    }

    public void setStockName(String StockName) {
        this.StockName = StockName;
    }

    public void setStockViews(String stockViews) {
        StockViews = stockViews;
    }

    /**
     * Takes milliseconds directly, while the String overload below parses text first.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Parses decimal text such as "12345" into milliseconds. Null or non-numeric text throws
     * NumberFormatException, which this setter does not catch.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = Long.parseLong(updateTime);
    }

    /**
     * Stores into uploadToCw; toString prints this value under the label UploadtoEvraro.
     */
    public void setUploadToCw(String uploadToEvraro) {
        this.uploadToCw = uploadToEvraro;
    }

    /**
     * Prints a subset of fields. It leaves out updateTime, status, LastUpdatedDate, the certified,
     * featured and park flags, ProfileId and StockName.
     */
    @Override
    public String toString() {
        return "{IsSychronizedCW = " + IsSychronizedCW + ",StockId = "
                + StockId + ",MakeYear = " + MakeYear + ",Price = " + Price
                + ",StockViews = " + StockViews + ",MyInq = " + MyInq
                + ",CarImage = " + CarImage + ",IsBooked = " + IsBooked
                + ",CarName = " + CarName + ",Color = " + Color + ",Kms = " + Kms + ", "

                + "IsActive = " + IsActive + ", " + "StatusId = " + StatusId + ",UploadtoEvraro = "
                + uploadToCw + ",PlatformId= " + PlatformId
                + "}";
    }


}
