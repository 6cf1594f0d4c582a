/*
 * Runs one background thread that writes a request frame to a TCP socket and reads back a
 * length-prefixed response, reporting each step to a registered notifier. Callers get the shared
 * instance, then call netConfigure, startSession and executeResourceData in that order. Each step
 * hands a task code to a fresh Timer, whose task calls executeTask; that sets the state and
 * forwards a notification to the caller. The worker thread waits on the instance monitor until
 * executeResourceData stores request bytes and calls notify. The state field, the buffers and the
 * cancel flag are shared by callers, the worker thread and the timer thread.
 */
package engine;

import control.OtsSchedularListener;
import control.OtsSchedularTask;

import core.CoreController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * As a Runnable it is the worker loop; as a scheduler listener it receives callbacks on the
 * Timer's thread.
 */
public class SocketEngine implements Runnable, OtsSchedularListener {

    public static final byte RESPONSE_TYPE_SUCCESS = 0;
    public static final byte RESPONSE_TYPE_ERROR = -1;
    /**
     * Private task codes wrapped in a Byte for the scheduler; executeTask maps each one to a state
     * and a notification code.
     */
    private final byte TASK_NET_CONFIGURE_CALLBACK = 0x33;
    private final byte TASK_START_SESSION_CALLBACK = 0x34;
    private final byte TASK_DATA_CALLBACK = 0x35;
    private final byte ERROR_CALLBACK = 0x36;
    private final byte TASK_CANCEL = 0x37;
    /**
     * Codes passed as the first argument of networkAPINotification; a cancel is reported as
     * API_DATA_EXECUTED + 1, which is 0x3A.
     */
    public static final byte API_NET_CONFIGUREED = 0x37;
    public static final byte API_NET_STARTED = 0x38;
    public static final byte API_DATA_EXECUTED = 0x39;
    /**
     * STATE_WRITING and STATE_READING are set only by the worker during a transfer, and
     * executeResourceData rejects new data in either.
     */
    private final byte STATE_IDLE = 30;
    private final byte STATE_SESSION_STARTED = 31;
    private final byte STATE_WRITING = 32;
    private final byte STATE_READING = 33;
    private byte iCurrState = STATE_IDLE;
    /**
     * Non-null means a request is waiting for the worker; the worker clears it after writing.
     */
    private byte[] iRequestData = null;
    private byte[] iResponseData = null;
    private SocketConnection iSocket = null;
    private OutputStream iOutputStream = null;
    private InputStream iInputStream = null;
    private String iServerIP = null;
    private int iServerPort = 8080;
    private NetworkEngineNotifier iParent = null;
    /**
     * Set by cancelOperation and cleared only when executeResourceData accepts new data.
     */
    private boolean iIsCaneled = false;
    private boolean iIsRunning = true;
    private Timer iCallBackTimer = null;
    private OtsSchedularTask iSchedular = null;
    private Thread iMainThread = null;
    private static SocketEngine iSelf = null;
    private final int MAX_DATA_CHUNK = 32768;
    /**
     * Counts filled response bytes, including the 4-byte length header.
     */
    private int iTotalBytesDone = 0;

    private SocketEngine() {
    }

    /**
     * Creates the instance and starts its worker thread only on the first call; after delete
     * clears iSelf, the next call builds a new instance and a new thread.
     */
    public static SocketEngine getInstance() {
        if (null == iSelf) {
            iSelf = new SocketEngine();
            iSelf.iRequestData = null;
            iSelf.iMainThread = new Thread(iSelf);
            iSelf.iMainThread.start();
        }
        return iSelf;
    }

    /**
     * Returns -1 for a null address or caller without touching any field. The configure callback
     * is scheduled 10 ms later only when no request is pending; executeTask then sets STATE_IDLE
     * and reports API_NET_CONFIGUREED.
     */
    public int netConfigure(NetworkEngineNotifier aCaller,
            String aServerIP, int aPort) throws NullPointerException {

        if (null == aServerIP || null == aCaller) {
            return -1;
        }
        iServerIP = aServerIP;
        iServerPort = aPort;
        iParent = aCaller;
        if (null == iRequestData) {
            cancelTimerAndInitiate(TASK_NET_CONFIGURE_CALLBACK);
            iCallBackTimer.schedule(iSchedular, 10);
        }
        return 0;
    }

