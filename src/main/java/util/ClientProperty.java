/*
 * Gathers the fixed identification this client sends: server addresses, version, platform and
 * vendor labels, distributor, phone model, user agent and a device ID. The device ID comes from
 * vendor IMEI properties, else from an ID saved in the record store "unq_no_tbl", else from the
 * Bluetooth address or a random number, which is then saved. Record 1 of that store holds the ID
 * and record 2 a "firsttime" flag. The finished instance is published through iSelf.
 */
package util;

import core.RocketalkApp;

import java.util.Random;

import javax.bluetooth.LocalDevice;
import javax.microedition.rms.RecordStore;

/**
 * This Object contains the property which is specific to the client installed in the end user
 * Property like Phone Model,Language,Vendor,Distributor etc.
 *  
 * 
 */
public class ClientProperty {
	public String iWebAddress;
	public String iFallBackWebAddress;
	public String iIndiaWebAddress;
	public String iIndiaFallBackWebAddress;
	public String 	iClientVer;
	public String iPlayEncoding;
	public String	iSrcNumber;
	public final byte iDebug;
	public String	iPlatform;	
	public String iPhoneModel;
	public String	iVendorName;
	public String	iDistributorName;
	public String	iIMEI;
	public final byte iLanguage;
	public static ClientProperty iSelf;
	public String iBtAdd;
	public String iUserAgent;
	
	public ClientProperty(RocketalkApp aParent) throws Exception{

	iDebug=4;
	iLanguage =1;
	iWebAddress 			="http://app02.messaging.example/im";
	iFallBackWebAddress 	="http://app03.messaging.example/im";
	iIndiaWebAddress = "http://wap.partner.example/service/";
	iIndiaFallBackWebAddress = "http://app01.messaging.example/im";
	iClientVer 				="RT_LITE_J2ME_S40_240x320_v6_0_3";
	iPlatform				="J2ME";
	iVendorName				="ACME";
	try{
       // Any failure of the lookup, including a missing value, leaves the default distributor
       // name.
       iDistributorName = aParent.getAppProperty("DISTRIBUTER_NAME").trim();
	}catch(Exception e){
		iDistributorName = "DefaultDistributor";
	}
	
	
	
	// Uses microedition.platform unless it is null or the generic "J2me", then device.model, and
	// finally "UNKNOWN".
	iPhoneModel = System.getProperty("microedition.platform");
	if (iPhoneModel == null || iPhoneModel.equalsIgnoreCase("J2me"))
		iPhoneModel = System.getProperty("device.model");
	if(null == iPhoneModel || iPhoneModel.equals("")){
		iPhoneModel="UNKNOWN";
	}
	
	try{
	// Falls back to the phone model on an exception or an empty value; this happens before the
	// model is cut at '/', so the fallback keeps any suffix.
	iUserAgent = aParent.getAppProperty("DOWNLOADED_WITH_USER_AGENT").trim();
	}catch(Exception e){
		iUserAgent = iPhoneModel;
	}
	finally{
		if(null == iUserAgent || iUserAgent.equals("")){
			iUserAgent=iPhoneModel;
		}
	}
	
	// A model such as "ModelX/1.0" becomes "ModelX"; a '/' at index 0 leaves the value unchanged.
	if(iPhoneModel.indexOf('/')>0){
		iPhoneModel = iPhoneModel.substring(0,iPhoneModel.indexOf('/'));
	}
	
	iPlayEncoding 			="amr";
	// Tries three vendor system properties in turn before falling back to a stored or generated
	// ID.
	iIMEI 					= System.getProperty("com.nokia.IMEI");
	if(null == iIMEI|| iIMEI.equals(""))
		iIMEI= System.getProperty("com.nokia.mid.imei");
	if(null == iIMEI|| iIMEI.equals(""))
		iIMEI= System.getProperty("phone.imei");
	if(null == iIMEI|| iIMEI.equals("")){
		
		// Reuses an ID saved by an earlier run so the device keeps the same identity.
		String uniqueNoExistInDB = getUniqueNumber(0);
		if(uniqueNoExistInDB != null && 
		   (uniqueNoExistInDB == null || uniqueNoExistInDB.length()>0)){
				iIMEI = uniqueNoExistInDB;
		 }else{
		 try{
			 String bVersion = System.getProperty("bluetooth.api.version");
			 if(bVersion==null && bVersion.equalsIgnoreCase("null"))
				 iIMEI = "" + generateUniqueCode();
			 else{
		  // Prefixes the Bluetooth address with "BT##"; any exception switches to a random code,
		  // and the finally block saves whichever ID resulted.
		  iBtAdd = LocalDevice.getLocalDevice().getBluetoothAddress();
		  iIMEI = "BT##" + iBtAdd;
			 }
		 } catch(SecurityException sex){
				 iIMEI = "" + generateUniqueCode();
		 } catch(Exception e){
			 iIMEI = "" + generateUniqueCode();
		 }
		 finally{
			 setUniqueNumber(iIMEI);
		 }
		 }
	}
	if(null == iIMEI || iIMEI.equals(""))
		iIMEI = "UNKNOWN";
	// Published only after every field has been set.
	iSelf=this;
}

private String generateUniqueCode() {
	String code = "1234567890";
	try {
		// Absolute value of a random long as decimal text; the preset value is returned only if
		// that step throws.
		code = "" + Math.abs((new Random()).nextLong());
	}catch(NumberFormatException nEx) {}
	return code;
}

/**
 * With flag -99, returns "false" when record 2 ends with "false" and "true" otherwise; any other
 * flag returns record 1 as text, or null if the store is empty or any error occurs. The store is
 * created if absent and closed each time.
 */
public String getUniqueNumber(int aflag){
	RecordStore rs=null;
	try{
		rs = RecordStore.openRecordStore("unq_no_tbl", true);
		if(aflag == -99){
			String temp = new String(rs.getRecord(2));
			if(temp.endsWith("false")){
				return "false";
			}
			return "true";
		}
		String tempstr =null;
		if(rs.getNumRecords()>=1){
			tempstr = new String(rs.getRecord(1));
		}
		if(tempstr !=null){
			return tempstr;
		}
		return null;
	}catch(Exception ex){
		return null;
	}finally{
		try{
			rs.closeRecordStore();
		}catch(Exception ex){}
	}
}

/**
 * "-99" overwrites record 2 with firsttime=true; an empty store gets the ID as record 1 and
 * firsttime=false as record 2; otherwise record 1 is overwritten. Errors are ignored and the store
 * is always closed.
 */
public void setUniqueNumber(String aNumber){
	RecordStore rs=null;
	try{
		rs = RecordStore.openRecordStore("unq_no_tbl", true);
		if(aNumber.equalsIgnoreCase("-99")){
			rs.setRecord(2,"firsttime=true".getBytes(),0,"firsttime=true".getBytes().length);
			return;
		}
		if(rs.getNumRecords() <= 0){
			rs.addRecord(aNumber.getBytes(),0,aNumber.getBytes().length);
			rs.addRecord("firsttime=false".getBytes(),0,"firsttime=false".getBytes().length);
		}else {
			rs.setRecord(1,aNumber.getBytes(),0,aNumber.getBytes().length);
		}
	}catch(Exception ex){
	}finally{
		try{
			rs.closeRecordStore();
		}catch(Exception ex){}
	}

}

}
