/*
 * Holds one transfer request as thirteen strings: bill number and status, the sending and
 * receiving dealer IDs, shipping and receiving points, remark, total, responsible person, a detail
 * text and three permission flags. Every field has a getter and setter and appears in toString; no
 * method checks or converts any value.
 */
package nes.entiy;

/**
 * 调拨申请实体类
 * @ClassName: Transfer_Order 
 * @Description: 调拨申请实体类
 *
 */
public class Transfer_Order {
	
	/**
	 * Fields have no access modifier, so other classes in nes.entiy can reach them without the
	 * accessors.
	 */
	String TransferNm;//单号
	String DocumentStatus;//单据状态
	String OutDealerID;	//调拨方客户
	String InDealerID;	//接受方客户
	String Call_point;	//发货机点
	String Remark;	//备注
	String Transfer_point;	//收货机点
	String Total;	//总数
	String Person;	//负责人
	/**
	 * A single String despite its name; the detail is kept as one text value, not a collection.
	 */
	String List;	//明细
	public String getTransferNm() {
		return TransferNm;
	}
	public void setTransferNm(String transferNm) {
		TransferNm = transferNm;
	}
	public String getDocumentStatus() {
		return DocumentStatus;
	}
	public void setDocumentStatus(String documentStatus) {
		DocumentStatus = documentStatus;
	}
	public String getCall_point() {
		return Call_point;
	}
	public void setCall_point(String call_point) {
		Call_point = call_point;
	}
	public String getTransfer_point() {
		return Transfer_point;
	}
	public void setTransfer_point(String transfer_point) {
		Transfer_point = transfer_point;
	}
	public String getTotal() {
		return Total;
	}
	public void setTotal(String total) {
		Total = total;
	}
	public String getPerson() {
		return Person;
	}
	public void setPerson(String person) {
		Person = person;
	}
	public String getList() {
		return List;
	}
	public void setList(String list) {
		List = list;
	}
	public String getUpdateAndInvalidAndDeleteRole() {
		return UpdateAndInvalidAndDeleteRole;
	}
	public void setUpdateAndInvalidAndDeleteRole(
			String updateAndInvalidAndDeleteRole) {
		UpdateAndInvalidAndDeleteRole = updateAndInvalidAndDeleteRole;
	}
	public String getProInputRole() {
		return ProInputRole;
	}
	public void setProInputRole(String proInputRole) {
		ProInputRole = proInputRole;
	}
	/**
	 * Independent of ProInputRole; setting one leaves the other unchanged.
	 */
	public String getProInputRole1() {
		return ProInputRole1;
	}
	public void setProInputRole1(String proInputRole1) {
		ProInputRole1 = proInputRole1;
	}
	/**
	 * Declared after their accessors; Java resolves fields anywhere in the class body, so this
	 * order has no effect.
	 */
	String UpdateAndInvalidAndDeleteRole;	//是否有修改、作废、删除权限
	String ProInputRole;	//是否有录入权限
	String ProInputRole1;	//是否有录入权限
	
	
	public String getOutDealerID() {
		return OutDealerID;
	}
	public void setOutDealerID(String outDealerID) {
		OutDealerID = outDealerID;
	}
	public String getInDealerID() {
		return InDealerID;
	}
	public void setInDealerID(String inDealerID) {
		InDealerID = inDealerID;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	/**
	 * Lists all thirteen fields in declaration order; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "Transfer_Order [TransferNm=" + TransferNm
				+ ", DocumentStatus=" + DocumentStatus + ", OutDealerID="
				+ OutDealerID + ", InDealerID=" + InDealerID + ", Call_point="
				+ Call_point + ", Remark=" + Remark + ", Transfer_point="
				+ Transfer_point + ", Total=" + Total + ", Person=" + Person
				+ ", List=" + List + ", UpdateAndInvalidAndDeleteRole="
				+ UpdateAndInvalidAndDeleteRole + ", ProInputRole="
				+ ProInputRole + ", ProInputRole1=" + ProInputRole1 + "]";
	}	
	
	

}
