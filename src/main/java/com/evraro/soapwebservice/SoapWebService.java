/*
 * Implements IWebService by forwarding each call, arguments in order, to one SOAP helper and
 * returning that helper's string unchanged. The only added step is in getTotalAvailablePoints,
 * which copies its map. Interface method names do not follow the operation reached; fetchPage, for
 * instance, calls SoapGetProfileVariables.getCarValueAdditions. Several interface methods lead to
 * the same helper, so a change in a helper such as SoapTDSchedules.getScheduleDetails shows up
 * through loadDataByKey, getTestDriveSlots, fetchTdSlots and postRequest(String, String) alike.
 * Null and failure handling are whatever the chosen helper does.
 */
package com.evraro.soapwebservice;

import com.evraro.interfaces.IWebService;

import java.util.HashMap;

public class SoapWebService implements IWebService {

	/**
	 * These helper objects are built once per SoapWebService and reused for every call; the other
	 * helpers are reached through static methods.
	 */
	private SoapAuthentication mAuthenticator = new SoapAuthentication();
	private SoapStockDetails mCarDetails = new SoapStockDetails();
	private SoapAddStock mAddRecord = new SoapAddStock();
	private SoapPhotoUploader mPhotoUploader = new SoapPhotoUploader();
	private SoapGetStocks mGetStock = new SoapGetStocks();

	@Override
	public String fetchPage(String key) {
		String result = null;
		result = SoapGetProfileVariables.getCarValueAdditions(key);
		return result;
	}

	@Override
	public String fetchPageById(String key, int photoId) {
		String result = null;
		// Passes photoId as the stock id of RemoveFromCW, the same call that removeFromEvraro and
		// unpublishById make.
		result = SoapUploadToCw.removeFromCw(key, photoId);
		return result;
	}

	@Override
	public String fetchPageByIdAndPage(String key, int photoId, int page) {
		String result = null;

		// Same call as deleteStockPhoto: photoId and page fill the positions that method fills
		// with stock id and image id.
		result = SoapGetStockPhotos.deleteImage(key, photoId, page);
		return result;
	}

	@Override
	public String fetchPageByIdAndType(String key, int param, String status) {
		String result = null;
		// Same call as the three-argument fetchPageById overload, SoapMarkFeatured.changeStatus
		// with the int and the status text.
		result = SoapMarkFeatured.changeStatus(key, param, status);
		return result;
	}

	@Override
	public String fetchPageByKey(String key, String cityId) {
		String result = null;
		result = SoapGetEnquiries.getLeadFollowupLoad(key, cityId);
		return result;
	}

	@Override
	public String fetchPageWithParams(String key,
			HashMap<String, Object> params) {
		// Uses the shared mGetStock instance, as deleteRecordByKey does for getUpdatedStocks.
		return mGetStock.getStocks(key, params);
	}

	@Override
	public String fetchPageFromMap(HashMap<String, String> params) {
		// Same helper as getSearchResults; this path takes no key, only the map.
		return SoapGetEnquiries.getCustomerNmeSuggestion(params);
	}

	@Override
	public String loadData(String key) {
		String result = null;
		result = SoapTDDrivers.getTdDrivers(key);
		return result;
	}

	@Override
	public String loadDataById(String key, int stockId) {
		String result = null;
		result = SoapDeleteStock.deleteStock(key, stockId);
		return result;
	}

	@Override
	public String loadDataByRange(String key, int start, int end) {
		String result = null;
		// Same call as setMainStockPhoto: start and end go where that method passes stock id and
		// image id.
		result = SoapGetStockPhotos.makeMainImage(key, start, end);
		return result;
	}

	@Override
	public String loadDataByKey(String key, String param) {
		String result = null;
		// Same lookup as getTestDriveSlots, fetchTdSlots and postRequest(String, String), and null
		// on any failure inside getScheduleDetails.
		result = SoapTDSchedules.getScheduleDetails(key, param);
		return result;
	}

	@Override
	public String loadDataWithParams(String key,
			HashMap<String, Object> params) {

		return SoapAddEnquiries.insertBuyerInquiry(key, params);
	}

