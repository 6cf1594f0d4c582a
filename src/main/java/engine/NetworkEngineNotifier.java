package engine;

/**
 * Receives results on the timer thread; networkStateChanged comes from the engine's worker thread
 * while reading.
 */
public interface NetworkEngineNotifier
{
	/* Define Values as to what return the callback should recieve */
	public static final byte	API_NET_CONFIGUREED         = 55;
	public static final byte	API_NET_STARTED             = 56;
	public static final byte	API_DATA_EXECUTED           = 57;
	public static final byte	API_TRANSACTION_CANCELED	= 58;	
	public static final byte	API_STATE_READING			= 59;
	public static final byte	API_STATE_WRITING			= 60;

	/**
	 * aNotificationType is one of the API values above or -1 for an error. aData is set only with
	 * API_DATA_EXECUTED.
	 */
	public void networkAPINotification(int aNotificationType, byte[] aData);

	/// <summary>
	/// Provide the Notification as to what's happening with server interaction
	/// </summary>
	public void networkStateChanged(int aStateType, String aMessage);
}
