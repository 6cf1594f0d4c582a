package util;

public class SelectedContact {

	public String iContact; /* | separated string of contact numbers */
	public int iRecID=-1; /* If iRecID != -1, then it is a Group other wise Individual */
	public int iRecordID=-1; /* If iRecordID !=-1, then it's checked from Add To IM window */
	/**
	 * Starts at -1, like the two ids above.
	 */
	public int iSubID=-1;
	
}
