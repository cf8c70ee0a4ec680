package nes.nesreport;

/**
 * Plain holder for six string values with a no-argument and a full constructor. It is independent
 * of SSBProjects, which carries seven values.
 */
public class MMSDemo {
	 private String tv_value1;
	 private String tv_value2;
	 private String tv_value3;
	 private String tv_value4;
	 private String tv_value5;
	 private String tv_value6;
	 
	 
	 public MMSDemo() {

	       }
	 
	        /**
	         * Arguments are stored in order, first to tv_value1 through last to tv_value6, without
	         * checks or copies.
	         */
	        public MMSDemo(String tv_value1, String tv_value2,
			String tv_value3, String tv_value4, String tv_value5,
			String tv_value6) {

	       this.tv_value1 = tv_value1;
	       this.tv_value2=tv_value2;
	       this.tv_value3=tv_value3;
	       this.tv_value4=tv_value4;
	       this.tv_value5=tv_value5;
	       this.tv_value6=tv_value6;

	        }


	/**
	 * @return the tv_value1
	 */
	public String getTv_value1() {
		return tv_value1;
	}


	/**
	 * @param tv_value1 the tv_value1 to set
	 */
	public void setTv_value1(String tv_value1) {
		this.tv_value1 = tv_value1;
	}


	/**
	 * @return the tv_value2
	 */
	public String getTv_value2() {
		return tv_value2;
	}


	/**
	 * @param tv_value2 the tv_value2 to set
	 */
	public void setTv_value2(String tv_value2) {
		this.tv_value2 = tv_value2;
	}


	/**
	 * @return the tv_value3
	 */
	public String getTv_value3() {
		return tv_value3;
	}


	/**
	 * @param tv_value3 the tv_value3 to set
	 */
	public void setTv_value3(String tv_value3) {
		this.tv_value3 = tv_value3;
	}


	/**
	 * @return the tv_value4
	 */
	public String getTv_value4() {
		return tv_value4;
	}


	/**
	 * @param tv_value4 the tv_value4 to set
	 */
	public void setTv_value4(String tv_value4) {
		this.tv_value4 = tv_value4;
	}


	/**
	 * @return the tv_value5
	 */
	public String getTv_value5() {
		return tv_value5;
	}


	/**
	 * @param tv_value5 the tv_value5 to set
	 */
	public void setTv_value5(String tv_value5) {
		this.tv_value5 = tv_value5;
	}


	/**
	 * @return the tv_value6
	 */
	public String getTv_value6() {
		return tv_value6;
	}


	/**
	 * @param tv_value6 the tv_value6 to set
	 */
	public void setTv_value6(String tv_value6) {
		this.tv_value6 = tv_value6;
	}


	

}
