/*
 * Plain holder of seven string fields, each with a getter and a setter. Nothing is validated or
 * converted, so the amount stays text and any field never set reads as null. The fields are
 * package-private, so code in the same package can also bypass the setters.
 */
package com.evraro.autobiz.utils;

public class TDCustomerChildData {
	String amount;
	String label, category, note, reference, code, detail;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
}
