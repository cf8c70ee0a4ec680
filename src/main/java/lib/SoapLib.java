/*
 * Wraps calls to remote SOAP web services in static methods that take plain strings and return the
 * reply as one string; the two delete methods return nothing. Most public methods put their
 * arguments into an ordered list of name/value pairs under fixed property names. They build the
 * endpoint by trimming the caller's base address and appending WebService.asmx, Reports.asmx or
 * IMEI.asmx, then pass the list, a method name and a SOAP action to the private helper
 * GetWebServices. The three order methods send instead to an endpoint read from a system property
 * with a fixed default. The helper sends a SOAP 1.1 request and blocks until a reply or a failure.
 * A reply text, the word "null" and an exception message all come back through the same return
 * value.
 */
package lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds no fields, so calls share no state. Each call builds its own request object, envelope and
 * HTTP transport and drops them when it returns.
 */
public class SoapLib {


	/**
	 * Builds one request from the namespace, method name and parameter list, posts it to
	 * serviceURL with soapAction as the action, and reduces the outcome to a string. Every public
	 * method in the class funnels through here. Exceptions from building and sending the request
	 * are caught, so the network call itself never throws to the caller. A null IISUrl still
	 * throws, because the callers call trim before this method runs.
	 */
	private static String GetWebServices(String nameSpace,String serviceURL
			,String methodName ,String soapAction,List<BasicNameValuePair> params)
	{

		// The request element takes the method name inside the given namespace. The server uses
		// the element name to pick which web method runs.
		SoapObject request = new SoapObject(nameSpace, methodName);  
		// The size is read once before looping. The list is not changed inside the loop, so this
		// gives the same result as calling size on each pass. Callers always pass a new, non-null
		// list.
		for (int i = 0,len=params.size(); i < len;i++)
		{
			// Each pair becomes one child property of the request, in list order, named exactly as
			// the pair's name. An empty list yields a request with no parameters, as
			// CheckOpenIMEIOrSIM and the other no-argument calls send.
			request.addProperty(params.get(i).getName(),params.get(i).getValue()); 
		}
		// SOAP 1.1 is the version whose HTTP binding carries the action as a separate SOAPAction
		// header. That is why each caller supplies a soapAction string alongside the method name.
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		envelope.bodyOut = request;
		// Switches ksoap2 to the encoding style ASP.NET web services expect. Every endpoint built
		// in this class points at an .asmx page.
		envelope.dotNet = true;
		// A new transport is made per call with the full endpoint URL. Nothing is pooled or reused
		// between calls.
		HttpTransportSE ht = new HttpTransportSE(serviceURL); 
		ht.debug = true;
		String s="";
		try {
			// Performs the blocking HTTP exchange, so the calling thread waits until the server
			// answers or the connection fails. I/O and XML parsing errors thrown here jump
			// straight to the catch block, and s never receives a reply.
			ht.call(soapAction, envelope);
			 // getResponse is called twice, once to test and once to read. A SOAP fault in the
			 // reply is raised here as an exception and handled by the catch below. For a simple
			 // return value, toString gives its text; a structured reply gives the SoapObject's
			 // own text form.
			 if((envelope.getResponse()) != null){
			    s =  envelope.getResponse().toString();
			 }else{
				 // Sets the four-letter string "null", not a Java null. A caller that checks for a
				 // null reference will not catch this case and must compare against the text
				 // instead.
				 s= "null";
			 }
		} catch (Exception e) { 
			// The stack trace goes to standard error, and the exception's message becomes the
			// return value. A caller therefore gets error text through the same channel as a
			// normal reply, and may get a real null when the exception has no message.
			e.printStackTrace(); 
		   s=e.getMessage(); 
		}

		// Three outcomes reach the caller: the reply text, the literal "null", or the exception
		// message.
		return s;

	}
	/**
	 * Sends LoginID and PassWord to the Login method of WebService.asmx and returns the server's
	 * reply unchanged. Interpreting that reply is left to the caller.
	 */
	public static String Login(String LoginID,String PassWord,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("LoginID",LoginID));
		params.add(new BasicNameValuePair("PassWord",PassWord));
		// Time is always sent as an empty string, so the server receives the element with no
		// content.
		params.add(new BasicNameValuePair("Time",""));

