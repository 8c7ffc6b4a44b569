/*
 * Plain data holders for the rewards screens, grouped as static nested classes so each can be
 * created without an outer instance. TransactionHistory is read field by field by
 * TransactionAdapter, whose type code picks the sign, colour and which extra rows appear.
 * OldTransactionHistory keeps a parsed Date instead of a date string, and PointsSummary pairs
 * earned and redeemed totals. None of them checks its input.
 */
package com.evraro.autobiz.activities.rewards;

import java.util.Date;

public class PremierCircleEntities {

	public static class TransactionHistory 
	{
	    /**
	     * Numeric transaction code; TransactionAdapter compares it against fixed values to choose
	     * the points sign and which optional rows are shown.
	     */
	    public int type;
	    /**
	     * Kept as text; TransactionAdapter takes its first ten characters as a yyyy-MM-dd date, so
	     * a shorter or null value fails there.
	     */
	    public String date;
	    public String typeName;
	    public String amountRedeemed;
	    /**
	     * Text, not a number; the adapter only puts a plus or minus sign in front of it.
	     */
	    public String points;
	    public String voucherStatus;
	    public String mobile;
	    public String customerName;
	    /**
	     * May be null; the adapter then blanks the email line instead of showing stale text.
	     */
	    public String email;
	    
	    public String getDate() {
	        return date;
	    }

	    public void setType(int typeId)
	    {
	    	this.type = typeId;
	    }
	    
	    public void setReference(String string) {
	    }

	    public void setDate(String date)
	    {
	    	this.date = date;
	    }

	    public int getType() { return type;
	    }
	    
	    public void setTypeName(String string) {
			typeName = string;
		}
	    
	    public String getTypeName()
	    {
	    	return typeName;
	    }
	    
		public void setAmountRedeemed(String string) {
			amountRedeemed = string;
		}
		
		public String getAmountRedeemed()
		{
			return amountRedeemed;
		}
	
		public void setPoints(String string) {
			points = string;
		}
		
		public String getPoints()
		{
			return points;
		}
		
		public void setVoucherStatus(String string) {
			voucherStatus = string;
		}
		
		public String getVoucherStatus()
		{
			return voucherStatus;
		}

	    public String getMobile() {
	        return mobile;
	    }

	    public void setMobile(String mobile) {
	        this.mobile = mobile;
	    }

	    public String getCustomerName() {
	        return customerName;
	    }

	    public void setCustomerName(String customer) {
	        this.customerName = customer;
	    }

	    public String getEmail() {
	        return email;
	    }

	    public void setEmail(String mail) {
	        this.email = mail;
	    }
	}

	static public class OldTransactionHistory
	{
        public int Type;
        public Date date;
        public String Description;

        public String getDescription() {
            return Description;
        }

        public void setType(int typeId)
        {
            this.Type = typeId;
        }

        public void setDescription(String description) {
            this.Description = description;
        }

        public void setNote(String string) {
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public Date getDate()
        {
            return this.date;
        }

        public void setRemark(String string) {
        }

        public int getType() {
            return this.Type;
        }
	}
	
	public static class PointsSummary
	{
		/**
		 * Package-private, so only code in this package can reach these without the accessors.
		 */
		int earnedPoints;
		int redeemedPoints;
		
		public int getEarnedPoints() {
			return earnedPoints;
		}
		public void setEarnedPoints(int earnedPoints) {
			this.earnedPoints = earnedPoints;
		}
		public int getRedeemedPoints() {
			return redeemedPoints;
		}
		public void setRedeemedPoints(int redeemedPoints) {
			this.redeemedPoints = redeemedPoints;
		}
		
		
	}
}
