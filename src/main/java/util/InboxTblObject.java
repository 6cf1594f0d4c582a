/*
 * Holds one in-memory table of inbox messages or list entries as parallel Vectors, one per field,
 * and copies it to and from MIDP record stores. The kind passed to the constructor decides which
 * Vectors exist, which record layout writeMessage writes and getRecords reads, and which static
 * Hashtable maps message ids to record ids. Writers such as addRecords, addToBlankSpaceInInbox and
 * updateMessage serialise entries by index and store each new record id in that map. deleteRecords
 * and getPayload look record ids up in it, so a load or an add must fill it first. Many store
 * operations hold one static lock, and inbox payloads live in separate stores named from the table
 * name, "_" and the message id.
 */
package util;

import core.CoreController;
import core.UiController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

import ui.AllDisplays;
import ui.GridUI;

public class InboxTblObject 
{
	/**
	 * Kind codes. iWhichOperation holds one of them, and getCurrentTableId, writeMessage,
	 * getRecords and the constructor each switch on it.
	 */
	public static final byte INBOX = 1;
	public static final byte BUDDY_LIST = 2;
	public static final byte GROUP_LIST = 3;
	public static final byte IM_LIST = 4;
	/**
	 * Paging directions for addFields. DIR_UP puts new entries at the front and drops from the
	 * end; DIR_DOWN appends and drops from the front.
	 */
	public static final byte DIR_DOWN = 1;
	public static final byte DIR_UP = 2;
	/**
	 * Field selectors passed to insertField, appendField, updateField and getField. getInboxField
	 * maps them to Vectors and returns null for ids it has no case for, so those calls do nothing
	 * or give null.
	 */
	public static final byte INBOX_FIELD_MSG_ID = 1;
	public static final byte INBOX_FIELD_NAME = 2;
	public static final byte INBOX_FIELD_NUMBER = 3;
	public static final byte INBOX_FIELD_TIME = 4;
	public static final byte INBOX_FIELD_STATUS = 5;
	public static final byte INBOX_FIELD_EMAIL = 6;
	public static final byte INBOX_FIELD_VOICE = 7;
	public static final byte INBOX_FIELD_TEXT = 8;
	public static final byte INBOX_FIELD_VEDIO = 9;
	public static final byte INBOX_FIELD_PAYLOAD_BITMAP = 10;
	public static final byte INBOX_FIELD_MSG_DRM = 11;
	public static final byte INBOX_FIELD_MSG_NOTIFICATION = 12;
	/**
	 * Single-bit flags, so several can be combined with | in one int held in iDRMBitmap.
	 */
	public static final byte DRM_DONOTFORWARD           = 0x01;
	public static final byte DRM_DONOTREPLY             = 0x02;
	public static final byte DRM_DONOTSAVECONTENTS      = 0x04;
	public static final byte DRM_EXPIRES                = 0x08;
	public static final byte DRM_AUTOPLAY               = 0x10;
	public static final byte DRM_PRIVATE_MSG            = 0x20;
	public static final byte DRM_SYSTEM_MSG				= 0x40;
	/**
	 * Declared int because 0x80 is 128, which is past the largest byte value of 127.
	 */
	public static final int DRM_DONOT_VIEW_PROFILE		= 0x80;
	/**
	 * Single-bit flags meant for the ints in iNotificationBitmap. NOTI_BUZZ_AUTOPLAY and
	 * NOTI_CHAT_MSG are above 127, so they need int.
	 */
	public static final byte NOTI_MEDIA_MESSAGE         	= 0x01;
	public static final int NOTI_ROCKET_BUZZ                 =0x02;
	public static final int NOTI_ROCKET_BUZZ_REPLY         	= 0x4;
	public static final byte NOTI_NOTIFYONSAVINGOFCONTENT   = 0x08;
	public static final byte NOTI_SAVEDMSG                  = 0x10;
	public static final int NOTI_AUTO_REPLY             	= 0x20;
	public static final int NOTI_BUZZ_AUTOPLAY          	= 0x0800;
	public static final int NOTI_CHAT_MSG               	= 0x2000;


	/**
	 * Upper bound on entries addFields keeps in memory, and on how many entries one DIR_UP or
	 * DIR_DOWN page may bring in.
	 */
	public static final int INBOX_WINDOW_SIZE = 100;
	
	/**
	 * Set by getRecords to the number of records in the whole store, not the number loaded.
	 * addGroupFields and addFields set it to the size of iMessageId.
	 */
	public int iItemCount;
	/**
	 * Changed only by addFields: it rises by the count dropped on DIR_UP and falls by the page
	 * size on DIR_DOWN.
	 */
	public int iLeftMessageCount;
	public int iStartIndex;
	public int iCurrIndex;
	public int iEndIndex;
	public int iSelMenuIndex;
	/**
	 * Message id that deleteRecords looks up when it is called with a record id of 0.
	 */
	public int iSelMsgID;
	
	/**
	 * Parallel columns: position i in every non-null Vector belongs to the same entry, and
	 * deleteAt removes that position from all of them. For inbox entries status, DRM and
	 * notification hold Integers. For buddy lists they hold Strings, and for group and IM lists
	 * status holds a String.
	 */
	public Vector iMessageId;
	public Vector iName;
	public Vector iPhoneNumber;
	public Vector iReceivingTime;
	public Vector iEmailID;
	public Vector iMessageStatus;
	public Vector iBitmap;
	public Vector iPayload;
	public Vector iDRMBitmap;
	public Vector iNotificationBitmap;
	/**
	 * Static maps from message id to record id, one per kind and shared by every instance.
	 * addRecords, addToBlankSpaceInInbox and getRecords fill them, and deleteRecordWithContent
	 * removes entries.
	 */
	public static Hashtable iInboxTableId = new Hashtable();
	public static Hashtable iBuddyTableId = new Hashtable();
	public static Hashtable iGroupTableId = new Hashtable();
	public static Hashtable iIMTableId = new Hashtable();
	
	public byte iWhichOperation;
	
	/**
	 * Static lock shared by all instances. deleteRecordWithContent takes it again while callers
	 * already hold it, which works because Java monitors are reentrant.
	 */
	private static final Object mutex= new Object();
	private DBOperation iDBOp = DBOperation.getInstance();
	
