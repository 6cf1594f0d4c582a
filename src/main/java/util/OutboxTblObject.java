/*
 * Stores queued message requests as binary records in MIDP record stores and reads them back into
 * parallel per-record arrays plus a shared PayloadData. addRecords writes each record in a fixed
 * field order: transaction id, operation, api, retry count, header, script, time and payload
 * bitmap, then the voice, text, picture and video sections. Every reader or rewriter here must
 * walk that same order to stay aligned. Voice bytes live in a separate store reached through
 * DBOperation, and the record keeps only their name and id. Most store access is serialized on one
 * static mutex, and many failures end by deleting the whole table through deleteAllRequest.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Outbox Table Object.
 */

public class OutboxTblObject {
	/**
	 * Retry limit value. getRecId treats a record as over a limit only when its stored retry count
	 * is strictly greater than the limit passed to deleteRecord, so with a limit of 3 a count of 4
	 * matches and a count of 3 does not.
	 */
	public static final int MAX_RETRY_COUNT = 3;
	/**
	 * Transaction Id List.
	 */
	public int[] iIdList;
	/**
	 * Operation List.
	 */
	public int[] iOp;
	/**
	 * Api list.
	 */
	public int[] iApi;
	/**
	 * Retry count.
	 */
	public int[] iRetryCount;
	/**
	 * Payload Bitmap .
	 */
	public int[] iBitmap;
	/**
	 * Message Sent Time.
	 */
	public long[] iSentTime;
	/**
	 * Header.
	 */
	public String[] iHeader;
    /**
	 * iScript
	 */
	public String[] iScript;
	/**
	 * PayloadData class.
	 *
	 * @see PayloadData
	 */
	public PayloadData iPayloadData;
	/**
	 * Opaque request object held next to the payload; close releases it together with
	 * iPayloadData.
	 */
	public Object iRequestInfo;
	/**
	 * Common Message Operation.
	 */
	public int iMessageOp;
	/**
	 * Payload Counter.
	 */
	public int iPayloadCount;
	/**
	 * Destination Contact Id.
	 */
	public String[] iDestContacts;
	/**
	 * RequestReceive command Message Id.
	 */
	public int iMessageId;
	/**
	 * RequestReceive command recieve direction.
	 */
	public int iDirectionMore;
	/**
	 * RequestReceive command fetch data count.
	 */
	public int iFetchCount;
	/**
	 * Message Id String.
	 */
	public String iMessageIDString;
	/**
	 * Remember the previous count.
	 */
	public int iInOutCount = 0;
	/**
	 * No of records returned by the RMS
	 */
	public int iReturnCount;
	/**
	 * Extra command.
	 */
	public String iExtraCommand;
	/**
	 * AutoPlay command.
	 */
	public int iAutoPlay;
	/**
	 * chatRequest. Will be used only in case it is a chat request.
	 */
	public int iChatRequest;
	public int iMessageType;
	public int iChatMessageType;
	/**
	 * Used for operations reqd to be synchronized
	 */
    private static final Object mutex = new Object();

	public int iLoginAsInvisible;

	/**
	 * Close the objects.
	 */
	public void close() {
		// Drops only the payload and request references; the per-record arrays and counters keep
		// their contents, so they can still be read after close.
		iPayloadData = null;
		iRequestInfo=null;
	}
	/**
	 * Create the Outbox object.
	 */
	public OutboxTblObject() {
	}


    /**
     * Creates the object for a single element array.
     *
     * @param aCount element to be created the object for.
     * @param aOperation operation
     * @param aMessageOp messageoperation
     */
	public OutboxTblObject(final int aCount, final int aOperation, final int aMessageOp) {
		// Delegates to the sizing constructor, so every per-record array has aCount slots and
		// iInOutCount starts at aCount; only slot 0 of the operation list is filled, which matches
		// addRecords serializing slot 0 alone.
		this(aCount);
        iOp[0] = aOperation;
        iMessageOp = aMessageOp;
	}

  /**
   * Creates the object for the element count passed.
   *
   * @param aCount element to be created the object for.
   */
	public OutboxTblObject(final int aCount) {
		// Each array index i describes one record, and all arrays share the same length so the
		// readers can fill index i of each of them from the same stored record.
		iIdList = new int[aCount];
		iOp = new int[aCount];
		iApi = new int[aCount];
		iRetryCount = new int[aCount];
		iHeader = new String[aCount];
        iScript = new String[aCount];
		iSentTime = new long[aCount];
        iBitmap = new int[aCount];
        // Payload storage sized for the same count; the readers index its voice and text slots by
        // record position.
        iPayloadData = new PayloadData(aCount);
		// Acts as the batch size for both getRecords variants and updateAllTransactionIds, which
		// clamp it down to the number of stored records before reading.
		iInOutCount = aCount;
	}

