/*
 * Wraps JSR-75 file access and MIDP record stores behind one lazily created singleton, whose
 * methods pick the file system or a record store by the OP_AT_FILE or OP_AT_DB byte and report
 * failure through negative codes, 0, false or null instead of exceptions. Agent data goes through
 * appendRecord or updateRecordInDB, which consult a metadata record (record 1 of the table, a
 * ';'-separated list of key=id pairs) via checkAndUpdateAgentRecord. The payload is then split
 * across the table and stores named table_1, table_2 and so on, each part held under the same
 * record id. getRecordFromDBForRecId follows that chain back and reassembles the bytes.
 * checkIfRecordAvailable reads the metadata to find a record id and sets the current card name on
 * the shared UiController.
 */
package util;

import core.UiController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import ui.AllDisplays;
import ui.GridUI;
import ui.VoiceToVoice;

public class DBOperation {

	/**
	 * Single shared instance, built on the first getInstance call; the constructor is private, so
	 * access goes through getInstance.
	 */
	private static DBOperation iSelf;
	public static final byte OP_AT_FILE = 0x1;
	public static final byte OP_AT_DB = 0x2;

	/**
	 * Base URL that appendRecord puts before file names; set by the constructor and public, so
	 * other classes read it too.
	 */
	public static String iRootPhotoPath;

	/**
	 * Part size in bytes for agent data split across stores, 204800 after construction;
	 * checkAndUpdateAgentRecord also measures a table's free room against it.
	 */
	private int iMaxSize;

	public final byte DB_CREATE = 0x1;
	public final byte DB_UPDATE = 0x2;

	// Defaults to 204800 bytes (200KB)
	private int DATABASE_MAX_AVAILABLE_SIZE = 0;

	private DBOperation() {
		try {
			// The photo directory property is tried first; when it is null the first root from the
			// registry is used, and a SecurityException leaves an empty prefix so appendRecord's
			// URL is just the file name.
			iRootPhotoPath = System.getProperty("fileconn.dir.photos");
			if (null == iRootPhotoPath) {
				Enumeration enume = FileSystemRegistry.listRoots();
				iRootPhotoPath = (String) enume.nextElement();
			}
		} catch (SecurityException sex) {
			iRootPhotoPath = "";
		}

		// The field starts at 0, so this branch runs on every construction and sets both limits to
		// 200 * 1024 = 204800.
		if (DATABASE_MAX_AVAILABLE_SIZE == 0) {
			DATABASE_MAX_AVAILABLE_SIZE = 200 * 1024;
			iMaxSize = 200 * 1024;
		}
	}

	public static DBOperation getInstance() {
		if (null == iSelf) {
			iSelf = new DBOperation();
		}
		return iSelf;
	}