	/**
	 * Scans the values of the current kind's map and returns the smallest record id; aRs is not
	 * read. For values 7, 3 and 9 it takes 7 first because retId is 0, then 3, and returns 3. An
	 * empty map gives 0, and record stores never hand out 0, so callers skip it.
	 */
	public int getSmallestRecId( RecordStore aRs ) throws RecordStoreException
	{
		int retId = 0;
		int nextId =0;
		Enumeration enume = getCurrentTableId().elements();
		while ( enume.hasMoreElements() )
		{
			nextId = ((Integer )enume.nextElement()).intValue();
			if ( nextId < retId || retId == 0 )
			{
				retId = nextId;
			}
		}
		return retId;
	}
	
	
	
	
	/**
	 * For each entry from startIndex on, builds a header record and a payload block, writes the
	 * payload to a table chosen from the sender, then updates or appends the header in
	 * "agent_tbl", keyed by sender. Returns 0, or -20 when a store is full, or -11 for any other
	 * failure. Such a failure ends the loop and leaves the entries already written in place.
	 */
	public int addAgentMessage( ResponseObject aResp ,int aTableType , boolean isUpdateCardName ,int startIndex , int count)
	{
		int ret = 0;
		int tempInt;
		String sender = null;
		String tableName = null;
		synchronized(mutex)
			{
				try
				{
					tempInt = 0;
					
					// Two buffers are reused across entries. The header goes into outputStream and
					// the attachments into payLoadOutputStream, and both are reset at the end of
					// each pass, so one entry never leaks into the next.
					ByteArrayOutputStream outputStream = new ByteArrayOutputStreamUtil();
					DataOutputStream dataOutStream = new DataOutputStream(outputStream);
					ByteArrayOutputStream payLoadOutputStream = new ByteArrayOutputStreamUtil();
					DataOutputStream payLoadDataOutStream = new DataOutputStream(payLoadOutputStream);

					for( int ctr =startIndex; ctr < startIndex + count; ctr++ )
					{
						dataOutStream.writeInt((Integer) iMessageId.elementAt(ctr));
						sender = (String)iName.elementAt(ctr);
						dataOutStream.writeUTF(sender);
						dataOutStream.writeUTF((String)iPhoneNumber.elementAt(ctr));
						dataOutStream.writeUTF((String)iReceivingTime.elementAt(ctr));
						dataOutStream.writeInt((Integer)iMessageStatus.elementAt(ctr));
						dataOutStream.writeInt((Integer)iDRMBitmap.elementAt(ctr));
						dataOutStream.writeInt((Integer)iNotificationBitmap.elementAt(ctr));
						dataOutStream.writeInt((Integer)iBitmap.elementAt(ctr));
                        // Payload layout: voice, text and picture, three empty counts, video, two
                        // empty counts, then RTML. That is ten count slots, and getPayload reads
                        // them by bit position: 0 voice, 1 text, 2 picture, 6 video, 9 RTML.
                        if(0 < iPayload.size())
                        {
							PayloadData payloadDataItem = (PayloadData) iPayload.elementAt(ctr);
							writeAttachment(payLoadDataOutStream,payloadDataItem.iVoice ,payloadDataItem.iVoiceType);
							writeAttachment(payLoadDataOutStream,payloadDataItem.iText,payloadDataItem.iTextType);
							writeAttachment(payLoadDataOutStream, payloadDataItem.iPic,payloadDataItem.iPicType);
							payLoadDataOutStream.writeInt(0);
							payLoadDataOutStream.writeInt(0);
							payLoadDataOutStream.writeInt(0);
							writeAttachment(payLoadDataOutStream,payloadDataItem.iVideo,payloadDataItem.iVideoType);
							payLoadDataOutStream.writeInt(0);
							payLoadDataOutStream.writeInt(0);
							writeAttachment(payLoadDataOutStream,payloadDataItem.iRTML,payloadDataItem.iRTMLType);
							payLoadDataOutStream.flush();
                        }
							
						// Table name from the sender. For "Bob <a:news>;x" the part before ';' is
						// "Bob <a:news>", the text between the angle brackets is "a:news", and
						// dropping through "a:" leaves "news". Without ';' the current agent is
						// used, or "synctable" when there is none.
						if(sender.indexOf(";") != -1)
						{
							tableName = sender.substring(0, sender.indexOf(";"));
							int indexlt = tableName.indexOf('<');
							int indexgt = tableName.indexOf('>');
							if(-1 < indexlt && -1 < indexgt)
							{
								tableName = tableName.substring(indexlt+1, indexgt);
								if(-1 < tableName.indexOf("a:"))
								{
									 tableName= tableName.substring(tableName.indexOf("a:")+2);
								}
							}
						}
						else
						{
							if(UiController.iUiController.iCurrAgent != null)
							{
								tableName = UiController.iUiController.iCurrAgent;
							}
							else
							{
								tableName = "synctable";
							}
						}
						// Only INBOX falls through to the agent_tbl update, with the table name
						// added to the header. BUDDY_LIST resets both buffers and skips to the
						// next entry. Any other kind goes straight to the update with tempInt
						// still 0.
						switch(aTableType)
						{
							case INBOX:
							{
								// Name shown on the card: the part before '@' when '@' is past the
								// first character, otherwise the whole sender.
								if(isUpdateCardName) {
								if((sender != null)&&(sender.indexOf('@') > 0)) 
								{
									GridUI.messageFrom = sender.substring(0,sender.indexOf('@'));
								}
								else if(sender != null){
									GridUI.messageFrom = sender;
								}
								}
								dataOutStream.writeUTF(tableName);
								// The fourth argument is the sender up to '<', so "Bob <a:news>;x"
								// gives "Bob ". The return value is kept in tempInt and later ends
								// the header record.
								tempInt = iDBOp.appendRecord((byte) 2, tableName,
										payLoadOutputStream.toByteArray(),
										(sender.indexOf("<") != -1) ? sender.substring(0, sender.indexOf("<")):sender,
												true,isUpdateCardName);
								
							}
							break;	
							case BUDDY_LIST:
							{
								if(sender != null ){
									// Drops everything from ';' on. With a key for the agent set,
									// the sender becomes the card name, '#' and the key; for
									// example "joe@host;x" with key "k1" gives "joe#k1".
									if(sender.indexOf(";") != -1) {
										sender = sender.substring(0, sender.indexOf(";"));
									}
									if((sender != null)&&(sender.indexOf('@') > 0)) 
									{
										GridUI.messageFrom = sender.substring(0,sender.indexOf('@'));
									}
									else if(sender != null){
										GridUI.messageFrom = sender;
									}
									if(UiController.iUiController.iKeyForAgent != null)
									{
										StringBuffer buff = new StringBuffer(GridUI.messageFrom);
										buff.append('#');
										buff.append(UiController.iUiController.iKeyForAgent);
										sender = buff.toString();
										buff = null;
									}
								}
								tempInt = iDBOp.appendRecord((byte) 2, "synctable",
								payLoadOutputStream.toByteArray(),
								(sender.indexOf("<") != -1) ? sender.substring(0, sender.indexOf("<")):sender,
										true,isUpdateCardName);
	
							}
							outputStream.reset();
							payLoadOutputStream.reset();
							continue;
						}
						dataOutStream.writeInt(tempInt);
						dataOutStream.flush();
						try
						{
							// Upserts by sender: each record's first int is skipped and its first
							// UTF string is compared with the sender. The store is closed before
							// iDBOp touches it, both on a match and before an append.
							RecordStore recor = RecordStore.openRecordStore("agent_tbl", true);
							RecordEnumeration enume = recor.enumerateRecords(null, null,false);
								
							boolean IsDone = false;
							int recId = -1;
							while (enume.hasNextElement())
							{
								recId = enume.nextRecordId();
								byte[] headerData = recor.getRecord(recId);
								if( null == headerData )
								{
									continue;
								}
	
								ByteArrayInputStream byteIn = new ByteArrayInputStream(headerData);
								DataInputStream dataIn = new DataInputStream(byteIn);
								dataIn.readInt();
	
								if(sender.equals(dataIn.readUTF()))
								{
									recor.closeRecordStore();
									iDBOp.updateRecordInDB("agent_tbl", outputStream.toByteArray(),
																recId, false, null,isUpdateCardName) ;
									IsDone = true;
									break ;
								}					  
							}
							if(!IsDone)
							{
								recor.closeRecordStore();
								iDBOp.appendRecord((byte) 2, "agent_tbl",
										outputStream.toByteArray(), null, false,isUpdateCardName);
							}
							if (null != enume )
								enume.destroy();
						}
						catch(OutOfMemoryError me )
						{
							System.gc() ;
							AllDisplays.iSelf.showConfirmation("Device is under low memory.Please restart the application.", null, "Ok", UiController.iUiController.getWidth()-60) ;
						}
						catch( Exception ex) 
						{
						}
						
						outputStream.reset();
						payLoadOutputStream.reset();
					}
					dataOutStream.close();
					payLoadDataOutStream.close();
					dataOutStream = null;
					outputStream = null;
					payLoadDataOutStream = null;
					payLoadOutputStream = null;
				} catch( RecordStoreFullException rsf )
				{
					ret = -20;
				} 
				catch (Throwable e) 
				{
					ret = -11;
				}
				return ret;
			}
	}

	
	/**
	 * Adds count entries from startIndex as new records of aTableName and keeps the store at most
	 * maxRec records: 50 for inbox, otherwise 5000. Returns 0, -20 when the store is full, -19
	 * when out of memory, or -11 for other errors. The store is closed in every case.
	 */
	public int addRecords( ResponseObject aResp, String aTableName, int startIndex, int count) throws Throwable
	{
		int ret = 0;
		RecordStore recordstore = null;
		synchronized(mutex)
		{
			try
			{
				recordstore = RecordStore.openRecordStore(aTableName, true);
				int ctr = 0;
				int recCount = recordstore.getNumRecords();
				int maxRec ;
				if(iWhichOperation == INBOX)
				{
					maxRec = 50;
				}
				else
				{
					maxRec = 5000;
				}
				if(iWhichOperation == INBOX)
				{
					// For inbox, payload stores are pruned before records are evicted below.
					deleteUnwantedPayload(count);
				}
				// Eviction count example: 48 stored, 5 new, maxRec 50 gives 48 + 5 - 50 = 3
				// deletions. With 45 stored the count is 0, so nothing is removed.
				if( (recCount+count) >= maxRec )
				{
					int id =0;
					int countToDelete = recCount+count - maxRec ;
					for (ctr=0; ctr < countToDelete; ctr++)
					{
						// deleteRecordWithContent removes the map entry it deletes, so each pass
						// finds the next smallest record id. An empty map returns 0 and nothing is
						// deleted.
						id = getSmallestRecId(recordstore);

						if( id > 0 )
						{
							deleteRecordWithContent(id, recordstore );
						}
					}
				}
				int messageId; 
				int tempInt;
				ByteArrayOutputStream outputStream = new ByteArrayOutputStreamUtil();
				DataOutputStream dataOutStream = new DataOutputStream(outputStream);
				for (ctr= startIndex; ctr < startIndex+count; ctr++)
				{
					// writeMessage returns the entry's message id, which is mapped to the record
					// id addRecord hands back, so later lookups by message id find this record.
					messageId = writeMessage(ctr, dataOutStream, false, aTableName, true);
					dataOutStream.flush();
					tempInt = recordstore.addRecord(outputStream.toByteArray(), 0, outputStream.size());
					outputStream.reset();
					getCurrentTableId().put(new Integer(messageId),
							new Integer(tempInt));
				}
				dataOutStream.close();
				outputStream.close();
				
				dataOutStream = null;
				outputStream = null;
			}
			catch( RecordStoreFullException rsf)
			{
				ret = -20;
			}
			catch( OutOfMemoryError me)
			{
				System.gc();
				ret = -19;
			}
			catch (Throwable e) 
			{
				ret = -11;
			}
			finally
			{
				try
				{
					if(null != recordstore) recordstore.closeRecordStore();
				}catch (RecordStoreException rs){}
			}
		}
		return ret;
	}
	

	
		/**
		 * Collects the message ids in the inbox map, sorts them in descending order, and for each
		 * of count passes deletes the store "inbox_tbl_" plus the id at index 5 - count if that
		 * store exists. Example: count 2 picks array[3], the fourth-largest id. Any Throwable is
		 * swallowed, so the caller continues either way.
		 */
		private void deleteUnwantedPayload(int count)
		{
			Enumeration enumeration = null;
			try{
				int counter = 0;
				int size = iInboxTableId.size();
				int[] array = null;
				if( 0 < size )
				{
					array = new int[iInboxTableId.size()];
				}

				enumeration = iInboxTableId.keys();
				while (enumeration.hasMoreElements())
				{
					int msgId = ((Integer)(enumeration.nextElement())).intValue();
					array[counter] = msgId;
					counter++;
				}

				if( 0 < size )
				{
					// Bubble sort with swaps when the left value is smaller, which leaves the
					// largest id first; [4, 9, 2] becomes [9, 4, 2].
					for(int x=0; x < array.length; x++ )
					{
						for (int y = 0; y < array.length-1; y++) 
						{
							if (array[y] < array[y + 1]) 
							{
								int temp = array[y + 1];
								array[y + 1] = array[y];
								array[y] = temp;
							}
						}
					}
				}

				if( null != array)
				{
					StringBuffer buff = null;

					for(int l=0; l < count; l++)
					{
						if( -1 < (5 - count) && array.length >= (5 - count) )
						{
							buff = new StringBuffer("inbox_tbl");
							buff.append('_');
							buff.append(array[5-count]);
							if (iDBOp.isRMSExists(buff.toString())) 
							{
								iDBOp.delete((byte) 2, 
											buff.toString());
							}
							buff = null;
						}
					}

				}	
			}catch(Throwable the){}
		}		

	
		
	
	