	/**
	 * Adds the outbox data to the record store.
	 * Following is the sequence of serialization.
     * - iIdList[0]
     * - iOp[0]
     * - iApi[0]
     * - iRetryCount[0]
     * - iHeader[0]
     * - iScript[0]
     * - aCurrentTime
     * - iPayloadData.iPayloadTypeBitmap
     * - if voice is available
     * --   voice length, voice record name, voice record id and type
     * - if text is available
     * --   iPayloadData.iText[0]
     * - if picture is available
     * --   length of the number of pictures
     * --   iPayloadData.iPic
     * - if video is available
     * --   length of the number of videos
     * --   iPayloadData.iVideo
	 *
	 * @param aTable Table Name.
	 *
	 * @return int condition i.e. success(0) or failure(negative)
	 */
    public int addRecords(final String aTable) throws Throwable{
		// 0 means the record was added; -4 means the store is full or the outbox is at its limit,
		// -19 means out of memory, and -11 covers any other failure.
		int ret = 0;
		RecordStore iRecordstore = null;
		synchronized (mutex) {
            // Opened outside the try, so a failure to open propagates to the caller instead of
            // mapping to an error code, and no table is wiped.
            iRecordstore = RecordStore.openRecordStore(aTable, true);
            try {
                int recCount = iRecordstore.getNumRecords();
                // A table is capped at ten records. The outbox refuses new requests with -4; the
                // finally block still closes the store and, since ret is still 0, does not wipe
                // it. Any other table evicts one existing record to make room.
                if(recCount >= 10) {
                    if(aTable.equals("outbox_tbl")) {
                        return -4;
                    }   //Deleting one entry once the limit of 10 is reached
                    // With no filter or comparator the enumeration order is
                    // implementation-defined, so the evicted record is whichever one the
                    // enumeration reports first when walked backwards, not necessarily the oldest.
                    RecordEnumeration iRecordEnum = iRecordstore.enumerateRecords(null, null, false);
                    if (iRecordEnum.hasPreviousElement()) {
                        iRecordstore.deleteRecord(iRecordEnum.previousRecordId());
                    }
                    if (null != iRecordEnum) {
                        iRecordEnum.destroy();
                    }
                    // The store is closed and reopened after the eviction, and iRecordstore is
                    // reassigned so that the finally block closes the new handle.
                    iRecordstore.closeRecordStore();
                    iRecordstore = RecordStore.openRecordStore(aTable, true);
                }
				ByteArrayOutputStream outputStream = new ByteArrayOutputStreamUtil();
				DataOutputStream dataOutStream = new DataOutputStream(outputStream);
				// From here on the write order is the record layout. Adding or reordering a field
				// needs the same change in getRecords, getPayload, getLastTransId, deleteRecord,
				// deleteAllRequest, getRecId, updateAllTransactionIds, updateRetryCount and
				// deleteAllRequestExceptVTOV.
				dataOutStream.writeInt(iIdList[0]);
				dataOutStream.writeInt(iOp[0]);
				dataOutStream.writeInt(iApi[0]);
				// recCount is the count taken when the store was opened. A record added to an
				// empty table gets a retry count of 0 whatever iRetryCount[0] holds; otherwise the
				// caller's value is kept.
				if(recCount == 0) {
					dataOutStream.writeInt(0);
				} else {
					dataOutStream.writeInt(iRetryCount[0]);
				}
				// writeUTF cannot take null, so a missing header or script is stored as an empty
				// string and reads back as empty, not as null.
				if(iHeader[0] == null) {
					dataOutStream.writeUTF("");
				} else {
                    dataOutStream.writeUTF(iHeader[0]);
				}
                if(iScript[0] == null) {
                    dataOutStream.writeUTF("");
                } else {
                    dataOutStream.writeUTF(iScript[0]);
                }
				// The stored time is the current time in milliseconds at the moment of writing,
				// not any value taken from iSentTime.
				Calendar cal = Calendar.getInstance();
				long time = cal.getTime().getTime();
				dataOutStream.writeLong(time);

                // Only the shared bitmap is written; deleteRecord and deleteAllRequest test its
                // bits to decide which external entries to remove.
                dataOutStream.writeInt(iPayloadData.iPayloadTypeBitmap);

                // Voice serialization is handled here
                if(iPayloadData.iVoice[0] == null) {
                    dataOutStream.writeInt(0);
                } else {
                    // The voice bytes go to a separate store. The record keeps the original
                    // length, the name of that entry, the id it returned and the type. The name is
                    // the table name, an underscore and the transaction id, so table "inbox_tbl"
                    // with id 42 gives "inbox_tbl_42".
                    dataOutStream.writeInt(iPayloadData.iVoice[0].length);
                    StringBuffer buff = new StringBuffer(aTable);
                    buff.append('_');
                    buff.append(iIdList[0]);
                    int recid = DBOperation.getInstance().appendRecord(
                            (byte) 2,
                            buff.toString(),
                            iPayloadData.iVoice[0],
                            null, false, false);
                    dataOutStream.writeUTF(buff.toString());
                    // A returned id below 1 counts as a failed append; the throw lands in the
                    // Throwable catch, which gives -11 and a wipe of the table.
                    if(1 > recid) {
                        throw new InvalidRecordIDException("wrong record id");
                    }
                    dataOutStream.writeInt(recid);
                    dataOutStream.writeByte(iPayloadData.iVoiceType[0]);
                }

                // Text data serialization is handled here
				if(iPayloadData.iText[0] == null) {
                    dataOutStream.writeInt(0);
                } else {
                    // Text is stored inline as its length, the raw bytes and one type byte, and
                    // the readers use that same length to read it back.
                    dataOutStream.writeInt(iPayloadData.iText[0].length);
                    dataOutStream.write(iPayloadData.iText[0], 0, iPayloadData.iText[0].length);
                    dataOutStream.writeByte(iPayloadData.iTextType[0]);
                }

                // Picture data serialization is handled here
                if (iPayloadData.iPic[0] == null) {
                    // Slot 0 decides whether the section is present. When it is, the count written
                    // is the full array length and every slot is serialized, so every slot must be
                    // non-null then.
                    dataOutStream.writeInt(0);
                } else {
                    // Each picture entry is written as its byte length, the bytes and a type byte.
                    // Readers that load data treat these bytes as a UTF-8 file path and fetch the
                    // file contents.
                    dataOutStream.writeInt(iPayloadData.iPic.length);
                    for(int i = 0; i < iPayloadData.iPic.length; i++) {
                        dataOutStream.writeInt(iPayloadData.iPic[i].length);
                        dataOutStream.write(iPayloadData.iPic[i], 0, iPayloadData.iPic[i].length);
                        dataOutStream.writeByte(iPayloadData.iPicType[i]);
                    }
                }

                // Video data serialization is handled here
                if(iPayloadData.iVideo[0] == null) {
                    dataOutStream.writeInt(0);
                } else {
                    // Same layout as the pictures: the clip count, then a length, the bytes and a
                    // type byte for each clip.
                    dataOutStream.writeInt(iPayloadData.iVideo.length);
                    for(int i = 0; i < iPayloadData.iVideo.length; i++) {
                        dataOutStream.writeInt(iPayloadData.iVideo[i].length);
                        dataOutStream.write(iPayloadData.iVideo[i], 0, iPayloadData.iVideo[i].length);
                        dataOutStream.writeByte(iPayloadData.iVideoType[i]);
                    }
                }
                // Flushed before toByteArray so every buffered byte reaches the record.
                dataOutStream.flush();

				// The record is appended under a new id assigned by the store; that id is not kept
				// here.
				iRecordstore.addRecord(outputStream.toByteArray(), 0, outputStream.size());
                outputStream.reset();
                dataOutStream.close();
			} catch (RecordStoreFullException fullex) {
				// A full store maps to -4 and, like the ten-record limit, leaves the table intact.
				ret = -4;
		    } catch (OutOfMemoryError me) {
	    		ret = -19;
            } catch (Throwable e) {
				// Any other failure, including the invalid voice record id above, maps to -11.
				ret = -11;
			}finally {
                try {
                	if (null != iRecordstore) {
	           			iRecordstore.closeRecordStore();
                	}
                    // Any failure other than -4 deletes the whole table, including the voice
                    // entries of its records, through deleteAllRequest after the store is closed.
                    // A RecordStoreException from closing is swallowed and skips that wipe.
                    if (0 != ret && -4 != ret) {
                        deleteAllRequest(aTable);
                    }
				} catch (RecordStoreException rs) {
                }
			}
		}
		return ret;
	 }

    /**
     * Finds the smallest record id from the enumerator that is greater than aAfter
     *
     * @param iRecordstore record store for the outbox / inbox
     * @param aAfter record id to start after
     * @return returns the smallest record id, or -1 if none
     */
    public int getSmallestRecID(RecordStore iRecordstore, int aAfter) {
        // Scans every record id linearly, ignores ids not above aAfter and keeps the smallest one
        // left. For ids {5, 2, 9}, aAfter 2 gives 5 and aAfter 9 gives -1. Feeding each result
        // back in as aAfter walks the store in ascending id order, which is how getRecords reads a
        // batch.
        int retRecId = -1;
        int currRecId = 0;
        try {
			RecordEnumeration iRecordEnum = iRecordstore.enumerateRecords(null, null, false);
            while (iRecordEnum.hasNextElement()) {
                currRecId = iRecordEnum.nextRecordId();
                if(currRecId > aAfter && (currRecId < retRecId || retRecId == -1)) {
                    retRecId = currRecId;
                }
            }
			if (null != iRecordEnum) {
                    iRecordEnum.destroy();
            }
		}catch (Exception e) {
        }
        // Any exception during the scan is swallowed, so the result is the best id found before
        // it, or -1.
        return retRecId;
    }