    public int startSession() {
        int ret = 0;
        try {
            StringBuffer url = new StringBuffer("socket://");
            url.append(iServerIP);
            url.append(":");
            url.append(iServerPort);
            iSocket = (SocketConnection) Connector.open(url.toString(), Connector.READ_WRITE);
            // Both streams are reset so the worker opens them lazily on the new socket.
            iOutputStream = null;
            iInputStream = null;
            url = null;
            if (null == iSocket) {
                throw new IOException();
            }
            if (STATE_IDLE == iCurrState ||
                    STATE_SESSION_STARTED == iCurrState) {
                cancelTimerAndInitiate(TASK_START_SESSION_CALLBACK);
                iCallBackTimer.schedule(iSchedular, 0);
            }
        } catch (Exception ex) {
            ret = -1;
        }
        return ret;
    }

    /**
     * Only raises the flag; the worker checks it between chunk reads, so a read already blocked is
     * not interrupted.
     */
    public void cancelOperation(String aCaller) {
        iIsCaneled = true;
    }

    /**
     * In STATE_IDLE it returns 0 without queuing data and reschedules the configure callback, so
     * the caller restarts the handshake. It returns -1 while a transfer is running or for null
     * data. Otherwise it stores the data and wakes the worker.
     */
    public int executeResourceData(byte[] data) {

        int retVal = 0;

        if (STATE_IDLE == iCurrState) {//failure in socket engine
            cancelTimerAndInitiate(TASK_NET_CONFIGURE_CALLBACK);
            iCallBackTimer.schedule(iSchedular, 10);
            return retVal;
        }

        if (STATE_READING == iCurrState ||
                STATE_WRITING == iCurrState) {
            return -1;
        }
        try {
            if ((null == data) || (STATE_IDLE == iCurrState)) {
                return -1;
            }
            // Holding the monitor is required for notify, and it is the same lock the worker waits
            // on.
            synchronized (this) {
                iRequestData = data;
                iResponseData = null;
                iIsCaneled = false;
                notify();
            }
        } catch (Throwable ex) {
            retVal = -1;
        }

        return retVal;
    }

    /**
     * Clears the running flag and wakes the worker so its wait returns and the loop ends.
     */
    public void delete() {
        synchronized (this) {
            iIsRunning = false;
            notify();
            cancelOperation("SocketEngine::delete()");
            iServerIP = null;
            iServerPort = 8080;
            iParent = null;
            iSelf = null;
        }
    }