	@Override
	public String sendData(String key) {
		String result = null;
		result = SoapGetEnquiries.getAllWebFollowUp(key);
		return result;
	}

	@Override
	public String sendDataById(String key, int stockId) {
		String result = null;
		result = SoapMarkFeatured.makeStockFeatured(key, stockId);
		return result;
	}

	@Override
	public String sendDataByKey(String key, String param) {
		String result = null;
		result = SoapTDAreas.getTdAreas(key, param);
		return result;
	}

	@Override
	public String sendDataWithParams(String key,
			HashMap<String, Object> params) {
		return SoapAddEnquiries.insertNewCarInquiry(key, params);

	}

	@Override
	public String submitForm(String key) {
		String result = null;
		result = SoapTDCars.getTdCars(key);
		return result;
	}

	@Override
	public String submitFormById(String key, int stockId) {
		return mCarDetails.getStockDetails(key, stockId);
	}

	@Override
	public String submitFormByKey(String key, String param) {
		String result = null;
		result = SoapGetEnquiries.getCarVersion(key, param);
		return result;
	}

	@Override
	public String submitFormWithParams(String key,
			HashMap<String, Object> params) {
		String result = null;
		// Passes params as an Object map directly; getTotalAvailablePoints reaches the same helper
		// from a String map.
		result = SoapGetEnquiries.getTotalAvailableRewardPoints(key, params);
		return result;
	}

	@Override
	public String deleteRecord(String key) {
		String result = null;
		result = SoapGetEnquiries.getInquirySource(key);
		return result;
	}

	@Override
	public String deleteRecordById(String key, int stockId) {
		String result = null;
		result = SoapMarkFeatured.removeStockFeatured(key, stockId);
		return result;
	}

	@Override
	public String deleteRecordByKey(String key, String param) {
		String result = null;
		result = mGetStock.getUpdatedStocks(key, param);
		return result;
	}

	@Override
	public String deleteRecordWithParams(String key,
			HashMap<String, Object> params) {
		String result = null;
		result = SoapGetEnquiries.getRewardPointsDescription(key, params);
		return result;
	}

	@Override
	public String updateRecord(String key) {
		String result = null;
		// Same call as getConsultants.
		result = SoapTDCars.getTdConsultants(key);
		return result;
	}

	@Override
	public String updateRecordById(String key, int stockId) {
		String result = null;
		// Same call as getStockPhotos.
		result = SoapGetStockPhotos.getStockPhotos(key, stockId);
		return result;
	}

	@Override
	public String updateRecordByKey(String key, String param) {
		String result = null;
		result = SoapGetEnquiries.getNewCarModel(key, param);
		return result;
	}

	@Override
	public String updateRecordWithParams(String key,
			HashMap<String, Object> params) {

		String result = null;
		// Sends params as JSON to SaveTDSchedule, where null and "null" values go out as empty
		// strings and any exception yields null.
		result = SoapTDSchedules.saveSchedule(key, params);
		return result;
	}

	@Override
	public String queryStatus(String key) {
		String result = null;
		result = SoapGetEnquiries.getDealerCities(key);

		return result;
	}

	@Override
	public String queryStatusById(String key, int stockId) {
		String result = null;
		// Sends a single stock id through UploadToCW; exceptions are not caught on this path.
		result = SoapUploadToCw.uploadToCw(key, stockId);
		return result;
	}

	@Override
	public String queryStatusByKey(String key, String param) {
		String result = null;
		// Same call as getStockEnquiries, with the String id passed as is.
		result = SoapGetEnquiries.getStockLeadDetails(key, param);
		return result;
	}

	@Override
	public String queryStatusWithParams(String key,
			HashMap<String, Object> params) {

		String result = null;
		result = SoapAddEnquiries.inquiriesFollowUp(key, params);
		return result;
	}

	@Override
	public String uploadDocument(String key, HashMap<String, Object> params) {
		String result = null;
		result = SoapAddEnquiries.updateCustomerDetails(key, params);
		return result;
	}

	@Override
	public String downloadDocument(String key, HashMap<String, Object> params) {
		String result = null;
		result = SoapAddEnquiries.changeInquiryDisposition(key, params);
		return result;
	}