		// The base address is trimmed before the service path is appended. A base with stray
		// spaces still yields a usable URL, but a base that already ends with a slash produces a
		// doubled slash before WebServices.
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","Login","WebMobileReport/Login",params);
		return msg;
	}


	/**
	 * Adds the SIM value ahead of the same three properties as the two-argument overload and
	 * targets the Logins method rather than Login. The two overloads reach different server
	 * methods.
	 */
	public static String Login(String SIM,String LoginID,String PassWord,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("SIM",SIM));
		params.add(new BasicNameValuePair("LoginID",LoginID));
		params.add(new BasicNameValuePair("PassWord",PassWord));
		params.add(new BasicNameValuePair("Time",""));

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","Logins","WebMobileReport/Logins",params);
		return msg;
	}

	/**
	 * Takes no parameters besides the base address, so the request body holds an empty
	 * CheckOpenIMEIOrSIM element.
	 */
	public static String CheckOpenIMEIOrSIM(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","CheckOpenIMEIOrSIM","WebMobileReport/CheckOpenIMEIOrSIM",params);
		return msg;
	}


	/**
	 * The PassWord argument goes out under the name RandomNumber and UserID under strUserID. The
	 * server sees only these three property names, not the Java parameter names.
	 */
	public static String Login_RandomNumber(String SIM,String UserID,String PassWord,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("SIM",SIM));
		params.add(new BasicNameValuePair("strUserID",UserID));
		params.add(new BasicNameValuePair("RandomNumber",PassWord));

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","Login_RandomNumber","WebMobileReport/Login_RandomNumber",params);
		return msg;
	}

	/**
	 * Maps FeedBackmsg to the key msg and Tel to tel, both lower case, and calls set_FeedBackmsg.
	 * The keys must match the server's parameter names exactly.
	 */
	public static String setFeedBack(String UserID,String FeedBackmsg,String Tel,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("msg",FeedBackmsg));
		params.add(new BasicNameValuePair("tel",Tel));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","set_FeedBackmsg","WebMobileReport/set_FeedBackmsg",params);
		return msg;
	}

	/**
	 * Sends seven customer fields in a fixed order to set_CustomerInfomationInput. Every value,
	 * including age, goes as a string, so any numeric check happens on the server.
	 */
	public static String setCustomerInfomationInput(String UserID,String ProductNo,String BillID,String CustomerName,String CustomerAge,String CustomerSex,String CustomerNumber,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("ProductNo",ProductNo));
		params.add(new BasicNameValuePair("BillID",BillID));
		params.add(new BasicNameValuePair("CustomerName",CustomerName));
		params.add(new BasicNameValuePair("CustomerAge",CustomerAge));
		params.add(new BasicNameValuePair("CustomerSex",CustomerSex));
		params.add(new BasicNameValuePair("CustomerNumber",CustomerNumber));

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","set_CustomerInfomationInput","WebMobileReport/set_CustomerInfomationInput",params);
		return msg;
	}

	/**
	 * Sends seventeen properties, from Name through Status, to set_RetailCustomersInfomationInput
	 * in the order they are added here. Adding or renaming a key changes the request the server
	 * receives.
	 */
	public static String setRetailCustomersInfomationInput(String UserID,String Name,String Phone,String QQ,String Mail,String Birthday,String StoreAddress,String GradeType,String StoreType,String BarCode,String BarCodeType,String SaleDate,String Area,String Agent,String City,String Remarks,String School,String Status,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Name",Name));
		params.add(new BasicNameValuePair("Phone",Phone));
		params.add(new BasicNameValuePair("QQ",QQ));
		params.add(new BasicNameValuePair("Mail",Mail));
		params.add(new BasicNameValuePair("Birthday",Birthday));
		params.add(new BasicNameValuePair("StoreAddress",StoreAddress));
		params.add(new BasicNameValuePair("GradeType",GradeType));
		params.add(new BasicNameValuePair("StoreType",StoreType));
		params.add(new BasicNameValuePair("BarCode",BarCode));
		params.add(new BasicNameValuePair("BarCodeType",BarCodeType));
		params.add(new BasicNameValuePair("SaleDate",SaleDate));
		params.add(new BasicNameValuePair("Area",Area));
		params.add(new BasicNameValuePair("Agent",Agent));
		params.add(new BasicNameValuePair("City",City));
		params.add(new BasicNameValuePair("Remarks",Remarks));

		params.add(new BasicNameValuePair("School",School));
		params.add(new BasicNameValuePair("Status",Status));

		// Uses the WebService.asmx endpoint, while the product lookups below go to Reports.asmx.
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","set_RetailCustomersInfomationInput","WebMobileReport/set_RetailCustomersInfomationInput",params);
		return msg;
	}

	/**
	 * Sends CodeID before UserID to Get_ProductNo_Details on Reports.asmx. strCode travels under
	 * the key CodeID.
	 */
	public static String getProductNoDetails(String strUserID,String strCode, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("CodeID",strCode));
		params.add(new BasicNameValuePair("UserID",strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_ProductNo_Details","WebMobileReport/Get_ProductNo_Details",params);

		return list;
	}


	/**
	 * Builds the same two properties as getProductNoDetails but calls Get_ProductNo_Details1. Only
	 * the server method name differs between the two.
	 */
	public static String getProductNoDetails1(String strUserID,String strCode, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("CodeID",strCode));
		params.add(new BasicNameValuePair("UserID",strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_ProductNo_Details1","WebMobileReport/Get_ProductNo_Details1",params);

		return list;
	}

	/**
	 * Sends strCode under the key BarCode to get_ISBarCode on WebService.asmx.
	 */
	public static String get_ISBarCode(String strUserID,String strCode, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("BarCode",strCode));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_ISBarCode","WebMobileReport/get_ISBarCode",params);
		return msg;
	}

	/**
	 * A no-argument query of get_IsCustomerInfomationInput. Its reply is returned as text for the
	 * caller to interpret.
	 */
	public static String getIsCustomerInfomationInput(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_IsCustomerInfomationInput","WebMobileReport/get_IsCustomerInfomationInput",params);
		return msg;
	}



	/**
	 * Sends UserID, strOldPass and strNewPass to ModifyPass. The Java method name and the server
	 * method name differ, which matters when searching server logs.
	 */
	public static String EditPass(String UserID,String strOldPass,String strNewPass, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("strOldPass",strOldPass));
		params.add(new BasicNameValuePair("strNewPass",strNewPass));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","ModifyPass","WebMobileReport/ModifyPass",params);
		return msg;
	}

	/**
	 * Targets Reports.asmx rather than WebService.asmx, with UserID as the only property.
	 */
	public static String UpdateUserTime(String UserID, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","UpdateUserTime","WebMobileReport/UpdateUserTime",params);
		return msg;
	}

	/**
	 * Sends four user fields to ModifyInfo on WebService.asmx. Each argument keeps its own
	 * str-prefixed name as the key.
	 */
	public static String EditInfo(String UserID,String strPost,String strPhone,String strEmail, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("strPost",strPost));
		params.add(new BasicNameValuePair("strPhone",strPhone));
		params.add(new BasicNameValuePair("strEmail",strEmail));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","ModifyInfo","WebMobileReport/ModifyInfo",params);
		return msg;
	}

	/**
	 * Fetches QueryUserInfo for one UserID and returns the raw reply text.
	 */
	public static String QueryUserInfo(String UserID, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","QueryUserInfo","WebMobileReport/QueryUserInfo",params);

		return list;
	}

	/**
	 * Calls SelectDepts with an empty parameter list.
	 */
	public static String GetDeptList(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","SelectDepts","WebMobileReport/SelectDepts",params);
		return msg;
	}



	/**
	 * Sends UserID to the DefaultPage method, whose name differs from this wrapper's.
	 */
	public static String Get_Default_Title(String UserID,String IISUrl)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","DefaultPage","WebMobileReport/DefaultPage",params);
		return msg;
	}

	/**
	 * Sends strDeptID as DeptID and strName as UserName to SelectUsers. Both keys are always
	 * present, even when their values are empty.
	 */
	public static String GetUserList(String IISUrl,String strDeptID,String strName) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("DeptID",strDeptID));
		params.add(new BasicNameValuePair("UserName",strName));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","SelectUsers","WebMobileReport/SelectUsers",params);
		return msg;
	}



	/**
	 * strType only picks which report method runs and is not itself sent; strFlag is sent. Both
	 * branches send the same two properties to Reports.asmx.
	 */
	public static String GetAreaMonths(String IISUrl,String strUserID,String strType,String strFlag){

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strFlag",strFlag));
		String msg;
		if (strType.equals("\u6708"))
		{
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Month_Data","WebMobileReport/Mobile_Month_Data",params);
		}
		else
		{
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Day_Data","WebMobileReport/Mobile_Day_Data",params);
		}

		return msg;

	}


	/**
	 * Uses the same dispatch as GetAreaMonths, but the matching branch calls
	 * Mobile_AreaMonth_Data.
	 */
	public static String GetMonthsDataArea(String IISUrl,String strUserID,String strType,String strFlag){

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strFlag",strFlag));
		String msg;
		if (strType.equals("\u6708"))
		{
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_AreaMonth_Data","WebMobileReport/Mobile_AreaMonth_Data",params);
		}
		else
		{
			// The other branch sends the same properties to the same Mobile_Day_Data method as
			// GetAreaMonths. For a non-matching strType the two wrappers therefore build identical
			// requests.
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Day_Data","WebMobileReport/Mobile_Day_Data",params);
		}
		return msg;
	}


	/**
	 * Uses the same strType dispatch as GetAreaMonths and chooses between the _BD month and day
	 * methods.
	 */
	public static String GetBusinessDistrict(String IISUrl,String strUserID,String strType,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strFlag",strFlag));
		String msg;
		if (strType.equals("\u6708"))
		{
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Month_Data_BD","WebMobileReport/Mobile_Month_Data_BD",params);
		}
		else
		{
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Day_Data_BD","WebMobileReport/Mobile_Day_Data_BD",params);
		}

		return msg;
	}


	/**
	 * Uses the same dispatch and chooses between the _BDA month and day variants.
	 */
	public static String GetBusinessDistrictArea(String IISUrl,String strUserID,String strType,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strFlag",strFlag));
		String msg;
		if (strType.equals("\u6708"))
		{
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Month_Data_BDA","WebMobileReport/Mobile_Month_Data_BDA",params);
		}
		else
		{
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Day_Data_BDA","WebMobileReport/Mobile_Day_Data_BDA",params);
		}

		return msg;
	}


	/**
	 * Uses the same dispatch and chooses between the _BDT month and day variants. strType is never
	 * sent, only used to pick the method.
	 */
	public static String GetBusinessDistrictType(String IISUrl,String strUserID,String strType,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strFlag",strFlag));
		String msg;
		if (strType.equals("\u6708"))
		{
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Month_Data_BDT","WebMobileReport/Mobile_Month_Data_BDT",params);
		}
		else
		{
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Day_Data_BDT","WebMobileReport/Mobile_Day_Data_BDT",params);
		}

		return msg;
	}

	/**
	 * strDate goes out as dtA and strFlag as strstatus. This key pair recurs in most of the report
	 * calls below.
	 */
	public static String GetBusinessDistrictList(String IISUrl,String strUserID,String strDate,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessDistrictList_Data","WebMobileReport/Mobile_BusinessDistrictList_Data",params);

		return list;
	}


	/**
	 * Adds strAgentID between UserID and dtA and calls Mobile_BusinessDistrictAreaList_Data.
	 */
	public static String GetBusinessDistrictAreaList(String IISUrl,String strUserID,String strAgentID,String strDate,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessDistrictAreaList_Data","WebMobileReport/Mobile_BusinessDistrictAreaList_Data",params);

		return list;
	}

	public static String GetBusinessDistrictTypeList(String IISUrl,String strUserID,String strAgentID,String strDate,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessDistrictAreaList_Data","WebMobileReport/Mobile_BusinessDistrictAreaList_Data",params);

		return list;
	}

	/**
	 * The six-argument overload adds strTypeID and calls Mobile_BusinessDistrictTypeList_Data.
	 * Java picks the overload purely by argument count.
	 */
	public static String GetBusinessDistrictTypeList(String IISUrl,String strUserID,String strAgentID,String strDate,String strFlag,String strTypeID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("strTypeID",strTypeID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessDistrictTypeList_Data","WebMobileReport/Mobile_BusinessDistrictTypeList_Data",params);

		return list;
	}

	/**
	 * strDistrictID goes out under the key strDictrictID, spelled as written here. Property names
	 * are sent verbatim as element names, so this must match the server's parameter name character
	 * for character.
	 */
	public static String GetBusinessAreaList(String IISUrl,String strUserID,String strDate,String strFlag,String strDistrictID,String strAgentID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("strDictrictID",strDistrictID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessAreaList_Data","WebMobileReport/Mobile_BusinessAreaList_Data",params);

		return list;
	}

	/**
	 * Sends the same keys as GetBusinessAreaList plus strTypeID, and calls the _AreaTypeList_
	 * method.
	 */
	public static String GetBusinessAreaTypeList(String IISUrl,String strUserID,String strDate,String strFlag,String strDistrictID,String strAgentID,String strTypeID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("strDictrictID",strDistrictID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("strTypeID",strTypeID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessAreaTypeList_Data","WebMobileReport/Mobile_BusinessAreaTypeList_Data",params);

		return list;
	}


	/**
	 * Sends strAreaID and strAgentID after the date and status pair to Mobile_DealerList_Data.
	 */
	public static String GetDealerList(String IISUrl,String strUserID,String strDate,String strFlag,String strAreaID,String strAgentID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("strAreaID",strAreaID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_DealerList_Data","WebMobileReport/Mobile_DealerList_Data",params);

		return list;
	}

	/**
	 * Sends the GetDealerList properties plus strTypeID to Mobile_DealerListType_Data.
	 */
	public static String GetDealerListType(String IISUrl,String strUserID,String strDate,String strFlag,String strAreaID,String strAgentID,String strTypeID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("strAreaID",strAreaID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("strTypeID",strTypeID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_DealerListType_Data","WebMobileReport/Mobile_DealerListType_Data",params);

		return list;
	}

	/**
	 * strDealerID is added first, ahead of UserID, and the request goes to Mobile_TypeList_Data.
	 */
	public static String GetTypeList(String IISUrl,String strDealerID,String strUserID,String strDate,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strDealerID",strDealerID));
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_TypeList_Data","WebMobileReport/Mobile_TypeList_Data",params);

		return list;
	}

	/**
	 * strType is sent under TypeID and strSupplyID under SupplyID. The call goes to
	 * Mobile_Dealer_Data_Details, not a month or day method; the name does not reflect the target.
	 */
	public static String GetAreaMonthsNew(String IISUrl,String strSupplyID,String strUserID,String strType,String strDate,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("SupplyID",strSupplyID));
		params.add(new BasicNameValuePair("TypeID",strType));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Dealer_Data_Details","WebMobileReport/Mobile_Dealer_Data_Details",params);

		return list;

	}

	/**
	 * Sends UserID and linkReportID to Get_SSBProjects on Reports.asmx.
	 */
	public static String Get_SSBProjects(String UserID,String IISUrl,String linkReportID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("linkReportID",linkReportID));

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_SSBProjects","WebMobileReport/Get_SSBProjects",params);
		return msg;
	}

	/**
	 * Sends UserID alone to Get_MMSTemplates.
	 */
	public static String Get_MMSTemplates(String UserID,String IISUrl)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_MMSTemplates","WebMobileReport/Get_MMSTemplates",params);
		return msg;
	}

	/**
	 * Passes strMMS through unchanged under its own name to GetMMSContent.
	 */
	public static String Get_MMSContent(String strUserID,String IISUrl,String strMMS)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strMMS",strMMS));

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetMMSContent","WebMobileReport/GetMMSContent",params);
		return msg;
	}

	/**
	 * Sends UserID and MainID to get_JudgmentSupply. The next two wrappers send the same pair to
	 * get_JudgmentArea and get_JudgmentBusinessMan.
	 */
	public static String Get_JudgmentSupply(String UserID,String IISUrl,String MainID) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("MainID",MainID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_JudgmentSupply","WebMobileReport/get_JudgmentSupply",params);
		return msg;
	}


	public static String Get_JudgmentArea(String UserID,String IISUrl,String MainID) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("MainID",MainID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_JudgmentArea","WebMobileReport/get_JudgmentArea",params);
		return msg;
	}



	public static String Get_JudgmentBusinessMan(String UserID,String IISUrl,String MainID) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("MainID",MainID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_JudgmentBusinessMan","WebMobileReport/get_JudgmentBusinessMan",params);
		return msg;
	}

	/**
	 * Sends TypeID, dtA and strstatus to Mobile_Supply_Data. No branch applies here.
	 */
	public static String GetAreaMonthsDetail(String IISUrl,String strUserID,String strTypeID,String strDate,String strFlag){

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Supply_Data","WebMobileReport/Mobile_Supply_Data",params);


		return msg;
	}

	/**
	 * strType goes out as the lower-case key type. ProductType and strBrandID follow, in that
	 * order.
	 */
	public static String GetMobile_ManagerDealerProduct_Data_List(String IISUrl,String strUserID,String strType,String strDate,String strFlag,String strProductType,String strBrandID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("type",strType));
		params.add(new BasicNameValuePair("ProductType",strProductType));
		params.add(new BasicNameValuePair("strBrandID",strBrandID));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_ManagerDealerProduct_Data_List","WebMobileReport/Mobile_ManagerDealerProduct_Data_List",params);


		return msg;

	}


	/**
	 * Same properties as GetAreaMonthsDetail, aimed at Mobile_AreaSupply_Data.
	 */
	public static String GetAreaMonthsDetailArea(String IISUrl,String strUserID,String strTypeID,String strDate,String strFlag){

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_AreaSupply_Data","WebMobileReport/Mobile_AreaSupply_Data",params);


		return msg;
	}

	/**
	 * This call uses date and Status as keys, not dtA and strstatus, so the argument meaning stays
	 * the same while the element names differ.
	 */
	public static String GetMobile_Supply_Data_TWOZone(String IISUrl,String strColorID,String strUserID,String strDate,String strFlag,String strZoneID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("ColorID",strColorID));
		params.add(new BasicNameValuePair("date",strDate));
		params.add(new BasicNameValuePair("Status",strFlag));
		params.add(new BasicNameValuePair("ZoneID",strZoneID));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Supply_Data_TWOZone","WebMobileReport/Mobile_Supply_Data_TWOZone",params);

		return msg;

	}


	/**
	 * Like the product list call, but the last property is ZoneID instead of ProductType and
	 * strBrandID.
	 */
	public static String GetMobile_ManagerDealerZone_Data_List(String IISUrl,String strUserID,String strType,String strDate,String strFlag,String strZoneID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("type",strType));
		params.add(new BasicNameValuePair("ZoneID",strZoneID));
		String msg;
		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_ManagerDealerZone_Data_List","WebMobileReport/Mobile_ManagerDealerZone_Data_List",params);


		return msg;


	}

	/**
	 * strZoneID is sent under the key strDealerID and strTypeID under stTypeID. Callers must pass
	 * values that fit those server keys, whatever the Java parameter names suggest.
	 */
	public static String GetMobile_ManagerDealerProductInfo_Data_List(String IISUrl,String strUserID,String strType,String strDate,String strFlag,String strZoneID,String strTypeID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("type",strType));
		params.add(new BasicNameValuePair("strDealerID",strZoneID));
		params.add(new BasicNameValuePair("stTypeID",strTypeID));
		String msg;
		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_ManagerDealerProductInfo_Data_List","WebMobileReport/Mobile_ManagerDealerProductInfo_Data_List",params);


		return msg;

	}



	/**
	 * Sends UserID, dtA and strstatus to Mobile_SumAgentStock_Data.
	 */
	public static String GetSumAgentStock(String IISUrl,String strUserID,String strDate,String strFlag)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_SumAgentStock_Data","WebMobileReport/Mobile_SumAgentStock_Data",params);


		return msg;

	}


	/**
	 * The TWOZone variant switches to date and Status keys and adds ZoneID, like
	 * GetMobile_Supply_Data_TWOZone.
	 */
	public static String GetMobile_SumAgentStock_Data_TWOZone(String IISUrl,String strUserID,String strDate,String strFlag,String strZoneID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("date",strDate));
		params.add(new BasicNameValuePair("Status",strFlag));
		params.add(new BasicNameValuePair("ZoneID",strZoneID));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_SumAgentStock_Data_TWOZone","WebMobileReport/Mobile_SumAgentStock_Data_TWOZone",params);


		return msg;

	}


	/**
	 * Sends the agent, date and status properties to the AgentStock form of the district area
	 * list.
	 */
	public static String GetBusinessDistrictAreaListAgentStock(String IISUrl,String strUserID,String strAgentID,String strDate,String strFlag)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));

		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessDistrictAreaListAgentStock_Data","WebMobileReport/Mobile_BusinessDistrictAreaListAgentStock_Data",params);


		return msg;

	}

	/**
	 * Adds strTypeID to the properties of the previous call and targets the TypeListAgentStock
	 * method.
	 */
	public static String GetBusinessDistrictTypeListAgentStock(String IISUrl,String strUserID,String strAgentID,String strDate,String strFlag,String strTypeID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("strTypeID",strTypeID));

		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessDistrictTypeListAgentStock_Data","WebMobileReport/Mobile_BusinessDistrictTypeListAgentStock_Data",params);


		return msg;

	}



	/**
	 * Same four properties as GetAreaMonthsDetail, sent to Mobile_Supply_Data_BDA.
	 */
	public static String GetAreaMonthsDetailBDA(String IISUrl,String strUserID,String strTypeID,String strDate,String strFlag){

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Supply_Data_BDA","WebMobileReport/Mobile_Supply_Data_BDA",params);


		return msg;
	}


	/**
	 * Sends the same four properties to Mobile_Zone_Data.
	 */
	public static String GetMobileZoneData(String IISUrl,String strUserID,String strTypeID,String strDate,String strFlag)
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Zone_Data","WebMobileReport/Mobile_Zone_Data",params);


		return msg;
	}

	/**
	 * Extends GetMobileZoneData's properties with ZoneID and calls Mobile_Supply_Data_byZoneID.
	 */
	public static String GetMobileSupplyDatabyZoneID(String IISUrl,String strUserID,String strTypeID,String strDate,String strFlag,String strZoneID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("ZoneID",strZoneID));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Supply_Data_byZoneID","WebMobileReport/Mobile_Supply_Data_byZoneID",params);


		return msg;

	}

	/**
	 * strType is sent as TypeID and strStatue as strstatus, to Mobile_Dealer_Data.
	 */
	public static String GetProxyArea(String IISUrl,String strUserID,String strSupplyID,String strType,String strDate,String strStatue){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("SupplyID",strSupplyID));
		params.add(new BasicNameValuePair("TypeID",strType));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strStatue));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Dealer_Data","WebMobileReport/Mobile_Dealer_Data",params);

		return list;
	}


	/**
	 * Sends the same five properties to the same Mobile_Dealer_Data method as GetProxyArea, so the
	 * two wrappers build identical requests.
	 */
	public static String GetProxyArea1(String IISUrl,String strUserID,String strSupplyID,String strType,String strDate,String strStatue){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("SupplyID",strSupplyID));
		params.add(new BasicNameValuePair("TypeID",strType));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strStatue));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Dealer_Data","WebMobileReport/Mobile_Dealer_Data",params);

		return list;
	}


	/**
	 * Adds ZoneID to the GetProxyArea properties and calls Mobile_Dealer_Data_ZoneID.
	 */
	public static String GetProxyArea2(String IISUrl,String strUserID,String strSupplyID,String strType,String strDate,String strStatue,String strZoneID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("SupplyID",strSupplyID));
		params.add(new BasicNameValuePair("TypeID",strType));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strStatue));
		params.add(new BasicNameValuePair("ZoneID",strZoneID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Dealer_Data_ZoneID","WebMobileReport/Mobile_Dealer_Data_ZoneID",params);

		return list;

	}

	/**
	 * Sends only DealerID to Mobile_Dealer_msg. No user identifier goes with this request.
	 */
	public static String GetDealerPhone(String IISUrl,String strDealerID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("DealerID",strDealerID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Dealer_msg","WebMobileReport/Mobile_Dealer_msg",params);
		return list;

	}

	/**
	 * Sends the user, date and status triple to Mobile_ProductType_Data.
	 */
	public static String GetTypeMonthsDetail(String IISUrl,String strUserID,String strDate,String strFlag){

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_ProductType_Data","WebMobileReport/Mobile_ProductType_Data",params);


		return msg;


	}

	/**
	 * Sends the same triple to Mobile_ProductBrand_Data.
	 */
	public static String GetBrandList(String IISUrl,String strUserID,String strDate,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_ProductBrand_Data","WebMobileReport/Mobile_ProductBrand_Data",params);


		return msg;

	}



	/**
	 * Sends the same triple to the BDT form of the brand list.
	 */
	public static String GetBrandListBDT(String IISUrl,String strUserID,String strDate,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_ProductBrandBDT_Data","WebMobileReport/Mobile_ProductBrandBDT_Data",params);


		return msg;

	}



	/**
	 * BrandID is placed first, before the user, date and status triple.
	 */
	public static String GetBrandTypeList(String IISUrl,String strBrandID,String strUserID,String strDate,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("BrandID",strBrandID));
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_ProductBrandType_Data","WebMobileReport/Mobile_ProductBrandType_Data",params);
		return list;

	}




	/**
	 * Sends the same keys as GetBrandTypeList to the BDT form.
	 */
	public static String GetBrandTypeListBDT(String IISUrl,String strBrandID,String strUserID,String strDate,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("BrandID",strBrandID));
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_ProductBrandTypeBDT_Data","WebMobileReport/Mobile_ProductBrandTypeBDT_Data",params);
		return list;

	}


	/**
	 * The zone goes out under the lower-case key zone, unlike the ZoneID key used by most other
	 * calls.
	 */
	public static String GetTypeMonthsDetailZone(String IISUrl,String strUserID,String strDate,String strFlag,String strZoneID){

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("zone",strZoneID));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_ProductType_Data_Zone","WebMobileReport/Mobile_ProductType_Data_Zone",params);


		return msg;


	}


	/**
	 * StoreID is sent first, then the user, date and status triple, to
	 * Mobile_Stores_ProductType_Data.
	 */
	public static String GetTypeListForStore(String IISUrl,String strUserID,String strDate,String strFlag,String strStoreID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("StoreID",strStoreID));
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Stores_ProductType_Data","WebMobileReport/Mobile_Stores_ProductType_Data",params);


		return msg;

	}


	/**
	 * Sends the store query's properties plus CompanyID to the matching _Company_Data method.
	 */
	public static String Mobile_Stores_ProductType_Company_Data(String IISUrl,String strUserID,String strDate,String strFlag,String strStoreID,String strCompanyID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("StoreID",strStoreID));
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("CompanyID",strCompanyID));

		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Stores_ProductType_Company_Data","WebMobileReport/Mobile_Stores_ProductType_Company_Data",params);


		return msg;

	}

	/**
	 * Sends CustomerID first to Mobile_Supply_ProductType_Data, despite the For-Customer wrapper
	 * name.
	 */
	public static String GetTypeListForCustomer(String IISUrl,String strUserID,String strDate,String strFlag,String strCustomerID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("CustomerID",strCustomerID));
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Supply_ProductType_Data","WebMobileReport/Mobile_Supply_ProductType_Data",params);


		return msg;

	}


	/**
	 * Sends no parameters to get_IsRetailCustomersCustomerInfomationInput on WebService.asmx.
	 */
	public static String get_IsRetailCustomersCustomerInfomationInput(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_IsRetailCustomersCustomerInfomationInput","WebMobileReport/get_IsRetailCustomersCustomerInfomationInput",params);
		return msg;
	}


	/**
	 * Sends strModel under Model to Get_ProdInfoByModel.
	 */
	public static String GetProdInfoByModel(String IISUrl,String strUserID,String strModel){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("Model",strModel));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_ProdInfoByModel","WebMobileReport/Get_ProdInfoByModel",params);


		return list;

	}

	/**
	 * Sends strCode under Code to Get_ProdInfoByCode.
	 */
	public static String GetProdInfoByCode(String IISUrl,String strUserID,String strCode){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("Code",strCode));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_ProdInfoByCode","WebMobileReport/Get_ProdInfoByCode",params);


		return list;

	}


	/**
	 * Sends strStr under Str to Get_ProdInfoBy. The wrapper does not restrict what the text
	 * contains.
	 */
	public static String GetProdInfoBy(String IISUrl,String strUserID,String strStr){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("Str",strStr));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_ProdInfoBy","WebMobileReport/Get_ProdInfoBy",params);


		return list;

	}

	/**
	 * Queries get_ChangePassWord with no parameters.
	 */
	public static String get_ChangePassWord(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_ChangePassWord","WebMobileReport/get_ChangePassWord",params);
		return msg;
	}

	/**
	 * Sends UserID to GetUserLoginTime on Reports.asmx.
	 */
	public static String get_GetUserLoginTime(String IISUrl,String strUserID) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID", strUserID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetUserLoginTime","WebMobileReport/GetUserLoginTime",params);
		return msg;
	}

	/**
	 * Same single property, sent to GetUserLoginTime_OpenState.
	 */
	public static String GetUserLoginTime_OpenState(String IISUrl,String strUserID) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID", strUserID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetUserLoginTime_OpenState","WebMobileReport/GetUserLoginTime_OpenState",params);
		return msg;
	}



	/**
	 * Calls get_SumStock, a different name from the wrapper's, with no parameters.
	 */
	public static String get_IsSumStock(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_SumStock","WebMobileReport/get_SumStock",params);
		return msg;
	}


	/**
	 * Uses the str-prefixed keys strUserID and strAgentID for get_UserCustomer.
	 */
	public static String get_IsUserCustomer(String IISUrl,String strUserID,String strAgentID) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strUserID", strUserID));
		params.add(new BasicNameValuePair("strAgentID", strAgentID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_UserCustomer","WebMobileReport/get_UserCustomer",params);
		return msg;
	}




	/**
	 * Sends to IMEI.asmx, the third endpoint family. strProductInfo travels as the single text
	 * value ProductInfo.
	 */
	public static String MaterialConfirm(String IISUrl, String strDealerID, String strProductInfo,String strUserID) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strDealerID", strDealerID));
		params.add(new BasicNameValuePair("ProductInfo", strProductInfo));
		params.add(new BasicNameValuePair("strUserID", strUserID));

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","Material_Confirm","WebMobileReport/Material_Confirm",params);
		return msg;
	}


	/**
	 * Sends UserID to Shops_Return on IMEI.asmx.
	 */
	public static String GetShops(String strUserID, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","Shops_Return","WebMobileReport/Shops_Return",params);

		return list;
	}



	/**
	 * Sends the same single property to Shops_ReturnShopList.
	 */
	public static String Shops_ReturnShopList(String strUserID, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","Shops_ReturnShopList","WebMobileReport/Shops_ReturnShopList",params);

		return list;
	}



	/**
	 * Keyed by ShopID rather than a user identifier, on Reports.asmx.
	 */
	public static String Mobile_GetShopUpBol(String strShopID, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ShopID",strShopID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_GetShopUpBol","WebMobileReport/Mobile_GetShopUpBol",params);

		return list;
	}


	/**
	 * Sends ShopID to GetUpShopTerminalImage.
	 */
	public static String GetUpShopTerminalImage(String strShopID, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ShopID",strShopID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetUpShopTerminalImage","WebMobileReport/GetUpShopTerminalImage",params);

		return list;
	}


	/**
	 * Sends ShopID to GetShopTerminal_UPState.
	 */
	public static String GetGetShopTerminal_UPState(String strShopID, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ShopID",strShopID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetShopTerminal_UPState","WebMobileReport/GetShopTerminal_UPState",params);

		return list;
	}


	/**
	 * strDate goes out as MyData, strMyID as MyID, strFlag as Flag, and strSSBID under its own
	 * name, to GetAgentGradeDetail.
	 */
	public static String GetAgentDetail(String IISUrl,String strUserID,String strDate,String strMyID,String strFlag,String strSSBID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("MyData",strDate));
		params.add(new BasicNameValuePair("MyID",strMyID));
		params.add(new BasicNameValuePair("Flag",strFlag));
		params.add(new BasicNameValuePair("strSSBID",strSSBID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetAgentGradeDetail","WebMobileReport/GetAgentGradeDetail",params);

		return list;
	}


	/**
	 * strFlag is sent as MarkType, and the date uses the lower-case key date.
	 */
	public static String GetAllMark(String IISUrl,String strUserID,String strDate,String strSSBID,String strFlag)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("date",strDate));
		params.add(new BasicNameValuePair("SSBID",strSSBID));
		params.add(new BasicNameValuePair("MarkType",strFlag));


		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetAllMark","WebMobileReport/GetAllMark",params);
		return list;
	}

	/**
	 * This call uses the "OrderWebservice" namespace and a fixed endpoint (the system property
	 * nes.order.url, when set, replaces it). The IISUrl argument is
	 * not used, so the base URL the user configured has no effect here. The key is "userID",
	 * lower-case u.
	 */
	public static String GetDealersOrder(String strUserID, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The key is lower-case userID, and the namespace below is OrderWebservice, so these
		// requests do not share the WebMobileReport namespace.
		params.add(new BasicNameValuePair("userID",strUserID));
		String list=GetWebServices("OrderWebservice",System.getProperty("nes.order.url", "http://192.168.0.49:83/Order.asmx"),"getSalesStore","OrderWebservice/getSalesStore",params);

		return list;
	}


	/**
	 * Resolves its endpoint the same way as GetDealersOrder and calls getSaleMobileType with the
	 * lower-case userID key.
	 */
	public static String GetProductsOrder(String strUserID, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userID",strUserID));
		// The nes.order.url property is read on every call, so changing it at run time redirects
		// later calls.
		String list=GetWebServices("OrderWebservice",System.getProperty("nes.order.url", "http://192.168.0.49:83/Order.asmx"),"getSaleMobileType","OrderWebservice/getSaleMobileType",params);

		return list;
	}


	/**
	 * Fixed order endpoint (or nes.order.url); IISUrl is not used. Both remark and remarks are sent as separate
	 * properties, in that order.
	 */
	public static String SaveOrder(String strUserID, String IISUrl, String strAmount, String strRemark,String str_ID
			, String strStoreID,	String strRemarks) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userID",strUserID));
		params.add(new BasicNameValuePair("amount",strAmount));
		params.add(new BasicNameValuePair("remark",strRemark));
		// str_ID goes out under the key _ID, with the leading underscore kept.
		params.add(new BasicNameValuePair("_ID",str_ID));
		params.add(new BasicNameValuePair("storeID",strStoreID));
		params.add(new BasicNameValuePair("remarks",strRemarks));
		String list=GetWebServices("OrderWebservice",System.getProperty("nes.order.url", "http://192.168.0.49:83/Order.asmx"),"saveOrder","OrderWebservice/saveOrder",params);

		return list;
	}


	/**
	 * Sends UserID to Products_Return on IMEI.asmx.
	 */
	public static String GetProducts(String strUserID, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","Products_Return","WebMobileReport/Products_Return",params);

		return list;
	}




	/**
	 * strCode goes out as strCodes. SaleType is passed through as given to IMEI_Confirm.
	 */
	public static String Imei_Sales(String strUserID, String strShopID, String strDealerID, String strCode,String IISUrl,String SaleType) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strCodes", strCode));
		params.add(new BasicNameValuePair("ShopID", strShopID));
		params.add(new BasicNameValuePair("DealerID", strDealerID));
		params.add(new BasicNameValuePair("UserID", strUserID));
		params.add(new BasicNameValuePair("SaleType", SaleType));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","IMEI_Confirm","WebMobileReport/IMEI_Confirm",params);
		return list;
	}



	/**
	 * Sends the same first four properties as Imei_Sales, without SaleType, to IMEI_Return.
	 */
	public static String Imei_Sales_Return(String strUserID, String strShopID, String strDealerID, String strCode,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strCodes", strCode));
		params.add(new BasicNameValuePair("ShopID", strShopID));
		params.add(new BasicNameValuePair("DealerID", strDealerID));
		params.add(new BasicNameValuePair("UserID", strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","IMEI_Return","WebMobileReport/IMEI_Return",params);
		return list;
	}


	/**
	 * Adds SaleType, Price and Remark and calls IMEI_Return_Two rather than IMEI_Return.
	 */
	public static String Imei_Sales_ReturnNew(String strUserID, String strShopID, String strDealerID, String strCode,String SaleType,String strPrice,String strRemark,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strCodes", strCode));
		params.add(new BasicNameValuePair("ShopID", strShopID));
		params.add(new BasicNameValuePair("DealerID", strDealerID));
		params.add(new BasicNameValuePair("UserID", strUserID));
		params.add(new BasicNameValuePair("SaleType", SaleType));
		params.add(new BasicNameValuePair("Price", strPrice));
		params.add(new BasicNameValuePair("Remark", strRemark));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","IMEI_Return_Two","WebMobileReport/IMEI_Return_Two",params);
		return list;
	}


	/**
	 * Sends the BeginTime and EndTime strings as given to Report_SuccessUp. Their format is
	 * whatever the server expects.
	 */
	public static String Imei_Sales_Views(String BeginTime, String EndTime, String UserID,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("BeginTime", BeginTime));
		params.add(new BasicNameValuePair("EndTime", EndTime));
		params.add(new BasicNameValuePair("UserID", UserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","Report_SuccessUp","WebMobileReport/Report_SuccessUp",params);
		return list;
	}




	/**
	 * strWhere is passed through as text under its own name to SelectSIMCards.
	 */
	public static String GetSimCardList(String strWhere,String strUserID, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strWhere", strWhere));
		params.add(new BasicNameValuePair("strUserID", strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","SelectSIMCards","WebMobileReport/SelectSIMCards",params);
		return list;
	}

	/**
	 * Sends the same two keys to SelectIMEICards.
	 */
	public static String SelectIMEICards(String strWhere,String strUserID, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strWhere", strWhere));
		params.add(new BasicNameValuePair("strUserID", strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","SelectIMEICards","WebMobileReport/SelectIMEICards",params);
		return list;
	}





	/**
	 * Sends TheValue and UserID to set_SIMCard_Choose.
	 */
	public static String set_SIMCard_Choose(String TheValue,String UserID, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("TheValue", TheValue));
		params.add(new BasicNameValuePair("UserID", UserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","set_SIMCard_Choose","WebMobileReport/set_SIMCard_Choose",params);
		return list;
	}


	/**
	 * Sends the same pair to Set_IEMICard_Choose, whose name differs from the SIM method in
	 * spelling and case.
	 */
	public static String Set_IEMICard_Choose(String TheValue,String UserID, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("TheValue", TheValue));
		params.add(new BasicNameValuePair("UserID", UserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","Set_IEMICard_Choose","WebMobileReport/Set_IEMICard_Choose",params);
		return list;
	}

	/**
	 * A no-argument read of get_SIMCARD_Choose.
	 */
	public static String get_SIMCARD_Choose(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_SIMCARD_Choose","WebMobileReport/get_SIMCARD_Choose",params);
		return list;
	}


	/**
	 * A no-argument read of Get_IEMICard_Choose.
	 */
	public static String Get_IEMICard_Choose(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","Get_IEMICard_Choose","WebMobileReport/Get_IEMICard_Choose",params);
		return list;
	}


	/**
	 * strIMEI is added before UserID, and the call goes to IMEI_panku.
	 */
	public static String GetImei_panku(String UserID,String strIMEI, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strIMEI", strIMEI));
		params.add(new BasicNameValuePair("UserID", UserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","IMEI_panku","WebMobileReport/IMEI_panku",params);
		return list;
	}


	/**
	 * The reply string is discarded. A failed call shows up only in the printed stack trace, and
	 * the caller gets no sign of it.
	 */
	public static void DeleteSimCard(String UserID,String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","DeleteSIMCardForUsers","WebMobileReport/DeleteSIMCardForUsers",params);
	}

	/**
	 * Like DeleteSimCard, it returns nothing, so neither success nor failure reaches the caller.
	 */
	public static void DeleteIMEICardForUsers(String UserID,String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","DeleteIMEICardForUsers","WebMobileReport/DeleteIMEICardForUsers",params);
	}


	/**
	 * Sends UserID and ShopFrontID to get_CompetitionProducts.
	 */
	public static String Get_CompetitionProducts(String UserID,String ShopFrontID,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID", UserID));
		params.add(new BasicNameValuePair("ShopFrontID", ShopFrontID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_CompetitionProducts","WebMobileReport/get_CompetitionProducts",params);
		return list;
	}

	/**
	 * Products is one text value, and the request goes to set_CompetitionBills.
	 */
	public static String Set_CompetitionSales(String UserID,String DealerID,String ShopFrontID,String Products, String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID", UserID));
		params.add(new BasicNameValuePair("DealerID", DealerID));
		params.add(new BasicNameValuePair("ShopFrontID", ShopFrontID));
		params.add(new BasicNameValuePair("Products", Products));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","set_CompetitionBills","WebMobileReport/set_CompetitionBills",params);
		return list;
	}



	/**
	 * Sends strType under its own name to GetAgentGrade.
	 */
	public static String GetAgentGrade(String IISUrl,String strType){

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strType",strType));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetAgentGrade","WebMobileReport/GetAgentGrade",params);

		return list;
	}


	/**
	 * strCode is sent as strIMEI, together with DealerID, to IMEI_Dealerpanku.
	 */
	public static String CheckStoreData(String strUserID, String strDealerID, String strCode,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID", strUserID));
		params.add(new BasicNameValuePair("DealerID", strDealerID));
		params.add(new BasicNameValuePair("strIMEI", strCode));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","IMEI_Dealerpanku","WebMobileReport/IMEI_Dealerpanku",params);
		return list;
	}



	/**
	 * Sends UserID to LoginOut on WebService.asmx.
	 */
	public static String LoginOut(String UserID, String IISUrl)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","LoginOut","WebMobileReport/LoginOut",params);
		return msg;
	}



	/**
	 * Calls get_SaleType_Choose with no parameters.
	 */
	public static String getSaleTypeInput(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","get_SaleType_Choose","WebMobileReport/get_SaleType_Choose",params);
		return msg;
	}

	/**
	 * Calls GetAllSaleTypes with no parameters.
	 */
	public static String getSaleTypeContent( String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","GetAllSaleTypes","WebMobileReport/GetAllSaleTypes",params);
		return msg;
	}



	/**
	 * Same properties as Get_SSBProjects, sent to Get_GroupSSBProjects.
	 */
	public static String Get_GroupSSBProjects(String UserID,String IISUrl,String linkReportID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("linkReportID",linkReportID));

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_GroupSSBProjects","WebMobileReport/Get_GroupSSBProjects",params);
		return msg;
	}

	public static String Get_GroupDFData(String IISUrl,String strUserID,String strDate,String strMyID,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		// The argument named strDate is sent as ssbID, and strMyID as dtA below. Callers must pass
		// the project id third and the date fourth to match these keys.
		params.add(new BasicNameValuePair("ssbID",strDate));
		params.add(new BasicNameValuePair("dtA",strMyID));
		params.add(new BasicNameValuePair("dftype",strFlag));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_GroupDFData","WebMobileReport/Get_GroupDFData",params);


		return msg;
	}


	/**
	 * Uses the same argument-to-key mapping as Get_GroupDFData, including strDate as ssbID and
	 * strMyID as dtA, for the business district method.
	 */
	public static String Get_BusinessDistrictDFData(String IISUrl,String strUserID,String strDate,String strMyID,String strFlag){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("ssbID",strDate));
		params.add(new BasicNameValuePair("dtA",strMyID));
		params.add(new BasicNameValuePair("dftype",strFlag));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_BusinessDistrictDFData","WebMobileReport/Get_BusinessDistrictDFData",params);


		return msg;
	}


	/**
	 * Sends UserID to Get_Companys_Role.
	 */
	public static String Get_Companys_Role(String IISUrl,String strUserID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_Companys_Role","WebMobileReport/Get_Companys_Role",params);
		return msg;
	}


	public static String Get_ThreeAndFourZoneSalesAndStockAndzz(String IISUrl,String strUserID,String SupplyID,String strDate,String strMyID,String strFlag,String strZoneLevel)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("SupplyID",SupplyID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		// strMyID is sent as ZoneID. Properties go out in the order added here, not in parameter
		// order.
		params.add(new BasicNameValuePair("ZoneID",strMyID));
		params.add(new BasicNameValuePair("ZoneLevel",strZoneLevel));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_ThreeAndFourZoneSalesAndStockAndzz","WebMobileReport/Get_ThreeAndFourZoneSalesAndStockAndzz",params);
		return msg;
	}


	public static String Mobile_Day_Data_Company(String IISUrl,String strUserID,String strType,String CompanyID){

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strFlag",strType));
		params.add(new BasicNameValuePair("CompanyID",CompanyID));

		String msg;
		if (strType.equals("\u6708"))
		{
			// The method name and the soapAction go into the request element and the SOAPAction
			// header exactly as written.
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_AreaMonth_Data_Company","WebMobileReport/Mobile_AreaMonth_Data_Company",params);
		}
		else
		{
			// Any non-matching strType, including an empty string, ends up here. A null strType
			// throws at the equals check before either call.
			msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Day_Data_Company","WebMobileReport/Mobile_Day_Data_Company",params);
		}

		return msg;

	}

	/**
	 * Adds CompanyID to the properties of GetMobileZoneData.
	 */
	public static String Mobile_Zone_Data_Company(String IISUrl,String strUserID,String strTypeID,String strDate,String strFlag,String CompanyID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("CompanyID",CompanyID));

		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Zone_Data_Company","WebMobileReport/Mobile_Zone_Data_Company",params);

		return msg;
	}



	/**
	 * Adds CompanyID to the properties of GetMobileSupplyDatabyZoneID.
	 */
	public static String Mobile_Supply_Data_byZoneID_Company(String IISUrl,String strUserID,String strTypeID,String strDate,String strFlag,String strZoneID,String strCompanyID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("ZoneID",strZoneID));
		params.add(new BasicNameValuePair("CompanyID",strCompanyID));
		String msg;

		msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Supply_Data_byZoneID_Company","WebMobileReport/Mobile_Supply_Data_byZoneID_Company",params);


		return msg;
	}


	/**
	 * Sends the same mapping as the non-company version, with strMyID as ZoneID, and appends
	 * CompanyID.
	 */
	public static String Get_ThreeAndFourZoneSalesAndStockAndzz_Company(String IISUrl,String strUserID,String SupplyID,
			String strDate,String strMyID,String strFlag,String strZoneLevel,String strCompanyID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("SupplyID",SupplyID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("ZoneID",strMyID));
		params.add(new BasicNameValuePair("ZoneLevel",strZoneLevel));
		params.add(new BasicNameValuePair("CompanyID",strCompanyID));


		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Get_ThreeAndFourZoneSalesAndStockAndzz_Company","WebMobileReport/Get_ThreeAndFourZoneSalesAndStockAndzz_Company",params);
		return msg;
	}


	/**
	 * CompanyID is added before ZoneID, after the usual five dealer properties.
	 */
	public static String Mobile_Dealer_Data_Company(String IISUrl,String strUserID,String strSupplyID,String strType,String strDate,String strStatue,String strCompanyID,String strZoneID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("SupplyID",strSupplyID));
		params.add(new BasicNameValuePair("TypeID",strType));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strStatue));
		params.add(new BasicNameValuePair("CompanyID",strCompanyID));
		params.add(new BasicNameValuePair("ZoneID",strZoneID));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Dealer_Data_Company","WebMobileReport/Mobile_Dealer_Data_Company",params);

		return list;
	}



	/**
	 * Adds the key Type, capitalized, after the district area list properties.
	 */
	public static String Mobile_BusinessDistrictAreaList_Data_New(String IISUrl,String strUserID,String strAgentID,String strDate,String strFlag,String strType)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("Type",strType));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessDistrictAreaList_Data_New","WebMobileReport/Mobile_BusinessDistrictAreaList_Data_New",params);

		return list;
	}


	/**
	 * Keeps the strDictrictID key spelling and appends Type.
	 */
	public static String Mobile_BusinessAreaList_Data_New(String IISUrl,String strUserID,String strDate,String strFlag,String strDistrictID,String strAgentID,String strType){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("strDictrictID",strDistrictID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("Type",strType));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_BusinessAreaList_Data_New","WebMobileReport/Mobile_BusinessAreaList_Data_New",params);

		return list;
	}


	public static String Mobile_Agent_Manager_DeaerOrType(String IISUrl,String strUserID,String strDate,String strFlag,String ManagerID,String strAgentID,String strTypeID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("ManagerID",ManagerID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		// strTypeID goes out under the key Type, not TypeID.
		params.add(new BasicNameValuePair("Type",strTypeID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Agent_Manager_DeaerOrType","WebMobileReport/Mobile_Agent_Manager_DeaerOrType",params);

		return list;

	}

	/**
	 * FatherUserID sits between dtA and strstatus in the request.
	 */
	public static String Mobile_GetColorList_New(String IISUrl,String strUserID,String strFatherUserID,String strDate,String strFlag,String strTypeID,String strAgentID){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("FatherUserID",strFatherUserID));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_GetColorList_New","WebMobileReport/Mobile_GetColorList_New",params);

		return list;
	}



	/**
	 * Sends TypeID and strAgentID after the date and status pair.
	 */
	public static String Mobile_Agent_Type_ColorList_Data_New(String IISUrl,String strUserID,String strDate,String strFlag,String strTypeID,String strAgentID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Agent_Type_ColorList_Data_New","WebMobileReport/Mobile_Agent_Type_ColorList_Data_New",params);

		return list;
	}


	/**
	 * Appends ManagerID to the agent type colour properties.
	 */
	public static String Mobile_Agent_Manager_ColorList_Data_New(String IISUrl,String strUserID,String strDate,String strFlag,String strTypeID,String strAgentID,String strManagerID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("ManagerID",strManagerID));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_Agent_Manager_ColorList_Data_New","WebMobileReport/Mobile_Agent_Manager_ColorList_Data_New",params);

		return list;
	}


	/**
	 * Appends FatherUserID to the agent type colour properties.
	 */
	public static String Mobile_FatherUserID_ColorList_Data_New(String IISUrl,String strUserID,String strDate,String strFlag,String strTypeID,String strAgentID,String strFatherUserID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("dtA",strDate));
		params.add(new BasicNameValuePair("strstatus",strFlag));
		params.add(new BasicNameValuePair("TypeID",strTypeID));
		params.add(new BasicNameValuePair("strAgentID",strAgentID));
		params.add(new BasicNameValuePair("FatherUserID",strFatherUserID));

		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_FatherUserID_ColorList_Data_New","WebMobileReport/Mobile_FatherUserID_ColorList_Data_New",params);

		return list;
	}

	/**
	 * strTotal goes out as Total and strDate as DateTime, to IMEI.asmx.
	 */
	public static String Report_DealerStoreTotal(String IISUrl,String strUserID,String strDealerID,String strTotal,String strDate)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("DealerID",strDealerID));
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("DateTime",strDate));
		params.add(new BasicNameValuePair("Total",strTotal));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","Report_DealerStoreTotal","WebMobileReport/Report_DealerStoreTotal",params);

		return list;
	}


	/**
	 * Sends UserID to GetCompetingProduct.
	 */
	public static String GetCompetingProduct(String IISUrl,String strUserID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","GetCompetingProduct","WebMobileReport/GetCompetingProduct",params);

		return list;
	}


	public static String IsExistCompetingProduct(String IISUrl,String strDealerID,String strData)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("DealerID",strDealerID));
		params.add(new BasicNameValuePair("date",strData));
		// Logs the untrimmed base address, dealer ID and date joined with no separator, so IISUrl
		// "u", dealer "7" and date "d" log as "u7d". A null IISUrl is logged as "null" and then
		// throws at trim.
		Log.d("\u6d4b\u8bd511111111",IISUrl+""+strDealerID+strData);
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","IsExistCompetingProduct","WebMobileReport/IsExistCompetingProduct",params);

		// The reply text is returned as is; it may be null when the call fails.
		return list;
	}

	/**
	 * strBeizhu is sent under the key Remark, and strBillDateType as BillDateType.
	 */
	public static String SaveCompetingProductBill(String IISUrl,String strUserID,String strDealerID,String strProductList,String strBeizhu,String strBillDateType)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("DealerID",strDealerID));
		params.add(new BasicNameValuePair("ProductList",strProductList));
		params.add(new BasicNameValuePair("Remark",strBeizhu));
		params.add(new BasicNameValuePair("BillDateType",strBillDateType));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","SaveCompetingProductBill","WebMobileReport/SaveCompetingProductBill",params);

		return list;
	}


	/**
	 * Sends UserID to IsOpenCompetingProduct.
	 */
	public static String IsOpenCompetingProduct(String IISUrl,String strUserID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","IsOpenCompetingProduct","WebMobileReport/IsOpenCompetingProduct",params);

		return list;
	}


	/**
	 * Sends UserID, DealerID and the lower-case date key to GetCompetingProductBill.
	 */
	public static String GetCompetingProductBill(String IISUrl,String strUserID,String strDealerID,String strDate)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("DealerID",strDealerID));
		params.add(new BasicNameValuePair("date",strDate));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","GetCompetingProductBill","WebMobileReport/GetCompetingProductBill",params);


		return list;
	}

	/**
	 * A no-argument call to IsOpenScreenCapture.
	 */
	public static String IsOpenScreenCapture(String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","IsOpenScreenCapture","WebMobileReport/IsOpenScreenCapture",params);
		return msg;
	}


	/**
	 * Sends TypeName to Mobile_GetShopAttribute.
	 */
	public static String GetMobile_GetShopAttribute(String IISUrl,String TypeName){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("TypeName",TypeName));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_GetShopAttribute","WebMobileReport/Mobile_GetShopAttribute",params);

		return msg;

	}


	/**
	 * AttributeStr is sent as one text value, and its format is left to the server.
	 */
	public static String GetMobile_SaveShopAttribute(String IISUrl,String UserID,String AttributeStr){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));

		params.add(new BasicNameValuePair("AttributeStr",AttributeStr));

		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_SaveShopAttribute","WebMobileReport/Mobile_SaveShopAttribute",params);

		return msg;

	}

	/**
	 * Sends AttributeStr alone to Mobile_GetSQNameAttribute.
	 */
	public static String GetMobile_GetSQNameAttribute(String IISUrl,String AttributeStr){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("AttributeStr",AttributeStr));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_GetSQNameAttribute","WebMobileReport/Mobile_GetSQNameAttribute",params);

		return msg;

	}

	public static String Mobile_SaveShopTerminalImage(String UserID, String Status, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		// The Status argument travels under the key TerminalImage.
		params.add(new BasicNameValuePair("TerminalImage",Status));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_SaveShopTerminalImage","WebMobileReport/Mobile_SaveShopTerminalImage",params);

		return msg;
	}



	/**
	 * Date and Status go out as date and Status to GetStock_ProductType.
	 */
	public static String GetStock_ProductType(String UserID, String Date, String Status, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",UserID));
		params.add(new BasicNameValuePair("date",Date));
		params.add(new BasicNameValuePair("Status",Status));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetStock_ProductType","WebMobileReport/GetStock_ProductType",params);

		return msg;
	}


	/**
	 * A no-argument call to GetImageSaveURL on Reports.asmx.
	 */
	public static String GetImageSaveURL( String IISUrl)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetImageSaveURL","WebMobileReport/GetImageSaveURL",params);
		return msg;
	}

	public static String GetImageSaveUPState(String Status,String ShopID, String IISUrl) 
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Status is sent under the key State, not Status.
		params.add(new BasicNameValuePair("State",Status));
		params.add(new BasicNameValuePair("ShopID",ShopID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetImageSaveUPState","WebMobileReport/GetImageSaveUPState",params);

		return msg;
	}

	/**
	 * A no-argument call to GetUpSaleType.
	 */
	public static String GetUpSaleType( String IISUrl)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetUpSaleType","WebMobileReport/GetUpSaleType",params);
		return msg;
	}




	/**
	 * Uses the date and Status keys, like the other TWOZone calls.
	 */
	public static String GetMobile_TwoZone_Data(String IISUrl, String strUserID, String strDate, String strStatus)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("UserID",strUserID));
		params.add(new BasicNameValuePair("date",strDate));
		params.add(new BasicNameValuePair("Status",strStatus));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","Mobile_TwoZone_Data","WebMobileReport/Mobile_TwoZone_Data",params);


		return msg;
	}



	/**
	 * Calls IsShowCustomersRemark on Reports.asmx.
	 */
	public static String IsShowCustomersRemark( String IISUrl)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","IsShowCustomersRemark","WebMobileReport/IsShowCustomersRemark",params);
		return msg;
	}


	/**
	 * Calls the same method name as IsShowCustomersRemark but on IMEI.asmx, so the two wrappers
	 * reach different services.
	 */
	public static String Get_IsShowCustomersRemark( String IISUrl)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","IsShowCustomersRemark","WebMobileReport/IsShowCustomersRemark",params);
		return msg;
	}



	/**
	 * Adds Price and Remark to the Imei_Sales properties and calls IMEI_Confirm_Two.
	 */
	public static String Imei_SalesNew(String strUserID, String strShopID, String strDealerID, String strCode,String IISUrl,String SaleType,String strPrice,String strRemark) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strCodes", strCode));
		params.add(new BasicNameValuePair("ShopID", strShopID));
		params.add(new BasicNameValuePair("DealerID", strDealerID));
		params.add(new BasicNameValuePair("UserID", strUserID));
		params.add(new BasicNameValuePair("SaleType", SaleType));
		params.add(new BasicNameValuePair("Price", strPrice));
		params.add(new BasicNameValuePair("Remark", strRemark));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/IMEI.asmx","IMEI_Confirm_Two","WebMobileReport/IMEI_Confirm_Two",params);
		return list;
	}


	/**
	 * Sends DealerID, the lower-case date key and ShopID to CheckSalesReport.
	 */
	public static String CheckSalesReport(String DealerID, String strDate, String ShopID,String IISUrl) 
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("DealerID", DealerID));
		params.add(new BasicNameValuePair("date", strDate));
		params.add(new BasicNameValuePair("ShopID", ShopID));
		String list=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/WebService.asmx","CheckSalesReport","WebMobileReport/CheckSalesReport",params);
		return list;
	}
	
	
	/**
	 * Uses the lower-case userID key and passes queryType and queryStr through unchanged.
	 */
	public static String GetDealers_TDD (String IISUrl,String strUserID,String queryType,String queryStr)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userID",strUserID));
		params.add(new BasicNameValuePair("queryType",queryType));
		params.add(new BasicNameValuePair("queryStr",queryStr));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetDealers_TDD","WebMobileReport/GetDealers_TDD",params);
		
		return msg;
	}
	
	
	/**
	 * Sends both dealer IDs, the user, remark and billInfo as one text value to SaveBill_TDS.
	 */
	public static String SaveBill_TDS (String IISUrl,String inDealerID,String outDealerID,String strUserID,String remark,String billInfo)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("inDealerID",inDealerID));
		params.add(new BasicNameValuePair("outDealerID",outDealerID));
		params.add(new BasicNameValuePair("userID",strUserID));
		params.add(new BasicNameValuePair("remark",remark));
		params.add(new BasicNameValuePair("billInfo",billInfo));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","SaveBill_TDS","WebMobileReport/SaveBill_TDS",params);
		
		return msg;
	}
	

	/**
	 * dtA and dtB go out as two separate date values, with queryType before userID.
	 */
	public static String GetBillInfo_TDS (String IISUrl,String dtA,String dtB,String queryType,String strUserID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("dtA",dtA));
		params.add(new BasicNameValuePair("dtB",dtB));
		params.add(new BasicNameValuePair("queryType",queryType));
		params.add(new BasicNameValuePair("userID",strUserID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetBillInfo_TDS","WebMobileReport/GetBillInfo_TDS",params);
		
		return msg;
	}
	
	/**
	 * operationType is passed to the server as given; this wrapper does not check it.
	 */
	public static String BillDeleteAndInvalid_TDS (String IISUrl,String billID,String strUserID,String operationType)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("billID",billID));
		params.add(new BasicNameValuePair("userID",strUserID));
		params.add(new BasicNameValuePair("operationType",operationType));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","BillDeleteAndInvalid_TDS","WebMobileReport/BillDeleteAndInvalid_TDS",params);
		
		return msg;
	}
	
	/**
	 * Sends the SaveBill_TDS properties with billID prepended, to UpdateBill_TDS.
	 */
	public static String UpdateBill_TDS (String IISUrl,String billID,String inDealerID,String outDealerID,String userID,String remark,String billInfo)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("billID",billID));
		params.add(new BasicNameValuePair("inDealerID",inDealerID));
		params.add(new BasicNameValuePair("outDealerID",outDealerID));
		params.add(new BasicNameValuePair("userID",userID));
		params.add(new BasicNameValuePair("remark",remark));
		params.add(new BasicNameValuePair("billInfo",billInfo));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","UpdateBill_TDS","WebMobileReport/UpdateBill_TDS",params);
		
		return msg;
	}
	
	/**
	 * Sends billID and userID to QueryBillInfo_TDS.
	 */
	public static String QueryBillInfo_TDS (String IISUrl,String billID,String userID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("billID",billID));
		params.add(new BasicNameValuePair("userID",userID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","QueryBillInfo_TDS","WebMobileReport/QueryBillInfo_TDS",params);
		
		return msg;
	}

	/**
	 * Sends only billID and userID, under the TDD suffix rather than TDS.
	 */
	public static String SaveBill_TDD (String IISUrl,String billID,String userID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("billID",billID));
		params.add(new BasicNameValuePair("userID",userID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","SaveBill_TDD","WebMobileReport/SaveBill_TDD",params);
		
		return msg;
	}
	

	/**
	 * ProductInfo goes out as one text value with the bill and user IDs.
	 */
	public static String ProductInput_TDS (String IISUrl,String billID,String userID,String ProductInfo)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("billID",billID));
		params.add(new BasicNameValuePair("userID",userID));
		params.add(new BasicNameValuePair("ProductInfo",ProductInfo));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","ProductInput_TDS","WebMobileReport/ProductInput_TDS",params);
		
		return msg;
	}
	
	/**
	 * Sends userID to GetBillRole_TDS and returns the reply text.
	 */
	public static String GetBillRole_TDS (String IISUrl,String userID)
	{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userID",userID));
		String msg=GetWebServices("WebMobileReport",IISUrl.trim()+"/WebServices/Reports.asmx","GetBillRole_TDS","WebMobileReport/GetBillRole_TDS",params);
		
		return msg;
	}
}