	/**
	 * Stores aData in a file under iRootPhotoPath or in a record store. Returns -1 for null data,
	 * -22 when opening, writing or closing throws, and otherwise 0 or, for a plain record store
	 * add, the new record id. In agent mode the result is 0 because checkForDataSizeAndCreateDB
	 * swallows its errors.
	 */
	public synchronized int appendRecord(byte type, String aFileName,
			byte[] aData, String aCardName, boolean aForAgent,
			boolean isUpdateCardName) {
		if (null == aData)
			return -1;

		int retVal = 0;
		FileConnection fileConn = null;
		RecordStore record = null;
		try {
			OutputStream outStream = null;
			switch (type) {
			case OP_AT_FILE:
            {
                StringBuffer fileUrl = new StringBuffer(iRootPhotoPath);
                fileUrl.append(aFileName);
                fileConn = (FileConnection) Connector.open(fileUrl.toString(),
                                                           Connector.READ_WRITE);
                fileUrl = null;
                if (!fileConn.exists()) {
                    fileConn.create();
                }
                // When the file is not writable nothing is written and the result stays 0.
                if (fileConn.canWrite()) {
                    // An empty array opens the stream at offset 0 and writes nothing; other data
                    // opens at the current file size so it is appended, e.g. 100 bytes onto a
                    // 400-byte file land at offsets 400 to 499.
                    if (aData.length == 0) {
                        outStream = fileConn.openOutputStream(0);
                    } else {
                        outStream = fileConn.openOutputStream(fileConn.
                                fileSize());
                    }
                    outStream.write(aData);
                    outStream.flush();
                    outStream.close();
                }
            }
            break;
			case OP_AT_DB:
			{
				if (aForAgent) {
					// DB_CREATE here is only a hint: checkForDataSizeAndCreateDB switches on the
					// type checkAndUpdateAgentRecord returns, so a key already in the metadata is
					// updated in place.
					checkForDataSizeAndCreateDB(aData, aFileName, DB_CREATE,
							aCardName, isUpdateCardName);
				} else {
					record = RecordStore.openRecordStore(aFileName, true);
					retVal = record.addRecord(aData, 0, aData.length);
				}
			}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			retVal = -22;
		} finally {
			// Closing runs even after a failure, and a failed close also turns the result into
			// -22.
			try {
				if (null != fileConn)
					fileConn.close();
				if (null != record)
					record.closeRecordStore();
			} catch (Exception ex) {
				retVal = -22;
			}
		}
		return retVal;
	}

	/**
	 * Returns free bytes on the file system holding aPath or left in record store aPath. A missing
	 * file or any non-security exception gives 0, while a SecurityException gives -1 and sets
	 * VoiceToVoice.iCurrState to 2.
	 */
	public synchronized long getAvailableFreeSpace(byte aType, String aPath) {
		long size = 0;
		FileConnection fileConn = null;
		RecordStore record = null;
		try {
			switch (aType) {
			case OP_AT_FILE:
				fileConn = (FileConnection) Connector.open(aPath,
						Connector.READ);
				if (fileConn.exists()) {

					size = fileConn.availableSize();
				} else {
					size = 0;
				}
				break;
			case OP_AT_DB:
				// Opened with create set to false, so a store that does not exist throws and the
				// result is 0.
				record = RecordStore.openRecordStore(aPath, false);
				size = record.getSizeAvailable();
				break;

			default:
				break;
			}
		} catch (SecurityException sex) {
			size = -1;
			VoiceToVoice.iCurrState = 2;

		} catch (Exception ex) {
			size = 0;
		} finally {
			try {
				if (null != fileConn)
					fileConn.close();
				if (null != record)
					record.closeRecordStore();
			} catch (Exception ex) {
			}
		}
		return size;
	}

	/**
	 * Gives the byte size of a file (0 if it is missing or a directory) or of a whole record
	 * store, and -1 for an unknown type or any exception.
	 */
	public synchronized long getSize(byte type, String aFilename) {
		long size = -1;
		FileConnection fileConn = null;
		RecordStore record = null;
		try {
			if (OP_AT_FILE == type) {
				fileConn = (FileConnection) Connector.open(aFilename,
						Connector.READ);
				if (fileConn.exists() && !fileConn.isDirectory()) {
					size = fileConn.fileSize();
				} else {
					size = 0;
				}
			}
			else if (OP_AT_DB == type) {
				record = RecordStore.openRecordStore(aFilename, false);
				size = record.getSize();
			}

		} catch (Exception ex) {
			size = -1;
		} finally {
			try {
				if (null != fileConn)
					fileConn.close();
				if (null != record)
					record.closeRecordStore();
			} catch (Exception ex) {
			}
		}
		return size;
	}

	/**
	 * Removes a file if present, or a whole record store by name; 0 on success, including a
	 * missing file, and -22 when anything throws, such as deleting a record store that does not
	 * exist.
	 */
	public synchronized int delete(byte aOpAt, String aName) {
		FileConnection fileConn = null;
		int retVal = 0;
		try {

			if (OP_AT_FILE == aOpAt) {
				fileConn = (FileConnection) Connector.open(aName,
						Connector.READ_WRITE);
				if (fileConn.exists()) {
					fileConn.delete();
				}
			}
			else if (OP_AT_DB == aOpAt) {
				RecordStore.deleteRecordStore(aName);

			}

		} catch (Exception ex) {
			retVal = -22;
		} finally {
			try {
				if (null != fileConn)
					fileConn.close();
			} catch (IOException ex) {
			}
		}
		return retVal;
	}

	/**
	 * Replaces the file's contents with aData: it creates the file if needed and truncates it to
	 * zero before writing from the start, unlike appendRecord which appends.
	 */
	public synchronized int writeToFile(String aFileName, byte[] aData) {
		if (null == aData)
			return -1;

		int retVal = 0;
		FileConnection fileConn = null;
		OutputStream outStream = null;
		try {
			fileConn = (FileConnection) Connector.open(aFileName,
					Connector.READ_WRITE);
			if (!fileConn.exists()) {
				fileConn.create();
			}
			if (fileConn.canWrite()) {
				fileConn.truncate(0);
				outStream = fileConn.openOutputStream();

				outStream.write(aData);
				outStream.flush();
				// The bytes are already written here; when the parent's checkPermission returns 0
				// for file write, the call still reports -22.
				if (0 == UiController.iUiController.iParent
						.checkPermission("javax.microedition.io.Connector.file.write")) {
					retVal = -22;
				}
			}
		} catch (SecurityException sex) {
			// A SecurityException opens a confirmation dialog, 60 pixels narrower than the
			// controller's width, that tells the user how to change data access, and returns -22.
			AllDisplays.iSelf
					.showConfirmation(
							"Security Error!! Permissions are set to not allowed.\n To use this feature select quit and goto Options- Appliction access- Data access- Add and edit data- Select ask every time",
							null, "Ok", UiController.iUiController.getWidth() - 60);
			retVal = -22;

		} catch (Exception ex) {
			retVal = -22;
		} finally {
			// The stream is closed before its connection, and both are closed even when writing
			// failed.
			try {
				if (null != outStream)
					outStream.close();
				outStream = null;
				if (null != fileConn)
					fileConn.close();
				fileConn = null;
			} catch (IOException ioex) {
			}
		}
		return retVal;
	}

	/**
	 * Returns the bytes for aRecId, or null when no store matches aTable ignoring case. In agent
	 * mode it follows the chain from checkForDataSizeAndCreateDB: the first part starts with the
	 * total length, and each part holds a next flag, its length, its bytes and, when the flag is
	 * set, the next store's name.
	 */
	public synchronized byte[] getRecordFromDBForRecId(String aTable,
			int aRecId, boolean aIsAgent) {
		RecordStore recordstore = null;
		byte[] data = null;
		String tableName = aTable;
		String[] records = RecordStore.listRecordStores();
		int noOfRecs = records.length;
		boolean recFound = false;
		boolean dbFound = true;
		int totalDataLen = 0;
		byte[] totalData = null;
		int offset = 0;
		for (int i = 0; i < noOfRecs; i++) {
			if (aTable.equalsIgnoreCase(records[i])) {
				recFound = true;
				break;
			}
		}
		if (!recFound)
			return data;
		try {
			if (aIsAgent) {
				// Example: a 500000-byte payload split 204800, 204800 and 90400 is copied to
				// offsets 0, 204800 and 409600 of one array, and the loop ends on the part whose
				// flag is false.
				while (dbFound) {
					recordstore = RecordStore.openRecordStore(tableName, false);
					ByteArrayInputStream bis = new ByteArrayInputStream(
							recordstore.getRecord(aRecId));
					DataInputStream dis = new DataInputStream(bis);
					// Only the first part carries the total length, since the writer resets its
					// buffer after that part; totalDataLen stays nonzero afterwards, so later
					// parts are read without it.
					if (totalDataLen == 0) {
						totalDataLen = dis.readInt();
						totalData = new byte[totalDataLen];
					}
					dbFound = dis.readBoolean();
					data = new byte[dis.readInt()];
					dis.read(data);
					System.arraycopy(data, 0, totalData, offset, data.length);
					if (dbFound) {
						tableName = dis.readUTF();
						offset = offset + data.length;
					}
				}
			} else {
				// Non-agent data is one record, returned as stored.
				recordstore = RecordStore.openRecordStore(aTable, false);
				totalData = recordstore.getRecord(aRecId);
			}
		} catch (IOException ex) {

		} catch (RecordStoreException ex) {
		} finally {
			try {
				if (null != recordstore)
					recordstore.closeRecordStore();
			} catch (RecordStoreException ex) {
			}
		}
		// After a read error this is null if the first part failed, or the array sized from the
		// first part with unread parts left as zeros.
		return totalData;
	}

	/**
	 * Compares names ignoring case, so SyncTable matches synctable; any exception yields false.
	 */
	public synchronized boolean isRMSExists(String aTable) {
		boolean retVal = false;
		try {
			String[] arr = RecordStore.listRecordStores();
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equalsIgnoreCase(aTable)) {
					retVal = true;
					break;
				}
			}
		} catch (Exception ex) {
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Renames an existing file within its directory using only the text after the last '/' of
	 * aNewName, since FileConnection.rename takes a bare name: dir/new.jpg becomes new.jpg.
	 * Returns true when the old file is missing, false when opening, renaming or closing throws.
	 */
	public synchronized boolean renameFile(String aOldName, String aNewName) {
		if ((null == aOldName) || (null == aNewName))
			return false;

		FileConnection fileConn = null;
		boolean retVal = true;
		try {
			fileConn = (FileConnection) Connector.open(aOldName,
					Connector.READ_WRITE);
			int index = aNewName.lastIndexOf('/');
			if (-1 != index) {
				aNewName = aNewName.substring(index + 1);
			}
			if (fileConn.exists()) {
				fileConn.rename(aNewName);
			}
		} catch (Exception ex) {
			retVal = false;
		} finally {
			try {
				if (null != fileConn)
					fileConn.close();
			} catch (IOException ex) {
				retVal = false;
			}
		}
		return retVal;
	}

	/**
	 * Returns an input stream on a readable regular file, or null otherwise or on any exception;
	 * the connection is closed in finally before the stream is returned.
	 */
	public synchronized InputStream getFileStream(String aCompleteFilePath) {

		FileConnection fileconn = null;
		InputStream stream = null;
		try {
			fileconn = (FileConnection) Connector.open(aCompleteFilePath,
					Connector.READ);
			if (fileconn.canRead() && !fileconn.isDirectory()) {
				stream = fileconn.openInputStream();
			}

		} catch (Exception ex) {

		} finally {
			try {
				if (null != fileconn)
					fileconn.close();
			} catch (IOException ioex) {

			}
		}
		return stream;
	}

	/**
	 * Reads a whole file into one array sized from fileSize with a single read call. An empty,
	 * unreadable or directory path, any error, or running out of memory (after asking for garbage
	 * collection) returns null.
	 */
	public synchronized byte[] getFileData(String aCompleteFilePath) {
		byte[] retData = null;
		FileConnection fileconn = null;
		try {
			fileconn = (FileConnection) Connector.open(aCompleteFilePath,
					Connector.READ);
			if (fileconn.canRead() && !fileconn.isDirectory()) {
				int fileSize = (int) fileconn.fileSize();
				if (fileSize > 0) {
					InputStream inStr = fileconn.openInputStream();
					retData = new byte[fileSize];
					inStr.read(retData, 0, retData.length);
					inStr.close();
				}
			}
		} catch (OutOfMemoryError oom) {
			System.gc();
		} catch (Throwable th) {
		} finally {
			try {
				if (null != fileconn)
					fileconn.close();
			} catch (IOException ioex) {
			}
		}
		return retData;
	}

	/**
	 * Reports whether a file or directory URL exists; a null name or a failure to open gives
	 * false.
	 */
	public synchronized boolean isFilePathExists(String aName) {
		boolean retVal = false;
		if (null == aName) {
			return false;
		}
		FileConnection fileConn = null;
		try {
			fileConn = (FileConnection) Connector.open(aName,
					Connector.READ);
			if (fileConn.exists())
				retVal = true;
		} catch (Exception ex) {
			retVal = false;
		} finally {
			try {
				if (null != fileConn)
					fileConn.close();
			} catch (IOException ioex) {
			}
			fileConn = null;
		}
		return retVal;
	}

	// Divide and add data to DB
	private void checkForDataSizeAndCreateDB(byte[] aData, String aName,
			int type, String aCardName, boolean isUpdateCardName) {

		// The type parameter is replaced by the operation from checkAndUpdateAgentRecord, so the
		// key's presence in the metadata decides between creating and updating; all exceptions are
		// swallowed, leaving parts already written in place.
		try {
			int actualDataLength = aData.length;
			int dataLengthToWrite = iMaxSize;
			int noOfDB = 0;
			int offset = 0;
			String name = aName;
			RecordStore rs = null;
			int recID = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStreamUtil();
			DataOutputStream dos = new DataOutputStream(bos);
			boolean isNextDBExists = true;
			// One-element array through which checkAndUpdateAgentRecord returns 1 for create or 2
			// for update; if that method fails before setting it, it stays 0 and the switch writes
			// nothing.
			int[] opType = new int[1];
			recID = checkAndUpdateAgentRecord(aName, aCardName, opType,
					isUpdateCardName, actualDataLength);
			type = opType[0];

			// Data shorter than one part goes out as a single part with no link to a next store.
			if (aData.length < dataLengthToWrite) {
				dataLengthToWrite = aData.length;
				isNextDBExists = false;
			}
			switch (type) {
			case DB_CREATE:
				dos.writeInt(aData.length);
				// Runs aData.length / iMaxSize + 1 passes. 500000 bytes gives 3 passes: 204800 to
				// aName, 204800 to aName_1, 90400 to aName_2. Exactly 204800 bytes gives a second
				// pass writing a zero-length last part to aName_1.
				noOfDB = aData.length / iMaxSize;
				for (int i = 0; i <= noOfDB; i++) {
					dos.writeBoolean(isNextDBExists);
					dos.writeInt(dataLengthToWrite);
					dos.write(aData, offset, dataLengthToWrite);
					if (isNextDBExists)
						dos.writeUTF(aName + "_" + (i + 1));
					rs = RecordStore.openRecordStore(name, true);
					// The first part is added to the table itself, and its new record id is the id
					// each later part is stored under.
					if (i == 0)
						recID = rs.addRecord(bos.toByteArray(), 0, bos.size());
					else
						setNextDBRecord(rs, recID, bos.toByteArray());
					offset = offset + dataLengthToWrite;
					actualDataLength = actualDataLength - dataLengthToWrite;
					// Once the remainder is smaller than a full part, the next pass writes it as
					// the last part with the next flag off.
					if (actualDataLength < dataLengthToWrite) {
						dataLengthToWrite = actualDataLength;
						actualDataLength = 0;
						isNextDBExists = false;
					}
					bos.reset();
					dos.close();
					rs.closeRecordStore();
					// From the second pass on, the store opened is the name written as the
					// previous part's link.
					name = aName + "_" + (i + 1);
				}
				break;
			case DB_UPDATE:
				// In update mode the first part overwrites record recID in the table, which is
				// opened without create and so must exist.
				dos.writeInt(aData.length);
				rs = RecordStore.openRecordStore(name, false);
				dos.writeBoolean(isNextDBExists);
				dos.writeInt(dataLengthToWrite);
				dos.write(aData, 0, dataLengthToWrite);
				if (isNextDBExists)
					dos.writeUTF(aName + "_1");
				rs.setRecord(recID, bos.toByteArray(), offset, bos
						.toByteArray().length);
				actualDataLength = actualDataLength - dataLengthToWrite;
				offset = dataLengthToWrite;
				noOfDB = (actualDataLength / iMaxSize);
				rs.closeRecordStore();
				// Parts after the first are 100 bytes smaller, 204700 each; updating 500000 bytes
				// writes 204800 to aName, 204700 to aName_1 and 90500 to aName_2.
				dataLengthToWrite = iMaxSize - 100;
				for (int i = 1; actualDataLength > 0; i++) {
					if (actualDataLength < dataLengthToWrite)
						dataLengthToWrite = actualDataLength;
					actualDataLength = actualDataLength - dataLengthToWrite;
					bos.reset();
					// The flag is set after subtracting this part, so the last part carries false
					// and no store name.
					dos.writeBoolean(actualDataLength > 0);
					dos.writeInt(dataLengthToWrite);
					dos.write(aData, offset, dataLengthToWrite);
					if (actualDataLength > 0)
						dos.writeUTF(aName + "_" + (i + 1));
					rs = RecordStore.openRecordStore(aName + "_" + i, true);
					setNextDBRecord(rs, recID, bos.toByteArray());
					rs.closeRecordStore();
					offset = offset + dataLengthToWrite;
				}
				break;

			default:
				break;
			}
		} catch (Exception ex) {
		}
	}

	// A part after the first goes into the next DB under the record id of the
	// first part, as getRecordFromDBForRecId reads it
	private void setNextDBRecord(RecordStore aNextDB, int aRecID, byte[] aData)
			throws RecordStoreException {
		// Record ids are issued in order, so empty records are added until the next id passes
		// aRecID. For aRecID 3 in a new store, ids 1, 2 and 3 are added, then 3 is overwritten;
		// records already present up to aRecID are kept.
		while (aNextDB.getNextRecordID() <= aRecID)
			aNextDB.addRecord(new byte[0], 0, 0);
		aNextDB.setRecord(aRecID, aData, 0, aData.length);
	}

	/**
	 * Overwrites record aPos of aTable, creating the store if missing; returns 0, or -11 when the
	 * record does not exist, the data is null or closing fails.
	 */
	public int setRecordInDB(String aTable, byte[] aNewData, int aPos) {
		int retVal = 0;
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore(aTable, true);
			record.setRecord(aPos, aNewData, 0, aNewData.length);
		} catch (Exception ex) {
			retVal = -11;
		} finally {
			try {
				if (null != record)
					record.closeRecordStore();
			} catch (RecordStoreException ex) {
				retVal = -11;
			}
		}
		return retVal;
	}