		/**
		 * Serialises entry ctr: id, name and number for every kind, then the fields of
		 * iWhichOperation's layout. getRecords reads that layout back in the same order. Returns
		 * the message id so callers can map it to the record they add.
		 */
		private int writeMessage(int ctr, DataOutputStream dataOutStream, boolean aIsUpdate, String aPayloadTableName, boolean aUpdateWithPayload) throws OutOfMemoryError, Throwable
		{
		int messageId = ((Integer) iMessageId.elementAt(ctr)).intValue();
		dataOutStream.writeInt(messageId);
		dataOutStream.writeUTF((String)iName.elementAt(ctr) );
		dataOutStream.writeUTF((String)iPhoneNumber.elementAt(ctr));
		int temp;
		PayloadData payload;
		int recID;
		StringBuffer buffer;
		String payloadTableName;
		switch(iWhichOperation )
		{
			case INBOX:
					dataOutStream.writeUTF((String)iReceivingTime.elementAt(ctr ) );
					temp =((Integer) iMessageStatus.elementAt(ctr)).intValue();
					dataOutStream.writeInt(temp);
					temp =((Integer) iDRMBitmap.elementAt(ctr)).intValue();
					dataOutStream.writeInt(temp);
					temp =((Integer) iNotificationBitmap.elementAt(ctr)).intValue();
					dataOutStream.writeInt(temp);
					
					temp =((Integer) iBitmap.elementAt(ctr)).intValue();
					dataOutStream.writeInt(temp);
					
					// Inbox records end with the payload store name and a record id in it, or with
					// "" and -1 when no payloads are held. With aIsUpdate the payload is taken
					// from element 0, because an update holds only the one payload being written.
					if( 0 < iPayload.size())
					{
						if( aIsUpdate)
						{
							payload = (PayloadData) iPayload.elementAt(0);
						}
						else
						{
							payload = (PayloadData) iPayload.elementAt(ctr);
						}
						// The payload store name is the table name, '_' and the message id, for
						// example "inbox_tbl" and 42 give "inbox_tbl_42". The buffer is then
						// refilled with just "42" for appendRecord's fourth argument.
						buffer = new StringBuffer(aPayloadTableName );
						buffer.append('_');
						buffer.append(messageId );
						payloadTableName = buffer.toString();
						// recID starts at 1, the first id a record store hands out, so when
						// nothing is appended here the header still points at record 1 of the
						// payload store.
						recID = 1;
						if( aUpdateWithPayload )
						{
							try
							{
								
								ByteArrayOutputStream attachByte = new ByteArrayOutputStreamUtil();
								DataOutputStream attachmentOut = new DataOutputStream(attachByte);
								DataOutputStream toWriteAt = attachmentOut;
								writeAttachment(toWriteAt, payload.iVoice ,payload.iVoiceType);
								writeAttachment(toWriteAt, payload.iText , payload.iTextType);
								writeAttachment(toWriteAt,payload.iPic ,payload.iPicType);
								toWriteAt.writeInt(0);
								toWriteAt.writeInt(0);
								toWriteAt.writeInt(0);
								writeAttachment(toWriteAt,payload.iVideo,payload.iVideoType);
								toWriteAt.writeInt(0);
								toWriteAt.writeInt(0);
								writeAttachment(toWriteAt,payload.iRTML,payload.iRTMLType );
								// Only serialised payloads of 41 to 255999 bytes are stored;
								// outside that range recID stays 1. Running out of memory while
								// building it also leaves recID at 1.
								if(( 40 < attachByte.size() )  && ( 256000 > attachByte.size() ))
									{	
									buffer.delete(0,buffer.length());
									buffer.append(messageId );
									recID = iDBOp.appendRecord((byte) 2,
											payloadTableName, attachByte.toByteArray(),
											buffer.toString(),false,false);
									buffer = null;
									}									
									}
							catch( OutOfMemoryError oome)
							{
								System.gc();
							}														
							}
						// If appendRecord returns 0 or less, neither field is written and the
						// record ends after the payload bitmap.
						if( 0 < recID )
						{
							dataOutStream.writeUTF(payloadTableName);
							dataOutStream.writeInt(recID);
						}
					}
					else
					{
						dataOutStream.writeUTF("");
						dataOutStream.writeInt(-1);
					}
			break;
			
			case BUDDY_LIST:
				dataOutStream.writeUTF((String)iMessageStatus.elementAt(ctr));
				dataOutStream.writeUTF((String)iDRMBitmap.elementAt(ctr));
				dataOutStream.writeUTF((String)iNotificationBitmap.elementAt(ctr));
				String sender = (String)iPhoneNumber.elementAt(ctr);
				// Phone numbers starting with "a:" also register name by number in the
				// controller's agent table, without replacing an existing entry.
				if( sender.startsWith("a:"))
				{
					if( !UiController.iUiController.iAgentTable.containsKey(sender))
					{
						UiController.iUiController.iAgentTable.put(sender, 
								(String)iName.elementAt(ctr));	
					}
				}
			break;
	 
			case GROUP_LIST:
				dataOutStream.writeUTF((String)iMessageStatus.elementAt(ctr));
			break;
	
			case IM_LIST:
				dataOutStream.writeUTF((String)iMessageStatus.elementAt(ctr));
				dataOutStream.writeUTF((String)iEmailID.elementAt(ctr));
			break;
		}
		return messageId;
	}
	
		
		
		
			/**
			 * Writes a count, then for each part its length, its bytes and one type byte. The loop
			 * stops at the first null part, so fewer parts than the count may follow. A null array
			 * writes a single 0. Two parts of 3 and 5 bytes take 4 + (4 + 3 + 1) + (4 + 5 + 1) =
			 * 22 bytes.
			 */
			private void writeAttachment(DataOutputStream dataOutStream, byte[][] aAttachment , byte[] aAttachmentType) throws OutOfMemoryError,Throwable
			{
				if(aAttachment != null)
				{
					dataOutStream.writeInt(aAttachment.length);
					for(int loop=0 ; loop<aAttachment.length && null != aAttachment[loop];loop++) {
						dataOutStream.writeInt(aAttachment[loop].length);
						dataOutStream.write(aAttachment[loop], 0,aAttachment[loop].length);
						dataOutStream.writeByte(aAttachmentType[loop]);
					}
				}
				else
				{
					dataOutStream.writeInt(0);
				}
			}
		