    public void run() {
        byte[] fourByte = new byte[4];
        byte[] chunkBytes = new byte[MAX_DATA_CHUNK];
        boolean lErrorFound = false;
        while (iIsRunning) {
            try {
                if (null == iRequestData) {
                    synchronized (this) {
                        // Rechecked under the lock so a notify that lands between the outer check
                        // and the lock is not lost; the running check lets delete end the loop.
                        if (null == iRequestData && iIsRunning) {
                            wait();
                        }
                        lErrorFound = false;
                    }
                }
                if (null != iRequestData) {//data found	
                    // With no socket the session was never started, so the configure callback is
                    // sent and the caller restarts from configuration.
                    if (null == iSocket) {
                        cancelTimerAndInitiate(TASK_NET_CONFIGURE_CALLBACK);
                        iCallBackTimer.schedule(iSchedular, 0);
                        lErrorFound = true;
                    }
                    if (!lErrorFound) {
                        iCurrState = STATE_WRITING;
                        if (null == iOutputStream) {
                            iOutputStream = iSocket.openOutputStream();
                        }
                        if (null != iOutputStream) {
                            iOutputStream.write(iRequestData, 0, iRequestData.length);
                            iOutputStream.flush();
                        }
                    }//no error found						
                    // Cleared after writing so the next pass of the loop waits again.
                    iRequestData = null;
                    if (!lErrorFound && !iIsCaneled) {
                        iCurrState = STATE_READING;
                        int frameLen = 0;
                        int readlen = 0;
                        iTotalBytesDone = 0;
                        iResponseData = null;
                        if (null == iInputStream) {
                            iInputStream = iSocket.openInputStream();
                        }
                        // the first four bytes carry the frame length
                        int got = 0;
                        // Read may return fewer bytes than asked, so it loops until 4 bytes arrive
                        // or read returns 0 or -1.
                        while (readlen < fourByte.length
                                && (got = iInputStream.read(fourByte, readlen, fourByte.length - readlen)) > 0) {
                            readlen += got;
                        }
                        if (4 != readlen) {
                            lErrorFound = true;
                        } else {
                            // The length counts the 4 header bytes, which are copied to the front
                            // of the response; a length of 100 leaves 96 body bytes to read.
                            frameLen = CoreController.iSelf.bytesToInt(fourByte, 0, 4);
                            iResponseData = new byte[frameLen];
                            System.arraycopy(fourByte, 0, iResponseData, 0, 4);
                            iTotalBytesDone = 4;
                            while (iTotalBytesDone < frameLen && (!iIsCaneled)) {
                                frameLen = CoreController.iSelf.bytesToInt(fourByte, 0, 4);
                                iResponseData = new byte[frameLen];
                                System.arraycopy(fourByte, 0, iResponseData, 0, 4);
                                iTotalBytesDone = 4;
                                while (iTotalBytesDone < frameLen && (!iIsCaneled)) {
                                    readlen = frameLen - iTotalBytesDone;
                                    // Caps each request at the chunk size: for a length of 70000
                                    // the requests are 32768, 32768 and 4460 bytes, and a shorter
                                    // read simply continues from the new offset.
                                    if (readlen > 32768) {
                                        readlen = 32768;
                                    }
                                    if (null != iInputStream) {
                                        readlen = iInputStream.read(chunkBytes, 0, readlen);
                                    }
                                    if (null != iResponseData) {
                                        System.arraycopy(chunkBytes, 0, iResponseData, iTotalBytesDone, readlen);
                                        iTotalBytesDone += readlen;
                                    }

                                }//while recursive read of data chunck
                            }//while of first frame and first recursive read read() ends here.						
                        }//else of 4bytes of ways Data are read												
                    }//no error found and not cancelled

                    // A cancel drops both buffers and sends TASK_CANCEL; success sends
                    // TASK_DATA_CALLBACK, whose handler passes iResponseData; an error sets the
                    // cancel flag and sends ERROR_CALLBACK.
                    if (!lErrorFound) {
                        if (iIsCaneled == true) {
                            iRequestData = null;
                            iResponseData = null;
                            cancelTimerAndInitiate(TASK_CANCEL);
                            iCallBackTimer.schedule(iSchedular, 0);
                        } else {
                            cancelTimerAndInitiate(TASK_DATA_CALLBACK);
                            iCallBackTimer.schedule(iSchedular, 0);//call task to run network API
                        }
                    } else {
                        iRequestData = null;
                        iResponseData = null;
                        cancelOperation("SocketEngine_run()[ERROR FOUND]");
                        cancelTimerAndInitiate(ERROR_CALLBACK);
                        iCallBackTimer.schedule(iSchedular, 0);//call task to run network API
                    }
                }//outer main if
            } catch (Throwable th) {
                // Any Throwable, including an out-of-memory error from a large frame length, ends
                // in an error callback while the loop keeps running.
                if (th instanceof OutOfMemoryError) {
                    System.gc();
                }
                iRequestData = null;
                iResponseData = null;
                cancelOperation("SocketEngine__run()");
                cancelTimerAndInitiate(ERROR_CALLBACK);
                iCallBackTimer.schedule(iSchedular, 0);//call task to run network API		
            }//main catch ends here.
        }//while ends here.

        fourByte = null;
        chunkBytes = null;
    }//run ends here

    /**
     * Each callback replaces the Timer, and cancel drops a task not yet run, so only the most
     * recently scheduled callback fires.
     */
    private void cancelTimerAndInitiate(byte aCallbackType) {
        if (null != iCallBackTimer) {
            iCallBackTimer.cancel();
        }
        iCallBackTimer = null;
        iSchedular = null;
        iCallBackTimer = new Timer();
        iSchedular = new OtsSchedularTask(this, new Byte(aCallbackType));
    }

    /**
     * Runs on the Timer's thread; parameters that are not a Byte are ignored and exceptions from
     * the notifier are swallowed.
     */
    public void executeTask(Object aParam) {
        try {
            if (aParam instanceof Byte) {
                byte task = ((Byte) aParam);
                if (TASK_NET_CONFIGURE_CALLBACK == task) {
                    iCurrState = STATE_IDLE;
                    iParent.networkAPINotification(API_NET_CONFIGUREED, null);
                } else if (TASK_START_SESSION_CALLBACK == task) {
                    iCurrState = STATE_SESSION_STARTED;
                    iParent.networkAPINotification(API_NET_STARTED, null);
                } else if (TASK_DATA_CALLBACK == task) {
                    iCurrState = STATE_SESSION_STARTED;
                    // The data is withheld when a cancel arrived after the read finished; the
                    // state still returns to STATE_SESSION_STARTED.
                    if (!iIsCaneled) {
                        iParent.networkAPINotification(API_DATA_EXECUTED, iResponseData);
                    }
                } else if (ERROR_CALLBACK == task) {
                    iCurrState = STATE_IDLE;
                    iParent.networkAPINotification(RESPONSE_TYPE_ERROR, null);
                } else if (TASK_CANCEL == task) {
                    iCurrState = STATE_SESSION_STARTED;
                    iParent.networkAPINotification(API_DATA_EXECUTED + 1, null);
                }
            }
        } catch (Throwable ex) {
        }
    }//executeTask ends here
}
