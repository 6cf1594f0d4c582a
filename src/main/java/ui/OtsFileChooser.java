/*
 * Lets the user pick one photo or video file from the device's photo (and, except for the settings
 * screen, video) folders and hands the chosen path and size back to the notifier that created it.
 * startFileChooser must run first: it checks read permission, scans each folder through
 * FileConnection, filters names by the chosen file type and builds a scrolling list. During the
 * scan, iCurrState is STATE_INIT, so paint shows a wait message and key and "Select" input is
 * ignored. A Fire key or "Select" then resolves the picked name against its folder on a worker
 * thread and reports it through fileSelected.
 */
package ui;

import control.FileSelectionNotfier;
import control.OtsListBoxCtl;
import control.OtsScrollBar;

import core.UiController;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import util.DBOperation;

/**
 * This displayable is used for choose a file from the photos (and videos)
 * folder of the mobile, as given by the fileconn.dir system properties.
 * 
 */
public class OtsFileChooser implements CustomCommandListener {
    private final String MEGA_ROOT = "/";
    private static String[] iAllImageFileNames;
    private FileSelectionNotfier iParent;
    private OtsListBoxCtl iListToChoose;
    private final String[] IMAGE_DIR_PATH;
    /**
     * Kept index-parallel to the scanned names, so the selected list index also picks the folder
     * URL that is prefixed to the name.
     */
    private final Vector iItemFolders = new Vector(1, 1); // the folder of each listed file
    private final byte STATE_INIT = 0;
    private final byte STATE_IDLE = 1;
    
    /**
     * STATE_INIT marks a scan in progress, and STATE_IDLE means the list or the empty message can
     * take input.
     */
    private int iCurrState = STATE_IDLE;
    private boolean isAnyFound;
    /**
     * Compared against FILE_JPEG and FILE_JPEG_GIF during the scan, and any other value, FILE_ALL
     * included, takes the widest filter.
     */
    private int iFileType;
    
    private final byte FILE_ALL = 0;
    private final byte FILE_JPEG = 1;
    private final byte FILE_JPEG_GIF = 2;

    public void commandCalled(final String label, final Displayable dis) {
        if (label.equals("Select")) { 
            // Selecting while the folders are still being scanned would read a list that is not
            // built yet.
            if (STATE_INIT == iCurrState)
                return;
            keyFirePressed();
        } else if (label.equals("Cancel")) {
            // Both "Cancel" and "Continue" report a cancelled choice as (true, null, 0), but only
            // "Cancel" drops the list.
            iListToChoose = null;
            if (null != iParent)
                iParent.fileSelected(true, null, 0);
        } else if (label.equals("Quit")) {
            UiController.iUiController.closeApp();
        } else if (label.equals("Continue")) {
            if (null != iParent)
                iParent.fileSelected(true, null, 0);
        }
    }
    
    /**
	 * Called to set which type of file to set . it is file type like - jpeg
	 * only or jpeg , gif both.
	 */
    public void setFileType(int aFileType)
    {
    	// Takes effect only on the next startFileChooser call, because the filter runs during the
    	// scan.
    	iFileType = aFileType;
    }
    /**
     * @param aParent
     *            : UiNotifier state,who wants to use this file chooser. To use
     *            file chooser( from User interface ) so that user can choose
     *            one file at a time. then after complition of this operation,
     *            this parent's method fileSelected will be called.
     */
    public OtsFileChooser(final FileSelectionNotfier aParent)
            throws IllegalArgumentException, SecurityException, Exception {
        if (null == aParent)
            throw new IllegalArgumentException();
        iParent = aParent;
        
        // A SettingForm parent gets only the photo folder, and every other parent gets the photo
        // and video folders. A missing system property leaves a null entry that the scan skips.
        if (iParent instanceof SettingForm) {// settings screen chooses photos only
			IMAGE_DIR_PATH = new String[1];
			IMAGE_DIR_PATH[0] = System.getProperty("fileconn.dir.photos");
		} else {
			IMAGE_DIR_PATH = new String[2];
			IMAGE_DIR_PATH[0] = System.getProperty("fileconn.dir.photos");
			IMAGE_DIR_PATH[1] = System.getProperty("fileconn.dir.videos");
		}
    }

