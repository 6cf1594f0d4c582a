/*
 * Stand-in for the phone's JSR-75 PIMException.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
	public PIMException(String aMessage) {
		super(aMessage);
	}
}
