/*
 * Holds one model row of a transfer request, all as strings: AddTransferOrder fills model and
 * colour code from its search reply, then reads model, colour, quantity and remark from each row
 * whose quantity is non-empty.
 */
package nes.entiy;

/**
 * 调拨申请（添加明细）实体
 * @ClassName: AddTransfer 
 * @Description: 调拨申请（添加明细）实体
 *
 */
public class AddTransfer {
	
	String Modle;//型号
	String ColorID;//颜色代码
	String Stock;//库存
	/**
	 * Kept as text with no numeric check; an empty value means the row is skipped when the order
	 * is built.
	 */
	String Number;//数量
	String Remarks;//备注
	public String getModle() {
		return Modle;
	}
	public void setModle(String modle) {
		Modle = modle;
	}
	public String getStock() {
		return Stock;
	}
	public void setStock(String stock) {
		Stock = stock;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public String getColorID() {
		return ColorID;
	}
	public void setColorID(String colorID) {
		ColorID = colorID;
	}
	
	@Override
	public String toString() {
		return "AddTransfer [Modle=" + Modle + ", ColorID=" + ColorID
				+ ", Stock=" + Stock + ", Number=" + Number + ", Remarks="
				+ Remarks + "]";
	}
}
