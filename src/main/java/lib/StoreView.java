/*
 * Holds one store's id, name and three stock figures as strings. Each constructor sets only the
 * fields it takes, and the rest stay null until a setter fills them. toString lists all five
 * fields and prints null for any that are unset.
 */
package lib;

public class StoreView {

	public StoreView() {
	}
	
	/**
	 * Example: new StoreView("A", "5") leaves storeID, badStore and sumStore null.
	 */
	public StoreView(String name, String useStore) {
		storeName   = name;
		useableStore = useStore;
	}
	
	public StoreView(String name, String useStore, String badStore) {
		storeName   = name;
		useableStore = useStore;
		this.badStore = badStore;
	}
	
	public StoreView(String name, String useStore, String badStore,String sumStore) {
		storeName   = name;
		useableStore = useStore;
		this.badStore = badStore;
		this.sumStore = sumStore;
	}
	
	public StoreView(String ID, String name, String useStore, String badStore,String sumStore) {
		storeID		 = ID;
		storeName    = name;
		useableStore = useStore;
		this.badStore = badStore;
		this.sumStore = sumStore;
	}
	
	/**
	 * GetID and getStoreID return the same field, and so do GetName and getStoreName.
	 */
	public String GetID(){
		return storeID;
	}
	
	public String GetName(){
		return storeName;
	}

	public String getUseableStore() {
		return useableStore;
	}

	public void setUseableStore(String useableStore) {
		this.useableStore = useableStore;
	}

	public String getBadStore() {
		return badStore;
	}

	public void setBadStore(String badStore) {
		this.badStore = badStore;
	}
	public String getSumStore() {
		return sumStore;
	}
	public void setSumStore(String sumStore) {
		this.sumStore = sumStore;
	}
	
	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	
	@Override
	public String toString() {
		return ("StoreView [storeID=" + storeID + ", storeName="
				+ storeName + ", useableStore=" + useableStore
				+ ", badStore=" + badStore + ", sumStore=" + sumStore + "]");

	}
	
	String storeID;
	String storeName;
	String useableStore;
	String badStore;
	String sumStore;
}
