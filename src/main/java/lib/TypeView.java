/*
 * Holds one row's six strings, set only by the constructor. TypeListAdapter reads the
 * package-private fields directly rather than through the getters.
 */
package lib;

//物理结构 储存数据项的结构
public class TypeView {

    String customerID;
    String customerName;
    String sale;
    String channelStock;
    String zhouzhuan;
    String saleParent;

    /**
     * Arguments are stored in field order. All six are plain Strings, so passing sale and
     * channelStock in swapped order compiles without complaint.
     */
    public TypeView( String customerID, String customerName,String sale,String channelStock,String zhouzhuan,String saleParent) {
        this.customerID = customerID;
        this.customerName = customerName;
        this.sale = sale;
        this.channelStock = channelStock;
        this.zhouzhuan = zhouzhuan;

        this.saleParent = saleParent;
    }

    public String GetCustomerID() {
        return customerID;
    }
    public String GetCustomerName() {
        return customerName;
    }
    public String GetSale() {
        return sale;
    }
    public String GetChannelStock() {
        return channelStock;
    }

    public String GetZhouZhuan() {
        return zhouzhuan;
    }
    public String GetSalaParent() {
        return saleParent;
    }
}