			/**
			 * Deletes every record store whose name contains "inbox_tbl_", which are the
			 * per-message payload stores named in writeMessage; "inbox_tbl" itself does not match.
			 */
			public 	void deleteAllMessagePayload()
			{
				synchronized(mutex)
				{
					String buffer1;
					String[] dataBases = RecordStore.listRecordStores();
					if ((null != dataBases) && (0 < dataBases.length))
					{
						StringBuffer buff = new StringBuffer("inbox_tbl");
						buff.append('_');
						buffer1 = buff.toString();
						buff = null;
						for (int i = 0; i < dataBases.length; i++) 
						{
							if (dataBases[i].indexOf(buffer1) > -1) 
							{
								CoreController.iSelf.deleteRecordStore(dataBases[i]);
							}
						}
					}
				}	
			}

			/**
			 * Deletes a record of "inbox_tbl" and its payload store, whatever the kind, while the
			 * record id lookup uses the current kind's map. With aRecId 0 the record is found
			 * through iSelMsgID, and nothing happens when that id is unmapped. A failure to open
			 * the store is thrown, since it comes before the try; later failures return -11.
			 */
			public  int deleteRecords(int aRecId) throws Exception 
			{
				int retVal = 0;
				RecordStore recordstore = null;
				synchronized(mutex)
				{
					recordstore = RecordStore.openRecordStore("inbox_tbl", true);
		try
		{
			if(0 == aRecId)
			{
				Integer intObj = (Integer)getCurrentTableId().get(new Integer(iSelMsgID));

				if( intObj != null ) 
				{
					int recId = ((Integer)intObj).intValue();
					if(recId > 0 )
					{
						retVal = deleteRecordWithContent(recId, recordstore );
					}
				}
			}
			else
			{
				retVal = deleteRecordWithContent(aRecId, recordstore );
			}
			
		}catch( Exception e )
		{
			retVal = -11;
		}
		finally
		{
			try
			{
				if(null != recordstore) recordstore.closeRecordStore();
			}catch (RecordStoreException rs){}
		}
		}					
		return retVal;
	}
	
	
			/**
			 * Reads the message id from the record's first int, deletes the matching "inbox_tbl_"
			 * payload store when it exists, then the record, then the map entry. Returns
			 * iDBOp.delete's result, or 0 when there was no payload store. The caller must have rs
			 * open.
			 */
			private int deleteRecordWithContent( int aRecordID, RecordStore rs ) throws Exception
			{
				int retVal = 0;
				synchronized(mutex)
				{
					byte[] data = rs.getRecord( aRecordID );
					ByteArrayInputStream byteArr = new ByteArrayInputStream( data );
					DataInputStream dataInStream = new DataInputStream( byteArr );
					int msgid = dataInStream.readInt();
					StringBuffer buff = new StringBuffer("inbox_tbl");
					buff.append('_');
					buff.append(msgid);
					if (iDBOp.isRMSExists(buff.toString())) {
						retVal = iDBOp.delete((byte) 2, 
									buff.toString());
					}
					buff = null;
					rs.deleteRecord( aRecordID );
					if( getCurrentTableId().remove( new Integer(msgid)) == null ) 
					{
					}
			}
			return retVal;
	}
	
		
		/**
		 * Clears the current kind's map and loads records from aTable into the Vectors, remapping
		 * each message id to its record id. The Vectors are not cleared first, so new entries are
		 * inserted among the ones already held. Returns 0 on success; exceptions are thrown after
		 * the enumeration and the store are released.
		 */
		public  int getRecords(String aTable, int count) throws Exception
		{
				   RecordStore recordstore = null ;
					synchronized(mutex)
					{
						RecordEnumeration recordEnum = null;
						try
						{
							recordstore = RecordStore.openRecordStore(aTable, true);
			int totalCount = recordstore.getNumRecords();
			int recCount = totalCount;
			// A positive count caps recCount, but for "inbox_tbl" at most 50 records are read no
			// matter what. Example: 120 records and count 30 read 50 from "inbox_tbl" but 30 from
			// any other table.
			if( 0 < count )
			{
				if( recCount > count)
				{
					recCount = count;		
				}
			}
			if( recCount > 0) 
			{
				Hashtable tempTbl = getCurrentTableId();
				tempTbl.clear();
				int totalToGet ;
				if (aTable.equals("inbox_tbl")) 
				{
					totalToGet = 50; 				
				} 
				else {
					totalToGet = recCount;
				}
				byte[] inputRecord;
				int tempInt;
				int index=0;
				int recId;
				ByteArrayInputStream inputStream ;
				DataInputStream inputDataStream;
				recordEnum = recordstore.enumerateRecords ( null, null, false);
				for (int i=0; i < totalToGet && recordEnum.hasNextElement(); i++)
				{
					recId = recordEnum.nextRecordId();
					inputRecord = recordstore.getRecord(recId);
					inputStream = new ByteArrayInputStream(inputRecord);
					
					
					inputDataStream = new DataInputStream(inputStream);
					tempInt = inputDataStream.readInt();
					switch(iWhichOperation )
					{
					case INBOX:
						// Inbox entries are kept in descending message id order. List entries are
						// placed by record id: with record ids read in the order 3, 7, 5 the
						// positions are 0, 0 and 1, giving 7, 5, 3. That works because each id
						// goes into the map only after its index is found.
						index = getNextIndexToInsert(
									(Vector) iMessageId, tempInt);
						break;
							case BUDDY_LIST:
					case GROUP_LIST:
					case IM_LIST:
						index= getNextBuddyOrGroupIndex(recId);
					}
	
					iMessageId.insertElementAt(new Integer(tempInt),index);
					
					tempTbl.put( new Integer(tempInt),
							new Integer(recId));
					
					iName.insertElementAt((String)inputDataStream.readUTF(), index );
					iPhoneNumber.insertElementAt((String)inputDataStream.readUTF(), index );
					// Reads fields in the order writeMessage wrote them; the payload name and
					// record id at the end of inbox records are left unread.
					switch(iWhichOperation )
					{
						case INBOX:
						iReceivingTime.insertElementAt((String)inputDataStream.readUTF(),index );
						iMessageStatus.insertElementAt(new Integer(inputDataStream.readInt()), index);
						iDRMBitmap.insertElementAt( new Integer(inputDataStream.readInt()), index);
						iNotificationBitmap.insertElementAt( new Integer(inputDataStream.readInt()), index);
						iBitmap.insertElementAt( new Integer(inputDataStream.readInt()), index);
						
						break;
	
						case BUDDY_LIST :
						iMessageStatus.insertElementAt((String)inputDataStream.readUTF(),index );
						iDRMBitmap.insertElementAt((String)inputDataStream.readUTF(),index );
						iNotificationBitmap.insertElementAt((String)inputDataStream.readUTF(),index );
						break;
					case GROUP_LIST:
						iMessageStatus.insertElementAt((String)inputDataStream.readUTF(),index );
					break;
					
					case IM_LIST:
						iMessageStatus.insertElementAt((String)inputDataStream.readUTF(),index );
						iEmailID.insertElementAt((String)inputDataStream.readUTF(),index );
					break;
	
					}
					   inputStream.close();
					   inputDataStream.close();
						
					   inputRecord = null;
					   inputDataStream = null;
					   inputStream = null;
				}
				// The counters use the store's full record count, so iEndIndex can exceed the
				// number of entries loaded.
				iItemCount = totalCount;
				iStartIndex = 0 ;
				iCurrIndex = 0 ;
				iEndIndex = iItemCount ;
			}
		} 
		catch ( Exception ex) 
		{
			throw ex;
		} 
		finally
		{
			if(null != recordEnum) recordEnum.destroy();
			try
			{
				if(null != recordstore) recordstore.closeRecordStore();
			}catch (RecordStoreException rs){}					
		}
		}
		return 0;
	}
		
