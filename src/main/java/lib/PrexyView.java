/*
 * Holds the id, name and up to three values of one row for the Prexy adapters, which read the
 * fields directly rather than through the getters.
 */
package lib;

public class PrexyView {

	String tvID;
	String tvName;
	String tvValue1;
	String tvValue2;
	String tvValue3;
	
	/**
	 * Leaves tvValue3 null; setTvValue3 can fill it later.
	 */
	public PrexyView(String ID, String Name, String Value1, String Value2)
	{
		tvID      = ID;
		tvName    = Name;
		tvValue1  = Value1;
		tvValue2  = Value2;
	}
	public PrexyView(String ID, String Name, String Value1, String Value2,String Value3)
	{
		tvID      = ID;
		tvName    = Name;
		tvValue1  = Value1;
		tvValue2  = Value2;
		tvValue3 = Value3;
	}

	
	public String GetID(){
		return tvID;
	}
	
	public String GetName(){
		return tvName;
	}
	
	public String GetValue1(){
		return tvValue1;
	}
	
	public String GetValue2(){
		return tvValue2;
	}
	public String getTvValue3() {
		return tvValue3;
	}
	public void setTvValue3(String tvValue3) {
		this.tvValue3 = tvValue3;
	}
	
}
