/*
 * Keeps one address-book contact as plain strings and turns it into either a quoted, bracketed
 * record of first name, phone and email, or a comma-joined phone and email string. The constructor
 * sets the id and three of the four strings; the last name stays empty and no method here reads
 * it.
 */
package util;

public class RTPhoneContact {
        
        public RTPhoneContact(int paramID, String paramFirstName, String paramPhoneNumber, String paramEmail){
                
                iPrimaryID = paramID;
                
                strContact_FirstName            = paramFirstName;
                strContact_PhoneNumbers         = paramPhoneNumber;
                strContact_Emails               = paramEmail;
        }
        
        public String strContact_FirstName = "";
        public String strContact_LastName = "";
        public String strContact_PhoneNumbers = "";
        public String strContact_Emails = "";
        
        public int iPrimaryID; // contact id of the contact in the address book
        
        /**
         * With first name Ann, phone 555 and email e, the result is {"c":["Ann"^|""^|"555"^|"e"]};
         * the second slot is always an empty quoted string, and an empty first name makes the
         * whole result an empty string.
         */
        public String toString(){
                if(!strContact_FirstName.equals("")){
                
                        StringBuffer buf = new StringBuffer("{\"c\":[");
                        buf.append("\""); buf.append(strContact_FirstName); buf.append("\"");
                        buf.append(_deLimiter);
                        buf.append("\"\"");
                        buf.append(_deLimiter);
                        buf.append("\""); buf.append(strContact_PhoneNumbers); buf.append("\"");
                        buf.append(_deLimiter);
                        buf.append("\""); buf.append(strContact_Emails);   buf.append("\"]}");
                        
                        return buf.toString();
                }
                
                return "";
        }
        
        /**
         * Separates the quoted slots in toString, while the comma below separates phone and email
         * in getInfo.
         */
        String _deLimiter = "^|";
        String _delimiter_Invite = ",";
        
        /**
         * Takes an RTPhoneContact parameter, so it overloads rather than overrides Object.equals,
         * and callers of equals(Object), such as collections, still compare by identity. A null
         * argument throws NullPointerException, and the last name is not compared.
         */
        public boolean equals(RTPhoneContact refContact){
                
                if(     refContact.iPrimaryID == iPrimaryID &&
                                refContact.strContact_FirstName.equals(strContact_FirstName)  && 
                                refContact.strContact_PhoneNumbers.equals(strContact_PhoneNumbers) && 
                                refContact.strContact_Emails.equals(strContact_Emails) ){
                        
                        return true;
                }
                
                return false;
        }
        
        /**
         * Phone 555 and email e give 555,e; if only one of them is non-empty, that one is returned
         * alone; if both are empty, the result is an empty string.
         */
        public String getInfo(){
                
                if( !strContact_PhoneNumbers.equals("") && !strContact_Emails.equals("") ){
                        
                              StringBuffer res = new StringBuffer();
                              res.append(strContact_PhoneNumbers);
                              res.append(_delimiter_Invite);
                              res.append(strContact_Emails);
                              return res.toString();
                        
                }
                else if( !strContact_PhoneNumbers.equals("") ){
                        
                        return strContact_PhoneNumbers;
                }
                else if( !strContact_Emails.equals("") ){
                        
                        return strContact_Emails;
                }
                
                return "";
        }
}
