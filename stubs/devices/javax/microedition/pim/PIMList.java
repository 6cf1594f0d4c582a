/*
 * Stand-in for the phone's JSR-75 PIMList.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
	Enumeration items() throws PIMException;
}
