/*
 * Stand-in for the phone's JSR-75 Contact: the field ids of a phone-book entry.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int EMAIL = 103;
	int FORMATTED_NAME = 105;
	int NAME = 106;
	int NICKNAME = 107;
	int TEL = 115;
	int NAME_FAMILY = 0;
	int NAME_GIVEN = 1;
	int NAME_OTHER = 2;
	int NAME_PREFIX = 3;
	int NAME_SUFFIX = 4;
}
