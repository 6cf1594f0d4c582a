/*
 * Callback for reporting a chosen file or folder with its type.
 */
package control;

public interface FileSelectionNotfier
{
    public void fileSelected(boolean aIsFolder , String aFileName , int aFileType);
}
