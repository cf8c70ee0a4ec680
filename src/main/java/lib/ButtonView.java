/*
 * Holds a button row's ID, name and up to four value strings, chosen by which of the three
 * constructors is called.
 */
package lib;

public class ButtonView {
    String tvID;
    String tvName;

    String tvValue1;
    String tvValue2;
    String tvValue3;
    String tvValue4;
    /**
     * Sets only ID and name; every value field stays null.
     */
    public ButtonView ( String tvID, String tvName)
    {
        this.tvID=tvID;
        this.tvName=tvName;

    }
    /**
     * Sets the first three values; tvValue4 stays null.
     */
    public ButtonView ( String tvID, String tvName,
                        String tvValue1, String tvValue2,String tvValue3)
    {
        this.tvID=tvID;
        this.tvName=tvName;
        this.tvValue1=tvValue1;
        this.tvValue2=tvValue2;
        this.tvValue3=tvValue3;
    }
    public ButtonView ( String tvID, String tvName,
                        String tvValue1, String tvValue2,String tvValue3,String tvValue4)
    {
        this.tvID=tvID;
        this.tvName=tvName;
        this.tvValue1=tvValue1;
        this.tvValue2=tvValue2;
        this.tvValue3=tvValue3;
        this.tvValue4=tvValue4;
    }

    public String GetID(){
        return this.tvID;
    }
    public String GetName(){
        return this.tvName;
    }

    /**
     * Returns null when the two-argument constructor built this item.
     */
    public String GetValue1(){
        return this.tvValue1;
    }
    public String GetValue2(){
        return this.tvValue2;
    }
    public String GetValue3(){
        return this.tvValue3;
    }


    /**
     * Prints only ID and name, so items that differ only in their values print alike.
     */
    @Override
    public String toString() {
        return "ButtonView [tvID=" + tvID + ", tvName=" + tvName + "]";
    }



}
