package util;

/**
 * The final flags are compile-time constants, so code guarded by them is fixed when built.
 */
public class Flags
{
	/* Voice Record Based */
	public static boolean VOICE_RECORD					= true;


	/* Picture Attach Based */
	public static boolean PIC_ATTACH					= true;


	/* Camarea Record Based */
	public static boolean CAM_RECORD					= true;


	/** Support network Layer */
	public static final byte NETWORK_LAYER				= ( byte )3;


	/** Enable Logging */
	public static final boolean LOG_ENABLE				= false;


	/** Enable Timezone Enable */
	public static final boolean ENABLE_TIMEZONE			= true;

	/** true for JSR 118 Notification API Support */
	public static final boolean NOTIFICATION_API_SUPPORT= false;

}