    /**
     * Returns the transaction id stored in the record with the highest record id, or 0 when the
     * store is empty. The store is opened under the mutex and created if absent. Record ids are
     * handed out in increasing order, so this is the most recently added record that still exists.
     */
    public static int getLastTransId(final String aTable) {
        int retRecId = 0;
        int currRecId = 0;
        RecordStore iRecordstore =null;
		synchronized (mutex) {
            try{
                iRecordstore = RecordStore.openRecordStore(aTable,true);
                RecordEnumeration iRecordEnum =iRecordstore.enumerateRecords(null,null,false);
                while(iRecordEnum.hasNextElement()){
                    currRecId=iRecordEnum.nextRecordId();
                    // The highest record id picks the record, not the largest transaction id.
                    if(currRecId>retRecId) {
                        retRecId=currRecId;
                    }
                }
                if(retRecId > 0){
                    byte[] inputRecord = iRecordstore.getRecord(retRecId);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(inputRecord);
                    DataInputStream inputDataStream = new DataInputStream(inputStream);
                    // The first int of every record is its transaction id, so only that field is
                    // read, and retRecId now holds a transaction id rather than a record id.
                    retRecId = inputDataStream.readInt();// return the transId as the retRecId
                    inputStream.close();
                    inputDataStream.close();
                }
                if (null != iRecordEnum) {
                    iRecordEnum.destroy();
                }
            }catch (Exception e){

            } finally {
                try {
                    if(null != iRecordstore){
                        iRecordstore.closeRecordStore();
                    }
                    }catch (RecordStoreException rs) {
                    }
                }
            }
          // Exceptions are swallowed, so the caller gets 0 or whatever value retRecId held when
          // the failure happened.
          return retRecId;
        }
	/**
	 * Get the outbox data from the record store.
	 *
	 * Gets the records from the outbox table with in units of batch.
	 * Sequence and the number of elements will be the same as that of the
	 * serialisation function(addRecords)
	 * @param aTable table name.
	 * @param aWithData whether to fetch the actual data or ont.
	 * @return int condition i.e. success(0) or failure.
	 * @see #addRecords
	 */
	public int getRecords(final String aTable, final boolean aWithData) throws Exception {
		// Returns 0 on success. It returns -1 when a picture or video file could not be loaded;
		// the rest of the batch is still read and the table is kept. It returns -19, -11 or -9 for
		// memory, store or other failures, and each of these wipes the table.
		int ret = 0;
        int len = 0;
		RecordStore iRecordstore = null;
		synchronized (mutex) {
            // Opening happens outside the try, so an open failure is thrown to the caller and
            // nothing is deleted.
            iRecordstore = RecordStore.openRecordStore(aTable, true);
            try {
			RecordEnumeration iRecordEnum = null;
			int recCount = iRecordstore.getNumRecords();
			if(recCount > 0) {
				// The batch never exceeds the stored record count, and iInOutCount keeps the
				// clamped value, so callers learn how many slots were filled.
				if(iInOutCount > recCount) {
					iInOutCount = recCount;
				}
                byte[] inputRecord = null;
			    ByteArrayInputStream inputStream = null;
			    DataInputStream inputDataStream = null;
                // Starting from 0 and passing each found id back in makes getSmallestRecID return
                // the records in ascending id order, one per slot i.
                int recId = 0;
				for (int i = 0 ; i < iInOutCount; i++) {
                    recId = getSmallestRecID(iRecordstore, recId);
					// Since the batch is clamped to the record count, a next id exists for each
					// slot; a -1 here would make getRecord throw and end in -11.
					inputRecord = iRecordstore.getRecord(recId);
			   		inputStream = new ByteArrayInputStream(inputRecord);
			 		inputDataStream = new DataInputStream(inputStream);

					// Fields are read in exactly the order addRecords wrote them, into slot i of
					// each array.
					iIdList[i] = inputDataStream.readInt();
					iOp[i] = inputDataStream.readInt();
					iApi[i] = inputDataStream.readInt();
					iRetryCount[i] = inputDataStream.readInt();
					iHeader[i] = inputDataStream.readUTF();
                    iScript[i] = inputDataStream.readUTF();
					iSentTime[i] = inputDataStream.readLong();

                    // The payload bitmap is one shared field, so after the loop it holds the
                    // bitmap of the last record read.
                    iPayloadData.iPayloadTypeBitmap = inputDataStream.readInt();
                    len = inputDataStream.readInt();
                    if(len > 0) {
                        // The voice length only signals that a voice entry exists. The bytes are
                        // fetched from the separate voice store by the saved name and record id,
                        // replacing the array allocated here.
                        iPayloadData.iVoice[i] = new byte[len];
                        String voiceFile = inputDataStream.readUTF();
                        int voiceRecId = inputDataStream.readInt();
                        iPayloadData.iVoice[i] = DBOperation.getInstance().getRecordFromDBForRecId(voiceFile,voiceRecId,false);
                        iPayloadData.iVoiceType[0] = inputDataStream.readByte();
                    } else {
                        iPayloadData.iVoice[i] = null;
                    }   len = inputDataStream.readInt();

                    if(len > 0) {
                        iPayloadData.iText[i] = new byte[len];
                        inputDataStream.read(iPayloadData.iText[i], 0, len);
                        iPayloadData.iTextType[i] = inputDataStream.readByte();
                    } else {
                        iPayloadData.iText[i] = null;
                    }
                    len = inputDataStream.readInt();

                    if (len > 0) {
                        int length = 0;
                        // The picture arrays are reallocated to this record's count, so pictures
                        // from an earlier record in the same batch are replaced.
                        iPayloadData.iPic = new byte[len][];
                        iPayloadData.iPicType = new byte [len];
                        // With aWithData the stored bytes are decoded as a UTF-8 file path and the
                        // file contents are loaded; without it the stored bytes are copied as they
                        // are.
                        if (aWithData) {
                            int loop =0;
                            byte[] filePathByte = null;
                            String filePath;
                            byte[] data=null;
                            for(loop = 0; loop < len; loop++) {
                                length = inputDataStream.readInt();
                                filePathByte = new byte[length];
                                inputDataStream.read(filePathByte, 0, length);
                                filePath = new String(filePathByte, "UTF-8");
                                // A blank path yields an empty array. A path whose file cannot be
                                // loaded leaves the slot null and sets ret to -1, which the
                                // finally block does not treat as a reason to wipe.
                                if(filePath.trim().length() != 0) {
                                    data = DBOperation.getInstance().getFileData(filePath);
                                    if(null != data) {
                                    iPayloadData.iPic[loop] = data;
                                } else {
                                        ret = -1;
                                    }
                                } else {
                                    iPayloadData.iPic[loop] ="".getBytes();
                                }
                                iPayloadData.iPicType[loop]  = inputDataStream.readByte();
                                }
                        }else {
                            for(int loop = 0; loop < len; loop++) {
                                length = inputDataStream.readInt();
                                iPayloadData.iPic[loop] = new byte[length];
                                inputDataStream.read(iPayloadData.iPic[loop], 0, length);
                                iPayloadData.iPicType[loop]  = inputDataStream.readByte();
                            }
                        }
                    } else {
                        iPayloadData.iPic [i]= null;
                    }

                    len = inputDataStream.readInt();
                    if(len > 0) {
                        int length = 0;
                        // Videos follow the same scheme as pictures, but only an empty path counts
                        // as blank here; a path made of spaces is still looked up.
                        iPayloadData.iVideo = new byte[len][];
                        iPayloadData.iVideoType = new byte [len];
                        if(aWithData) {
                            int loop =0;
                            byte[] filePathByte = null;
                            String filePath;
                            byte[] data=null;

                            for(loop = 0; loop < len; loop++) {
                                length = inputDataStream.readInt();
                                filePathByte = new byte[length];
                                inputDataStream.read(filePathByte, 0, length);
                                filePath = new String(filePathByte, "UTF-8");
                                if (filePath.length() != 0) {
                                    data =  DBOperation.getInstance().getFileData(filePath);
                                    if(null != data) {
                                        iPayloadData.iVideo[loop] = data;
                                    } else {
                                        ret = -1;
                                    }
                                } else {
                                    iPayloadData.iVideo[loop] ="".getBytes();
                                }
                                iPayloadData.iVideoType[loop]  = inputDataStream.readByte();
                            }
                        } else {
                            for(int loop = 0; loop < len; loop++) {
                                length = inputDataStream.readInt();
                                iPayloadData.iVideo[loop] = new byte[length];
                                inputDataStream.read(iPayloadData.iVideo [loop], 0, length);
                                iPayloadData.iVideoType[loop]  = inputDataStream.readByte();
                            }
                        }
                    } else {
                        iPayloadData.iVideo [i]= null;
                    }
                    inputStream.close();
                    inputDataStream.close();
                    try {
                        // Reading a record counts as an attempt: its stored retry count is
                        // incremented and written back. Any failure while doing so is ignored, so
                        // the batch continues.
                        updateRetryCount(iRecordstore, inputRecord, recId);
                    } catch (Throwable th) {
                        //dummy catch
                    }
                }
			}else {
				// An empty store yields an empty batch and a result of 0.
				iInOutCount = 0;
			}
			if (null != iRecordEnum) {
                iRecordEnum.destroy();
			}
		} catch (OutOfMemoryError me) {
			// Out of memory triggers a collection and returns -19.
			System.gc();
	    	ret = -19;
        } catch (RecordStoreException rsex) {
            ret = -11;
		} catch (Throwable ex) {
            ret = -9;
		} finally {
            try {
				if (null != iRecordstore) {
                	iRecordstore.closeRecordStore();
				}
                // Every error except -1 clears the whole table, so a single record that cannot be
                // parsed also removes all queued requests.
                if (0 != ret && -1 != ret) {
                    deleteAllRequest(aTable);
                }
            } catch (RecordStoreException rs) {
            }
		}
		}
        return ret;
	}
	/**
	 * Get the outbox data from the record store.
	 *
	 * Gets the records from the outbox table with in units of batch.
	 * Sequence and the number of elements will be the same as that of the
	 * serialisation function(addRecords)
	 * @param aIsList status list.
	 * @param iTId transcation id.
	 * @param aTable table name.
	 * @param aWithPicture whether to fetch the actual data or ont.
	 * @return int condition i.e. success(0) or failure.
	 * @see #addRecords
	 */
	public int getRecords(final boolean aIsList, final int iTId, final String aTable, final boolean aWithPicture) {
		// Returns 0 on success, or -19, -11 or -9 on failure; any non-zero result clears the
		// table.
		int ret = 0;
		RecordStore iRecordstore = null;
		synchronized (mutex) {
			try {
                // Unlike the other reader, the open is inside the try, so an open failure maps to
                // -11 and triggers the wipe.
                iRecordstore = RecordStore.openRecordStore(aTable, true);
                RecordEnumeration iRecordEnum = null;
                int recCount = iRecordstore.getNumRecords();
                if(recCount > 0) {
                    if(iInOutCount > recCount) {
                        iInOutCount = recCount;
                    }
                    // Records are taken in the enumeration's own order rather than by ascending
                    // id, and the loop also ends when the enumeration runs out.
                    iRecordEnum = iRecordstore.enumerateRecords(null, null, false);
                    byte[] inputRecord = null;
                    ByteArrayInputStream inputStream = null;
                    DataInputStream inputDataStream = null;
                    for (int i = 0 ; i < iInOutCount && iRecordEnum.hasNextElement(); i++) {
                        inputRecord = iRecordstore.getRecord(iRecordEnum.nextRecordId());
                        inputStream = new ByteArrayInputStream(inputRecord);
                        inputDataStream = new DataInputStream(inputStream);
                        iIdList[i] = inputDataStream.readInt();
                        // With a positive iTId only records holding that transaction id are kept,
                        // and a mismatch decrements i so the next record reuses the slot. With
                        // iTId 0 or below every record is taken. For example, iTId 7 over records
                        // with ids 3, 7 and 9 in that order fills only slot 0, with the record for
                        // 7.
                        if (iTId > 0 && iIdList[i] != iTId) {
                        	inputStream.close();
                            inputDataStream.close();
                            i--;
                            continue;
                        }
                        iOp[i] = inputDataStream.readInt();
                        iApi[i] = inputDataStream.readInt();
                        iRetryCount[i] = inputDataStream.readInt();
                        iHeader[i] = inputDataStream.readUTF();
                        iScript[i] = inputDataStream.readUTF();
                        iSentTime[i] = inputDataStream.readLong();
                        // Unlike the other getRecords, this one also keeps the bitmap per record
                        // in iBitmap.
                        iBitmap[i] = inputDataStream.readInt();
                        // In list mode reading stops after the bitmap and the payload data is left
                        // untouched, so a list fetch makes no voice store or file lookups.
                        if(!aIsList) {
                            iPayloadData.iPayloadTypeBitmap = iBitmap[i];
                            int len = inputDataStream.readInt();
                            if(len > 0) {
                                iPayloadData.iVoice[i] = new byte[len];
                                String voiceFile = inputDataStream.readUTF();
                                int voiceRecId = inputDataStream.readInt();
                                iPayloadData.iVoice[i] = DBOperation.getInstance().getRecordFromDBForRecId(voiceFile,voiceRecId,false);
                                iPayloadData.iVoiceType[0] = inputDataStream.readByte();
                            } else {
                                iPayloadData.iVoice[i] = null;
                            }
                            len = inputDataStream.readInt();
                            if(len > 0) {
                                iPayloadData.iText[i] = new byte[len];
                                inputDataStream.read(iPayloadData.iText[i], 0, len);
                                iPayloadData.iTextType[0] = inputDataStream.readByte();
                            } else {
                                iPayloadData.iText[i] = null;
                            }
                            len = inputDataStream.readInt();
                            if (len > 0) {
                                int length = 0;
                                iPayloadData.iPic = new byte[len][];
                                iPayloadData.iPicType = new byte [len];
                                // When a picture file cannot be loaded the slot gets an empty
                                // array instead of an error code, so this variant never returns
                                // -1.
                                if (aWithPicture) {
                                    int loop =0;
                                    byte[] filePathByte = null;
                                    String filePath;
                                    byte[] data=null;
                                    for(loop = 0; loop < len; loop++) {
                                        length = inputDataStream.readInt();
                                        filePathByte = new byte[length];
                                        inputDataStream.read(filePathByte, 0, length);
                                        filePath = new String(filePathByte, "UTF-8");
                                        data = DBOperation.getInstance().getFileData(filePath);
                                        if(null != data) {
                                            iPayloadData.iPic[loop] = data;
                                        } else{
                                            iPayloadData.iPic[loop] ="".getBytes();
                                        }
                                        iPayloadData.iPicType[loop]  = inputDataStream.readByte();
                                    }
                                }else {
                                    for(int loop = 0; loop < len; loop++) {
                                        length = inputDataStream.readInt();
                                        iPayloadData.iPic[loop] = new byte[length];
                                        inputDataStream.read(iPayloadData.iPic[loop], 0, length);
                                        iPayloadData.iPicType[loop]  = inputDataStream.readByte();
                                    }
                                }
                            } else {
                                iPayloadData.iPic [i]= null;
                            }

                            len = inputDataStream.readInt();

                            if(len > 0) {
                                int length = 0;
                                iPayloadData.iVideo = new byte[len][];
                                iPayloadData.iVideoType = new byte [len];
                                if(aWithPicture) {
                                    int loop =0;
                                    byte[] filePathByte = null;
                                    String filePath;
                                    byte[] data=null;
                                    for(loop = 0; loop < len; loop++) {
                                        length = inputDataStream.readInt();
                                        filePathByte = new byte[length];
                                        inputDataStream.read(filePathByte, 0, length);
                                        filePath = new String(filePathByte, "UTF-8");
                                        data =  DBOperation.getInstance().getFileData(filePath);
                                        if(null != data) {
                                            iPayloadData.iVideo[loop] = data;
                                        } else{
                                            iPayloadData.iVideo[loop] ="".getBytes();
                                        }
                                        iPayloadData.iVideoType[loop]  = inputDataStream.readByte();
                                    }
                                } else {
                                    for(int loop = 0; loop < len; loop++) {
                                        length = inputDataStream.readInt();
                                        iPayloadData.iVideo[loop] = new byte[length];
                                        inputDataStream.read(iPayloadData.iVideo [loop], 0, length);
                                        iPayloadData.iVideoType[loop]  = inputDataStream.readByte();
                                    }
                                }
                            } else {
                                iPayloadData.iVideo [i]= null;
                            }
                        }
                        // Retry counts are not changed here, unlike in the other getRecords.
                        inputStream.close();
                        inputDataStream.close();
                    }
                }else {
                    iInOutCount = 0;
                }
                if (null != iRecordEnum) {
                        iRecordEnum.destroy();
                }
            } catch (OutOfMemoryError me) {
                ret = -19;
            } catch (RecordStoreException rsex) {
                ret = -11;
            } catch (Exception ex) {
                ret = -9;
            } finally {
                try {
                    if (null != iRecordstore) {
                        iRecordstore.closeRecordStore();
                    }
                    // Any error clears the table after the store has been closed.
                    if (0 != ret) {
                        deleteAllRequest(aTable);
                    }
                 } catch (RecordStoreException rs) {
                }
			}
		}
        return ret;
    }