	/**
	 * Every kind gets id, name, number and status. INBOX falls through into the BUDDY_LIST case,
	 * so inbox instances also get the DRM and notification Vectors, while GROUP_LIST gets only the
	 * four shared ones.
	 */
	public InboxTblObject(byte aWhichOperation) 
	{
		iMessageId = new Vector(1,1);
		iName = new Vector(1,1);
		iPhoneNumber = new Vector(1,1);
		iMessageStatus = new Vector(1,1);
		iWhichOperation = aWhichOperation;
		switch( aWhichOperation )
		{
			case IM_LIST:
				iEmailID= new Vector(1,1);
			break;
	
			case INBOX:
				iReceivingTime = new Vector(1,1);
				iEmailID= new Vector(1,1);
				iPayload = new Vector(1,1);
				iBitmap = new Vector( 1, 1 );
			case BUDDY_LIST:
				iDRMBitmap = new Vector( 1, 1 );
				iNotificationBitmap = new Vector( 1, 1 );
			break;
		}
	}
		
	/**
	 * After this, reset and deleteAt throw NullPointerException on the required Vectors, so the
	 * instance cannot be reused. Exceptions from reset are swallowed.
	 */
	public void close()
	{
			try 
			{
				reset();
				iMessageId = null;
				iName = null;
				iPhoneNumber = null;
				iReceivingTime = null;
				iEmailID = null;
				iMessageStatus = null;
				iDRMBitmap = null;
				iNotificationBitmap = null;
				iBitmap = null;
				iPayload = null;
			} catch (Exception e) 
			{
			}
}
		
	/**
	 * Clears counters, selection and the in-memory columns. The static id maps and the record
	 * stores are left untouched.
	 */
	public void reset()
	{
		  iLeftMessageCount = 0;
				iItemCount = 0;
				iStartIndex = 0;
				iCurrIndex = 0;
				iEndIndex = 0;
				iSelMenuIndex = 0;
				iSelMsgID = 0;
				iMessageId.removeAllElements();
				iName.removeAllElements();
				iPhoneNumber.removeAllElements();
				if(null != iReceivingTime ) iReceivingTime.removeAllElements();
				if(null != iEmailID ) iEmailID.removeAllElements();
				iMessageStatus.removeAllElements();
				if(null != iDRMBitmap ) iDRMBitmap.removeAllElements();
				if ( null != iNotificationBitmap ) iNotificationBitmap.removeAllElements();
				if(null != iBitmap) iBitmap.removeAllElements();
				if(null != iPayload ) iPayload.removeAllElements();
	}
		
	/**
	 * Removes position aPos from each Vector that reaches it, then steps the counters down without
	 * letting them go below 0. iStartIndex is left as it is.
	 */
	public  void deleteAt(int aPos) throws Exception
		{
				if( iMessageId.size() > aPos )iMessageId.removeElementAt(aPos);
				if( iName.size() > aPos ) iName.removeElementAt(aPos);
				if( iPhoneNumber.size() > aPos ) iPhoneNumber.removeElementAt(aPos);
				if( null != iReceivingTime && iReceivingTime.size() > aPos ) iReceivingTime.removeElementAt(aPos);
				if( null != iEmailID && iEmailID.size() > aPos ) iEmailID.removeElementAt(aPos);
				if( iMessageStatus.size() > aPos ) iMessageStatus.removeElementAt(aPos);
				if( null != iDRMBitmap && iDRMBitmap.size() > aPos ) iDRMBitmap.removeElementAt(aPos);
				if( null != iNotificationBitmap && iNotificationBitmap.size() > aPos ) iNotificationBitmap.removeElementAt(aPos);
				if( null != iBitmap && iBitmap.size() > aPos ) iBitmap.removeElementAt(aPos);
				if( null != iPayload && iPayload.size() > aPos ) iPayload.removeElementAt(aPos);
				if( iItemCount > 0 ) iItemCount--;
				if( iCurrIndex > 0 ) iCurrIndex--;
				if( iEndIndex > 0 ) iEndIndex--;
	}
		
		public   void deleteAt(int aPos, int aCount) throws Exception
		{
			// Each removal shifts later entries down, so aPos stays the same: aPos 2 with aCount 3
			// removes the original positions 2, 3 and 4.
			for( int i=0; i<aCount; i++) 
			deleteAt(aPos);
		}
	
		
		/**
		 * Copies every entry of aInboxData to the front in reverse order, inserting the source's
		 * last entry at 0 and its first at totalCount - 1. A source of a, b, c becomes c, b, a
		 * ahead of the existing entries. Missing source fields come through getField as null.
		 */
		public void addGroupFields(InboxTblObject aInboxData) throws Exception
		{
			int totalCount = aInboxData.iItemCount;
			for(int loop=0; loop<totalCount;loop++ )
			{
				insertField(loop, aInboxData.getField(totalCount-loop-1, INBOX_FIELD_MSG_ID),INBOX_FIELD_MSG_ID);
				insertField(loop, aInboxData.getField(totalCount-loop-1, INBOX_FIELD_NAME),INBOX_FIELD_NAME);
				insertField(loop, aInboxData.getField(totalCount-loop-1, INBOX_FIELD_NUMBER),INBOX_FIELD_NUMBER);
				insertField(loop, aInboxData.getField(totalCount-loop-1, INBOX_FIELD_STATUS),INBOX_FIELD_STATUS);
				switch(iWhichOperation )
				{
					case BUDDY_LIST:
					insertField(loop, aInboxData.getField(totalCount-loop-1, INBOX_FIELD_MSG_DRM),INBOX_FIELD_MSG_DRM);
					insertField(loop, aInboxData.getField(totalCount-loop-1, INBOX_FIELD_MSG_NOTIFICATION),INBOX_FIELD_MSG_NOTIFICATION);
					break;
					
					case IM_LIST:
						insertField(loop, aInboxData.getField(totalCount-loop-1, INBOX_FIELD_EMAIL),INBOX_FIELD_EMAIL);
					break;
				}
	
			}
			iItemCount = iMessageId.size();
			iStartIndex = 0;
			iEndIndex = iItemCount ;
		}
	
