/*
 * Plain holder for one sales-report row; every field is a String set through its setter, with no
 * checks or conversion here.
 */
package nes.entiy;

/**
 * 销量上报的一行：串码、价格、备注和顾客信息。未填写的字段为 null。
 */
public class ShangBaoEntiy {
	private String code;// 串码
	/**
	 * Kept as text; no numeric parsing or range check happens in this class.
	 */
	private String price;// 价格
	private String remark;// 备注
	private String userName;// 顾客姓名
	private String userPhone;// 顾客电话
	private String sex;// 顾客性别（单选按钮上的文字）

	/**
	 * Leaves all six fields null until the setters run.
	 */
	public ShangBaoEntiy() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