    /**
     * Get the outbox data from the record store. Sequence and the number of
     * elements will be the same as that of the serialisation function
     * (addRecords)
     *
     * @param iTransId transaction Id to be obtained.
     * @param aTable table name.
     * @return Payload Data, or null on failure.
     * @see PayloadData
     */
    public PayloadData getPayload(final int iTransId, final String aTable)
      throws Exception {
        // The result defaults to a fresh PayloadData. It is returned as built when no record
        // matches iTransId, and null is returned on any exception.
        PayloadData payloadData = new PayloadData();
        RecordStore iRecordstore = null;
        try {
			synchronized (mutex) {
                iRecordstore = RecordStore.openRecordStore(aTable, true);
                RecordEnumeration iRecordEnum = iRecordstore.enumerateRecords(null, null, false);
				byte[] inputRecord = null;
				ByteArrayInputStream inputStream = null;
				DataInputStream inputDataStream = null;
				boolean flag = true;
				// Records are scanned backwards through the enumeration, and the scan stops at the
				// first one whose transaction id matches; other records with the same id further
				// along that order are not seen.
				while(iRecordEnum.hasPreviousElement() && flag) {
					inputRecord = iRecordstore.getRecord(iRecordEnum.previousRecordId());
                    inputStream = new ByteArrayInputStream(inputRecord);
                    inputDataStream = new DataInputStream(inputStream);
                        if(inputDataStream.readInt() == iTransId) {
                            flag = false;
                            // The operation, api, retry count, header, script and time are read
                            // only to reach the payload.
                            inputDataStream.readInt();
                            inputDataStream.readInt();
                            inputDataStream.readInt();
                            inputDataStream.readUTF();
                            inputDataStream.readUTF();
                            inputDataStream.readLong();
                            payloadData.iPayloadTypeBitmap = inputDataStream.readInt();
                            int len = inputDataStream.readInt();
                            if(len > 0) {
                                // Each section that is present gets a one-slot array, and each
                                // absent section is set to null rather than left as it was.
                                payloadData.iVoice = new byte[1][len];
                                // Java evaluates arguments left to right, so the stored name is
                                // read before the record id, matching the layout.
                                payloadData.iVoice[0] = DBOperation.getInstance().getRecordFromDBForRecId(inputDataStream.readUTF(),inputDataStream.readInt(),false);
                                payloadData.iVoiceType = new byte[1];
                                payloadData.iVoiceType[0] = inputDataStream.readByte();
                            } else {
                                payloadData.iVoice = null;
                            }
                            len = inputDataStream.readInt();

                            if(len > 0) {
                                payloadData.iText = new byte[1][len];
                                inputDataStream.read(payloadData.iText[0], 0, len);
                                payloadData.iTextType = new byte[1];
                                payloadData.iTextType[0] = inputDataStream.readByte();
                            } else {
                                payloadData.iText = null;
                            }
                            len = inputDataStream.readInt();

                            if(len > 0) {
								int length = 0;
                                byte[] filePathByte = null;
                                String filePath =null;
                                payloadData.iPic = new byte[len][];
                                payloadData.iPicType= new byte [len];
                                byte[] data = null;
								for(int loop = 0; loop < len; loop++) {
                                    length = inputDataStream.readInt();
                                    filePathByte = new byte[length];
                                    inputDataStream.read(filePathByte, 0, length);
                                    filePath = new String(filePathByte, "UTF-8");
                                    // Pictures and videos are always loaded here from their stored
                                    // file paths; a file that cannot be loaded leaves a null
                                    // entry.
                                    data = DBOperation.getInstance().getFileData(filePath);
                                    payloadData.iPic[loop] = data;
                                    payloadData.iPicType[loop]  = inputDataStream.readByte();
                                    data   = null;
                                    filePath =null;
                                    filePathByte = null;
								}
                            } else {
                                payloadData.iPic = null;
                            }

                            len = inputDataStream.readInt();
                            if(len > 0) {
								int length = 0;
                                byte[] filePathByte = null;
                                String filePath =null;
                                payloadData.iVideo = new byte[len][];
                                payloadData.iVideoType = new byte [len];
                                byte[] data = null;
								for(int loop = 0; loop < len; loop++) {
                                    length = inputDataStream.readInt();
                                    filePathByte = new byte[length];
                                    inputDataStream.read(filePathByte, 0, length);
                                    filePath = new String(filePathByte, "UTF-8");
                                    data =  DBOperation.getInstance().getFileData(filePath);
                                    payloadData.iVideo[loop] = data;
                                    payloadData.iVideoType[loop]  = inputDataStream.readByte();
                                    data = null;
                                    filePath =null;
                                    filePathByte = null;
								}
                            } else {
                                payloadData.iVideo = null;
							}
                    }
                    inputStream.close();
                    inputDataStream.close();
                }
                if (null != iRecordEnum) {
                    iRecordEnum.destroy();
                }
            }

        } catch (OutOfMemoryError me) {
            // Out of memory triggers a collection and yields null.
            System.gc();
            payloadData=null;
        } catch (Exception ex) {
          payloadData=null;
         } finally {
            try {
                if (null != iRecordstore) {
                    iRecordstore.closeRecordStore();
                }
            } catch (RecordStoreException rs) {}
        }

        return payloadData;
    }

