/*
 * Callback that OtsSchedularTask invokes with its stored parameter.
 */
package control;

public interface OtsSchedularListener {

public void executeTask(Object aParam);
	
}
