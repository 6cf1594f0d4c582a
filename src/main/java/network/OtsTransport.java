package network;

import control.OtsSchedularListener;
import control.OtsSchedularTask;

import core.CoreController;
import core.UiController;

import engine.HttpEngine;
import engine.NetworkEngineNotifier;
import engine.SocketEngine;

import java.util.Timer;

import util.ClientProperty;
import util.Frame;
import util.OutboxTblObject;
import util.ResponseObject;

/**
 * Data transport between client and server.
 *
 */
public class OtsTransport implements OtsSchedularListener,
        NetworkEngineNotifier {

    //Enum for Interface to be sent Server. 
    //Diffent interfaces may used to porting code.
    public static final byte OTS_NET_INTERFACE = 2;
    public static final byte OTS_HTTP_INTERFACE = 3;
    //Enum for Network state
    public static final byte INIT = 1;
    public static final byte CONFIGURE = 2;
    public static final byte DISCONNECTED = 3;
    public static final byte CONNECTED = 4;
    public static final byte STARTSESSION = 5;
    public static final byte EXECUTESPEECH = 6;
    public static final byte TRANSPORT_READING = 7;
    public static final byte TRANSPORT_WRITING = 8;
    // Network session retry counts
    public int iRetryCount = 0;
    //Scheduled task identifiers
    private int TIME_OUT_TASK = 2;
    // Timer
    private Timer iTimeOutTimer;
    //A Handler for individual interface
    private SocketEngine iSocketEngine;
    private HttpEngine iHttpEngine;
    public int iSentTransId;
    public int iSentOpCode;
    //Current network status
    private boolean iIsBusy;  
    public OutboxTblObject iRequestObject; 
    //Current network state
    public int iNetState = INIT;
    public int SENT_OP_CODE;
    public int SENT_FRAME_TYPE;

    /**
     * Initialise network utility
     *
     * @throws Exception if initialisation failes
     */
    public void init() throws Exception {
        createNetInstance();
    } 
  

    /**
     * Releases network variables and resources
     */
    public void close() {
        try {
            cancelTimer();
            // Each switch is on the constant OTS_HTTP_INTERFACE, so HttpEngine is the engine used.
            // Using SocketEngine means changing every such switch in this class together,
            // including the one in createNetInstance.
            switch (OTS_HTTP_INTERFACE) {
                case OTS_NET_INTERFACE:
                    if (null != iSocketEngine) {
                        iSocketEngine.cancelOperation("OtsTransport__close()");
                    }
                    break;
                case OTS_HTTP_INTERFACE:
                    if (null != iHttpEngine) {
                        iHttpEngine.cancelOperation("OtsTransport__close()");
                    }
                    break;

            }
            releaseNetInstance();
        } catch (Exception ex) {
        }
    }

    /**
     * Assign a request variable if the network is free
     *
     * @param aReqObj Router package holding network request
     * @return error code if the network is busy, otherwise, it is zero
     */
    public synchronized int putRequest(OutboxTblObject aReqObj) {
        //Check network state if busy
        if (iIsBusy == true) {
            // A new request is refused with -16 while the transport is busy, so the request in
            // flight is never replaced.
            return -16;
        }

        // The replaced request object is closed before its reference is overwritten.
        if (null != iRequestObject) {
            iRequestObject.close();
        }
        iRequestObject = null;
        iRequestObject = aReqObj;
        return 0;
    }

    /**
     * Cancels the current network session and release network resources
     */
    public synchronized void cancelOperation() {
        // When idle there is nothing to cancel, and the current request object is kept.
        if (iIsBusy == false) {
            return;
        }
        cancelTimer();
        switch (OTS_HTTP_INTERFACE) {
            case OTS_NET_INTERFACE:
                iSocketEngine.cancelOperation("OtsTransport__cancelOperation()");
                break;
            case OTS_HTTP_INTERFACE:
                iHttpEngine.cancelOperation("OtsTransport__cancelOperation()");
                break;
        }
        // DISCONNECTED makes the next sendRequest open a new session through netStart instead of
        // sending on the old one.
        iNetState = DISCONNECTED;

        if (null != iRequestObject) {
            iRequestObject.close();
        }
        iRequestObject = null;
        setBusy(false);
        iSentOpCode = 0x00;
        iSentTransId = 0x00;
    }

    /**
     * Sets network busy flag
     *
     * @param aIsBusy set the network status to busy if <i>true</i> is passed
     */
    private synchronized void setBusy(boolean aIsBusy) {
        iIsBusy = aIsBusy;
    }

    /**
     * Checks whether the network is busy or not
     *
     * @return <i>true</i> if the network is busy, Otherwise <i>false</i>
     */
    public synchronized boolean isBusy() {
        return iIsBusy;
    }

    /**
     * Sends the pending request, loading it from the outbox if none is set
     *
     * @return Error code, if any discrepancy or client stands alone problem,
     * otherwise, it is zero
     */
    public synchronized int sendRequest() {
        int outboxRecCount = 0;   
        int ret = 0;
        // Busy is set first so putRequest refuses new requests while this one is loaded and sent.
        // Every early return below clears it.
        setBusy(true);
        // With no request set, the first record of outbox_tbl is loaded. It returns -5 when the
        // table is empty, getRecords' own code when that fails, and -11 on an exception.
        if (iRequestObject == null) {
            try {
                OutboxTblObject reqObj = new OutboxTblObject(1);
                outboxRecCount = CoreController.iSelf.getRecordCount("outbox_tbl");
                if (outboxRecCount <= 0) {  
                    setBusy(false);
                    return -5;
                }
                ret = reqObj.getRecords("outbox_tbl", true);
                if (ret != 0) {
                    setBusy(false);
                    return ret;
                }
                // Keeps CoreController's iTransId at least as large as the id of the record being
                // sent.
                if (reqObj.iIdList[0] > CoreController.iSelf.iTransId) {
                    CoreController.iSelf.iTransId = reqObj.iIdList[0];
                }
                iRequestObject = reqObj;
            } catch (Exception ex) {
                setBusy(false);
                return -11; //RETRIEVAL FROM TABLE FAILED
            }
        }
        cancelTimer();      
        // In STARTSESSION or EXECUTESPEECH neither branch runs and 0 is returned. The request goes
        // out when the pending engine notification arrives.
        if (iNetState == DISCONNECTED || iNetState == INIT) {
            ret = netStart();
        } else if (iNetState == CONNECTED) {
            ret = netSend();
        }                
        if (ret != 0) {
            setBusy(false);
            // The op code and id are set so the -8 error response names the request that failed.
            iSentOpCode = iRequestObject.iOp[0];
            iSentTransId = iRequestObject.iIdList[0];
            createErrorResponse(-8);
        }
        // The UI is told the new state after both success and failure.
        UiController.iUiController.iCurrUiScreen.networkStateChanged(iNetState, iRequestObject.iOp[0]);
        return ret;
    }

    private synchronized void createErrorResponse(final int aErr) {
        ResponseObject res = new ResponseObject();
        res.iSentTranId = iSentTransId;
        res.iSentOp = iSentOpCode;
        res.iError = aErr;
        // DISCONNECTED makes the next sendRequest start a new session.
        iNetState = DISCONNECTED;
        // iRetryCount counts errors since the last successful response, and
        // createResponseAndEnqueue resets it to 0.
        iRetryCount++;
        CoreController.iSelf.enqueueResponse(res);
        
        setBusy(false);
        UiController.iUiController.iCurrUiScreen.networkStateChanged(iNetState, iSentOpCode);
        synchronized (this) {
        // Cleared only after the UI notification, which still reports the failed op code.
        iSentOpCode = 0x00;
        iSentTransId = 0x00;
        }
    }

    /**
     * Creates a network based on client property. This unit uses the interface
     * and creates object after that.
     *
     * @return zero if the invocation is successful
     * @throws Exception if unknown net interface or the object is null.
     */
    private int createNetInstance() throws Exception {
        switch (OTS_HTTP_INTERFACE) {
            case OTS_NET_INTERFACE:
                iSocketEngine = SocketEngine.getInstance();
                if (null == iSocketEngine) {
                    throw new Exception("Socket create instance failed");
                }
                break;

            case OTS_HTTP_INTERFACE:
                iHttpEngine = HttpEngine.getInstance();
                if (null == iHttpEngine) {
                    throw new Exception("HTTP INSTANCE FAILED");
                }
                break;

            default:
                throw new Exception("Exception:UNKNOWN NETINTERFACE");
        }  
        return 0;
    }

    /**
     * Configures network IP. if application has specific network configuration,
     * it is useful to implement that setting here
     *
     * @throws Exception if configuration failes
     */
    public void configureNetGateway() throws Exception {
        switch (OTS_HTTP_INTERFACE) {
            case OTS_HTTP_INTERFACE:
                int ret = iHttpEngine.netConfigure(this,
                        ClientProperty.iSelf.iWebAddress, ClientProperty.iSelf.iFallBackWebAddress);
                if (ret != 0) {
                    throw new Exception("HTTP CONFIGURE FAILED");
                }
                break;
        }
    }

    /**
     * Release all resources regarding network object
     */
    private void releaseNetInstance() {
        switch (OTS_HTTP_INTERFACE) {
            case OTS_NET_INTERFACE:
                iSocketEngine.delete();
                break;

            case OTS_HTTP_INTERFACE:
                iHttpEngine.delete();
                break;
        }
    }

    /**
     * Configures the gateway on first use, otherwise starts a network session
     */
    private synchronized int netStart() {
        int retVal = 0;
        // From INIT only the gateway is configured. The API_NET_CONFIGUREED notification then sets
        // DISCONNECTED and calls netStart again, which starts the session.
        if (iNetState == INIT) {              
            try {
                configureNetGateway();
            } catch (Exception ex) {
                return -1;
            }
        } else {
            retVal =  veClientStartSession();
        }
        return retVal;
    }

    /**
     * Sends the queued OTS request to the engine for execution
     */
    private synchronized int netSend() {
        int retVal = 0;
        if (iRequestObject == null) {
            return -1;
        }
        if ((retVal = veClientNetSend(iRequestObject)) != 0) {
           return retVal;
        }

        // The sent op code and id are recorded only after the engine accepted the frame, so a
        // refused send leaves them unchanged.
        iNetState = EXECUTESPEECH;
        iSentOpCode = iRequestObject.iOp[0];
        iSentTransId = iRequestObject.iIdList[0];

        return 0;
    }

    private int veClientStartSession() {              
        int ret = 0;
        iNetState = STARTSESSION;
        iTimeOutTimer = new Timer();
        // The 119 s timeout is armed before the session starts and cancelled below if starting
        // fails. On expiry, executeTask cancels the engine and enqueues error -8.
        iTimeOutTimer.schedule(new OtsSchedularTask(this, new Integer(TIME_OUT_TASK)), 1000 * 119);
        switch (OTS_HTTP_INTERFACE) {
            case OTS_NET_INTERFACE:
                ret = iSocketEngine.startSession();
                break;

            case OTS_HTTP_INTERFACE:
                ret = iHttpEngine.startSession();
                break;

            default:
                ret = -1;  
                break;
        }
        if (ret != 0) {
            cancelTimer();
        }
        return ret;
    }

    private int veClientNetSend(final OutboxTblObject aRequestData) {
        int ret = 0;       
        byte[] otsFrame = Frame.iSelf.parseScriptAndCreateOtsFrame(aRequestData);        
        // Frames shorter than 10 bytes are rejected because bytes 8 and 9 are read as frame type
        // and op code before sending.
        if((null == otsFrame) || (otsFrame.length < 10)){
    		return -1;
    	}
        ret = veClientExecuteSpeech(otsFrame,aRequestData);
        return ret;
    }

    private int veClientExecuteSpeech(final byte[] aOtsFrame, final OutboxTblObject aRequestData) {                   
        int ret = 0;
        try {
            // strip the TIME entry from the request header
            int x = aRequestData.iHeader[0].indexOf("TIME");            
            String str = "";
            // For example, header "A=1,TIME=5,B=2" gives x = 4, str "A=1," and str1 "TIME=5", then
            // the rest after its comma, "B=2", so the header becomes "A=1,B=2". A comma must
            // follow the TIME entry, or substring throws and the catch returns -1. The frame was
            // already built, so only the stored request's header changes.
            if (x >= 0) {
                str = aRequestData.iHeader[0].substring(0,x);
                String str1 = aRequestData.iHeader[0].substring(x,aRequestData.iHeader[0].indexOf( ',', x));
                str1 = aRequestData.iHeader[0].substring(x + str1.length() + 1);
                aRequestData.iHeader[0] = str + str1;
            }
            iTimeOutTimer = new Timer();
            // Requests whose first op is -1 get a 29 s timeout, and all others get 299 s.
            if (aRequestData.iOp[0] == -1) {
                iTimeOutTimer.schedule(new OtsSchedularTask(this, new Integer(TIME_OUT_TASK)), 1000 * 29);
            } else {
                iTimeOutTimer.schedule(new OtsSchedularTask(this, new Integer(TIME_OUT_TASK)), 1000 * 299);
            }
            
            switch (OTS_HTTP_INTERFACE) {
                case OTS_NET_INTERFACE:
                    ret = iSocketEngine.executeResourceData(aOtsFrame);
                    break;

                case OTS_HTTP_INTERFACE:
                    SENT_FRAME_TYPE = aOtsFrame[8];
                    SENT_OP_CODE = aOtsFrame[9];
                    iHttpEngine.setRequestType(aOtsFrame[8], aOtsFrame[9]);
                    ret = iHttpEngine.executeResourceData(aOtsFrame);
                    break;

                default:
                    break;
            }
            if (ret != 0) {
                cancelTimer();
            }
        } catch (Exception ex) {
            cancelTimer();
            ret = -1;
        }
        return ret;
    }

    /**
     * Call back methods for scheduled tasks
     *
     * @param aParam Scheduler supplied parameter
     */
    public void executeTask(Object aParam) {
        // Only the timeout timers created in this class schedule this listener, always with an
        // Integer. TIME_OUT_TASK is the only task handled.
        int task = ((Integer) aParam).intValue();
        if (TIME_OUT_TASK == task) {
            cancelTimer();
            switch (OTS_HTTP_INTERFACE) {
                case OTS_NET_INTERFACE:
                    iSocketEngine.cancelOperation("OtsTransport__executeTask[TIMEOUT]");
                    break;
                case OTS_HTTP_INTERFACE:
                    iHttpEngine.cancelOperation("OtsTransport__executeTask[TIMEOUT]");
                    break;
            }

            //Create error response           
            createErrorResponse(-8);
        }
    }

    /**
     * Transmitter call back method. Informs network state changes
     *
     * @param aNewState new state of the network
     * @param aStr auxillary information about network state
     */
    public void networkStateChanged(int aNewState, String aStr) {
        switch (aNewState) {
            // Engine state codes 59 and 60 are mapped to this class's TRANSPORT_READING and
            // TRANSPORT_WRITING before they reach the UI.
            case 59:
                UiController.iUiController.iCurrUiScreen.networkStateChanged(TRANSPORT_READING, aStr);
                break;
            case 60:
                UiController.iUiController.iCurrUiScreen.networkStateChanged(TRANSPORT_WRITING, aStr);
                break;
        }
    }

    /**
     * Network engine notification for new network state
     *
     * @param aRetCode command code specifying the state of network
     * @param data the data or message coming from server
     */
    public void networkAPINotification(int aRetCode, byte[] data) {
        // Anything thrown while handling a notification, such as a null or short response, ends as
        // error response -8.
        CoreController.iSelf.cancelTimer();

        try {
            notifySuccess(aRetCode, data);
        } catch (Throwable ex) {
            createErrorResponse(-8);
        }
    }

    private void createResponseAndEnqueue(byte[] data) {
        iRetryCount = 0;
        ResponseObject res = new ResponseObject();
        res.iResponseData = data;
        res.iSentTranId = iSentTransId;
        res.iSentOp = iSentOpCode;
        // Byte 9 of the response is the response code, so the response must be at least 10 bytes.
        // A null or shorter one throws and becomes error -8 in networkAPINotification.
        res.iResponseCode = res.iResponseData[9];
        res.iError = 0;
        iSentOpCode = 0x00;
        iSentTransId = 0x00;
        // A response with code 3 is not enqueued, but the retry count is still reset and the
        // transport released.
        if (res.iResponseCode != 3) {
            CoreController.iSelf.enqueueResponse(res);
        }
        setBusy(false);
    }

    private void notifySuccess(final int aApi, final byte[] aResponse) {
        int ret = 0;
        cancelTimer();
        // Only the three API_ notifications advance the exchange. Any other code, including
        // RESPONSE_TYPE_ERROR and the engine's cancel code, falls to default and produces error
        // -8.
        switch (aApi) {
            case SocketEngine.API_NET_CONFIGUREED:
                iNetState = DISCONNECTED;
                ret = netStart();
                UiController.iUiController.iCurrUiScreen.networkStateChanged(iNetState, iSentOpCode);
                break;

            case SocketEngine.API_NET_STARTED:
                ret = netSend();
                UiController.iUiController.iCurrUiScreen.networkStateChanged(iNetState, iSentOpCode);
                break;

            case SocketEngine.API_DATA_EXECUTED:
                iNetState = CONNECTED;
                createResponseAndEnqueue(aResponse);
                break;
            default:
                ret = -1;
                break;
        }
        if (ret != 0) {
            // The sent op code and id may already be cleared, so they are reloaded from the
            // request object for the error response.
            if (iRequestObject != null) {
                iSentOpCode = iRequestObject.iOp[0];
                iSentTransId = iRequestObject.iIdList[0];
            }
            createErrorResponse(-8);
        }
    }

    /**
     * Cancelling discards the Timer itself, so each later timeout creates a new one.
     */
    private void cancelTimer() {
        if (null != iTimeOutTimer) {
            iTimeOutTimer.cancel();
        }
        iTimeOutTimer = null;
    }    
}