    /**
     * get the destination string.
     *
     * @param index index of the header
     * @return Destination String Destination people.
     */
    public String getDestinations(int index) {
        // The destination follows "DESTPHONECOUNT" and its separator, up to the next comma.
        String destinations = "";
        // Returns the text after the "DESTPHONECOUNT" marker and one separator character, up to
        // the next comma. For the header "X=1,DESTPHONECOUNT=abc,Y" the marker starts at 4, so the
        // cut starts at 4 + 14 + 1 = 19, giving "abc,Y" and then "abc". An index out of range or a
        // null header gives "".
        if(iHeader != null && iHeader.length > index && iHeader[index] != null) {
            destinations = iHeader[index].substring((iHeader[index].indexOf("DESTPHONECOUNT") +
            (("DESTPHONECOUNT").length()) + 1));
            if(destinations.indexOf(',') != -1) {
                destinations = destinations.substring(0, destinations.indexOf(','));
            }
        }
        return destinations;
    }

    /**
     * Delete the record from the record store
     * @param aTable table.
     * @param aMaxRetryCount max retry count.
     * @return int record id
     */
    public int deleteRecord (final String aTable, final int aMaxRetryCount) throws Exception {
        // Returns the id of the deleted record, or 0 when no record matched; store exceptions
        // propagate to the caller.
        int recId = 0;
		synchronized (mutex) {
		// open store
		RecordStore iRecordstore  = RecordStore.openRecordStore(aTable, true);
		// find the record to be deleted
		recId = getRecId(iRecordstore, aMaxRetryCount);
		if(recId > 0) {
			byte[] data = iRecordstore.getRecord(recId);
		    ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
			DataInputStream dataInput = new DataInputStream(byteInput);
			// Skip the data
	     	dataInput.readInt();
            dataInput.readInt();
			dataInput.readInt();
            dataInput.readInt();
            dataInput.readUTF();
            dataInput.readUTF();
            dataInput.readLong();
            // payload type bitmap
            int bitmap = dataInput.readInt();
            // voice data
            int length = dataInput.readInt();
            // Bit value 1 of the bitmap marks voice. The voice entry is deleted by its stored
            // name, and then its id and type are read past to keep the stream aligned.
            if(0 < (bitmap & 1)) {
                DBOperation.getInstance().delete((byte) 2, dataInput.readUTF());
                dataInput.readInt();
                dataInput.readByte();
            }
            // For outbox requests to the user manager, the attached
            // profile pictures are deleted as well.
            if("outbox_tbl".equals(aTable) && -1 != getDestinations(0).indexOf("a:usermgr")) {
                // Skip the text data. So use skip for text.
                length = dataInput.readInt();
                // The destination test above reads this object's iHeader[0], not the header stored
                // in the record. In that branch bit value 2 marks text, and its bytes are skipped
                // by their stored length.
                if(0 < (bitmap & 2)) {
                    dataInput.skip(length);
                    dataInput.readByte();
                }
                // Pictures
                length = dataInput.readInt();
                // Bit value 4 marks pictures. Each stored entry is read as a UTF-8 file name, and
                // only names ending in "_Pro_pic.jpg" are deleted, with type 1.
                if(0 < (bitmap & 4)) {
                    int filenamelength = 0;
                    byte[] keyPath = null;
                    String keyName = null;
                    DBOperation dbop = DBOperation.getInstance();
                    for(int i = 0; i < length; i++) {
                        filenamelength = dataInput.readInt();
                        keyPath = new byte[filenamelength];
                        dataInput.read(keyPath, 0, filenamelength);
                        keyName = new String ( keyPath, "UTF-8");
                        if(keyName.endsWith("_Pro_pic.jpg")){
                            dbop.delete((byte) 1, keyName);
                        }
                        dataInput.readByte();
                    }
                }
            }
            // Close the streams
            dataInput.close();
            byteInput.close();
			// The record itself is removed only after its external voice and picture entries have
			// been handled.
			iRecordstore.deleteRecord(recId);
		}
		iRecordstore.closeRecordStore();
		}
        return recId;

	}
    /**
     * delete All The Record and  All  files
     *@param aTable table.
     */

