/*
 * Collects stock health counts as int fields, from the total cars in stock down to cars lacking
 * photos, descriptions, inspection or recent updates. The accessors only store and return values.
 * No field is derived from another here, so totals and subsets are whatever the caller set, and
 * any field never set reads as 0.
 */
package com.evraro.autobiz.activities.dashboard;

public class StockReportResponse {

    private int CarWarrantyNotRequested;
    private int CarWithLessPhotos;
    private int CarsNotInspected;
    private int CarsNotMoving;
    private int CarsWithoutDescription;
    private int FeaturedCar;
    private int KmsOutOfRange;
    private int NotUploadedToEvraro;
    private int OverPricedCar;
    private int PoorResponsesOnCar;
    /**
     * The two age buckets are separate fields. Nothing here makes StocksOlderThanOneYear a subset
     * of StocksOlderThanSixMonths, so each one must be set on its own.
     */
    private int StocksOlderThanOneYear;
    private int StocksOlderThanSixMonths;
    private int StocksUpdatedBeforeOneMonth;
    /**
     * TotalCarsInStock is never recomputed from the other counts. A caller that changes any bucket
     * must update it too if they are to agree.
     */
    private int TotalCarsInStock;
    /**
     * CarsWithoutPhotos is separate from CarWithLessPhotos, and each one is read and written only
     * through its own getter and setter.
     */
    private int CarsWithoutPhotos;


    /**
     * Getters have no side effects and return the stored int as is, including 0 for counts that
     * were never set.
     */
    public int getCarWarrantyNotRequested() {
        return CarWarrantyNotRequested;
    }

    /**
     * Setters overwrite the field with no range check, so a negative count is kept and returned
     * unchanged.
     */
    public void setCarWarrantyNotRequested(int carWarrantyNotRequested) {
        CarWarrantyNotRequested = carWarrantyNotRequested;
    }

    public int getCarWithLessPhotos() {
        return CarWithLessPhotos;
    }

    public void setCarWithLessPhotos(int carWithLessPhotos) {
        CarWithLessPhotos = carWithLessPhotos;
    }

    public int getCarsNotInspected() {
        return CarsNotInspected;
    }

    public void setCarsNotInspected(int carsNotInspected) {
        CarsNotInspected = carsNotInspected;
    }

    public int getCarsNotMoving() {
        return CarsNotMoving;
    }

    public void setCarsNotMoving(int carsNotMoving) {
        CarsNotMoving = carsNotMoving;
    }

    public int getCarsWithoutDescription() {
        return CarsWithoutDescription;
    }

    public void setCarsWithoutDescription(int carsWithoutDescription) {
        CarsWithoutDescription = carsWithoutDescription;
    }

    public int getCarsWithoutPhotos() {
        return CarsWithoutPhotos;
    }

    public void setCarsWithoutPhotos(int carsWithoutPhotos) {
        CarsWithoutPhotos = carsWithoutPhotos;
    }

    public int getFeaturedCar() {
        return FeaturedCar;
    }

    public void setFeaturedCar(int featuredCar) {
        FeaturedCar = featuredCar;
    }

    public int getNotUploadedToEvraro() {
        return NotUploadedToEvraro;
    }

    public void setKmsOutOfRange(int kmsOutOfRange) {
        KmsOutOfRange = kmsOutOfRange;
    }

    public int getOverPricedCar() {
        return OverPricedCar;
    }

    public void setNotUploadedToEvraro(int notUploadedToEvraro) {
        NotUploadedToEvraro = notUploadedToEvraro;
    }

    public int getPoorResponsesOnCar() {
        return PoorResponsesOnCar;
    }

    public void setOverPricedCar(int overPricedCar) {
        OverPricedCar = overPricedCar;
    }

    public int getStocksOlderThanOneYear() {
        return StocksOlderThanOneYear;
    }

    public void setPoorResponsesOnCar(int poorResponsesOnCar) {
        PoorResponsesOnCar = poorResponsesOnCar;
    }

    public int getStocksOlderThanSixMonths() {
        return StocksOlderThanSixMonths;
    }

    public void setStocksOlderThanOneYear(int stocksOlderThanOneYear) {
        StocksOlderThanOneYear = stocksOlderThanOneYear;
    }

    public int getStocksUpdatedBeforeOneMonth() {
        return StocksUpdatedBeforeOneMonth;
    }

    public void setStocksOlderThanSixMonths(int stocksOlderThanSixMonths) {
        StocksOlderThanSixMonths = stocksOlderThanSixMonths;
    }

    public int getTotalCarsInStock() {
        return TotalCarsInStock;
    }

    public void setStocksUpdatedBeforeOneMonth(int stocksUpdatedBeforeOneMonth) {
        StocksUpdatedBeforeOneMonth = stocksUpdatedBeforeOneMonth;
    }

    public void setTotalCarsInStock(int totalCarsInStock) {
        TotalCarsInStock = totalCarsInStock;
    }
}
