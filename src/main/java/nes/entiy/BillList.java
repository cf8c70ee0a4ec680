/*
 * Carries one transfer bill's summary as strings: bill number, current flow node, the outgoing and
 * incoming dealers, product count, creator and a custom text slot, with accessors and a toString
 * that lists every field.
 */
package nes.entiy;

/**
 * 调拨单信息
 * @ClassName: BillList 
 * @Description: 调拨单信息
 *
 */
public class BillList {
	
	 /**
	  * Fields have no access modifier, so classes in nes.entiy can read them directly as well as
	  * through the accessors.
	  */
	 String ID;//单号
	 String BillStatus;//单据当前流程节点名称
	 String OutDealerName;//调出客户
	 String inDealerName;//调入客户
	 String ProductCount;//数量
     String UserName;//创建者
	 String CustomStr4;//调入仓库
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getBillStatus() {
		return BillStatus;
	}
	public void setBillStatus(String billStatus) {
		BillStatus = billStatus;
	}
	public String getOutDealerName() {
		return OutDealerName;
	}
	public void setOutDealerName(String outDealerName) {
		OutDealerName = outDealerName;
	}
	public String getInDealerName() {
		return inDealerName;
	}
	public void setInDealerName(String inDealerName) {
		// The parameter shares the field's name, so this. is required; a bare assignment would
		// only set the parameter to itself.
		this.inDealerName = inDealerName;
	}
	public String getProductCount() {
		return ProductCount;
	}
	public void setProductCount(String productCount) {
		ProductCount = productCount;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getCustomStr4() {
		return CustomStr4;
	}
	public void setCustomStr4(String customStr4) {
		CustomStr4 = customStr4;
	}
	
	@Override
	public String toString() {
		return "BillList [ID=" + ID + ", BillStatus=" + BillStatus
				+ ", OutDealerName=" + OutDealerName + ", inDealerName="
				+ inDealerName + ", ProductCount=" + ProductCount
				+ ", UserName=" + UserName + ", CustomStr4=" + CustomStr4 + "]";
	}

}
