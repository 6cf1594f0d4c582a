package util;

/**
 * Plain holder with public fields and no logic. Unassigned numeric fields read as 0 and references
 * read as null.
 */
public class ResponseObject {

	/** If has value it means the command is a recieving command else it is a
     * transmitting command */
    public int iRecievedTransId;
    
    /** Useful for out bound messages, either individual, group or broad cast.
     * This is related to the shared message of transmitter
     */
    public int iSentTranId;
    
    
    /** To determine if this is a login ack, chat ack */
    public int iLastTranId; 
	
	public int iSentOp;
	
	public int iResponseCode;
	
	public byte[] iResponseData;
	
	public Object iData;
	
	public InboxTblObject iBuddy;
	
	public InboxTblObject iGroup;
	/**
	 * buddy profile for IM
	 */
		public InboxTblObject iIMBuddy;
	
	public int iUserId;
	
	public String iSuggestedNames;
	
	public int iError;
	
    public String iClientCtl;
    
    public int iMessageCount; // for queued message
    
    public String iUrl; // for upgrade address
    
    public int iUpgradeType; // for upgrade type
    
    public int iRecordCountForIMSetting; // 0 is not 1 is present 
    
    /** The destination number from which the user has recieved a message, typically 
    a short code or actual mobile number
    */
    public String iSrcNum;

}
