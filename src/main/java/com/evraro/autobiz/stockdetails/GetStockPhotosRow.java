/*
 * Holds one stock photo record, filled either through setters or from the current row of a
 * database Cursor, and builds image addresses from its parts. The Cursor constructor reads eleven
 * named columns into string fields. getFullImageUrl and getThumbnailUrl then join HostUrl and
 * DirectoryPath with either the full image name or the small thumbnail name. Being Serializable,
 * it can be put into a Bundle as a Serializable value.
 */
package com.evraro.autobiz.stockdetails;

import android.database.Cursor;

import java.io.Serializable;

public class GetStockPhotosRow implements Serializable {

    private static final long serialVersionUID = 1L;
    private String Id, ImageUrlFull, ImageUrlThumb, ImageUrlThumbSmall, IsMain,
            DirectoryPath, HostUrl, IsUrl, FilePath, IsDelete, stockId;

    public GetStockPhotosRow() {
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first.
     * Every flag, including IsMain and IsUrl, stays the raw column text.
     */
    public GetStockPhotosRow(Cursor cursor) {
        setId(cursor.getString(cursor.getColumnIndex("Id")));
        setImageUrlFull(cursor.getString(cursor.getColumnIndex("ImageUrlFull")));
        setImageUrlThumb(cursor.getString(cursor.getColumnIndex("ImageUrlThumb")));
        setImageUrlThumbSmall(cursor.getString(cursor.getColumnIndex("ImageUrlThumbSmall")));
        setIsMain(cursor.getString(cursor.getColumnIndex("IsMain")));
        setDirectoryPath(cursor.getString(cursor.getColumnIndex("DirectoryPath")));
        setHostUrl(cursor.getString(cursor.getColumnIndex("HostUrl")));
        setIsUrl(cursor.getString(cursor.getColumnIndex("IsUrl")));
        setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));
        setStockId(cursor.getString(cursor.getColumnIndex("StockId")));
        // The column is named IsDeleted, while the field and its accessors use IsDelete.
        setIsDelete(cursor.getString(cursor.getColumnIndex("IsDeleted")));
    }

    public String getDirectoryPath() {
        return DirectoryPath;
    }

    public String getFilePath() {
        return FilePath;
    }

    /**
     * Joins three fields with slashes: HostUrl "h", DirectoryPath "d" and ImageUrlFull "a.jpg"
     * give "h/d/a.jpg". A null part appears as the text null, because Java string concatenation
     * prints it that way.
     */
    public String getFullImageUrl() {
        return HostUrl + "/" + DirectoryPath + "/" + ImageUrlFull;
    }

    public String getHostUrl() {
        return HostUrl;
    }

    public String getId() {
        return Id;

    }

    public String getImageUrlFull() {
        return ImageUrlFull;
    }

    public String getImageUrlThumb() {
        return ImageUrlThumb;
    }

    public String getImageUrlThumbSmall() {
        return ImageUrlThumbSmall;
    }

    public String getIsDelete() {
        return IsDelete;
    }

    public String getIsMain() {
        return IsMain;
    }

    public String getIsUrl() {
        return IsUrl;
    }

    public String getStockId() {
        return stockId;
    }

    /**
     * Joins the same way as getFullImageUrl, but ends with ImageUrlThumbSmall rather than
     * ImageUrlThumb.
     */
    public String getThumbnailUrl() {
        return HostUrl + "/" + DirectoryPath + "/" + ImageUrlThumbSmall;
    }

    public void setDirectoryPath(String directoryPath) {
        DirectoryPath = directoryPath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public void setHostUrl(String hostUrl) {
        HostUrl = hostUrl;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImageUrlFull(String imageUrlFull) {
        ImageUrlFull = imageUrlFull;
    }

    public void setImageUrlThumb(String imageUrlThumb) {
        ImageUrlThumb = imageUrlThumb;
    }

    public void setImageUrlThumbSmall(String imageUrlThumbSmall) {
        ImageUrlThumbSmall = imageUrlThumbSmall;
    }

    public void setIsDelete(String isDelete) {
        IsDelete = isDelete;
    }

    public void setIsMain(String isMain) {
        IsMain = isMain;
    }

    public void setIsUrl(String isUrl) {
        IsUrl = isUrl;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

}
