/*
 * Holds the name and two value strings shown in one phone-type row.
 */
package lib;

public class PhoneTypeView {

	String sName;
	String sValue1;
	String sValue2;
	
	public PhoneTypeView(String Name, String Value1, String Value2)
	{
		sName = Name;
		sValue1 = Value1;
		sValue2 = Value2;
	}

}