    public static void deleteAllRequest(final String aTable) {
        // Static and not synchronized itself; the instance methods here call it while they hold
        // the mutex.
        RecordStore record = null;
        RecordEnumeration enume = null;
        // Any Throwable is swallowed; if a record cannot be parsed, the remaining voice entries
        // and the store itself stay in place.
        try {
            record = RecordStore.openRecordStore(aTable, true);
            // delete the voice records of each request, then the whole store
            enume = record.enumerateRecords(null, null, false);
            byte[] data = null;
            ByteArrayInputStream byteIn = null;
            DataInputStream dataIn = null;
            while(enume.hasNextElement()) {
                data = enume.nextRecord();
                if(null != data) {
                    byteIn = new ByteArrayInputStream(data);
                    dataIn = new DataInputStream(byteIn);
                    // Skip the data as just interested in deleting the files.
                    dataIn.readInt();
                    dataIn.readInt();
                    dataIn.readInt();
                    dataIn.readInt();
                    dataIn.readUTF();
                    dataIn.readUTF();
                    dataIn.readLong();
                    // Now get to the bitmap
                    int bitmap = dataIn.readInt();
                    // if voice exists then delete file
                    if(0 < (bitmap & 1)) {
                        // The voice length is read past. The name that follows identifies the
                        // voice entry, which is deleted with type 2, the same type addRecords used
                        // to store it.
                        dataIn.readInt();
                        DBOperation.getInstance().delete((byte) 2, dataIn.readUTF());
                        byteIn.close();
                        dataIn.close();
                    }
                }
            }
            if (null != enume) {
                enume.destroy();
                }
            record.closeRecordStore();
            // The whole store is deleted, so every queued request in the table is gone, not just a
            // failing one; the next open with create enabled starts an empty table.
            RecordStore.deleteRecordStore(aTable);
        } catch (Throwable t) {
        }
    }
    /**
     * Get the record id from the record store
     * @param iRecordstore record store.
     * @param aMaxRetryCount max retry count.
     * @return int record id
     */
	private int getRecId(RecordStore iRecordstore, final int aMaxRetryCount)  throws Exception {
		// Scans records in enumeration order and returns the first whose transaction id equals
		// iIdList[0]. With a limit other than -1, that record must also have a retry count above
		// the limit, so for a limit of 3 a count of 4 or more matches and a count of 3 does not.
		// Returns 0 when nothing matches.
		int recId = 0;
        int id, retryCount = 0;

		byte[] inputRecord = null;
	    ByteArrayInputStream inputStream = null;
	    DataInputStream inputDataStream = null;
		RecordEnumeration iRecordEnum = iRecordstore.enumerateRecords(null, null, false);
		while(iRecordEnum.hasNextElement()) {
		recId = iRecordEnum.nextRecordId();
		inputRecord = iRecordstore.getRecord(recId);
   		inputStream = new ByteArrayInputStream(inputRecord);
 		inputDataStream = new DataInputStream(inputStream);
		// Only the four leading ints are read; the rest of the record is not parsed.
		id = inputDataStream.readInt();
        /* bypass the operation and api */
        inputDataStream.readInt();
		inputDataStream.readInt();
		retryCount = inputDataStream.readInt();
		inputStream.close();
		inputDataStream.close();
		if (-1 != aMaxRetryCount) {
			if ((aMaxRetryCount < retryCount) && (id == iIdList[0])) {
				return recId;
			}
		} else {
			if (id == iIdList[0]) {
				return recId;
			}
		}
		}
	if (null != iRecordEnum) {
		iRecordEnum.destroy();
	}
	recId = 0;
	return recId;
	}

