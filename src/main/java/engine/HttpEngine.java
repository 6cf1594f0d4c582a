/*
 * Runs one background worker thread that sends binary POST requests one at a time and hands each
 * reply to a NetworkEngineNotifier through short timer callbacks. Callers get the shared instance
 * with getInstance, call netConfigure, then startSession, then executeResourceData for each
 * request. run sleeps on the instance monitor until iRequestData is set, writes it in 32 KB
 * chunks, reads either a gzip body or a length-prefixed frame, and schedules a data or error
 * callback. executeTask runs on the timer thread and sets iCurrState. A failed response or I/O
 * error is retried once on the alternate address. sendStatsToServer is a separate static GET that
 * only records the response code or the error text.
 */
package engine;

import com.tinyline.util.GZIPInputStream;

import control.OtsSchedularListener;
import control.OtsSchedularTask;

import core.CoreController;
import core.UiController;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import ui.AllDisplays;

import util.ClientProperty;
import util.ContactInfo;
import util.OtsLogger;

public class HttpEngine implements Runnable, OtsSchedularListener
{
	// TASKS TYPES are identifier types for tasks
	private final byte	TASK_NET_CONFIGURE_CALLBACK = 51;
	private final byte	TASK_START_SESSION_CALLBACK = 52;
	private final byte	TASK_DATA_CALLBACK          = 53;
	/**
	 * ERROR_CALLBACK notifies with RESPONSE_TYPE_ERROR and puts the engine back to STATE_IDLE.
	 * executeResourceData then refuses requests until startSession runs again.
	 */
	private final byte	ERROR_CALLBACK			    = 54;

	/**
	 * Returned by netConfigure, startSession and executeResourceData. RESPONSE_TYPE_ERROR is also
	 * the notification type sent on failure.
	 */
	public static final byte	RESPONSE_TYPE_SUCCESS = 0;
	public static final byte	 RESPONSE_TYPE_ERROR = -1;
	
	/**
	 * A non-null iRequestData means a request is pending. run waits while it is null and clears it
	 * after each send, error or cancel.
	 */
	private byte[]	iRequestData;
	private byte[]	iResponseData;

	/**
	 * iCurrState is written by both threads: run sets WRITING and READING, and executeTask sets
	 * IDLE or SESSION_STARTED.
	 */
	private final byte	STATE_IDLE              = 30;
	private final byte	STATE_SESSION_STARTED   = 31;
	private final byte	STATE_WRITING           = 32;
	private final byte	STATE_READING           = 33;

	private byte	iCurrState                  = STATE_IDLE;

	/**
	 * iWebPageAddress is the primary address and iFallbackWebAddress the alternate.
	 * iWebAddressToHit is whichever one run connects to next.
	 */
	private String			iWebPageAddress;					// Address of the Web Page
	private String		iWebAddressToHit;
	private String			iFallbackWebAddress;
	/**
	 * Holds the 'location' header of the last response, with the path appended on a redirect
	 * status. In run it is only written to the log.
	 */
	private String			redirectedWebAddress = null;
	private NetworkEngineNotifier	iParent;
	/**
	 * Set by cancelOperation and cleared only by executeResourceData. The write loop and both read
	 * loops check it between blocks.
	 */
	private boolean		iIsCaneled              = false;
	private boolean		iDownloadCanceled		= false;
	/**
	 * Loop condition of run; delete clears it so the thread can leave the loop after being
	 * notified.
	 */
	private boolean		iIsRunning              = true;

	/**
	 * cancelTimerAndInitiate replaces this timer on each callback, so a callback that has not yet
	 * fired is dropped.
	 */
	private Timer			iCallBackTimer;
	private Thread			iMainThread;
	
	private static HttpEngine iSelf;
	/**
	 * Chunk size for writing requests and buffer size for reading unzipped frames.
	 */
	private final int MAX_DATA_CHUNK = 32768;

	//total bytes exchanged during the download
	private int iTotalBytesDone;
	
