/*
 * Holds the user's login settings and profile fields, and saves or loads the login part as one
 * record in the setting_tbl RMS record store. updateRecords writes six values in a fixed order and
 * getRecords reads them back in that same order, so the two methods must change together. Profile
 * fields live only in memory and are carried over by the copy constructor; neither persistence
 * method touches them.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingTblObject {

	public boolean iIsRemembered;
	public String iUserName;
	public String iPasswd;
	public int iRefresh;
        public boolean iAutoReply;
        public String iAutoReplyText;
	public byte iAlertMode;
	/**
	 * Saved and restored as a single byte; 10 stays in place until getRecords overwrites it.
	 */
	public byte iVolumeLevel = 10;
	
	// profile fields
	public String iNumber0;
	public String iFirstName;
	public String iEmail;
	public String iAddress;
	public String iCity;
	public String iState;
	public String iCountry;
	public String iZip;
	public int iGender;
	public String iCarrier;
	public String iBirthDate;
  public int	iDelPrefWhenOffline;
	public int iCopyMsgTo;
	
	public int iCommunityMsgPref;
	public int iNotify;
	public byte[] iVoice;
	public byte[][] iPic;
	public String iLanguage;
	
	// customised profile values
	public String iRelationShipStatus;
	public String iSexualOrientation;
	public String iLookingFor;
	public String iEducation;
	public String iOccupation;
	public String iInterest;
	public String iFavMovie;
	public String iFavMusic;
        
	public String iActivationCode;
	
    public SettingTblObject() {
    }
    
    /**
     * A null source returns at once and leaves every field at its default. iIsRemembered,
     * iRefresh, iAlertMode, iVolumeLevel and iActivationCode are not copied, so the copy keeps
     * false, 0, 0, 10 and null for them. iVoice and iPic are assigned by reference, so both
     * objects share the same arrays.
     */
    public SettingTblObject(SettingTblObject aSettingInfo) {
        if(aSettingInfo == null) {
            return;
        }
        iUserName = aSettingInfo.iUserName;
        iPasswd = aSettingInfo.iPasswd;
       
        iFirstName = aSettingInfo.iFirstName;
        iNumber0 = aSettingInfo.iNumber0;
        iEmail = aSettingInfo.iEmail;
        iAddress = aSettingInfo.iAddress;
        iCity = aSettingInfo.iCity;
        iState = aSettingInfo.iState;
        iCountry = aSettingInfo.iCountry;
        iZip = aSettingInfo.iZip;
        iGender = aSettingInfo.iGender;
        iCarrier = aSettingInfo.iCarrier;
        iAutoReply = aSettingInfo.iAutoReply;
        iAutoReplyText = aSettingInfo.iAutoReplyText;
        iBirthDate = aSettingInfo.iBirthDate;
        iCommunityMsgPref = aSettingInfo.iCommunityMsgPref;
        iDelPrefWhenOffline = aSettingInfo.iDelPrefWhenOffline;
        iCopyMsgTo = aSettingInfo.iCopyMsgTo;
        iNotify = aSettingInfo.iNotify;
        iVoice = aSettingInfo.iVoice;
        iPic = aSettingInfo.iPic;
        iLanguage = aSettingInfo.iLanguage;
        
        iRelationShipStatus = aSettingInfo.iRelationShipStatus;
        iSexualOrientation = aSettingInfo.iSexualOrientation;
        iLookingFor = aSettingInfo.iLookingFor;
        iEducation = aSettingInfo.iEducation;
        iOccupation = aSettingInfo.iOccupation;
        iInterest = aSettingInfo.iInterest;
        iFavMovie = aSettingInfo.iFavMovie;
        iFavMusic = aSettingInfo.iFavMusic;
        
    }
    
	/**
	 * Exceptions from the store or the streams propagate to the caller, and the method returns 0
	 * whenever it completes normally.
	 */
	public int updateRecords() throws Exception {
		
		RecordStore recordstore = null;
		
		int ret = 0;
		
		recordstore = RecordStore.openRecordStore("setting_tbl", true); 
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStreamUtil();
		DataOutputStream dataOutStream = new DataOutputStream(outputStream);
		
		// The order boolean, UTF, UTF, int, byte, byte is the record layout getRecords expects.
		// writeUTF throws NullPointerException for a null user name or password, so both must be
		// set before this call.
		dataOutStream.writeBoolean(iIsRemembered);
		dataOutStream.writeUTF(iUserName);
		dataOutStream.writeUTF(iPasswd);  
		dataOutStream.writeInt(iRefresh);
		dataOutStream.writeByte(iAlertMode);
                dataOutStream.writeByte(iVolumeLevel);
		
		dataOutStream.flush();
		
		
		// An empty store gets its first record added. Otherwise record ID 1 is overwritten, which
		// is the ID RMS gives the first record added to a new store, so the store keeps a single
		// settings record.
		if ( 0 == recordstore.getNumRecords() ) { 

            recordstore.addRecord( outputStream.toByteArray() , 0 , outputStream.size() ); 
        
        } else {
            
            recordstore.setRecord( 1 , outputStream.toByteArray() , 0 , outputStream.size() ); 
        }
		
		dataOutStream.close();
		outputStream.close();
		dataOutStream = null;
		outputStream = null;
		
		recordstore.closeRecordStore();
		
		return ret;
	}
	
	/**
	 * Returns 0 after filling the six login fields. It returns -11 when the store is empty or when
	 * any step throws, including a short or malformed record.
	 */
	public int getRecords() throws Exception {
		
		RecordStore recordstore = null;
		RecordEnumeration recordEnum = null;
		
		int ret = 0;
		
		try {
			
		recordstore = RecordStore.openRecordStore("setting_tbl", true); 
		
		int recCount = recordstore.getNumRecords();
		
		if( recCount <= 0 ) {
		    
			return (ret = -11);
		}
		
		// With no filter or comparator the enumeration order is unspecified, so reading the first
		// ID depends on the store holding only one record.
		recordEnum = recordstore.enumerateRecords( null , null , false ); 
		
		int recId = recordEnum.nextRecordId();
		
		int recSize = recordstore.getRecordSize( recId );
		
		byte[] inputRecord = new byte[ recSize ];  
		
		// The streams wrap the buffer before getRecord fills it; reads start only afterwards, so
		// they see the stored bytes.
		ByteArrayInputStream inputStream = new ByteArrayInputStream( inputRecord ); 
		DataInputStream dataInStream = new DataInputStream( inputStream ); 
		
		recordstore.getRecord( recId , inputRecord , 0 ); 
		
			iIsRemembered = dataInStream.readBoolean();
			iUserName = dataInStream.readUTF();
			iPasswd   = dataInStream.readUTF(); 
			iRefresh  = dataInStream.readInt();
			iAlertMode  = dataInStream.readByte();
                        iVolumeLevel  = dataInStream.readByte();
		
		}
		catch (Exception e ){
			
			return (ret = -11);
			
		}
		finally {
			
			// A failure while closing is swallowed so it cannot replace the value already chosen
			// for return.
			try{
				
				if ( null != recordstore){
					recordstore.closeRecordStore();
				}
			}
			catch ( RecordStoreException recEx) {
				
			}
			
		}
		if ( null != recordEnum){
			recordEnum.destroy();
		}
		
		return ret;
	
	}
	
 
}
