/*
 * Prints a message followed by a bracketed timestamp to standard output. initLog does nothing.
 * Levels run from SEVERE (1) to FINE (4), and any level up to FINE is printed.
 */
package util;

import java.util.Date;

public class OtsLogger {

	public static final int SEVERE = 1;
	public static final int WARNING = 2;
	public static final int INFO = 3;
	public static final int FINE = 4;

	public static final int FETCH_COUNT=20;

	public static synchronized void initLog() {
	}

	public static synchronized void LogTime(String logMsg, int level) {

		{

			{

				ClientProperty.iSelf.getClass();
				if(level<=FINE)
				{
					StringBuffer buffer = new StringBuffer();
					buffer.append(logMsg); buffer.append('\n'); buffer.append('[').append(' ')
					.append(new Date().toString()).append(' ')
					.append(']').append(' ');
					System.out.print(buffer.toString());
					buffer = null;
				}
			}

		}
	}
}
