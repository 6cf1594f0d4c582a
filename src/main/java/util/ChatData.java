/*
 * Keeps a chat transcript as wrapped display lines in iChatData, plus a 30-row table describing
 * each message. receiveManager turns an inbox entry or a bare payload into marker and text lines
 * appended to iChatData. It records the replier, line count, first line, ID, media letters and
 * voice slot in the next table row. When all 30 rows are used, rearrangeChatData drops the oldest
 * message's lines and shifts the table up so the stored start positions stay consistent. The
 * replier name and window width must be set before messages arrive, and the object must not be
 * used after close.
 */
package util;

import core.UiController;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import ui.ChatUI;

public class ChatData {
	
	public Vector iChatData;		//Holds the message written to the chat window
	/**
	 * Column indices are 0 replier name, 1 line count, 2 index of the message's first line in
	 * iChatData, 3 message ID, 4 media letters, 5 voice slot, 6 image slot; rows 0 to
	 * iChatMessageCounter-1 are in use.
	 */
	public String[][] iChatMsgMappingTable;		//Holds all the information related to messages
												//Replier name
												//No. of lines in the messages
												//Start of message
												//Message ID
												//Message contains voice,text and/or image
												//voice array index
												//image array index
	public int iStartPos,
	iEndPos,
	iCurrentPos,
	iChatMessageCounter;	//Holds the total no. of messages in a conversation ***Max Value 30
	public byte[][] iRecordedVoice;
	/**
	 * Slot 1 briefly holds a newly received clip, which receiveManager then moves into slot 0, so
	 * only one received clip stays referenced.
	 */
	public byte[][] iReceivedVoice;
	public String[] iImagePathData;
	public String iChatReplierName;
	/**
	 * Display prefix built once from iChatReplierName on the first receiveManager call; later name
	 * changes do not rebuild it.
	 */
	public String iChatReplier;
	public int iChatReplierWidth;		//Width of chat replier name
	public String iMsgBoxData;
	/**
	 * Font used both to wrap message text and to measure the replier prefix.
	 */
	private Font iFont= Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int iChatWindowWidth;
	/**
	 * Message ID recorded for a bare payload when receiveManager is given -1 as its ID.
	 */
	private long msgIDForPayload;
	/**
	 * Constructor 
	 */
	
	public ChatData(){		
		// Table capacity is fixed at 30 rows of 7 columns, three received-voice slots, two
		// recorded-voice slots and one image path.
		iChatData = new Vector(5);		
		iChatMsgMappingTable = new String[30][7];
		iReceivedVoice = new byte[3][];
		iRecordedVoice = new byte[2][];
		iImagePathData = new String[1];
		iChatMessageCounter = 0;
		iEndPos = 0;
		iCurrentPos = 0;
		iStartPos = 0;
		iMsgBoxData = null;
	}	
	
	/**
	 *Used to release the datastructures used
	 */
	public void close(){
		// Later calls such as receiveManager would dereference these nulls, so the object is
		// finished after this.
		iChatData = null;
		iChatMsgMappingTable = null;		
		iReceivedVoice = null;
		iRecordedVoice= null;
	}
	
	public void setMsgIDForPayload(long amsgID){
		msgIDForPayload = amsgID;
	}
	
	
    
	/* *
	 *Adds a received message to the chat data and its mapping table
	 */
	
