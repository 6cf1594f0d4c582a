/*
 * TimerTask whose run hands the stored parameter to the listener; with a null listener it does
 * nothing.
 */
package control;

import java.util.TimerTask;

public class OtsSchedularTask extends TimerTask {
	OtsSchedularListener iListener;
	Object iParam;

public void run() {
	if (iListener != null)
		iListener.executeTask(iParam);
}

/**
 * @param aListener
 * @param aParam
 */
public OtsSchedularTask(OtsSchedularListener aListener, Object aParam) {
	this.iListener = aListener;
	this.iParam = aParam;
}

}