	@Override
	public String searchListings(String key, HashMap<String, Object> params) {
		String result = null;
		// Same call as postRequest(String, HashMap): both change a schedule status through
		// TDChangeStatus.
		result = SoapTDSchedules.changeScheduleStatus(key, params);
		return result;
	}

	@Override
	public String saveDraft(String key, HashMap<String, Object> params) {
		String result = null;
		result = SoapGetEnquiries.getTaskListDetails(key, params);
		return result;
	}

	@Override
	public String cancelBooking(String key, HashMap<String, Object> params) {
		String result = null;
		// Same call as uploadRetailInvoice.
		result = SoapAddEnquiries.captureInvoiceDetails(key, params);
		return result;
	}

	@Override
	public String confirmOrder(String key, HashMap<String, Object> params) {
		String result = null;
		// Sends params as JSON to TDUpdateTestDriveDateTime and returns null if building or
		// sending throws.
		result = SoapTDSchedules.updateTestDriveTime(key, params);
		return result;
	}

	@Override
	public String syncAccount(String key, HashMap<String, Object> params) {
		String result = null;
		result = SoapGetEnquiries.rewardRedeemSave(key, params);
		return result;
	}

	@Override
	public String registerUser(String key, HashMap<String, Object> params) {
		String result = null;
		result = mAddRecord.addStock(key, params);
		return result;
	}

	@Override
	public String verifyOtp(String key, HashMap<String, Object> params) {
		return SoapAddEnquiries.insertSellerInquiry(key, params);
	}

	@Override
	public String getTestDriveSlots(String key, String searchJson) {
		return SoapTDSchedules.getScheduleDetails(key, searchJson);
	}

	@Override
	public String fetchTdSlots(String key, String searchJson) {
		return SoapTDSchedules.getScheduleDetails(key, searchJson);
	}

	@Override
	public String postRequest(String key, String searchJson) {
		return SoapTDSchedules.getScheduleDetails(key, searchJson);
	}

	@Override
	public String postRequest(String key, HashMap<String, Object> params) {
		return SoapTDSchedules.changeScheduleStatus(key, params);
	}

	@Override
	public String getConsultants(String key) {
		return SoapTDCars.getTdConsultants(key);
	}

	@Override
	public String getStockPhotos(String key, int stockId) {
		return SoapGetStockPhotos.getStockPhotos(key, stockId);
	}

	@Override
	public String getStockEnquiries(String key, String stockId) {
		return SoapGetEnquiries.getStockLeadDetails(key, stockId);
	}

	@Override
	public String getModelVersions(String key, String modelId) {
		// Same call as submitFormByKey.
		return SoapGetEnquiries.getCarVersion(key, modelId);
	}

	@Override
	public String getSearchResults(HashMap<String, String> params) {
		return SoapGetEnquiries.getCustomerNmeSuggestion(params);
	}

	@Override
	public String setMainStockPhoto(String key, int stockId, int imageId) {
		return SoapGetStockPhotos.makeMainImage(key, stockId, imageId);
	}

	@Override
	public String deleteStockPhoto(String key, int stockId, int imageId) {
		return SoapGetStockPhotos.deleteImage(key, stockId, imageId);
	}

	@Override
	public String removeFromEvraro(String key, int stockId) {
		return SoapUploadToCw.removeFromCw(key, stockId);
	}

	@Override
	public String unpublishById(String key, int stockId) {
		return SoapUploadToCw.removeFromCw(key, stockId);
	}

	@Override
	public String fetchPageById(String key, int stockId, String status) {
		return SoapMarkFeatured.changeStatus(key, stockId, status);
	}

	@Override
	public String uploadRetailInvoice(String key, HashMap<String, Object> params) {
		return SoapAddEnquiries.captureInvoiceDetails(key, params);
	}

	@Override
	public String getTotalAvailablePoints(String key, HashMap<String, String> params) {
		// Copies the String-valued map into a new Object-valued HashMap because the helper takes
		// Object values; the entries are the same, but the caller's map object is not passed on.
		return SoapGetEnquiries.getTotalAvailableRewardPoints(key, new HashMap<String, Object>(params));
	}

}
