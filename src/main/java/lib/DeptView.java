/*
 * Holds a department's ID and name for DeptListAdapter, which shows both in each row.
 */
package lib;

public class DeptView {

    String strID="";
    String strName="";
    public DeptView (String strID, String strName)
    {
        this.strID=strID;
        this.strName=strName;
    }
    public String GetID(){
        return this.strID;
    }
    public String GetName(){
        return this.strName;
    }


}
