/*
 * Stand-in for the phone's JSR-75 PIMItem.
 */
package javax.microedition.pim;

public interface PIMItem {
	int[] getFields();

	String[] getStringArray(int aField, int aIndex);

	String getString(int aField, int aIndex);
}
