package core;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import network.OtsTransport;

import util.ClientProperty;
import util.OtsMedia;
import util.SettingTblObject;

/**
 * The MIDlet that loads the client once and hands the network and UI work to CoreController and
 * UiController.
 */
public class RocketalkApp extends MIDlet {

	CoreController 	iCoreController;
	UiController	iUiController;

	public Timer iTimer;
	
	boolean iIsRegisterd;

	int iPollTime ; // used for refresh poll interval


//	***************** Functions inherited from MIDlet ********************


	public void startApp() {

		// startApp runs again when the MIDlet resumes after pauseApp, so a non-null controller
		// means loading has already happened and must not be repeated.
		if(iCoreController != null) {
			return;
		}
		try {
				new ClientProperty(this);
				appLoadStep_1();
			} 
		catch ( Exception ex ) {
			// Any failure while loading removes the "search" record store and ends the MIDlet.
			midpStop();
		 }	
	}

	public void pauseApp() {
		notifyPaused();
	}

	public void destroyApp(boolean unconditional) {
		if(iCoreController != null){
			iCoreController.close();
		}
		notifyDestroyed();
	}


	/**
	 * Order matters: validateSetting uses both controllers and the transport, so it runs last,
	 * after the display is set and the transport is initialised.
	 */
	private void appLoadStep_1() throws Exception {
		try{
			Display display = Display.getDisplay(this);
			iUiController = new UiController(this,display);
			createLoginInvisbleTable();
			display.setCurrent(iUiController);

			iCoreController = new CoreController(this);
			Thread.sleep(10);
			iCoreController.iTransport = new OtsTransport();
			iCoreController.iTransport.init();

			iUiController.iMedia = new OtsMedia(iUiController);
			validateSetting();
			} 
		catch ( Exception ex ) {
			throw ex;
		}
	}


	/**
	 * With no stored settings, alert mode 1 and a refresh of 120 are used. iPrevUserId is only set
	 * from stored records. The refresh value is copied into iPollTime and
	 * CoreController.iRefreshPeriod.
	 */
	private void validateSetting() throws Exception {

		int recCount = iCoreController.getRecordCount("setting_tbl");
		iUiController.iSettingInfo = new SettingTblObject();
			
			
		if(recCount == 0 ) {
		   //Set the default setting if there are no settings
		   iUiController.iSettingInfo.iAlertMode = 1;
		   UiController.iUiController.iSettingInfo.iRefresh=120;
		   }
		else{
			iUiController.iSettingInfo.getRecords();
		    iUiController.iPrevUserId = iUiController.iSettingInfo.iUserName; 
		}
		
		iPollTime = iUiController.iSettingInfo.iRefresh;

		iCoreController.iRefreshPeriod = iUiController.iSettingInfo.iRefresh;

		    iUiController.nextScreen(1, new Byte((byte)-10));

	}


	void midpStop(){
		iCoreController.deleteRecordStore("search");
		destroyApp(true);
	}
	
   /**creates the invisible table which stores the invisibility status
    * selected at login, with a default 'false' record if it is empty
    *
    */
  public void createLoginInvisbleTable()
   {  
	    RecordStore rs;
      try{
          rs = RecordStore.openRecordStore("login_invisible_tbl", true);
        // Only an empty store gets the default, so record 1 exists afterwards for the getRecord
        // and setRecord calls below.
        if(rs.getNumRecords()<=0)
       //adding the default record holding the false value
         rs.addRecord("false".getBytes(), 0, "false".getBytes().length);
    
      }catch(Exception e){
    	  
    	  }
    } 
  
   /**gets  the status of invisbility from the invisible table
    * 
    * @return boolean  returns boolean value either true or false (invisible status)
    */  
  
  public boolean getLoginInvisibleStatus()
  {  boolean rt=false;
      RecordStore rs=null;
    String tempstr = null;
    byte bdata[];
 try{           
 	
 	   rs = RecordStore.openRecordStore("login_invisible_tbl", true);
 	  // RMS record IDs start at 1. A missing record, an error, or any text other than "true" (in
 	  // any case) gives false.
 	  if( rs.getNumRecords() >=1) 
	     bdata=rs.getRecord(1);
	  else
	      bdata=null;
	
	 if(bdata!=null)
	 {
		 tempstr=new String(bdata);
	     rt= (tempstr.equalsIgnoreCase("true")) ;
	 }
	 
		  
  }
  catch(Exception e){
	  e=null;
  }
finally
 { try{
	 rs.closeRecordStore();
 }catch(Exception e1){
	 e1=null;
 }
 }
  return rt;
  }
  
   /**
    * set the chechBox status in the invisible table,true value of chechBox tells that it 
    * was checked and false tells that it is unchecked
    * @param anetCheckStatus boolean value either of true or false
    */
  public void setLoginInvisibleStatus(boolean anetCheckStatus){
	  RecordStore rs =  null  ; 
 try{
  rs = RecordStore.openRecordStore("login_invisible_tbl", true);
  
   // This overwrites record 1 and relies on createLoginInvisbleTable having added it. If it was
   // not added, the exception is swallowed and the stored status stays unchanged.
   rs.setRecord(1, (anetCheckStatus+"").getBytes(), 0, (anetCheckStatus+"").getBytes().length);
    
}catch(Exception e){
	e=null;
}
finally{
	try{
		rs.closeRecordStore();
		}catch(Exception e1){	
		e1=null;
	}

 }
  
  }
   /**
    * returns the status of  registerd variable, where RegisterdStatus = true means that the client has successfully registerd user
    * and false if otherwise 
    * 
    */

   
  public boolean isRegisterd(){
	  return iIsRegisterd;
  }  
  
  /**
   * this returns the no. of levels for alpha where shades are available
   */
 public int getAlphaLevel(){
	  return Display.getDisplay(this).numAlphaLevels();
	 
 }
}