    /**
     * This method scans the image folder and get all file name and display to
     * UI.
     * 
     * @throws Exception
     *             : if problem occurs while scanning folder.
     */
    public void startFileChooser() throws Exception {
        int lRes = 0;
        String[] lCurrCommands;
        byte[][] lCurrCommandStyle;
        
        // A result of 0 means file read access was refused, so the chooser stops after the alert
        // and changes no commands or state.
        lRes = UiController.iUiController.iParent.checkPermission("javax.microedition.io.Connector.file.read");
        if(lRes == 0)
        {
	        //show alert box to user
	        AllDisplays.iSelf.showConfirmation("Permission set to not allowed! Try again and press \"Yes\" next time to allow." ,null,"Ok", UiController.iUiController.getWidth()-60);
	        return;
        }//if
        
       
            
        // The current commands are saved so the catch block can restore them for the parent if the
        // scan fails.
        lCurrCommands = AllDisplays.iSelf.getCommandArray();
        lCurrCommandStyle = AllDisplays.iSelf.getCommandStyle();
        try {
            // Setting this state before repainting makes paint show "Please wait..." while the
            // folders are read.
            iCurrState = STATE_INIT;
            AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{"Select","Cancel"}, this, (byte[][]) null);
            UiController.iUiController.callPaint();
            int lHeight;
            String[] allImagePath = null;
            final Vector items = new Vector(1, 1);  // used as a dynamic array
            for(int i = 0; i < IMAGE_DIR_PATH.length; i++)
            {
            	if( IMAGE_DIR_PATH[i] != null){
            		
                    final FileConnection fileConn = (FileConnection) Connector
                    .open(IMAGE_DIR_PATH[i],Connector.READ);
                    try {
                    if (fileConn.isDirectory()) {
                    	final Enumeration enume = fileConn.list();
                    	while (enume.hasMoreElements()) {
                    		final String file = (String) enume.nextElement();
                    		// Names are compared in upper case, so the match ignores case. For
                    		// example, "clip.Mp4" becomes "CLIP.MP4" and passes only the default
                    		// filter.
                    		switch( iFileType )
                    		{
                    		case FILE_JPEG:
                        		if (file.toUpperCase().endsWith(".JPG") || file.toUpperCase().endsWith(".JPEG"))
                        		items.addElement(file);
                        		break;
                    		case FILE_JPEG_GIF:
                        		if (file.toUpperCase().endsWith(".JPG") || file.toUpperCase().endsWith(".JPEG")
                        				|| file.toUpperCase().endsWith(".GIF"))
                        		items.addElement(file);
                        		break;
                    		default :
                        		if ((file.toUpperCase().endsWith(".JPG") || file.toUpperCase().endsWith(".JPEG")
                        			|| file.toUpperCase().endsWith(".3GP") || file.toUpperCase().endsWith(".GIF") 
                        			|| file.toUpperCase().endsWith(".MP4")))
                        		items.addElement(file);
                        		break;
                    		}
                    		// Each entry adds at most one name, so a size gap means this entry was
                    		// accepted. If photos holds a.jpg and b.txt, a.jpg makes items [a.jpg]
                    		// and folders [photos]. b.txt adds nothing, so the sizes stay equal.
                    		if (items.size() > iItemFolders.size())
                    			iItemFolders.addElement(IMAGE_DIR_PATH[i]);
                    	}
                    	items.trimToSize();
                    	final int lMax = items.size();
                    	allImagePath = new String[lMax];
                    	// items is not reset between folders, so the array copied after the last
                    	// directory folder holds the accepted names of every scanned folder in
                    	// order.
                    	items.copyInto(allImagePath); 
                    } else
                    	continue;
                    } finally {
                    	// The connection is closed on every path, including when the URL is not a
                    	// directory and when listing throws.
                    	fileConn.close();
                    }
            	}
            }
            // With no matches, no list is built, isAnyFound stays false and paint shows "No
            // Entry!".
            if (null != allImagePath && 0 < allImagePath.length) {
                lHeight = AllDisplays.iSelf.getBannerHeight();
                iListToChoose = new OtsListBoxCtl((UiNotifier) iParent);
                // The list leaves the rightmost 6 pixels free, and the scroll bar below fills that
                // strip beside the list at the same height.
                iListToChoose.setDimention(0, lHeight,
                        UiController.iUiController.iScreenWidth - 6,
                        UiController.iUiController.iScreenHeight - lHeight);
                iListToChoose.setSelectionColor(0xdcdcdc, 0);
                iListToChoose.setNonSelectionColor(0xFFFFFF, 0);
                iListToChoose.setFocus(true);
                final OtsScrollBar scrollBar = new OtsScrollBar(
                        (UiNotifier) iParent);
                scrollBar.setDimention( UiController.iUiController.iScreenWidth-6, AllDisplays.iSelf.getBannerHeight(), 6
                        , iListToChoose.getHeight());
                // The scroll bar is sized from the item count so its thumb height matches the list
                // length.
                scrollBar.setParam(allImagePath.length, true);
                scrollBar.calculatePtsHeight();
                iListToChoose.setScrollBar(scrollBar);
                iListToChoose.setItemTextArray(allImagePath);
                iListToChoose.setActive(true);
                isAnyFound = true;
            }
            
            AllDisplays.iSelf.iSingleTabTitle = "Select File";

            // Back to idle, so the next repaint draws the list or the empty message and input is
            // accepted again.
            iCurrState = STATE_IDLE;
            UiController.iUiController.callPaint();

        } catch (final Exception ex) {
            // The saved commands go back with the parent as their listener, so the parent keeps
            // handling the menu after a failed scan. The exception is then passed on to the
            // caller.
            AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(
                    lCurrCommands, (CustomCommandListener) iParent, lCurrCommandStyle);
            
            throw ex;
        }
    }

    /**
     * This will draw UI of this displayable.
     * 
     * @param G
     *            : Graphics object
     */
    public void paint(final Graphics G) {
        // Paint has three cases in order: the wait message while scanning, then "No Entry!" below
        // the banner when nothing matched, and otherwise the list itself.
        if (STATE_INIT == iCurrState) {
            G.setColor(0xFFFFFF);
            G.fillRect(0, 0,UiController.iUiController.iScreenWidth,UiController.iUiController.iScreenHeight);            
            G.setColor(0);

            G.drawString("Please wait...", UiController.iUiController.iScreenWidth/2,UiController.iUiController.iScreenHeight/2, Graphics.HCENTER
                    | Graphics.TOP);
            return;
        }
        if (!isAnyFound) {
            G.setColor(0xFFFFFF);
            G.fillRect(0, AllDisplays.iSelf.getBannerHeight(),UiController.iUiController.iScreenWidth,UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight());            
            G.setColor(0);

            G.drawString("No Entry!", UiController.iUiController.iScreenWidth/2,UiController.iUiController.iScreenHeight/2, Graphics.HCENTER
                    | Graphics.TOP);

            return;
        }
        iListToChoose.paint(G);
    }

    private void keyFirePressed() {
        if (isAnyFound) { 

            // The size lookup runs on its own thread, so the paint and key handling thread is not
            // blocked.
            new Thread(new Runnable() {
                public void run() {
                    try {
                    	StringBuffer absolutePath = new StringBuffer();
                    	// The folder URL and file name are joined with no separator, since the
                    	// folder values come from the fileconn.dir properties and the names come
                    	// from list().
                    	absolutePath.append(iItemFolders.elementAt(iListToChoose.getSelItemIndex()));

                    	absolutePath.append(iListToChoose.getSelItemText());
                        final int fileSize = (int) DBOperation.getInstance()
                                .getSize((byte) 1, absolutePath.toString());
                        // A size of zero or less is treated as unreadable: an alert is shown and
                        // no selection is reported.
                        if (fileSize <= 0) {
                            AllDisplays.iSelf
                                    .showConfirmation(
                                            "Can't read file! File may be corrupted or protected!",
                                            null, "Ok", UiController.iUiController.getWidth()-60);
                            return;
                        }
                        iParent.fileSelected(false, new String(absolutePath.toString().getBytes("UTF-8")), fileSize);
                        absolutePath = null;
                    } catch (final Exception ex) {
                    } finally {
                        // Runs after success, an early return or a swallowed exception, so input
                        // is never left blocked.
                        iCurrState = STATE_IDLE;
                    }
                }
            }).start();
        }
    }

    public void keyPressed(final int aKeyCode) {
        if (STATE_INIT == iCurrState)
            return;
        switch (aKeyCode) {
        // -5 is handled as Fire, and -1 and -2 as up and down. These are forwarded to the list,
        // and any other key code is ignored.
        case -5: // Fire
            keyFirePressed();
            break;
        case -1: // up
        case -2: // down
            iListToChoose.keyPressed(aKeyCode);
            break;
        }
    }

    public static boolean addNewFilePath(final String aNewFile) {
    	// The path is appended to the shared static name array only when the database already
    	// records it, and the return value reports whether it was added.
    	if(DBOperation.getInstance().isFilePathExists(aNewFile) ){
            iAllImageFileNames = UiController.iUiController.addStringToArray(iAllImageFileNames, aNewFile);
            return true;
    	}
        return false;
    }
}
/* OtsFileChooser */