	/**
	 * Update all Transaction id's
	 * @param aStartTransactionId starting transactionid to be updated.
	 * @param aTable tablename to be modified.
	 * @return int last transaction id assigned, or a negative error code
	 */
    public int updateAllTransactionIds(int aStartTransactionId, final String aTable)
      throws Exception, OutOfMemoryError {
        // Renumbers every record with consecutive transaction ids after aStartTransactionId and
        // returns the last id assigned. With no records it returns aStartTransactionId unchanged.
        // A negative result is -19, -11 or -9.
        int ret = 0;
        int recCount = 0;
        RecordStore iRecordstore = null;
		synchronized (mutex) {
            // Opened outside the try, so an open failure is thrown rather than mapped to a code.
            iRecordstore = RecordStore.openRecordStore(aTable, true);
            try {
                RecordEnumeration iRecordEnum = null;
                recCount = iRecordstore.getNumRecords();
                if(recCount > 0) {
                    if(iInOutCount > recCount) {
                        iInOutCount = recCount;
                    }
                    iRecordEnum = iRecordstore.enumerateRecords(null, null, false);
                    byte[]  inputRecord = null;
                    int recordId = 0;
                    ByteArrayInputStream inputStream = null;
                    DataInputStream inputDataStream = null;

                    ByteArrayOutputStream outStream = new ByteArrayOutputStreamUtil();
                    DataOutputStream dataOut = new DataOutputStream(outStream);
                    byte[] payload = null;
                    // All ids are collected first so that records can be rewritten while walking
                    // them; the array is sized by getNumRecords, which assumes the enumeration
                    // yields exactly that many ids.
                    int recordIds[] = new int[recCount];
                    int i=0;
                    // collect the record ids from the enumerator
                    while(iRecordEnum.hasNextElement()) {
                        recordIds[i] = iRecordEnum.nextRecordId();
                        i++;
                    }
                    String headerText = null;
                    StringBuffer newHeader = null;
                    int idStart = 0;
                    int idEnd = 0;
                    // Records are visited from the last collected id back to the first, and each
                    // gets the next id. With a start of 10 and three records, ids 11, 12 and 13 go
                    // to them in that reverse order and 13 is returned.
                    for (int i1 = recordIds.length-1; i1 > -1; i1--) {
                        recordId = recordIds[i1];
                        inputRecord = iRecordstore.getRecord(recordId);
                        inputStream = new ByteArrayInputStream(inputRecord);
                        inputDataStream = new DataInputStream(inputStream);
                        // Skip the id
                        inputDataStream.readInt();
                        int id = ++aStartTransactionId;
                        dataOut.writeInt(id);
                        dataOut.writeInt(inputDataStream.readInt()); // Operation
                        dataOut.writeInt(inputDataStream.readInt()); // Api
                        int retryCount = inputDataStream.readInt(); // retrycount
                        dataOut.writeInt(retryCount);
                        // Header may need correction for the transaction id
                        headerText = inputDataStream.readUTF();
                        // The value after TRANSACTIONID in the header is replaced when the marker
                        // exists and a comma follows it. For "TRANSACTIONID=5,REST", idStart is 0
                        // + 13 + 1 = 14 and idEnd is 15, so with id 11 the header becomes
                        // "TRANSACTIONID=11,REST". Otherwise the header is copied unchanged.
                        idStart = headerText.indexOf("TRANSACTIONID") + ("TRANSACTIONID").length() + 1;
                        idEnd = headerText.indexOf(',', idStart);
                        if(-1 < headerText.indexOf("TRANSACTIONID") && -1 < idEnd) {
                            newHeader = new StringBuffer(headerText.substring(0, idStart));
                            newHeader.append(id);
                            newHeader.append(headerText.substring(idEnd));
                        }
                        dataOut.writeUTF(null != newHeader ? newHeader.toString() : headerText);
                        // Cleared so that the next record does not reuse this rewritten header.
                        newHeader = null;
                        // Script
                        dataOut.writeUTF(inputDataStream.readUTF());
                        // Sent time
                        dataOut.writeLong(inputDataStream.readLong());

                        // Now start copying the payload
                        // Bitmap
                        dataOut.writeInt(inputDataStream.readInt());
                        // Voice
                        int len = inputDataStream.readInt();
                        // Only the voice reference (name, record id and type) is copied. The voice
                        // bytes stay in their separate store under the same name, which was built
                        // from the earlier transaction id.
                        dataOut.writeInt(len);
                        if(len > 0) {
                            dataOut.writeUTF(inputDataStream.readUTF());
                            dataOut.writeInt(inputDataStream.readInt());
                            dataOut.writeByte(inputDataStream.readByte());
                        }
                        // Text
                        len = inputDataStream.readInt();
                        dataOut.writeInt(len);
                        if(len > 0) {
                            payload = new byte[len];
                            inputDataStream.read(payload, 0, len);
                            dataOut.write(payload, 0, payload.length); // Text
                            payload = null;
                            dataOut.writeByte(inputDataStream.readByte()); // Type
                        }
                        // Pictures
                        len = inputDataStream.readInt();	// Number of pictures
                        dataOut.writeInt(len);
                        if(len > 0) {
                            int length = 0;
                            for(int loop = 0; loop < len; loop++) {
                                length = inputDataStream.readInt();
                                dataOut.writeInt(length);
                                payload = new byte[length];
                                inputDataStream.read(payload, 0, length);
                                dataOut.write(payload, 0, payload.length); // Picture data
                                payload = null;
                                dataOut.writeByte(inputDataStream.readByte()); // Type
                            }
                        }
                        // Video
                        len = inputDataStream.readInt();	// Number of video clips
                        dataOut.writeInt(len);
                        if(len > 0) {
                            int length = 0;
                            for(int loop = 0; loop < len; loop++) {
                                length = inputDataStream.readInt();
                                dataOut.writeInt(length);
                                payload = new byte[length];
                                inputDataStream.read(payload, 0, length);
                                dataOut.write(payload, 0, payload.length); // Video data
                                payload = null;
                                dataOut.writeByte(inputDataStream.readByte()); // Type
                            }
                        }
                        // Flush the stream
                        dataOut.flush();
                        // The rewritten record replaces the original under the same record id, and
                        // the buffer is reset after each record so the records do not pile up in
                        // it.
                        iRecordstore.setRecord(recordId, outStream.toByteArray(), 0, outStream.size());
                        inputStream.close();
                        inputDataStream.close();
                        outStream.reset();
                        inputRecord = null;
                    }
                    dataOut.close();
                    outStream.close();
                    dataOut = null;
                    outStream = null;
                }else {
                    iInOutCount = 0;
                }
                if (null != iRecordEnum) {
                    iRecordEnum.destroy();
                }
                // After the loop aStartTransactionId has been advanced once per record, so it
                // holds the last id assigned.
                ret = aStartTransactionId;
	 		} catch (OutOfMemoryError me) {
                ret = -19;
            } catch (RecordStoreException rsex) {
                ret = -11;
			} catch (Exception ex) {
                ret = -9;
            } finally {
				try {
					if (null != iRecordstore) {
				      	iRecordstore.closeRecordStore();
	                }
                    // Only negative codes wipe the table, since a successful result is a
                    // transaction id.
                    if (0 > ret) {
                        deleteAllRequest(aTable);
                    }
 				} catch (RecordStoreException rs) {}
			}
            return ret;
		  }
    }