	/**
	 * Set when startSession arrives while a request is being written or read. run schedules the
	 * start-session callback once that request ends.
	 */
	private boolean			iStartSessionPending;
	/**
	 * Allows one switch to the alternate address per request. executeTask clears it on every
	 * callback.
	 */
	private boolean			iIsRetry;
	
	//to store the current response code
	public int CURRENT_RESPONSE_CODE = 0;
	
	//response code or error of the last stats request
	public static String STATS_response_string_descriptor = null;
	
	/**
	 * Once true, netConfigure skips the time-zone test and always uses the addresses from
	 * ClientProperty.
	 */
	private boolean		iIsLocaleIndia;
	
	//count of unsuccessful requests
	private byte		iRequestCount;
	
	
	/**
	 * Sent together as the Request-Type header, e.g. frame type 3 and op 12 give "3_12".
	 */
	private byte	iFrameType;
	private int		iRequestOp;
	
	/**
	 * Instances are created only through getInstance.
	 */
	private HttpEngine()
	{
		
	}

	/// <summary>
	/// start the network engine
	/// </summary>
	public static HttpEngine getInstance()
	{
		// The worker thread starts with the instance and blocks in wait until the first request
		// arrives.
		if (null == iSelf)
		{
			iSelf               = new HttpEngine();
			iSelf.iRequestData  = null;
			iSelf.iMainThread   = new Thread(iSelf);
			iSelf.iMainThread.start();
		}
		return iSelf;
	}

	/// <summary>
	/// Initiate the network session control
	/// </summary>
	public int netConfigure(NetworkEngineNotifier aCaller, String aPagePath,String aFallbackWebAddress) throws NullPointerException
	{
		
		// Nothing is stored and no callback is scheduled when the caller or page path is null.
		if(null == aCaller || null == aPagePath){
			return RESPONSE_TYPE_ERROR;
		}

		//check for the current locale, if it is India, then use the default urls
		if(!iIsLocaleIndia){
			// Example: a default zone id "GMT+05:30" gives i = 0 and j = 3, so India is chosen. An
			// id without "GMT", such as "Asia/Calcutta", leaves i at -1 and j at -1, so it is not.
			final String GMT = "GMT";
			final String GMT_INDIA = "+05:30";
			int i = -1;
			int j = -1;
			TimeZone tz = TimeZone.getTimeZone(GMT);
			TimeZone tz2 = TimeZone.getDefault();
			
			if(tz != null){
				j = tz.getID().indexOf(GMT_INDIA);
				if(j != -1)
					iIsLocaleIndia = true;
			}
			if(tz2 != null && !iIsLocaleIndia){
				i = tz2.getID().indexOf(GMT);
				if(i != -1)
					j = tz2.getID().indexOf(GMT_INDIA);
				if(j != -1)
					iIsLocaleIndia = true;
			}
		}
		//if locale is India only then
		if(iIsLocaleIndia){
			iWebAddressToHit = iWebPageAddress = ClientProperty.iSelf.iIndiaWebAddress;
			iFallbackWebAddress = ClientProperty.iSelf.iIndiaFallBackWebAddress;
		}else{
			iWebPageAddress    = aPagePath;
			iWebAddressToHit   = aPagePath;
			iFallbackWebAddress = aFallbackWebAddress;
		}
		iParent             = aCaller;
		
		// With a request already pending no configure callback is scheduled, though success is
		// still returned. Otherwise the callback sets STATE_IDLE and notifies API_NET_CONFIGUREED
		// after 10 ms.
		if (null == iRequestData)
		{
			cancelTimerAndInitiate(TASK_NET_CONFIGURE_CALLBACK, 10);
		}
		return RESPONSE_TYPE_SUCCESS;
	}

	/**
	 * Also points the active address at the new primary, so the next request goes there.
	 */
	public void changePrimaryURL(String aPrimary)
	{
		iWebPageAddress 	= aPrimary;
		iWebAddressToHit 	= aPrimary;
	}

