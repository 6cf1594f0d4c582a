/*
 * Holds up to n slots for each of five media kinds as parallel arrays: each two-dimensional array
 * keeps one byte payload per slot, and its companion array keeps one type byte per slot.
 */
package util;

public class PayloadData {
    
    /**
     * Leaves every array null; the sized constructor allocates them, but each payload row stays
     * null until the caller fills it.
     */
    public PayloadData(){
        
    }
    
    public PayloadData(int n){
        
        iVoice = new byte[n][];
        iVoiceType = new byte[n];
        
        iText = new byte[n][];
        iTextType = new byte[n];
        
        iPic = new byte[n][];
        iPicType = new byte[n];
        
        iRTML = new byte[n][];
        iRTMLType = new byte[n];
        
        iVideo = new byte[n][];
        iVideoType = new byte[n];
        
    }
    
    public int    iPayloadTypeBitmap;
    
    public byte[][] iVoice; 
    public byte[]   iVoiceType;
    
    public byte[][] iText;  
    public byte[]   iTextType;
    
    public byte[][] iPic;   
    public byte[]   iPicType;
    
    public byte[][] iRTML;  
    public byte[]   iRTMLType;
    
    public byte[][] iVideo; 
    public byte[]   iVideoType;

   
	
}