		/**
		 * Writes entries from index 0 until aTableName holds 50 records. 46 stored gives 4 writes,
		 * and 50 or more gives none. If fewer in-memory entries exist than are needed, elementAt
		 * throws and -11 is returned with the earlier records kept. Otherwise it returns 0 and
		 * each new record id is mapped.
		 */
		public int  addToBlankSpaceInInbox(String aTableName ) 
		{
				int retVal = 0;
				RecordStore recordstore = null;
				int messageId,tempInt; 
				try
				{
					synchronized(mutex)
					{
						recordstore = RecordStore.openRecordStore(aTableName, true);
						ByteArrayOutputStream outputStream = new ByteArrayOutputStreamUtil();
						DataOutputStream dataOutStream = new DataOutputStream(outputStream);
						int countToAdd = 50 - CoreController.iSelf.
										 getRecordCount(aTableName);
						for (int ctr=0; ctr < countToAdd; ctr++)
						{
							messageId = writeMessage(ctr, dataOutStream, false, aTableName, true);
							dataOutStream.flush();
							tempInt = recordstore.addRecord(outputStream.toByteArray(), 0, outputStream.size());
							outputStream.reset();
							getCurrentTableId().put(new Integer(messageId),
									new Integer(tempInt));
						}
						dataOutStream.close();
						outputStream.close();
						dataOutStream = null;
						outputStream = null;
					}
				}
				catch (Throwable ex) 
				{
					retVal = -11;
				}
				finally
				{
					try
					{
						if(null != recordstore) recordstore.closeRecordStore();
					}catch (RecordStoreException ex){}
				}
				return retVal;
		}
		
		
		/**
		 * Merges a page of entries from aInboxData into this window while keeping it near
		 * INBOX_WINDOW_SIZE. Space is made first by trimming the far end, then each unseen entry
		 * is added at the end for DIR_DOWN or the front for DIR_UP. For kinds other than INBOX
		 * only id, name and number are added.
		 */
		public void addFields(InboxTblObject aInboxData, int aDir, int pos, int count ) throws Exception
		{
			int tempId; 
			int gotTotalCount = count ;
			if( gotTotalCount > INBOX_WINDOW_SIZE && ( aDir == DIR_DOWN || aDir == DIR_UP ) )
			{
				gotTotalCount = INBOX_WINDOW_SIZE;
			}
			if( iItemCount >= 0 ) 
			{
				int countToDelete;
				// Example: 80 held and a page of 30 leave 20 free, so 10 go. DIR_UP removes
				// positions 70 to 79 and adds 10 to iLeftMessageCount. DIR_DOWN subtracts 30 and
				// removes the first 10.
				int diffWindowLimit = ( INBOX_WINDOW_SIZE - iItemCount );
				if( diffWindowLimit >= gotTotalCount ) 
				{
					countToDelete = 0;
				}
				else 
				{
					countToDelete =( gotTotalCount - diffWindowLimit );
				}
				if( aDir == DIR_UP )
				{
					if( countToDelete > 0 ) 
					{
						deleteAt( iItemCount-countToDelete, countToDelete );
						iLeftMessageCount += countToDelete;
					}
				}
				else 
				{
					iLeftMessageCount -= gotTotalCount;
						deleteAt( 0, countToDelete );
				}
			}
			String tempString;
			for( int i=pos; i<pos+count; i++) 
			{
				// DIR_DOWN reads the source backwards from gotTotalCount - 1, so a page of 3 from
				// pos 0 reads indexes 2, 1, 0. DIR_UP reads forward and inserts each one at 0.
				if( aDir == DIR_DOWN ) 
				{
					tempId = ((Integer) aInboxData.getField(gotTotalCount-i-1, INBOX_FIELD_MSG_ID)).intValue();
				}
				else 
				{
					tempId = ((Integer) aInboxData.getField(i, INBOX_FIELD_MSG_ID)).intValue();
				}
				
				// Ids already held are skipped; for DIR_DOWN the skip adds one back to
				// iLeftMessageCount.
				if( isMessageIdExists( tempId ) ) 
				{
					if( aDir == DIR_DOWN ) iLeftMessageCount++;
					continue;
				}
				
				switch(aDir)
				{
					case DIR_DOWN:
					{
						appendField(new Integer(tempId),INBOX_FIELD_MSG_ID);
						tempString = (String) aInboxData.getField(gotTotalCount-i-1, INBOX_FIELD_NAME);
						appendField(tempString,INBOX_FIELD_NAME);
						tempString = (String) aInboxData.getField(gotTotalCount-i-1, INBOX_FIELD_NUMBER);
						appendField(tempString,INBOX_FIELD_NUMBER);
					}
					break;
					
					case DIR_UP:
					{
						insertField(0,new Integer(tempId),INBOX_FIELD_MSG_ID);
						tempString = (String) aInboxData.getField(i, INBOX_FIELD_NAME);
						insertField(0,tempString,INBOX_FIELD_NAME);
						tempString = (String) aInboxData.getField(i, INBOX_FIELD_NUMBER);
						insertField(0,tempString,INBOX_FIELD_NUMBER);
	
					}
					break;
				}
	
				switch(iWhichOperation )
				{
					case INBOX:
					{   if(aDir == DIR_DOWN)
					{
						tempString = (String) aInboxData.getField(gotTotalCount-i-1, INBOX_FIELD_TIME);
						appendField(tempString,INBOX_FIELD_TIME);
						
						tempId = ((Integer)aInboxData.getField(gotTotalCount-i-1, INBOX_FIELD_STATUS)).intValue();
						appendField(new Integer(tempId),INBOX_FIELD_STATUS);
						
						tempId = ((Integer)aInboxData.getField(gotTotalCount-i-1, INBOX_FIELD_MSG_DRM)).intValue();
						appendField(new Integer(tempId),INBOX_FIELD_MSG_DRM);
						
						tempId = ((Integer)aInboxData.getField(gotTotalCount-i-1, INBOX_FIELD_MSG_NOTIFICATION)).intValue();
						appendField(new Integer(tempId),INBOX_FIELD_MSG_NOTIFICATION);
						tempId = ((Integer)aInboxData.getField(gotTotalCount-i-1, INBOX_FIELD_PAYLOAD_BITMAP)).intValue();
						appendField(new Integer(tempId),INBOX_FIELD_PAYLOAD_BITMAP);
					}
					else if(aDir == DIR_UP)
					{
						tempString = (String) aInboxData.getField(i, INBOX_FIELD_TIME);
						insertField(0,tempString,INBOX_FIELD_TIME);
						
						tempId = ((Integer)aInboxData.getField(i, INBOX_FIELD_STATUS)).intValue();
						insertField(0,new Integer(tempId),INBOX_FIELD_STATUS);

						tempId = ((Integer)aInboxData.getField(i, INBOX_FIELD_MSG_DRM)).intValue();
						insertField(0,new Integer(tempId),INBOX_FIELD_MSG_DRM);
						
						tempId = ((Integer)aInboxData.getField(i, INBOX_FIELD_MSG_NOTIFICATION)).intValue();
						insertField(0,new Integer(tempId),INBOX_FIELD_MSG_NOTIFICATION);
						tempId = ((Integer)aInboxData.getField(i, INBOX_FIELD_PAYLOAD_BITMAP)).intValue();
						insertField(0,new Integer(tempId),INBOX_FIELD_PAYLOAD_BITMAP);
					}
					
					
					}
					break;
				}
	
				
			}
			iItemCount = iMessageId.size();
			iStartIndex = 0;
			iEndIndex = iItemCount ;
		}
	
		 
	