	/**
	 * Resets the active address to the primary, so a pending switch to the old fallback is undone.
	 */
	public void changeSecondaryURL(String aSecondary)
	{
		iWebAddressToHit 	= iWebPageAddress;
		iFallbackWebAddress = aSecondary;
	}

	private void switchToAnotherWebAddress()
	{
		try
		{
			// Toggles between primary and fallback. If iWebAddressToHit is null, equals throws,
			// the exception is swallowed and the address stays as it was.
			iWebAddressToHit = 
				iWebAddressToHit.equals(iWebPageAddress)? iFallbackWebAddress : iWebPageAddress;
		} catch(Exception ex){}
	}

	public int startSession()
	{
		int ret = RESPONSE_TYPE_SUCCESS;
		try
		{
			// While writing or reading, the start is deferred through iStartSessionPending.
			// Otherwise a callback sets STATE_SESSION_STARTED and notifies API_NET_STARTED.
			if(STATE_IDLE != iCurrState && STATE_SESSION_STARTED != iCurrState)
			{
				iStartSessionPending = true;
			}
			else
			{
				cancelTimerAndInitiate(TASK_START_SESSION_CALLBACK, 10);
			}
		}
		catch (Exception ex)
		{
			ret = RESPONSE_TYPE_ERROR;
		}
		return ret;
	}

	/// <summary>
	/// marks the current operation as canceled.
	/// </summary>
	public void cancelOperation(String aCaller)
	{
		// The flag stays set until the next executeResourceData. A data callback that runs while
		// it is set sends no notification.
		iIsCaneled = true;
	}

	public void setRequestType(byte aFrameType, int aRequestOp){
		iFrameType = aFrameType;
		iRequestOp = aRequestOp;
	}
	/// <summary>
	/// Make a network request
	/// </summary>
	public int executeResourceData(byte[] data)
	{
		int retVal = RESPONSE_TYPE_SUCCESS;
		// Busy states are rejected, and so is STATE_IDLE. A request is accepted only after the
		// start-session callback has run.
		if(STATE_READING == iCurrState || STATE_WRITING == iCurrState)
		{
			return RESPONSE_TYPE_ERROR;
		}
		try
		{
			if (null == data || STATE_IDLE == iCurrState)
			{
				return RESPONSE_TYPE_ERROR;
			}

			// The fields are set inside the monitor before notify, so run wakes up and sees the
			// new request with a cleared response and cancel flag.
			synchronized (this)
			{
				iRequestData 	= data;
				iResponseData 	= null;
				iIsCaneled 		= false;
				notify();
			}
		}
		catch (Throwable th)
		{
			retVal = RESPONSE_TYPE_ERROR;
		}
		return retVal;
	}

	/// <summary>
	/// destory the network engine
	/// </summary>
	public void delete()
	{
		// Clearing iIsRunning and notifying lets a waiting run leave its loop. Clearing iSelf
		// makes the next getInstance build a new engine and thread.
		synchronized (this)
		{
			iIsRunning = false;
			notify();
			cancelOperation("HttpEngine_delete()");

			iWebPageAddress     = null;
			iWebAddressToHit	= null;
			iFallbackWebAddress	= null;
			iParent             = null;
			iSelf				= null;
		}
	}