	public int receiveManager(Object aResponse,int pos,int aMSGID){
        
		// Return value is 0 when nothing was added or an exception was caught, 1 for text or
		// video, 2 for voice with or without text, and 3 for any photo message.
		int retVal = 0;
		int notification ;
		int noOfLinesInMsgAfterWrap = 0;
		int chatDataSize = -1;
		String[] currentString = null;
		/*Return value:
		  * 0 Nothing added
		  * 1 Text only or video
		  * 2 Voice, with or without text
		  * 3 Photo
		  */
		if(iChatReplier == null){
			iChatReplier = iChatReplierName;			
			// Runs outside the try block, so iChatReplierName must be non-null on the first call;
			// a name such as "abcdefg" becomes the prefix "abcde...: ", a short one just gains ":
			// ".
			if(iChatReplier.length() > 5){
				iChatReplier = iChatReplier.substring(0,5) + "...: ";
			}else{
				iChatReplier+=": ";
			}
			iChatReplierWidth = iFont.stringWidth(iChatReplier);
		}
		
		InboxTblObject inboxData = null;
		PayloadData payLoad = null;
		notification = 0;
		boolean  hasText , hasVoice , hasPhoto ;
		hasText=false; //No text received in the message
		hasVoice=false;  //No voice received in the message
		hasPhoto=false; //No photo received in the message
		boolean hasVideo = false;
		try{
			// An inbox response supplies the payload at index pos plus notification field 12 and
			// ID field 1; a bare PayloadData gets notification 8192, which has bit 0x2000 set and
			// so takes the new-message branch.
			if(aResponse instanceof ResponseObject){
				inboxData = (InboxTblObject)((ResponseObject)aResponse).iData;		
				payLoad = (PayloadData)inboxData.iPayload.elementAt(pos);
				notification = ((Integer)inboxData.getField(pos, (byte) 12)).intValue(); 
			}else{
				payLoad = (PayloadData)aResponse;		
				notification = 8192;
			}
			if((payLoad.iPayloadTypeBitmap&0x02) > 0) //0x02 for text
				hasText = true;
			if((payLoad.iPayloadTypeBitmap&0x01) > 0) //0x01 for voice
				hasVoice = true;
			if((payLoad.iPayloadTypeBitmap&0x04) > 0) //0x04 for photo
				hasPhoto = true;
			// A video bit is checked first in the branches below, so it overrides any text, voice
			// or photo bits.
			if((payLoad.iPayloadTypeBitmap&0x40) > 0) // for video.
					hasVideo = true;
			// Makes room before the counter is incremented, so the new row index never exceeds 29.
			if(iChatMessageCounter >= 30) //Array is full, must rearrange
				rearrangeChatData();
			// Remembered size lets the catch block trim iChatData back if anything below fails.
			chatDataSize = iChatData.size();
			iChatMessageCounter+=1;
		
			
			/** 
			 * Stores the chat replier's name for this message.
			 */
			iChatMsgMappingTable[iChatMessageCounter - 1][0] = iChatReplierName;			
			
			if(iChatMessageCounter == 1)
				iChatMsgMappingTable[iChatMessageCounter - 1][2] = "0";
			else{
				iChatMsgMappingTable[iChatMessageCounter - 1][2] = "" + ((Integer.parseInt(iChatMsgMappingTable[iChatMessageCounter - 2][1]))+
											(Integer.parseInt(iChatMsgMappingTable[iChatMessageCounter - 2][2])));
			}
			
			if(aResponse instanceof ResponseObject){
				iChatMsgMappingTable[iChatMessageCounter - 1][3] = "" + ((Integer)((inboxData.getField(pos, (byte) 1)))).intValue();
			}else if(aMSGID == -1){
				iChatMsgMappingTable[iChatMessageCounter - 1][3] = "" + msgIDForPayload;
			}else{
				iChatMsgMappingTable[iChatMessageCounter - 1][3] = "" + aMSGID;
			}
			
		
			// Records the media mix as letters in T, V, P order, for example "TV" for text with
			// voice.
			iChatMsgMappingTable[iChatMessageCounter - 1][4] = "" + ((hasText)? "T":"" ) + ((hasVoice)? "V":"" ) + ((hasPhoto)? "P":"" );
			// Both branches choose the same return value and wrapped text; text is wrapped to the
			// window width minus 10 pixels.
			if((0x2000&notification) > 0 ) //New message notification
			{
		       if(hasVideo)
		       {
		    	   retVal = 1;
		    	   // Video gets a fixed notice with the replier prefix instead of its content.
		    	   currentString = UiController.iUiController.breakStringToLines(iChatReplier+"Video message received, go to inbox to view the message.",iFont,iChatWindowWidth-10);
		       }
			   else if(hasText & hasVoice & hasPhoto){
						retVal = 3;
						currentString = UiController.iUiController.breakStringToLines(
										new String(((PayloadData)payLoad).iText[0]),iFont,iChatWindowWidth-10);
					}else if(hasPhoto & hasVoice & !hasText){
						retVal = 3;
					}else if(hasPhoto & hasText & !hasVoice){
						retVal = 3;
						currentString = UiController.iUiController.breakStringToLines(new String(((PayloadData)payLoad).iText[0]),iFont,iChatWindowWidth-10);
					}else if(hasVoice & hasText & !hasPhoto){
								retVal = 2;
								// Parks the clip in slot 1; the second stage below shifts it into
								// slot 0.
								iReceivedVoice[1] = ((PayloadData)payLoad).iVoice[0];
								currentString = UiController.iUiController.breakStringToLines(new String(((PayloadData)payLoad).iText[0]),iFont,iChatWindowWidth-10);
					}else if(hasPhoto & !hasVoice & !hasText){
						retVal = 3;
					}else if (hasVoice & !hasText & !hasPhoto){
						retVal = 2;						
						iReceivedVoice[1] = ((PayloadData)payLoad).iVoice[0];						
					}else if(hasText & !hasVoice & !hasPhoto){
							retVal = 1;
							currentString = UiController.iUiController.breakStringToLines(iChatReplier + new String(((PayloadData)payLoad).iText[0]),iFont,iChatWindowWidth-10);
						}						
			}else{
			if(hasVideo)
			{
				retVal = 1;
				currentString = UiController.iUiController.breakStringToLines(iChatReplier+"Video message received, go to inbox to view the message.",iFont,iChatWindowWidth-10);
			}
			else if(hasText & hasVoice & hasPhoto){
				retVal = 3;
				currentString = UiController.iUiController.breakStringToLines(
				 				new String(((PayloadData)payLoad).iText[0]),iFont,iChatWindowWidth-10);
			}else if(hasPhoto & hasVoice & !hasText){
				retVal = 3;
			}else if(hasPhoto & hasText & !hasVoice){
				retVal = 3;
				currentString = UiController.iUiController.breakStringToLines(new String(((PayloadData)payLoad).iText[0]),iFont,iChatWindowWidth-10);
			}else if(hasVoice & hasText & !hasPhoto){
						retVal = 2;
						iReceivedVoice[1] = ((PayloadData)payLoad).iVoice[0];
						currentString = UiController.iUiController.breakStringToLines(new String(((PayloadData)payLoad).iText[0]),iFont,iChatWindowWidth-10);
			}else if(hasPhoto & !hasVoice & !hasText){
				retVal = 3;
			}else if (hasVoice & !hasText & !hasPhoto){
				retVal = 2;						
				iReceivedVoice[1] = ((PayloadData)payLoad).iVoice[0];						
			}else if(hasText & !hasVoice & !hasPhoto){
						retVal = 1;
						currentString = UiController.iUiController.breakStringToLines(iChatReplier + new String(((PayloadData)payLoad).iText[0]),iFont,iChatWindowWidth-10);
					}
			}
				
			// Second stage writes the marker line, then the wrapped text lines, and stores the
			// resulting line count in column 1.
			if(hasVideo){
                            iChatMsgMappingTable[iChatMessageCounter - 1][5] = null;                          
                            iChatMsgMappingTable[iChatMessageCounter - 1][6] = null; 
                            for(int i=0;i<currentString.length;i++){
                                   iChatData.addElement(currentString[i]);
                                   noOfLinesInMsgAfterWrap++;
                            }
                            iChatMsgMappingTable[iChatMessageCounter - 1][1] = "" + noOfLinesInMsgAfterWrap;
		   }
			else if(hasText & hasVoice & hasPhoto){
				iChatMsgMappingTable[iChatMessageCounter - 1][5] = null;
				iChatMsgMappingTable[iChatMessageCounter - 1][6] = null;
				iChatData.addElement(ChatUI.VOICE_IDENTIFIER + " " + ChatUI.PHOTO_IDENTIFIER);
				noOfLinesInMsgAfterWrap++;
				
				for(int i=0;i<currentString.length;i++){
					iChatData.addElement(currentString[i]);
					noOfLinesInMsgAfterWrap++;
				}
				
				iChatMsgMappingTable[iChatMessageCounter - 1][1] = "" + noOfLinesInMsgAfterWrap;
			}else if(hasPhoto & hasVoice & !hasText){
							iChatMsgMappingTable[iChatMessageCounter - 1][5] = null;
							iChatMsgMappingTable[iChatMessageCounter - 1][6] = null;
							iChatData.addElement(ChatUI.VOICE_IDENTIFIER + " " + ChatUI.PHOTO_IDENTIFIER);
							noOfLinesInMsgAfterWrap++;
							iChatMsgMappingTable[iChatMessageCounter - 1][1] = "" + noOfLinesInMsgAfterWrap;
			}else if(hasPhoto & hasText & !hasVoice){
								iChatMsgMappingTable[iChatMessageCounter - 1][5] = null;
								iChatMsgMappingTable[iChatMessageCounter - 1][6] = null;
								iChatData.addElement(ChatUI.PHOTO_IDENTIFIER);
								noOfLinesInMsgAfterWrap++;
								
								for(int i=0;i<currentString.length;i++){
									iChatData.addElement(currentString[i]);
									noOfLinesInMsgAfterWrap++;
								}
								
								iChatMsgMappingTable[iChatMessageCounter - 1][1] = "" + noOfLinesInMsgAfterWrap;
			}else if(hasVoice & hasText & !hasPhoto){
									// Clears the voice slot on earlier rows whose ID column is not
									// "Me", then moves the new clip from slot 1 into slot 0 and
									// points this row at slot 0.
									for(int i = 0; i < iChatMessageCounter - 1;i++)
										if(!iChatMsgMappingTable[i][3].equalsIgnoreCase("Me"))//Not a self generated message
											iChatMsgMappingTable[i][5]=null;
									iReceivedVoice[0] = null;
									iReceivedVoice[0] = iReceivedVoice[1];
									iReceivedVoice[1] = null;
									iChatMsgMappingTable[iChatMessageCounter - 1][5] = "0";
									iChatData.addElement(ChatUI.VOICE_IDENTIFIER);
									noOfLinesInMsgAfterWrap++;
									
									for(int i=0;i<currentString.length;i++){
										iChatData.addElement(currentString[i]);
										noOfLinesInMsgAfterWrap++;
									}
									
									iChatMsgMappingTable[iChatMessageCounter - 1][1] = "" + noOfLinesInMsgAfterWrap;
			}else if(hasPhoto & !hasVoice & !hasText){
										iChatMsgMappingTable[iChatMessageCounter - 1][5] = null;
										iChatMsgMappingTable[iChatMessageCounter - 1][6] = null;
										iChatData.addElement(ChatUI.PHOTO_IDENTIFIER);
										noOfLinesInMsgAfterWrap++;
										
										iChatMsgMappingTable[iChatMessageCounter - 1][1] = "" + noOfLinesInMsgAfterWrap;						
			}else if(hasVoice & !hasText & !hasPhoto){
											for(int i = 0; i < iChatMessageCounter - 1;i++)
												if(!iChatMsgMappingTable[i][3].equalsIgnoreCase("Me"))//Not a self generated message
													iChatMsgMappingTable[i][5]=null;
											iReceivedVoice[0] = null;
											iReceivedVoice[0] = iReceivedVoice[1];
											iReceivedVoice[1] = null;
											iChatMsgMappingTable[iChatMessageCounter - 1][5] = "0";
											iChatData.addElement(ChatUI.VOICE_IDENTIFIER);
											// A voice-only message is always a single marker line.
											iChatMsgMappingTable[iChatMessageCounter - 1][1] = "1";
			}else if(hasText & !hasVoice & !hasPhoto){
												iChatMsgMappingTable[iChatMessageCounter - 1][5] = null;
												for(int i = 0; i < currentString.length;i++)
													iChatData.addElement(currentString[i]);
												
												// Text-only rows take the wrapped line count
												// directly, since no marker line is added.
												iChatMsgMappingTable[iChatMessageCounter - 1][1] = "" + currentString.length;
											}
	
			payLoad = null;
		}catch(Exception e){
			// Rolls back a half-added message by trimming its lines, blanking its row and undoing
			// the counter increment; failures before the size was taken leave everything as it
			// was.
			if(chatDataSize >= 0){
				iChatData.setSize(chatDataSize);
				iChatMsgMappingTable[iChatMessageCounter - 1] = new String[7];
				iChatMessageCounter-=1;
			}
			retVal = 0;
		}
		return retVal;
	}
	/* *
	 *Used to rearrange the array which holds the chat data
	 *when the message count reaches the maximum
	 */
	public void rearrangeChatData(){
		int lenthOfMsg = Integer.parseInt(iChatMsgMappingTable[0][1]);
		for(int i=0;i<lenthOfMsg;i++)
			iChatData.removeElementAt(0);
		for(int i=0;i<iChatMsgMappingTable.length;i++){
			// The last row has no successor, so it is replaced by an empty row for the incoming
			// message.
			if(i == 29){
				iChatMsgMappingTable[i] = new String[7];
				break;
			}
			iChatMsgMappingTable[i] = iChatMsgMappingTable[i + 1];	
			// Shifted rows keep their own arrays, and only the start column is rewritten.
			iChatMsgMappingTable[i][2] = "" + (Integer.parseInt(iChatMsgMappingTable[i][2]) - lenthOfMsg);
		}
		iChatMessageCounter-=1;
	}
	public void setiChatWindowWidth(int aChatWindowWidth){
		iChatWindowWidth = aChatWindowWidth;
	}
	public void setiChatReplierName(String aname){
		iChatReplierName = aname;
	}
	
	/**
	 * Scans from the highest row down and returns the ID of the last filled row, or -1 when no row
	 * has an ID.
	 */
	public int getTopMsgID(){
		int retVal = -1;
		for(int i = iChatMsgMappingTable.length-1; i >= 0; i-- ) {
			if(iChatMsgMappingTable[i][3] != null) {
				retVal = Integer.parseInt(iChatMsgMappingTable[i][3]);
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * Decodes the bytes as UTF-8, returning null if that encoding is unsupported.
	 */
	public String getEncodedText(byte[] arr) {
		String str = null;
		try {
			str = new String(arr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}
}
