/*
 * Bundles six public strings that are set together through the single constructor and can then be
 * read or replaced one by one.
 */
package nes.entiy;

public class Code {
	public String DLID;
	public String ZoneID;
	public String Customerstr1;
	public String CreatedTime;
	public String Customerstr3;
	public String CustomerID;
	
	/**
	 * Being the only constructor, it removes Java's default no-argument one, so every instance
	 * must be built with all six values.
	 */
	public Code(String dLID, String zoneID, String customerstr1,
			String createdTime, String customerstr3, String customerID) {
		DLID = dLID;
		ZoneID = zoneID;
		Customerstr1 = customerstr1;
		CreatedTime = createdTime;
		Customerstr3 = customerstr3;
		CustomerID = customerID;
	}

	/**
	 * The value printed under the CustomerName label is CustomerID, and CreatedTime is printed
	 * last, out of constructor order.
	 */
	@Override
	public String toString() {
		return "Code [DLID=" + DLID + ", ZoneID=" + ZoneID + ", Customerstr1="
				+ Customerstr1 + ", Customerstr3=" + Customerstr3
				+ ", CustomerName=" + CustomerID + ", CreatedTime=" + CreatedTime
				+ "]";
	}

	public String getDLID() {
		return DLID;
	}

	public void setDLID(String dLID) {
		DLID = dLID;
	}

	public String getZoneID() {
		return ZoneID;
	}

	public void setZoneID(String zoneID) {
		ZoneID = zoneID;
	}

	public String getCustomerstr1() {
		return Customerstr1;
	}

	public void setCustomerstr1(String customerstr1) {
		Customerstr1 = customerstr1;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}

	public String getCustomerstr3() {
		return Customerstr3;
	}

	public void setCustomerstr3(String customerstr3) {
		Customerstr3 = customerstr3;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	/**
	 * Writes CustomerID; no method named setCustomerID exists.
	 */
	public void setCustomerName(String customerID) {
		CustomerID = customerID;
	}
	
}