    /**
     * Removes the records with operation 7 or 8 from the outbox_tbl.
     */
    public void deleteAllRequestExceptVTOV() {
        // Deletes outbox records whose operation is 7 or 8 and keeps the rest; opening creates the
        // outbox store if it is missing. Runs without taking the mutex.
        RecordStore record = null;
        RecordEnumeration enume = null;
        int recordCount = 0;
        try {
            record = RecordStore.openRecordStore("outbox_tbl", true);
            recordCount = record.getNumRecords();
            // An empty store returns at once, and the finally block still closes it.
            if(0 == recordCount) {
                return;
            }
            enume = record.enumerateRecords(null, null, false);
            int op = 0;
            int recordId = 0;
            byte[] data = null;
            ByteArrayInputStream byteIn = null;
            DataInputStream dataIn = null;
            // The loop is bounded by the count taken before any deletion. Deleting the current
            // record does not disturb the enumeration, which was built without live updates.
            for(int loop = 0; loop < recordCount && enume.hasNextElement(); loop++) {
                recordId = enume.nextRecordId();
                data = record.getRecord(recordId);
                if(null != data) {
                    byteIn = new ByteArrayInputStream(data);
                    dataIn = new DataInputStream(byteIn);
                    // Only the first two ints are read, since the operation alone decides the
                    // deletion.
                    dataIn.readInt();   //Skip transaction id
                    op = dataIn.readInt();
                    if((7 == op) || (8 == op)) {
                        record.deleteRecord(recordId);
                    }
                }
            }
        } catch (Throwable t) {
            //Currently not handling this throwable
        } finally {
            try {
                if (null != enume) {
                    enume.destroy();
                }
                if (null != record) {
                    record.closeRecordStore();
                }
            } catch (RecordStoreException rex) {}
        }
    }
	/**
	 * Update the retry count. The count will be incremented by one.
	 * @param aRecordStore record store
	 * @param inputRecordArr serialized record
	 * @param aRecId record id
	 * @return int 0 on success
	 */
	public int updateRetryCount(final RecordStore aRecordStore, final byte[] inputRecordArr, final int aRecId)
      throws Exception {
		// Rebuilds the record with the retry count raised by one and writes it back under aRecId,
		// copying every other field in the addRecords order; a stored count of 2 becomes 3. Not
		// synchronized itself; getRecords calls it while holding the mutex, and exceptions
		// propagate to that caller.
		ByteArrayInputStream byteInput = new ByteArrayInputStream(inputRecordArr);
		DataInputStream dataInput = new DataInputStream(byteInput);
		// Now re-write the retry count. A new array has to be created. Only
		// the retry count
		// must be changed. Create a stream to handle all the operations.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStreamUtil();
		DataOutputStream dataOutStream = new DataOutputStream(outputStream);
		// Re write the id
		dataOutStream.writeInt(dataInput.readInt());
		// Copy the operation and api to the output stream
		dataOutStream.writeInt(dataInput.readInt()); // Write operation
		dataOutStream.writeInt(dataInput.readInt()); // Write api
		// Increment the retry count
		int tempInt = dataInput.readInt();
		// The retry count is the only field whose value changes.
		dataOutStream.writeInt(tempInt + 1); // Increment retry count
		// Dump the header
		dataOutStream.writeUTF(dataInput.readUTF()); // Header
		dataOutStream.writeUTF(dataInput.readUTF()); // Script
		dataOutStream.writeLong(dataInput.readLong()); // Sent time
		// Start copying the payload
		dataOutStream.writeInt(dataInput.readInt()); // payload type bitmap
		// Now voice
		tempInt = dataInput.readInt();
		dataOutStream.writeInt(tempInt);
		if(0 < tempInt) {
			// The voice section carries only the reference, so no voice bytes are copied.
			dataOutStream.writeUTF(dataInput.readUTF()); // file name
			dataOutStream.writeInt(dataInput.readInt()); // created key
			dataOutStream.writeByte(dataInput.readByte()); // voice type
		}
		tempInt = dataInput.readInt();
		dataOutStream.writeInt(tempInt);
		if(0 < tempInt) {
			byte[] data = new byte[tempInt];
			dataInput.read(data, 0, tempInt);
			dataOutStream.write(data, 0, tempInt); // Text
			dataOutStream.writeByte(dataInput.readByte()); // text type
            data = null;
		}
        // Now the picture
        tempInt = dataInput.readInt();  // Count of pictures
        dataOutStream.writeInt(tempInt);
        // Picture and video entries are copied with their length prefix and type byte, whether
        // they hold file paths or raw data.
        if(0 < tempInt) {
            for(int loop = 0; loop < tempInt; loop++) {
                // Handle for each picture
                int len = dataInput.readInt();
                dataOutStream.writeInt(len);
                byte[] data = new byte[len];
                dataInput.read(data, 0, len);
                dataOutStream.write(data, 0, len); // picture
                dataOutStream.writeByte(dataInput.readByte()); // type
                data = null;
            }
        }
        // Now the video
        tempInt = dataInput.readInt();	// Number of video clips
        dataOutStream.writeInt(tempInt);
        if(0 < tempInt) {
            for(int loop = 0; loop < tempInt; loop++) {
                // Copy each clip with its length and type
                int len = dataInput.readInt();
                dataOutStream.writeInt(len);
                byte[] data = new byte[len];
                dataInput.read(data, 0, len);
                dataOutStream.write(data, 0, len);
                dataOutStream.writeByte(dataInput.readByte()); // type
                data = null;
            }
        }
        // Flush the stream
        dataOutStream.flush();
        // Replaces the original record in place, so record ids and their order stay the same.
        aRecordStore.setRecord(aRecId, outputStream.toByteArray(), 0, outputStream.size());
        // Close the stream
        dataOutStream.close();
        return 0;
	}
}
