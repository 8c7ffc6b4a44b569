/*
 * Describes a car by name, id, model id and version id. It is built either empty or from the
 * current row of a database cursor. buildWhereClause then turns whichever fields are non-null into
 * an SQL condition joined by AND.
 */
package com.evraro.json;

import android.database.Cursor;

public class TDCar {
  private String carName;
  private String carId;
  private String carModelId;
  private String carVersionId;

  public TDCar() {
  }

  /**
   * Values are looked up by column name, so the cursor must already sit on a row whose result
   * includes CarName, TC_TDCarsId, ModelId and VersionId.
   */
  public TDCar(Cursor c) {
    setCarName(c.getString(c.getColumnIndex("CarName")));
    setCarId(c.getString(c.getColumnIndex("TC_TDCarsId")));
    setCarModelId(c.getString(c.getColumnIndex("ModelId")));
    setCarVersionId(c.getString(c.getColumnIndex("VersionId")));
  }

  public String getCarId() {
    return carId;
  }

  public void setCarId(String carId) {
    this.carId = carId;
  }

  public String getCarModelId() {
    return carModelId;
  }

  public void setCarModelId(String carModelId) {
    this.carModelId = carModelId;
  }

  public String getCarName() {
    return carName;
  }

  public void setCarName(String carName) {
    this.carName = carName;
  }

  public String getCarVersionId() {
    return carVersionId;
  }

  public void setCarVersionId(String carVersionId) {
    this.carVersionId = carVersionId;
  }

  // Single quotes in values are doubled so they stay inside their SQL literals.
  public String buildWhereClause() {
    // Null fields are skipped, and with all four null the result is an empty string. For example,
    // carName O'Neil with carModelId 5 gives CarName='O''Neil' AND ModelId='5'.
    String whereClause = "";
    if (carName != null) {
      whereClause = "CarName='" + carName.replace("'", "''") + "'";
    }
    if (carModelId != null) {
      // Any appended condition is several characters long, so length > 1 holds only after an
      // earlier condition; AND then goes between conditions and never in front.
      if (whereClause.length() > 1) {
        whereClause += " AND ";
      }
      whereClause += "ModelId='" + carModelId.replace("'", "''") + "'";
    }
    if (carVersionId != null) {
      if (whereClause.length() > 1) {
        whereClause += " AND ";
      }

      whereClause += "VersionId='" + carVersionId.replace("'", "''") + "'";
    }
    if (carId != null) {
      if (whereClause.length() > 1) {
        whereClause += " AND ";
      }
      whereClause += "TC_TDCarsId='" + carId.replace("'", "''") + "'";
    }
    return whereClause;
  }
}