	/**
	 * Ignores unknown fields and positions past the end; aPos equal to the size appends.
	 */
	public void insertField(int aPos, Object aItemValue, byte aItemId) throws Exception
	{
			Vector item = getInboxField(aItemId);
	
			if ((item == null) || (aPos > item.size())) 
			{
				return;
			}
			item.insertElementAt(aItemValue, aPos);
	 }
	
		
	public void appendField(Object aItemValue, byte aItemId) throws Exception
	{
			Vector item = getInboxField(aItemId);
	
			if( item == null ) 
			{
				return;
			}
			item.addElement( aItemValue );
		}
	
		
		/**
		 * Ignores unknown fields and positions at or past the end, so it never grows a Vector.
		 */
		public  void updateField(int aPos, Object aItemValue, byte aItemId) throws Exception
		{
			Vector item = getInboxField(aItemId);
			if( ( item == null ) || ( aPos >= item.size() ) ) 
			{
				return;
			}
			item.setElementAt(aItemValue,aPos);
	}


/**
 * Returns null rather than throwing for an unknown field or a position at or past the end.
 */
public Object getField(int aPos, byte aItemId) throws Exception
	{
	   Vector item = getInboxField(aItemId);
	   if((item == null) || (aPos >= item.size())) 
	   {
		return null;
	   }
	   return item.elementAt(aPos);
}
	
		
		/**
		 * Returns the largest leading int over all records of aAgentTable. That is 0 for an empty
		 * store or when none is above 0, and -1 on any failure. The shared lock is not taken here.
		 */
		public int getTopMessageIdFromAgents( String aAgentTable )
		{
			RecordStore record = null;
			RecordEnumeration enume = null;
			int tempInt;
			int messageId = 0;
			try
			{
				record = RecordStore.openRecordStore(aAgentTable, true);
				enume = record.enumerateRecords(null, null, false);
				while (enume.hasNextElement())
				{
					ByteArrayInputStream byteInput = new ByteArrayInputStream(enume.nextRecord());
					DataInputStream dataInput = new DataInputStream(byteInput);
					tempInt = dataInput.readInt();
					
					if( messageId < tempInt )
					{
						messageId = tempInt;
					}
					
					byteInput.close();
					dataInput.close();
					byteInput = null;
					dataInput =  null;
				}
			} catch (Throwable th) {
				messageId = -1;
			}
			finally
			{
				if( null != enume )enume.destroy();
				try
				{
					if(null != record) record.closeRecordStore();
				}catch (RecordStoreException ex){}
			}
			return messageId;
	}
	
/**
 * Replaces the columns with every record of aAgentTable, read in the header layout addAgentMessage
 * writes; the trailing fields are not read. It needs an INBOX instance, since only that kind has
 * iReceivingTime and iBitmap. Failures end the load silently.
 */
public void getAgentData( String aAgentTable )
	{
			RecordStore record = null;
			RecordEnumeration enume = null;
			int tempInt;
			try
			{
				record = RecordStore.openRecordStore(aAgentTable, true);
				enume = record.enumerateRecords(null, null, false);
				reset();
				while (enume.hasNextElement())
				{
					ByteArrayInputStream byteInput = new ByteArrayInputStream(enume.nextRecord());
					DataInputStream dataInput = new DataInputStream(byteInput);
					tempInt = dataInput.readInt();
					
					
					iMessageId.addElement(new Integer(tempInt));
					iName.addElement(dataInput.readUTF());
					iPhoneNumber.addElement(dataInput.readUTF());
					iReceivingTime.addElement(dataInput.readUTF());
					iMessageStatus.addElement(new Integer(dataInput.readInt()));
					iDRMBitmap.addElement( new Integer(dataInput.readInt()) );
					iNotificationBitmap.addElement( new Integer(dataInput.readInt()) );
					iBitmap.addElement(new Integer(dataInput.readInt()));
					
					byteInput.close();
					dataInput.close();
					byteInput = null;
					dataInput =  null;
				}
			} catch (Throwable th) {}
			finally
			{
				if( null != enume )enume.destroy();
				try
				{
					if(null != record) record.closeRecordStore();
				}catch (RecordStoreException ex){}
			}
		}
	
	

/**
 * Finds the highest record id in aTable and returns the message id stored at its start. That is 0
 * for an empty store and -1 on any exception, including reading a deleted id. Moving down one id
 * only happens when getRecord returns null, which it does for a record stored with no data.
 */
public int getTopMessageId( String aTable ) throws Exception
	{
		int retRecId = 0;
		RecordStore record = null;
		synchronized(mutex)
		{
		try
		{
				record = RecordStore.openRecordStore(aTable, true);
				RecordEnumeration iRecordEnum = record.enumerateRecords(null, null, false);
				int currRecId;
				while( iRecordEnum.hasNextElement() )
				{
					currRecId = iRecordEnum.nextRecordId();
					if( currRecId > retRecId ) 
					{
						retRecId = currRecId;
					}	
				}
				if ( null != iRecordEnum)
				iRecordEnum.destroy();
				
				// Read the message id stored in the newest record
				while( retRecId > 0 )
				{
					byte[] recordData = record.getRecord( retRecId );
					if( null != recordData )
					{
						ByteArrayInputStream inputStream = new ByteArrayInputStream(recordData);
						DataInputStream inputDataStream = new DataInputStream(inputStream);
						retRecId = inputDataStream.readInt();
						inputStream.close();
						inputDataStream.close();
						break;
					} 
					else retRecId-- ;
				}
		}
		catch( Exception e )
		{
			retRecId = -1;
		}
		finally
		{
			try
			{
				if(null != record)
				record.closeRecordStore();
			}catch (RecordStoreException rs){}					
		}
		}
		return retRecId;
	}							 

	
							 									
				
		// Index that keeps the message ids in descending order
		private int getNextIndexToInsert(Vector aVector, int aMessageId) 
		{
			// Returns the first position whose id is not above aMessageId, or the end if there is
			// none. For 9, 7, 3, inserting 5 gives 2 and inserting 7 gives 1, so equal ids go
			// before the existing one.
			int size = aVector.size();
			int idd= 0;
			int i;
			for( i=0; i<size; i++) 
			{
				idd = ((Integer) aVector.elementAt(i))
						.intValue();
				if( aMessageId >= idd) 
				{
					idd = i;
					break;
				}
			}
			if( i == size ) 
			{
				idd = size;
			}
			return idd;
		}
	
	
		/**
		 * Counts the mapped record ids larger than aRecId, which puts entries in descending record
		 * id order. It only counts ids already in the map.
		 */
		private int getNextBuddyOrGroupIndex( int aRecId )
		{
			int i=0;
			Enumeration enume = getCurrentTableId().elements();
			int id;
			while ( enume.hasMoreElements() )
			{
				id = ((Integer )enume.nextElement()).intValue();
				if ( id >aRecId )
				{
					i++;
				}
			}
			return i;
		}
	
		/**
		 * Returns the message id whose record id is largest, or 0 for an empty map. It steps the
		 * values and keys enumerations together, relying on both walking the table in the same
		 * order.
		 */
		public int getTopId() 
		{
			int retId = 0;
			Enumeration enume = getCurrentTableId().elements();
			Enumeration key = getCurrentTableId().keys();
			Object obj = null;
			int id;
			Integer msgIdObj = new Integer(0);
			while (enume.hasMoreElements()) {
				id = ((Integer) enume.nextElement()).intValue();
				obj = key.nextElement();
				if (id > retId) {
					retId = id;
					msgIdObj = (Integer) obj;
				}
			}
			return msgIdObj.intValue();
		}
	
		public boolean isMessageIdExists(int aMessageId) 
		{
			int id;
			// Linear search of the in-memory ids only, not the store.
			int count = iMessageId.size();
			for (int i = 0; i < count; i++) {
				id = ((Integer) iMessageId.elementAt(i)).intValue();
				if (id == aMessageId) {
					return true;
				}
			}
			return false;
		}

	
		
		/**
		 * Scans every non-empty record of aTable for one whose first int equals aMessageId. Errors
		 * are thrown to the caller after the enumeration and the store are released.
		 */
		public boolean isMessageIdExistInDB( String aTable, int aMessageId ) throws Exception 
		{
			RecordStore record = null;
			RecordEnumeration recordEnum = null;
			int currRecId;
			byte[] data;
			synchronized(mutex)
			{
				try
				{
					record = RecordStore.openRecordStore(aTable, true);
					recordEnum = record.enumerateRecords(null, null, false);
					while (recordEnum.hasNextElement()) 
					{
						currRecId = recordEnum.nextRecordId();
						data = record.getRecord(currRecId);
						if( null != data )
						{
							ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
							DataInputStream dataIn = new DataInputStream(byteIn);
	
							if(aMessageId == dataIn.readInt()) 
							{
								byteIn.close();
								dataIn.close();
								data = null;
								return true;
							}
						}
						data = null;
					}
					return false;
				}
				finally
				{
					if( null != recordEnum) recordEnum.destroy();
					if( null != record) record.closeRecordStore();
				}
			}
		}
	
	
	
