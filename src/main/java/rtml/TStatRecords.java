/*
 * Statistics and click strings plus an int recording flag, starting as null, null and 0.
 */
package rtml;

class TStatRecords
{
	public String iStatStr	    = null;
	public String iClickStr		= null;
	public int iIsRecordStat = 0;

	TStatRecords()
	{
	}

}
