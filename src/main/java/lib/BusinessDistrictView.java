/*
 * Holds one business district row's customer ID, name, sale and channel stock as strings, read by
 * the district adapters when binding rows.
 */
package lib;

public class BusinessDistrictView {
    /**
     * The empty defaults are always replaced by the constructor, with null if the caller passes
     * null.
     */
    String customerID="";
    String customerName="";
    String sale="";
    String channelStock="";


    public BusinessDistrictView ( String customerID, String customerName, String sale,String channelStock)
    {
        this.customerID=customerID;
        this.customerName=customerName;
        this.sale=sale;
        this.channelStock=channelStock;
    }


    public String GetCustomerID(){
        return this.customerID;
    }
    public String GetCustomerName(){
        return this.customerName;
    }
    public String GetSale(){
        return this.sale;
    }
    public String GetChannelStock(){
        return this.channelStock;
    }


    /**
     * getSale returns the same field as GetSale; the setters change what an adapter shows the next
     * time it binds this item.
     */
    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }


    public String getChannelStock() {
        return channelStock;
    }

    public void setChannelStock(String channelStock) {
        this.channelStock = channelStock;
    }



}
