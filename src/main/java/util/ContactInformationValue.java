/*
 * Holds one contact entry's name, phone number and e-mail strings.
 */
package util;

public class ContactInformationValue {

	/* Contact Variables */
	public String iNAME;
	public String iPhNumber;
	public String iEmail;


}