	/**
	 * Replaces a record in an existing table, or returns -11 if the table is missing. Agent data
	 * goes through checkForDataSizeAndCreateDB, which ignores aPos and uses the id the metadata
	 * holds for aCardName, adding a new entry when that key is absent.
	 */
	public int updateRecordInDB(String aTable, byte[] aNewData, int aPos,
			boolean aIsAgent, String aCardName, boolean updateRecordInDB) {
		int retVal = 0;
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore(aTable, false);

			if (aIsAgent) {
				checkForDataSizeAndCreateDB(aNewData, aTable, DB_UPDATE,
						aCardName, updateRecordInDB);
			} else
				record.setRecord(aPos, aNewData, 0, aNewData.length);
		} catch (Exception ex) {
			retVal = -11;
		} finally {
			try {
				if (null != record)
					record.closeRecordStore();
			} catch (RecordStoreException ex) {
				retVal = -11;
			}
		}
		return retVal;
	}

	/**
	 * Looks up aKey in the metadata record (record 1 of aTable, text such as a=2;b=3). If found,
	 * returns its id with aOpType[0] = 2; otherwise assigns the largest listed id plus one,
	 * appends key=id with aOpType[0] = 1 and returns that id, writing key=2 as the first record of
	 * an empty table. Exceptions return the id reached so far, 0 by default.
	 */
	private int checkAndUpdateAgentRecord(String aTable, String aKey,
			int[] aOpType, boolean isUpdateCardName, int aDataLen) {
		RecordStore rs = null;
		byte[] data = null;
		String recordString = null;
		StringBuffer recordBuilder = new StringBuffer();
		StringBuffer cardBuilder = new StringBuffer();
		int recID = 0;
		char seperator = ';';
		boolean updateMetaData = true;
		String tempStr = null;
		String idValue = null;
		int lenAvail = 0;
		try {
			rs = RecordStore.openRecordStore(aTable, true);
			if (rs.getNumRecords() > 0) {
				data = rs.getRecord(1);
				// Free room is counted against iMaxSize, not the store's own limit, and clamped at
				// 0; it is computed only when the table already has records.
				lenAvail = iMaxSize - rs.getSize();
				lenAvail = lenAvail > 0 ? lenAvail : 0;
			}
			if (data != null) {
				recordString = new String(data, 0, data.length).trim();
				recordBuilder.append(recordString);
				recordBuilder.append(seperator);
				data = null;
			}
			// Delete some records and allocate new records so that ids will be
			// in sequence but
			// card names might not be in sequence
			if (recordString != null) {
				// #ifdef AGENT
				if (isUpdateCardName) {
					// The current card name becomes agentName/key, or just the key when no agent
					// name is set.
					if (UiController.iUiController.iCurrAgentName != null) {
						cardBuilder.append(UiController.iUiController.iCurrAgentName);
						cardBuilder.append('/');
						cardBuilder.append(aKey);
						UiController.iUiController.iCurrCardName = cardBuilder
								.toString();
					} else
						UiController.iUiController.iCurrCardName = aKey;
				}
				// #endif
				cardBuilder.delete(0, cardBuilder.length());
				cardBuilder.append(aKey);
				cardBuilder.append('=');
				String check = cardBuilder.toString();

				cardBuilder = null;
				int checkIndex = recordString.indexOf(check);
				if (checkIndex != -1) {
					// The entry runs from the match to the next ';' after it, or the end of the
					// string; in a=2;b=3;c=4 with key b the entry is b=3.
					int index = recordString.indexOf(';');
					if (index != -1) {
						index = recordString.indexOf(';', checkIndex
								+ (check.length()));
						if (-1 == index) {
							index = recordString.length();
						}
						tempStr = recordString.substring(checkIndex, index);
					} else
						tempStr = recordString;
					updateMetaData = false;
					// The id is the text after the entry's last '=', cut at any ';'.
					index = tempStr.lastIndexOf('=');
					idValue = tempStr.substring(index + 1);
					if (idValue.indexOf(';') != -1)
						idValue = idValue.substring(0, idValue.indexOf(';'));
					recID = Integer.parseInt(idValue);
					aOpType[0] = 2;
					return recID;
				}
				if (updateMetaData) {
					int startId = recordString.indexOf('=');
					if (recordString.indexOf(';') != -1)
						idValue = recordString.substring(startId + 1,
								recordString.indexOf(';'));
					else
						idValue = recordString.substring(startId + 1);
					startId = Integer.parseInt(idValue);
					// Allocate new records
					if (aTable.equalsIgnoreCase("synctable")
							&& aDataLen > lenAvail) {
						// For the sync table only, when the payload exceeds the free room, records
						// are deleted in listed order until it fits; recID is the last one
						// removed.
						recID = deleteSomeRecordsToAdjustNewData(rs,
								recordString, aDataLen, lenAvail);
						// Keeps the entries after the last deleted one: with a=2;b=3;c=4 and
						// records 2 and 3 deleted, the text after =3 is ;c=4, trimmed to c=4, and
						// key d makes the metadata c=4;d=5.
						tempStr = recordString.substring(recordString.indexOf(
								new StringBuffer().append("=").append(recID)
										.toString())
								+ 1
								+ new StringBuffer().append("").append(recID)
										.toString().length());
						if (tempStr.startsWith(";"))
							tempStr = tempStr.substring(tempStr.indexOf(";") + 1);
						recordBuilder.delete(0, recordBuilder
								.length());
						if (tempStr.length() > 0) {
							recordBuilder.append(tempStr);
							recordBuilder.append(';');
						}
						recordBuilder.append(aKey);
						recordBuilder.append('=');
						// The new id is one past the largest id in the old metadata, deleted
						// entries included, so ids keep rising.
						recID = getMinOrMaxId(recordString, 1) + 1;
						recordBuilder.append(recID);
						aOpType[0] = 1;
					} else {
						// Without deletion the entry is appended: a=2;b=3;c=4 with key d becomes
						// a=2;b=3;c=4;d=5.
						recID = getMinOrMaxId(recordString, 1) + 1;
						aOpType[0] = 1;
						recordBuilder.delete(0, recordBuilder.length());
						recordBuilder.append(recordString);
						recordBuilder.append(';');
						recordBuilder.append(aKey);
						recordBuilder.append('=');
						recordBuilder.append(recID);
					}
				} else {
					recID = Integer.parseInt(idValue);
					aOpType[0] = 2;
					return recID;
				}
			} else // first time add into card
			{
				// #ifdef AGENT
				if (isUpdateCardName) {
					UiController.iUiController.iCurrCardName = aKey;
				}
				// #endif
				aOpType[0] = 1;
				// Record 1 holds this metadata, so the first data entry is given id 2.
				recID = 2;
				recordBuilder.append(aKey);
				recordBuilder.append('=');
				recordBuilder.append(recID);
			}

			if (updateMetaData) {
				ByteArrayOutputStream bos = new ByteArrayOutputStreamUtil();
				DataOutputStream dos = new DataOutputStream(bos);

				dos.write(recordBuilder.toString().getBytes());

				if (recordString == null) {
					// For an empty table the metadata is added and recID takes that record's id,
					// which the create path in checkForDataSizeAndCreateDB then replaces with the
					// id from its own addRecord; otherwise record 1 is overwritten.
					recID = rs.addRecord(bos.toByteArray(), 0, bos.size());
				} else {
					rs.setRecord(1, bos.toByteArray(), 0, bos.size());
				}

				dos.close();
				bos.close();
				dos = null;
				bos = null;
			}

		} catch (Exception ex) {
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (RecordStoreException rsEx) {
			}
		}
		return recID;
	}

	/**
	 * Splits aStr on ';' with the controller's split and parses the number after each entry's
	 * first '='. Type 1 returns the largest id, e.g. a=2;b=7;c=4 gives 7; type 2 returns 2 without
	 * looking; any other type returns the last id parsed.
	 */
	private int getMinOrMaxId(String aStr, int type) {
		int minId = 2;
		int maxId = -1;
		int id = -1;
		String[] array = UiController.iUiController.split(aStr, ";");
		for (int i = 0; i < array.length; i++) {
			id = Integer
					.parseInt(array[i].substring(array[i].indexOf('=') + 1));
			switch (type) {
			case 1:// Max
				if (id > maxId)
					maxId = id;
				break;
			default:
				break;
			}
		}
		switch (type) {
		case 1:
			return maxId;
		case 2:
			return minId;
		default:
			return id;
		}
	}

	/**
	 * Deletes records in metadata order, adding each size to the free room, and returns the id
	 * whose deletion makes it reach aNewLen. Example: 1000 free, 5000 needed, record 2 of 3000
	 * bytes and record 3 of 2500 gives 4000 then 6500, so 3. If the list runs out or a call
	 * throws, the last id parsed is returned.
	 */
	private int deleteSomeRecordsToAdjustNewData(RecordStore rs,
			String aStartRecIds, int aNewLen, int aAvailLen) {
		int availLen = aAvailLen;
		int recId = -1;
		String[] str = UiController.iUiController.split(aStartRecIds, ";");
		try {
			for (int i = 0; i < str.length; i++) {
				String temp = str[i].substring(str[i].lastIndexOf('=') + 1);
				recId = Integer.parseInt(temp);
				availLen += rs.getRecordSize(recId);
				rs.deleteRecord(recId);
				if (availLen >= aNewLen)
					return recId;
			}

		} catch (Exception ex) {
		}
		return recId;
	}

	/**
	 * Adds aData to the sync table only when the store reports more free bytes than its length;
	 * the result is -1 in every case, so the new record id is not returned.
	 */
	public int addDatatoSyncTable(byte[] aData) {
		int recId = -1;
		RecordStore rs = null;
		int availableSize = 0;
		try {
			rs = RecordStore.openRecordStore("synctable", true);
			availableSize = rs.getSizeAvailable();
			if (availableSize > aData.length)
				rs.addRecord(aData, 0, aData.length);
		} catch (RecordStoreException rsEx) {
		} finally {
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (RecordStoreException rsEx1) {
			}
		}
		return recId;
	}

	/**
	 * Reads the metadata of aTable, creating the store if missing, and returns the id of the first
	 * entry containing aKey=, or of the first entry when aKey is null; -1 when the table is empty
	 * or nothing matches.
	 */
	public int checkIfRecordAvailable(String aTable, String aKey) {
		int recID = -1;
		RecordStore rs = null;
		byte[] data = null;
		String recordString = null;
		StringBuffer cardBuilder = new StringBuffer();
		String tempStr = null;
		String idValue = null;
		String[] cards = null;
		try {
			rs = RecordStore.openRecordStore(aTable, true);
			if (rs.getNumRecords() > 0) {
				data = rs.getRecord(1);
			}
			if (data != null) {
				recordString = new String(data, 0, data.length).trim();
			}
			if (recordString != null) {
				cards = UiController.iUiController.split(recordString, ";");
				recordString = null;
				if (aKey != null) {
					// Check for DB that contains Card whose msgs are
					// retrieved.
					StringBuffer keyBuilder = new StringBuffer(aKey);
					keyBuilder.append('=');
					String check = keyBuilder.toString();
					keyBuilder = null;
					for (int cardIndex = 0; cardIndex < cards.length; cardIndex++) {
						if (cards[cardIndex].indexOf(check) != -1) {
							tempStr = cards[cardIndex];
							break;
						}
					}
				} else
					tempStr = cards[0];
				if (tempStr == null)
					return recID;

				// The id follows the entry's last '=' and the card name is the text before its
				// first '='; user@host=5 gives id 5 and name user@host.
				idValue = tempStr.substring(tempStr.lastIndexOf('=') + 1);
				recID = Integer.parseInt(idValue);
				tempStr = tempStr.substring(0, tempStr.indexOf('='));
				// #ifdef AGENT
				if (!aTable.equalsIgnoreCase("synctable")) {
					cardBuilder.append(UiController.iUiController.iCurrAgentName);
					cardBuilder.append('/');
				}
				// #endif
				cardBuilder.append(tempStr);
				// After the card name is set, GridUI.messageFrom takes the name cut at its first
				// '@', otherwise at #gm:, otherwise the whole name, so user@host gives user.
				UiController.iUiController.iCurrCardName = cardBuilder.toString();
 				// #ifdef AGENT
				if (tempStr.indexOf('@') != -1)
					GridUI.messageFrom = tempStr.substring(0, tempStr.indexOf('@'));
				else if (tempStr.indexOf("#gm:") != -1)
					GridUI.messageFrom = tempStr.substring(0, tempStr
							.indexOf("#gm:"));
				else
					GridUI.messageFrom = tempStr;
				// #endif
				cardBuilder = null;
			}
		} catch (RecordStoreException rsEx) {
		} finally {
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (RecordStoreException rsEx) {
			}
		}
		return recID;
	}
}