	/**
	 * Overwrites the record mapped to aMessageId in the inbox map, whatever the kind, with
	 * in-memory entry aIndex. Returns 0 after writing and -1 when no record is mapped. Errors are
	 * thrown after freeing memory and closing the store.
	 */
	public int updateMessage( int aMessageId, 
						 int aIndex,
						 String aTable,
						 boolean aUpdateWithPayload ) throws OutOfMemoryError,Throwable
	{
		RecordStore rs = null;
		synchronized(mutex)
		{
			try 
			{
				rs = RecordStore.openRecordStore(aTable, true);
				if( null == rs ) return -1;
				int recId = 0; 
				Integer intObj = (Integer) iInboxTableId.get(new Integer(aMessageId));
				if(intObj != null ) recId = ((Integer)intObj).intValue();
				if(  recId > 0 ) 
				{
					ByteArrayOutputStream outputStream = new ByteArrayOutputStreamUtil();
					DataOutputStream dataOutStream = new DataOutputStream(outputStream);
					// For indexes above 4 only the header fields are written and the record ends
					// after the bitmap. Indexes 0 to 4 go through writeMessage with iPayload
					// element 0 and can store a new payload record.
					if(aIndex > 4 ) 
					{
						dataOutStream.writeInt(aMessageId);
						dataOutStream.writeUTF((String)iName.elementAt(aIndex));
						dataOutStream.writeUTF((String)iPhoneNumber.elementAt(aIndex));
						dataOutStream.writeUTF((String)iReceivingTime.elementAt(aIndex));
						dataOutStream.writeInt(((Integer)iMessageStatus.elementAt(aIndex)).intValue());
						dataOutStream.writeInt(((Integer)iDRMBitmap.elementAt(aIndex)).intValue());
						dataOutStream.writeInt(((Integer)iNotificationBitmap.elementAt(aIndex)).intValue());
						dataOutStream.writeInt(((Integer)iBitmap.elementAt(aIndex)).intValue());
					} else writeMessage(aIndex, dataOutStream, true, aTable, aUpdateWithPayload);
					dataOutStream.flush();
					rs.setRecord(recId, outputStream.toByteArray(), 0, outputStream.size());
	
					dataOutStream.close();
					outputStream.close();
					dataOutStream = null;
					outputStream =null;
					return 0; 
				}
			}
			catch( OutOfMemoryError me )
			{
				System.gc();
				throw me;
			}
			catch( Exception ex) 
			{
				throw ex;
			}
			finally
			{
				try{
				if(null != rs) rs.closeRecordStore();
				}
				catch (RecordStoreException rse){
				}
			}
		}
		return -1; 
	}

		
		/**
		 * Rebuilds the attachments of a message by following its inbox record to the payload store
		 * and record. Returns null when the message id is unmapped or on any failure while
		 * reading.
		 */
		public  PayloadData getPayload( int aMessageId ) throws Exception
		{
			PayloadData payloadData = null;
			RecordStore rs=null;
			synchronized(mutex)
			{
				payloadData = new PayloadData(); 
				Integer id = (Integer) iInboxTableId.get(new Integer(aMessageId));
				if(id == null){return null;}
				int recId = id.intValue();
				rs = RecordStore.openRecordStore("inbox_tbl", true);
				try {
					byte[] inputRecord =  rs.getRecord(recId);
					ByteArrayInputStream inputStream = new ByteArrayInputStream(
							inputRecord);
					DataInputStream inputDataStream = new DataInputStream(
							inputStream);
					// Skips id, name, number, time, status, DRM and notification to reach the
					// payload bitmap.
					inputDataStream.readInt();
					inputDataStream.readUTF();
					inputDataStream.readUTF();
					inputDataStream.readUTF();
					inputDataStream.readInt();
					inputDataStream.readInt();
					inputDataStream.readInt();

					int bitmap = inputDataStream.readInt();
					int offset = 0;
					ByteArrayInputStream payByteIn = null;
					DataInputStream payDataIn = null;

					if (bitmap > 0) {
						String table = inputDataStream.readUTF();
						if (!table.equals("")) {
							byte[] payData = null;
							int recID = inputDataStream.readInt();

							if (recID > 0) {
								payData = iDBOp.getRecordFromDBForRecId(table, recID, false);
							}
							if( null != payData )
							{
								payByteIn = new ByteArrayInputStream(payData);
								payDataIn = new DataInputStream(payByteIn);
							}
						}
					}
					int payloadCount=0;
					if( null != payDataIn)
					{
						// Each pass reads one slot count in the order writeAttachment wrote them,
						// fills the field its bit names, then clears that bit. The loop stops
						// after the highest set bit. Example 0x41: slot 0 fills voice, slots 1 to
						// 5 are counted, slot 6 fills video, and the bitmap is 0.
						while (bitmap > 0) {
							payloadCount = payDataIn.readInt();
							if (payloadCount > 0) {
								switch (bitmap & (1 << offset)) {
								case 1:
									payloadData.iPayloadTypeBitmap |= 1;
									payloadData.iVoice = new byte[payloadCount][];
									payloadData.iVoiceType = new byte[payloadCount];
									for (int i = 0; i < payloadCount; i++) {
										int payloadLen = payDataIn.readInt();
										if (0 < payloadLen) {
				 										payloadData.iVoice[i] = new byte[payloadLen];
											payDataIn.read(
													payloadData.iVoice[i], 0,
													payloadLen);
											payloadData.iVoiceType[i] = payDataIn.readByte();
										}
									}
									break;

								case 2:
									payloadData.iPayloadTypeBitmap |= 2;
									payloadData.iText = new byte[payloadCount][];
									payloadData.iTextType = new byte[payloadCount];
									for (int i = 0; i < payloadCount; i++) {
										int payloadLen = payDataIn.readInt();
										if (0 < payloadLen) {
											payloadData.iText[i] = new byte[payloadLen];
											payDataIn.read(payloadData.iText[i],
													0, payloadLen);
											payloadData.iTextType[i] = payDataIn
													.readByte();
										}
									}
									break;

								case 4:
									payloadData.iPayloadTypeBitmap |= 4;
									payloadData.iPic = new byte[payloadCount][];
									payloadData.iPicType = new byte[payloadCount];
									for (int i = 0; i < payloadCount; i++) {
										int payloadLen = payDataIn.readInt();
										if (0 < payloadLen) {
											payloadData.iPic[i] = new byte[payloadLen];
											payDataIn.read(payloadData.iPic[i],
													0, payloadLen);
											payloadData.iPicType[i] = payDataIn
													.readByte();
										}
									}
									break;

								case 0x40:
									payloadData.iPayloadTypeBitmap |= 0x40;
									payloadData.iVideo = new byte[payloadCount][];
									payloadData.iVideoType = new byte[payloadCount];
									for (int i = 0; i < payloadCount; i++) {
										int payloadLen = payDataIn.readInt();
										if (0 < payloadLen) {
											payloadData.iVideo[i] = new byte[payloadLen];
											payDataIn.read(payloadData.iVideo[i],
													0, payloadLen);
											payloadData.iVideoType[i] = payDataIn
													.readByte();
										}
									}
									break;

								case 0x200:
									payloadData.iPayloadTypeBitmap |= 0x200;
									payloadData.iRTML = new byte[payloadCount][];
									payloadData.iRTMLType = new byte[payloadCount];
									for (int i = 0; i < payloadCount; i++) {
										int payloadLen = payDataIn.readInt();
										if (0 < payloadLen) {
											payloadData.iRTML[i] = new byte[payloadLen];
											payDataIn.read(payloadData.iRTML[i],
													0, payloadLen);
											payloadData.iRTMLType[i] = payDataIn
													.readByte();
										}
									}
									break;
								}
							}
							bitmap &= ~(1 << offset);
							offset++;
						}
					}

					if( null != inputStream )inputStream.close();
					if( null != inputDataStream )inputDataStream.close();
					if( null != payDataIn )payDataIn.close();
					if( null != payByteIn )payByteIn.close();
				} 
				catch ( OutOfMemoryError me)
				{
					System.gc();
					payloadData = null;
				}
				catch( Exception ex) 
				{
					payloadData = null;
				}
				finally
				{
					try
					{
						if(null != rs) rs.closeRecordStore();
					}catch (RecordStoreException rss)
					{
						
					}
				}
				return payloadData;
			}
		}
	
		
		/**
		 * Picks the static id map for iWhichOperation, or null for an unknown kind.
		 */
		private Hashtable getCurrentTableId() 
		{
			switch(iWhichOperation)
			{
			case INBOX:
				return iInboxTableId;

			case BUDDY_LIST:
				return iBuddyTableId;

			case GROUP_LIST:
				return iGroupTableId;

			case IM_LIST:
				return iIMTableId;
			}
			return null;
		}
	

	/**
	 * iPayload and the voice, text and VEDIO ids have no case here, so field calls on them return
	 * null or do nothing.
	 */
	private Vector getInboxField(byte aItemId) {
		switch (aItemId) {
		case INBOX_FIELD_MSG_ID:
			return iMessageId;
		case INBOX_FIELD_NAME:
			return iName;
		case INBOX_FIELD_NUMBER:
			return iPhoneNumber;
		case INBOX_FIELD_TIME:
			return iReceivingTime;
		case INBOX_FIELD_STATUS:
			return iMessageStatus;
		case INBOX_FIELD_EMAIL:
			return iEmailID;
		case INBOX_FIELD_MSG_DRM:
			return iDRMBitmap;
		case INBOX_FIELD_MSG_NOTIFICATION:
			return iNotificationBitmap;
		case INBOX_FIELD_PAYLOAD_BITMAP:
			return iBitmap;
		}
		return null;
	}
}
