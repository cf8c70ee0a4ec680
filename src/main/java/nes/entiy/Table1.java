/*
 * Serializable row of colour and stock text, read through public fields or by name through
 * GetField.
 */
package nes.entiy;

import java.io.Serializable;

public class Table1 implements Serializable {

	public String ColorID;
	public String ColorName;
	public String TypeName;
	public String UseableStock;
	public String SumStock;
	public String BadStock;


	@Override
	public String toString() {
		return "Table1 [ColorID=" + ColorID + ", ColorName=" + ColorName
				+ ", TypeName=" + TypeName + ", UseableStock=" + UseableStock
				+ ", SumStock=" + SumStock + ", BadStock=" + BadStock + "]";
	}


	public String getTypeName() {
		return TypeName;
	}
	

	/**
	 * Maps a field name to its value by exact, case-sensitive match: GetField("SumStock") returns
	 * SumStock, while an unknown or null name such as "Stock" returns ""; a matched field that is
	 * null returns null.
	 */
	public String GetField(String field) {
		
		String _Field =  "";
				
		if ("TypeName".equals(field))
			_Field = TypeName;
		else if ("SumStock".equals(field))
			_Field = SumStock;
		else if ("BadStock".equals(field))
			_Field = BadStock;
		else if ("UseableStock".equals(field))
			_Field = UseableStock;
		else if ("ColorID".equals(field))
			_Field = ColorID;
		else if ("ColorName".equals(field))
			_Field = ColorName;
		
		return _Field;
		
	}

}