	/// <summary>
	/// Connect to the server
	/// </summary>
	public void run()
	{
		// fourByte receives the length prefix of an unzipped reply. chunkBytes is reused for every
		// read.
		final byte frameSizeLen = 4;
		byte[] fourByte = new byte[frameSizeLen];
		byte[] chunkBytes = new byte[MAX_DATA_CHUNK];
		boolean errorFound = false;
		while (iIsRunning)
		{
			HttpConnection  connection 		= null;
			DataOutputStream 	outputStream 	= null;
			InputStream 	inputStream 	= null;
			try
			{
					synchronized (this)
					{
						// errorFound is reset only after a wait returns, that is, when a new
						// request wakes the thread.
						if (null == iRequestData)
						{
							wait(); //wait will be unblocked when some data will be provided
									// in the next  cycle of while loop
									//  byte wiil be send to the server
							errorFound = false;
						}
					}

					if (null != iRequestData)
					{
						// A new connection is opened for each request and asked to close
						// afterwards.
						connection = (HttpConnection)Connector.open(iWebAddressToHit,Connector.READ_WRITE);


						if (null != connection)
						{
							connection.setRequestMethod(HttpConnection.POST);
							connection.setRequestProperty("Connection", "close");
							connection.setRequestProperty("Content-Type","application/octet-stream");
							connection.setRequestProperty("Content-Encoding","gzip");
							connection.setRequestProperty("Request-Type", iFrameType + "_" + iRequestOp);
							connection.setRequestProperty("Content-Length",Integer.toString(iRequestData.length));
						}

						iCurrState = STATE_WRITING;
						if (!iIsCaneled && null != connection) 
						{
							outputStream = connection.openDataOutputStream();
						}


						//writing data in chunks of MAX_DATA_CHUNK bytes
						int dl = iRequestData.length;
						iTotalBytesDone = 0;
						// Example: 70000 bytes are written as 32768, 32768 and 4464, leaving
						// iTotalBytesDone at 70000. With no output stream the counters still
						// advance but nothing is written.
						while(dl > 0 && !iIsCaneled)
						{
							if(dl >= MAX_DATA_CHUNK)
							{
								if(null != outputStream)
								{
									outputStream.write(iRequestData, iTotalBytesDone, MAX_DATA_CHUNK);
								}
								iTotalBytesDone += MAX_DATA_CHUNK;
								dl -= MAX_DATA_CHUNK;
							}
							else
							{
								if(null != outputStream)
								{
									outputStream.write(iRequestData, iTotalBytesDone, dl);
								}
								iTotalBytesDone += dl;
								dl = 0;
							}
						}

						iResponseData = null;
						if (!iIsCaneled)
						{
							int response = -1;
							if (!iIsCaneled && !errorFound)
							{

								if(null != connection)
								{
									//getting the response code for reading the response
									CURRENT_RESPONSE_CODE= response = connection.getResponseCode();
									redirectedWebAddress = connection.getHeaderField("location");
								}

								switch(response)
								{
									case HttpConnection.HTTP_OK: 
											break;

									case HttpConnection.HTTP_MULT_CHOICE:
									case HttpConnection.HTTP_MOVED_PERM:
									case HttpConnection.HTTP_MOVED_TEMP:
									case HttpConnection.HTTP_SEE_OTHER:
									case HttpConnection.HTTP_NOT_MODIFIED:
									case HttpConnection.HTTP_USE_PROXY:
									case HttpConnection.HTTP_TEMP_REDIRECT:
										// A location ending in '/' gets "rocketalk/im", anything
										// else gets "/rocketalk/im", so exactly one slash
										// separates the parts.
										if(redirectedWebAddress !=null){
											//appending the im path to the redirect location
											if(redirectedWebAddress.charAt(redirectedWebAddress.length()-1) == '/')
												redirectedWebAddress = redirectedWebAddress + "rocketalk/im";
											else
												redirectedWebAddress = redirectedWebAddress + "/rocketalk/im";
											
											OtsLogger.LogTime(
													"HttpEngine__run()__[WARNING] - iWebAddressToHit CHANGED = "+redirectedWebAddress, 1);									
										}
										else{
											OtsLogger.LogTime(
													"HttpEngine__run()__[WARNING] - 'location' header value null = "+redirectedWebAddress, 1);
										}
										
										
									break;
			
									default:
									
								}
								// Any status other than 200, including redirects and -1 when there
								// is no connection, switches the address once. continue reaches
								// finally, which closes the connection, and because iRequestData
								// is still set the same request is sent again without waiting. A
								// second failure sets errorFound.
								if(response != HttpConnection.HTTP_OK ){
									if(!iIsRetry)
									{
										switchToAnotherWebAddress();
										iIsRetry = true;
										continue;
									}
									errorFound = true;
								}
							}

							if (!iIsCaneled && !errorFound) //reading response
							{
								iCurrState = STATE_READING;
								int readlen = 0, frameLen = 0;

								int percent = 0;
								iTotalBytesDone = 0;

								if(null != connection)
								{

									inputStream = connection.openInputStream();

								}
								//check whether response is zipped 
								String content_encoding = connection.getHeaderField("Content-Encoding");
								if(null == content_encoding)
									content_encoding = "NULL_";
								// The decompressed size is unknown, so 1 KB pieces are collected
								// in a Vector and joined afterwards. A missing Content-Length
								// makes parseInt throw, which ends in the Throwable handler and
								// the error callback.
								if(content_encoding.equals("gzip")){
									//first create a gzip decoder
									if (!iIsCaneled && null != inputStream) {
									
							    		inputStream = new GZIPInputStream(inputStream);
								    }
								    Vector dataList = new Vector();
								   
								    final int BUFFER_SIZE = 1024;
								    
								    String totalLen = connection.getHeaderField("Content-Length");
							    	int totLen = Integer.parseInt(totalLen);
							    	
									int per = 0;
									iTotalBytesDone = 0;

									int iRead = 0;
									byte buffer[] = new byte[BUFFER_SIZE];

									while (!iIsCaneled && ((iRead = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1)) {
								    	iTotalBytesDone = iTotalBytesDone + iRead;
								    	byte buff[] = new byte[iRead];
								    	System.arraycopy(buffer, 0, buff, 0, iRead);
								    	dataList.addElement(buff);
								    	buff = null;
								    	
								    	buffer = null;
								    	buffer = new byte[BUFFER_SIZE];
								    	
								    	if(per < 100){
											// Content-Length is the compressed size, so progress
											// can pass 100 and is capped. Example: totLen 10240
											// and 2048 bytes read give per = 20 and the text "2 KB
											// of 10 KB". per is reset after each block, so a
											// message is sent for every block.
											per = iTotalBytesDone * 100 / totLen;
											if(per > 100)
												per = 100;
											StringBuffer buff2 = new StringBuffer("");
											if(iTotalBytesDone > totLen)
												buff2.append((totLen/1024));
											else	
												buff2.append((iTotalBytesDone/1024));	
											buff2.append(" KB of ");
											buff2.append(totLen/1024);
											buff2.append(" KB");
											if(!ContactInfo.CONTACT_LOADING_ON)
												iParent.networkStateChanged(NetworkEngineNotifier.API_STATE_READING, buff2.toString());
											buff2 = null;
								    	}
								    	per = 0;
								    }
									buffer = null;
									//extract the data into the byte array.
									int num = dataList.size();
									// An empty body counts as an error even though a zero-length
									// array is still built.
									if(iTotalBytesDone <=0){
										errorFound = true;
									}
									iResponseData = new byte[iTotalBytesDone];
									iTotalBytesDone = 0;
								
								    for(int i=0;i<num;i++){
								    	if(iIsCaneled)
								    		break;
								    	byte buff[] = (byte[]) dataList.elementAt(i);
								    	System.arraycopy(buff, 0, iResponseData, iTotalBytesDone, buff.length);
								    	iTotalBytesDone = iTotalBytesDone + buff.length;
								    }
								}
								else{
								// The decoded frame length includes the four prefix bytes, because
								// they are copied to the front of iResponseData and counting
								// starts at 4. A first read of fewer than four bytes is an error.
								if(null != inputStream)
								{
									readlen = inputStream.read(fourByte, 0, frameSizeLen);
								}
								if(frameSizeLen != readlen)
								{
									errorFound = true;
								}
								else
								{
									frameLen = CoreController.iSelf.bytesToInt(fourByte, 0, 4);

									iResponseData = new byte[frameLen];

									System.arraycopy(fourByte, 0, iResponseData, 0, frameSizeLen);
									iTotalBytesDone = frameSizeLen;

									// More bytes than frameLen makes arraycopy throw, which is
									// handled as an error by the Throwable handler.
									while(!iIsCaneled && -1 != (readlen =  inputStream.read(chunkBytes, 0, MAX_DATA_CHUNK)))
										
									{
										if(null != iResponseData)
										{
											System.arraycopy(chunkBytes, 0, iResponseData, iTotalBytesDone, readlen);
											iTotalBytesDone += readlen;

												if(percent < 100){
													
													percent = iTotalBytesDone * 100 / frameLen;
										    		StringBuffer buff = new StringBuffer("");
													buff.append((iTotalBytesDone/1024));	
													buff.append(" KB of ");
													buff.append(frameLen/1024);
													buff.append(" KB");
													if(!ContactInfo.CONTACT_LOADING_ON)
														iParent.networkStateChanged(NetworkEngineNotifier.API_STATE_READING,buff.toString());
													buff = null;
												}
												percent = 0;
										}
									}
								}
							}

							// Clearing the request makes the next pass of the loop wait for new
							// data.
							iRequestData = null;
							}
						}

					// A cancelled request returns quietly to STATE_SESSION_STARTED with no
					// callback. Success schedules the data callback. An error schedules the error
					// callback.
					if(!errorFound)
					{
						if(iIsCaneled)
						{
							iRequestData = null;
							iResponseData = null;
							iCurrState = STATE_SESSION_STARTED;
						}
						else
						{
							cancelTimerAndInitiate(TASK_DATA_CALLBACK, 10);
						}
					}
					else
					{
						iRequestData = null;
						iResponseData = null;
						cancelOperation("HttpEngine_run()[ERROR FOUND]");
						cancelTimerAndInitiate(ERROR_CALLBACK, 10);
					}
			}
			// Uses the existing timer without cancelling it, so a data callback just scheduled
			// still fires before this one.
			if(iStartSessionPending)
			{
				iStartSessionPending = false;
				if(null == iCallBackTimer)
				{
					iCallBackTimer = new Timer();
				}
				iCallBackTimer.schedule(new OtsSchedularTask(this, new Byte(TASK_START_SESSION_CALLBACK)), 10);
			}
			}
			catch (SecurityException  sex){
				//if security exception is arrised, then Display an alert asking the user to allow the connection
				AllDisplays.iSelf.showConfirmation("Next time press yes to allow connection.",null,"Quit",
						UiController.iUiController.getWidth()-60);
				// Returning ends run, so the worker thread stops.
				return;
			}
			catch (IOException ex)
			{
				// Counts IOExceptions while the app is hidden. When one arrives with the count
				// already at 5, the count resets and CoreController stops network activity and its
				// timer.
				if (UiController.iUiController.iIsHideNotify)
				{	
					//after 5 successive failures while hidden, stop the network activity
					if(iRequestCount < 5)
						iRequestCount++;
					else{
					//stop the work	 
						iRequestCount = 0;
						CoreController.iSelf.stopNetworkActivity();
						CoreController.iSelf.cancelTimer();
					}
					 
				}
				// As with a bad status, the first I/O failure resends the same request to the
				// other address.
				if(!iIsRetry)
				{
					switchToAnotherWebAddress();
					iIsRetry = true;
					continue;
				}
					iRequestData = null;
					iResponseData = null;
					cancelOperation("HttpEngine_run()[ERROR FOUND]");
					cancelTimerAndInitiate(ERROR_CALLBACK, 10);
			}
			catch(Throwable th)
			{
				// After an OutOfMemoryError the collector is run before the error is reported.
				if(th instanceof OutOfMemoryError)
				{
					System.gc();
				}
				
				
				iRequestData = null;
				iResponseData = null;
				cancelOperation("HttpEngine_run()[EXCEPTION]");
				cancelTimerAndInitiate(ERROR_CALLBACK, 10);
			}
			finally
			{
				// Runs on every pass, including after continue, so each attempt closes its own
				// streams and connection.
				try
				{
					if(null != outputStream)
					{
						outputStream.close();
					}
					if(null != inputStream)
					{
						inputStream.close();
					}
				} catch (IOException iox){}

				try{
					if(null != connection)
						connection.close();
				} catch (IOException iox){}

				outputStream = null;
				inputStream = null;
				connection = null;
			}
		}
	}

	/// <summary>
	/// schedules the given callback type on a fresh timer
	/// </summary>
	private void cancelTimerAndInitiate(byte aCallbackType, int time)
	{
		// Every callback in this class uses a 10 ms delay. Cancelling the old timer drops any
		// callback of it that has not fired yet.
		if(null != iCallBackTimer)
		{
			iCallBackTimer.cancel();
		}
		iCallBackTimer = null;
		iCallBackTimer = new Timer();
		iCallBackTimer.schedule(new OtsSchedularTask(this, new Byte(aCallbackType)), time);
	}
	/// <summary>
	/// handles the callbacks scheduled on the timer
	/// </summary>
	public void executeTask(Object aParam)
	{
		try
		{
			if(aParam instanceof Byte)
			{
				// Resetting here gives the next request its own single retry.
				iIsRetry = false;
				Byte byteParam = (Byte)aParam;
				byte task = byteParam.byteValue();
				switch (task)
				{
					case TASK_NET_CONFIGURE_CALLBACK:
						iCurrState = STATE_IDLE;
						iParent.networkAPINotification(NetworkEngineNotifier.API_NET_CONFIGUREED, null);
					break;

					case TASK_START_SESSION_CALLBACK:
						iCurrState = STATE_SESSION_STARTED;
						iParent.networkAPINotification(NetworkEngineNotifier.API_NET_STARTED, null);
					break;

					case TASK_DATA_CALLBACK:
						iCurrState = STATE_SESSION_STARTED;
						// A cancellation after the response was read suppresses delivery, but the
						// state still returns to SESSION_STARTED.
						if (!iIsCaneled)
						{
							iParent.networkAPINotification(NetworkEngineNotifier.API_DATA_EXECUTED, iResponseData);
						}
					break;

					case ERROR_CALLBACK:
						// The caller must call startSession before executeResourceData will accept
						// another request.
						iCurrState = STATE_IDLE;
						iParent.networkAPINotification(RESPONSE_TYPE_ERROR, null);
					break;
				}
			}
		}catch(Throwable th){}
	}
	
	/**
	 * marks the current download as canceled
	 */
	public void cancelDownload(){
		iDownloadCanceled = true;
	}

	/**
	 * sends a GET request to the given url and stores the response code,
	 * or the error, in STATS_response_string_descriptor
	 * */
public static int sendStatsToServer(String aUrl){
	int retVal = -1;
	InputStream is = null;
	DataOutputStream os = null;
	try{
		
		//replacing the space with +, if any
		
		String tempUrl = aUrl.replace(' ', '+');
		
		// Spaces are replaced with '+' before opening, e.g. a value "new user" becomes "new+user".
		// getResponseCode is what actually sends the request.
		HttpConnection httpConn = (HttpConnection)Connector.open(tempUrl,Connector.READ_WRITE);
		if(null != httpConn)
		{
				httpConn.setRequestMethod(HttpConnection.GET);
		}
		//no check for response code, it is only stored
		STATS_response_string_descriptor = httpConn.getResponseCode()+"";
		
		if(httpConn != null){
			httpConn.close();
			httpConn = null;
		}

	}catch(Exception ex){
		// On failure the exception text is stored in place of a status code.
		STATS_response_string_descriptor = ex.toString(); 
	} finally {
		try{
			if(os != null){
				os.close();
				os = null;
			}
		}catch(Exception e){}
		
		try{
			if(is != null){
				is.close();
				is = null;
			}
		}catch(Exception e){}
		
	}
	return retVal;
	
}
}
