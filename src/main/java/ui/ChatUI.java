/*
 * Drives a one-to-one chat screen on a MIDP canvas: a scrolling chat window at the top, voice and
 * photo buttons with pop-up menus, and a message box at the bottom. Key presses move focus between
 * these controls, tracked in iCurrentControl, and drive a byte state machine in iCurrState. State
 * 2, set by addComponent, is required by most key and command handling. The conversation lives in
 * a ChatData object shared through UiController, so it survives leaving and re-entering the
 * screen. activate must run before painting or key handling, because it builds the controls and
 * the layout.
 */
package ui;

import control.FileSelectionNotfier;
import control.OtsListBoxCtl;
import control.OtsSchedularListener;
import control.OtsSchedularTask;
import control.OtsTextBoxCtl;

import core.CoreController;
import core.UiController;

import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import util.ChatData;
import util.ClientProperty;
import util.DBOperation;
import util.InboxTblObject;
import util.OtsVideo;
import util.OutboxTblObject;
import util.PayloadData;
import util.ResponseObject;
import util.VideoListener;

/**
 * Implements four listener interfaces so that menu commands, the recording timer, the camera and
 * the file chooser all call back into this one object. Every callback ends up reading and writing
 * the same iCurrState and iCurrentControl fields.
 */
public class ChatUI extends UiNotifier implements CustomCommandListener ,OtsSchedularListener,VideoListener,FileSelectionNotfier{

    //
    // Constants
    //
    private Font iFont = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
    /**
     * Marker string stored as a chat line in place of voice content. paint looks for it in each
     * line with indexOf and draws a voice icon and a play label instead of the text. A message
     * with both voice and photo keeps both markers on one line, separated by a space.
     */
    public static String VOICE_IDENTIFIER = "%<VOICE DATA MESSAGE>%";
    /**
     * Marker for an attached picture, stored and detected the same way as VOICE_IDENTIFIER. paint
     * draws the photo icon and a view label for any line that contains it.
     */
    public static String PHOTO_IDENTIFIER = "%<IMAGE DATA MESSAGE>%";
    /**
     * Passed as the parameter of the scheduled OtsSchedularTask. executeTask matches it to
     * recognise the callback that fires when the recording time limit is reached.
     */
    private final byte TASK_RECORD_TIMOUT = 1;
    /**
     * Handed to startRecording as the limit. It is multiplied by 1000 for Timer.schedule, so 30
     * gives a 30000 ms delay before executeTask runs.
     */
    private final int VOICE_RECORDING_TIME = 30; // in seconds 30 seconds
    //
    // State
    //
    private byte iCurrState;
    /**
     * Mapping-table row of the message whose image is on screen; it is written whenever the
     * full-screen image view opens.
     */
    private int iCurrentMessageForMSGView;
    /**
     * Image decoded from a stored file for the full-screen view. paint centres it on a black
     * background, and the next key press clears it.
     */
    private Image iCurrentImageOFMSG;
    //
    // Data
    //
    private ChatData iChatData;
    /**
     * Detail form for a message fetched from the inbox. While iCurrState is STATE_MESSAGE_VIEW, it
     * receives the key and media events and paints over this screen.
     */
    public MessageDetailForm iMessageDetailForm;
    //
    // Controls
    //
    private OtsTextBoxCtl iMessageBox;
    private OtsListBoxCtl iVoiceButton;
    private OtsListBoxCtl iPhotoButton;
    /**
     * Four-item menu shown above the voice button once a recording is pending. keyPressed maps the
     * selected index onto popUpVoiceItems by position.
     */
    private OtsListBoxCtl iVoicePopUpList;
    /**
     * Built on demand when the photo button is selected and no image is attached. It is set to
     * null when the camera or gallery path finishes or is cancelled.
     */
    private OtsListBoxCtl iPhotoPopUplistLevel1;
    /**
     * Built on demand when an image is already attached, offering Send, Preview or Clear for it.
     */
    private OtsListBoxCtl iPhotoPopUplistLevel2;
    //
    // Lengths & Positions
    //
    private int VGAP = 5,  HGAP = 2;
    /**
     * Chat window geometry, computed once in addComponent. paint also reuses yPos as the running
     * top coordinate of each line it draws.
     */
    private int iChatWindowHeight,  iChatWindowWidth,  iChatWindowXPos,  iChatWindowYPos,  iNumberOfLinesInChatWindow,  yPos;
    //
    // Control names
    //
    private byte iCurrentControl;
    /**
     * Values stored in iCurrentControl to name the focused control; key handling and command
     * selection both branch on them. addCommandAfterMSGView switches on the literal values 1, 2, 3
     * and 5 rather than on these names, so they must keep these numbers.
     */
    private byte MSG_BOX_CTL = 1,  VOICE_BUTTON_CTL = 2,  CHAT_WINDOW_CTL = 3,  VOICE_POPUP_CTL = 4,  PHOTO_BUTTON_CTL = 5,  PHOTO_POPUP_LVL_1 = 6,  PHOTO_POPUP_LVL_2 = 7;
    //
    // States
    //
    private final byte STATE_CAMERA_VIEW_PORT_ON = 10;
    /**
     * Despite sitting among the states, this value goes into iCurrentControl. While it is there,
     * paint draws only the file chooser, and select, up and down keys are passed to the chooser.
     */
    private final byte FILE_CHOOSER_CTL = 11;
    /**
     * Set while the file chooser is open. Up and down keys are still accepted in this state, so
     * the chooser can be navigated.
     */
    private final byte STATE_FILE_CHOOSER_ON = 15;
    /**
     * Set while a MessageDetailForm is shown. keyEvent, mediaHandler and paint all hand over to
     * the form in this state.
     */
    private final byte STATE_MESSAGE_VIEW=13;
    /**
     * Set while iCurrentImageOFMSG is shown full screen; the next key press returns to state 2.
     */
    private final byte STATE_IMAGE_VIEW=14;
    //
    // Camera Ui
    //
    private final byte CAMERA_CTL = 12;
    //
    // Constants
    //
    public static int TYPE_TEXT = 1,  TYPE_VOICE = 2;
    //
    // Data
    //
    private Vector combinedLine;
    /**
     * Icons loaded in addComponent. The play and idle voice icons are two 17x15 cells cut from a
     * single strip image.
     */
    private Image iVoicePlayImage,  iVoiceIdleImage,  iPhotoImage;
    //
    // Scrolling UI
    //
    private Image iUPImage,  iDOWNImage;
    /**
     * Pixel width of the "Me: " prefix. paint uses it to place icons and labels after the sender
     * name on the user's own media lines.
     */
    private int iUserNameWidth;
    /**
     * Tell paint whether to draw the up and down scroll arrows; set by paintLogicManager and
     * handleScrolling.
     */
    private boolean UP,  DOWN;
    private OtsVideo iCamera;
    /**
     * Fires the recording time limit. Each successful startRecording creates a new one, and
     * stopMedia(27) cancels it.
     */
    private Timer iTimer;
    private OtsFileChooser iFileChooser;
    /**
     * Set by executeTask just before progressCompleted stops a recording. stopMedia sees it,
     * clears it and keeps state 7 instead of overwriting the state with its own argument.
     */
    private boolean runExecuted;
    /**
     * Set when new chat data arrives during voice playback or an inbox fetch. The relayout is
     * postponed until playback ends or Cancel is chosen, because paintLogicManager would move the
     * selection away from the playing line to the last line.
     */
    private boolean paintAfterPlayingVoice;
    /**
     * Copied into iChatMessageType of every request built by sendManager.
     */
    public static int CHAT_SERVER_VAL = 1;
    /**
     * Denotes what started the current voice playback. 0 means nothing.
     * 1 means a received chat voice, 2 means a voice fetched from the inbox,
     * 3 means preview of the recorded voice, 4 means selection in the chat window.
     */
    private int voicePlayedBy;
    /**
     * Width passed to showConfirmation for this screen's dialogs. It is the screen width minus 60,
     * so a 240 pixel screen gives 180.
     */
    private final int iConfW ;
    /**
     * Order matters: keyPressed acts on the selected index, so 0 sends, 1 previews, 2 clears and 3
     * records again.
     */
    private static final String popUpVoiceItems[] = {"Send", "Preview", "Clear", "Re-record"};
    /**
     * Index 0 starts the camera and index 1 opens the file chooser.
     */
    private static final String popUpPhotoItems1[] = {"Open Camera", "Phone Gallery"};
    /**
     * Index 0 sends, 1 shows the attached image full screen and 2 removes the attachment.
     */
    private static final String popUpPhotoItems2[] = {"Send", "Preview", "Clear"};

    /**
     * When true, Close Chat opens a fixed screen instead of walking the back history. Close Chat
     * and Go To Inbox both reset it to false.
     */
    public static boolean FromChatOnGrid = false;

    //
    // Methods
    //
    public ChatUI() {
        // Read from the shared UiController, so the controller must know the screen width before
        // this screen is constructed.
        iConfW = UiController.iUiController.iScreenWidth-60;
    }

    /**
     * Drops the references to controls, images, helpers and the chat data so they can be
     * collected. ChatData itself stays reachable through UiController unless Close Chat has
     * removed it.
     */
    public void close() {
        iMessageBox = null;
        iVoiceButton=null;
        iVoicePopUpList=null;
        combinedLine=null;
        iVoicePlayImage = null;
        iVoiceIdleImage = null;
        iPhotoImage = null;
        iUPImage = null;
        iDOWNImage = null;
        iTimer=null;
        iCurrentImageOFMSG = null;
        iChatData = null;
        iMessageBox = null;
        iVoiceButton = null;
        iPhotoButton = null;
        iVoicePopUpList = null;
        iPhotoPopUplistLevel1 = null;
        iPhotoPopUplistLevel2 = null;
        iCamera=null;
        iTimer=null;
        iFileChooser=null;
    }

    /**
     * Runs when the screen is shown, with an optional replier name. The first activation creates a
     * ChatData and stores it in UiController, and later ones reuse it, so history, draft text and
     * pending attachments carry over. It then builds the controls and layout, scrolls to the
     * newest line, marks chat as active and calls recordScreenStatistics.
     */
    public void activate(Object obj) {
        // Clear the chat notification bit
        UiController.iUiController.iAgentUpdateInfo &= ~0x40;

        String temp=null;
        if(UiController.iUiController.iChatData!=null){
            iChatData = UiController.iUiController.iChatData;
        }else{
            iChatData=new ChatData();
            UiController.iUiController.iChatData=iChatData;
        }
        // A non-null argument must be a String. It replaces the replier name, which is shown in
        // the title and used as the send destination.
        if(obj!=null){
            temp = (String) obj;
            iChatData.setiChatReplierName(temp);
        }
        //
        // 1. Add components to arrayList
        //
        addComponent();
        //
        // 2. Set up scrolling and paint
        //
        paintLogicManager();

        // Close Chat resets this flag when the conversation ends.
        UiController.iUiController.isChatActive = true;
        UiController.iUiController.recordScreenStatistics("::CH",false,true);
    }

    /**
     * Paints one of four views, chosen by control and state: the file chooser, a full-screen
     * image, the chat layout, or the message detail form. The chat layout draws a title bar, then
     * the window lines from iStartPos to iEndPos with a highlight on iCurrentPos, then the scroll
     * arrows and the controls.
     */
    public void paint(Graphics g) {
        drawBG(g);
       
        // The chooser check comes first, so the chooser covers everything whenever it has focus,
        // whatever the state.
        if(iCurrentControl == FILE_CHOOSER_CTL)
        {
            iFileChooser.paint(g);
        }
        else
        if(iCurrState==STATE_IMAGE_VIEW){
            // Image view: black full-screen background, the image centred, and a close hint along
            // the bottom edge.
            g.setColor(0);
            g.fillRect(0,0,UiController.iUiController.iScreenWidth,UiController.iUiController.iScreenFullHeight);
           
            g.drawImage(iCurrentImageOFMSG,UiController.iUiController.iScreenWidth/2,UiController.iUiController.iScreenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0xFFFFFF);
            g.drawString("Press any key to close",UiController.iUiController.iScreenWidth/2,UiController.iUiController.getHeight(),Graphics.BOTTOM|Graphics.HCENTER);
        }

        else
        if(iCurrState!=STATE_MESSAGE_VIEW)
        {
           
            // The title bar is a red gradient one default-font line high, with the replier name
            // centred on it in bold.
            UiController.iUiController.fillGradient(g, 0, 0, UiController.iUiController.iScreenWidth, Font.getDefaultFont().getHeight(),0xFB6E4D,0xFA0E00);
            // Draw Title
           
            g.setColor(0xFFFFFF);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
            g.drawString(iChatData.iChatReplierName, UiController.iUiController.iScreenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);

           
            g.setFont(iFont);
            g.setColor(0);
           
            // Two extra outlines around the chat window show that it has focus.
            if(iCurrentControl==CHAT_WINDOW_CTL){
                g.setColor(0x0379A8);
                g.drawRect(iChatWindowXPos - 1, iChatWindowYPos - 1, iChatWindowWidth + 2, iChatWindowHeight + 2);
                g.drawRect(iChatWindowXPos - 2, iChatWindowYPos - 2, iChatWindowWidth + 4, iChatWindowHeight + 4);
            }

            g.setColor(0);
            g.drawRect(iChatWindowXPos, iChatWindowYPos, iChatWindowWidth, iChatWindowHeight);

         
            g.setColor(0xE1E1E1);
            g.fillRect(iChatWindowXPos + 1, iChatWindowYPos + 1, iChatWindowWidth - 1, iChatWindowHeight - 1);

            g.setColor(0);
            //
            // Draw visible chat data...
            //
            yPos = iChatWindowYPos + VGAP + iUPImage.getHeight();
            // An exception while drawing, such as a position past the end of the vector, is passed
            // to paintLogicManager. It resets the window to the newest lines and repaints.
            try{
                // One row per line, each row font height plus VGAP pixels tall. Drawing starts
                // below the room reserved for the up arrow.
                for (int i = iChatData.iStartPos; i <= iChatData.iEndPos; i++) {
                    g.setFont(iFont);
                    if(iChatData.iCurrentPos == i) {
                        g.setColor(0x9FC8F4);
                        g.fillRoundRect(iChatWindowXPos + 2, yPos - 1, iChatWindowWidth - 2, iFont.getHeight() + VGAP, 5, 5);

                        g.setColor(0);
                    }

                    // A line that contains a marker is drawn as icons and labels. Its table row is
                    // found by matching the line index to a row's start-line column, which works
                    // because sendManager always adds the marker line first in a message.
                    tempPaintVarVI = (((String) iChatData.iChatData.elementAt(i)).indexOf(VOICE_IDENTIFIER)!=-1);
                    tempPaintVarPI = (((String) iChatData.iChatData.elementAt(i)).indexOf(PHOTO_IDENTIFIER)!=-1);
                    
                    if (tempPaintVarVI || tempPaintVarPI) {//voice or image identifier found
                        g.setColor(0);
                        int tempPos=getSelectedMessage(i);
                        // Column 3 is "Me" for the user's own messages. Own lines draw the "Me: "
                        // prefix, while other lines draw iChatReplier and are offset by its width.
                        if (iChatData.iChatMsgMappingTable[tempPos][3].equalsIgnoreCase("Me") ) {
                            g.drawString("Me: ", iChatWindowXPos + HGAP, yPos, Graphics.LEFT | Graphics.TOP);
                            g.setFont(Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            g.setColor(0xE1E1E1);
                            if(tempPaintVarVI & !tempPaintVarPI){
                                // The play icon replaces the idle icon only for the highlighted
                                // line, while iCurrState is CAMERA_CTL (set by startPlaying) and
                                // the playback is not a preview (voicePlayedBy 3).
                                if(iCurrState==CAMERA_CTL && voicePlayedBy!=3 && iChatData.iCurrentPos==i){
                                    g.drawImage(iVoicePlayImage, iUserNameWidth + iChatWindowXPos + (3 * HGAP), yPos + 3, Graphics.LEFT | Graphics.TOP);
                                }else{
                                    g.drawImage(iVoiceIdleImage, iUserNameWidth + iChatWindowXPos + (3 * HGAP), yPos + 3, Graphics.LEFT | Graphics.TOP);
                                }
                            }else if(tempPaintVarPI & !tempPaintVarVI) {
                                g.drawImage(iPhotoImage, iUserNameWidth + iChatWindowXPos + (3 * HGAP), yPos + 3, Graphics.LEFT | Graphics.TOP);

                                g.drawString("Click to view image", iPhotoImage.getWidth() + iUserNameWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                            }else if(tempPaintVarPI & tempPaintVarVI) {
                                g.drawImage(iVoiceIdleImage, iUserNameWidth + iChatWindowXPos + (3 * HGAP), yPos + 3, Graphics.LEFT | Graphics.TOP);
                                g.drawImage(iPhotoImage, iUserNameWidth + iChatWindowXPos + (3 * HGAP)+iVoiceIdleImage.getWidth(), yPos + 3, Graphics.LEFT | Graphics.TOP);
                            }
                            // An own voice gets a label only while column 5 still names a stored
                            // slot. sendManager clears that column on older own messages, so only
                            // the latest own voice is playable.
                            if(iChatData.iChatMsgMappingTable[tempPos][5]!=null){
                                if(tempPaintVarVI & !tempPaintVarPI){
                                    // getVoiceMessage sets state 16 while a message is being
                                    // fetched.
                                    if(iCurrState==16){
                                        g.drawString("Loading Voice...", iVoiceIdleImage.getWidth() + iUserNameWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                    }else{
                                        if(iCurrState==CAMERA_CTL && voicePlayedBy!=3 && iChatData.iCurrentPos==i){
                                            g.drawString("Click to Stop Voice", iVoicePlayImage.getWidth() + iUserNameWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                        }else{
                                            g.drawString("Click to Play Voice", iVoiceIdleImage.getWidth() + iUserNameWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                        }
                                    }
                                    g.setFont(iFont);
                                 }
                            }
                        } else {
                            // Replier lines follow the same layout as own lines, with "Loading
                            // Content..." replacing the photo labels on the highlighted line
                            // during a fetch.
                            g.drawString(iChatData.iChatReplier, iChatWindowXPos + HGAP, yPos, Graphics.LEFT | Graphics.TOP);
                            g.setFont(Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            g.setColor(0xE1E1E1);
                            if(tempPaintVarVI & !tempPaintVarPI){
                                if(iCurrState==CAMERA_CTL && voicePlayedBy!=3 && iChatData.iCurrentPos==i){
                                    g.drawImage(iVoicePlayImage, iChatData.iChatReplierWidth + iChatWindowXPos + (3 * HGAP), yPos + 3, Graphics.LEFT | Graphics.TOP);
                                }else{
                                    g.drawImage(iVoiceIdleImage, iChatData.iChatReplierWidth + iChatWindowXPos + (3 * HGAP), yPos + 3, Graphics.LEFT | Graphics.TOP);
                                }
                            }else if(tempPaintVarPI & !tempPaintVarVI) {
                                g.drawImage(iPhotoImage, iChatData.iChatReplierWidth + iChatWindowXPos + (3 * HGAP), yPos + 3, Graphics.LEFT | Graphics.TOP);
                                if(iCurrState==16 && iChatData.iCurrentPos==i){
                                    g.drawString("Loading Content...", iPhotoImage.getWidth() + iChatData.iChatReplierWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                }else{
                                    g.drawString("Click to view image", iPhotoImage.getWidth() + iChatData.iChatReplierWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                }
                            }else if(tempPaintVarPI & tempPaintVarVI) {
                                g.drawImage(iVoiceIdleImage, iChatData.iChatReplierWidth + iChatWindowXPos + (3 * HGAP), yPos + 3, Graphics.LEFT | Graphics.TOP);
                                g.drawImage(iPhotoImage, iChatData.iChatReplierWidth + iChatWindowXPos + (3 * HGAP)+iVoiceIdleImage.getWidth(), yPos + 3, Graphics.LEFT | Graphics.TOP);
                                if(iCurrState==16 && iChatData.iCurrentPos==i){
                                    g.drawString("Loading Content...", iVoiceIdleImage.getWidth() + iPhotoImage.getWidth() + iChatData.iChatReplierWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                }else{
                                    g.drawString("Click to Open", iVoiceIdleImage.getWidth() + iPhotoImage.getWidth() + iChatData.iChatReplierWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                }
                            }
                            // Voice-only replier lines always get a play, stop or loading label,
                            // whatever their slot column holds. A missing slot is dealt with on
                            // selection by fetching the voice.
                            if(tempPaintVarVI & !tempPaintVarPI){
                                if(iCurrState==16){
                                    g.drawString("Loading Voice...", iVoiceIdleImage.getWidth() + iChatData.iChatReplierWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                }else{
                                    if(iCurrState==CAMERA_CTL && voicePlayedBy!=3 && iChatData.iCurrentPos==i){
                                        g.drawString("Click to Stop Voice", iVoicePlayImage.getWidth() + iChatData.iChatReplierWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                    }else{
                                        g.drawString("Click to Play Voice", iVoiceIdleImage.getWidth() + iChatData.iChatReplierWidth + iChatWindowXPos + (6 * HGAP), yPos, Graphics.LEFT | Graphics.TOP);
                                    }
                                }
                                g.setFont(iFont);
                            }
                            g.setFont(iFont);
                        }
                    } else
                    {
                        g.setColor(0);
                        // Plain text lines go through paintTextWithSmily, which swaps smiley codes
                        // for icons.
                        paintTextWithSmily(g, (String)iChatData.iChatData.elementAt(i), iChatWindowXPos + HGAP, yPos);
                    }

                    // The row step must match the row height that addComponent used to compute
                    // iNumberOfLinesInChatWindow.
                    yPos += iFont.getHeight() + VGAP;
                }
            }catch(Exception e){
                paintLogicManager();
            }
            // Both arrows sit at the right edge, inside the top and the bottom of the chat window.
            if (UP) {
                g.drawImage(iUPImage, iChatWindowXPos + iChatWindowWidth - iUPImage.getWidth(), iChatWindowYPos + 1, Graphics.LEFT | Graphics.TOP);
            }
            if (DOWN) {
                g.drawImage(iDOWNImage, iChatWindowXPos + iChatWindowWidth - iUPImage.getWidth(), iChatWindowYPos + iChatWindowHeight - iDOWNImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }

            drawControls(g);
        }
        // The chat layout is skipped in STATE_MESSAGE_VIEW, so the form paints over only the
        // background.
        if(iCurrState==STATE_MESSAGE_VIEW && iMessageDetailForm!=null){
            iMessageDetailForm.paint(g);
        }
    }
    /**
     * Per-line flags for the voice and photo markers, rewritten for every line paint draws.
     */
    boolean tempPaintVarVI, tempPaintVarPI;

    /**
     * Creates the controls, loads the icons, lays out the chat window
     * and sets the initial commands.
     */
    private void addComponent() {
        int lWidth=0;
        //
        // 0. Create controls and set their properties
        //
        iMessageBox = new OtsTextBoxCtl(this,null,500,0);
        // The message box sits just above the bottom banner. It is one font line high and 10
        // pixels narrower than the screen.
        iMessageBox.setDimention(5, (UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight()-2), (UiController.iUiController.iScreenWidth - 10), iMessageBox.getFont().getHeight());
        iMessageBox.setIdleText("Write message here ");
        // Restores a draft saved by Go To Inbox and offers the Send command for it straight away.
        if (iChatData.iMsgBoxData != null && iChatData.iMsgBoxData.length() > 0) {
            iMessageBox.setText(iChatData.iMsgBoxData);
            AllDisplays.iSelf.setSoftbarMiddleText("Send");
            addCommands(6);
        }
        iMessageBox.setIIsSmileyEnabled(true);
        iMessageBox.setActive(true);
        iVoiceButton = new OtsListBoxCtl(this);
        iVoiceButton.setSelectionColor(0xDCDCDC, 0);
        iVoiceButton.setNonSelectionColor(0xFFFFFF, 0);
        long duration = 0;
        // A pending recording survives re-entry in ChatData, so the voice button shows its
        // duration instead of "Record Voice".
        if (iChatData.iRecordedVoice[1] != null) {
            duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding, iChatData.iRecordedVoice[1]);
            iVoiceButton.setItemTextArray(new String[]{CoreController.iSelf.time2String(duration) + " sec "});
        } else {
            iVoiceButton.setItemTextArray(new String[]{"Record Voice"});
        }

        // The voice and photo buttons share one row above the message box. Each is half of the
        // screen width minus 10, and the photo button starts 3 pixels to the right of the voice
        // button.
        iVoiceButton.setDimention(3, (UiController.iUiController.iScreenHeight - (2*AllDisplays.iSelf.getBannerHeight())-4), (UiController.iUiController.iScreenWidth - 10) / 2, iVoiceButton.oneRowHeight());
        iVoiceButton.setListType(2);
        iVoiceButton.setBorder(true, 0);
        iVoiceButton.setActive(true);

        iVoicePopUpList = new OtsListBoxCtl(this);
        iVoicePopUpList.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        iVoicePopUpList.setSelectionColor(0xDCDCDC, 0);
        iVoicePopUpList.setNonSelectionColor(0xA69FA4, 0);
        iVoicePopUpList.reset();
        iVoicePopUpList.setItemTextArray(popUpVoiceItems);
        // Pop-up width is the width of its widest item, "Re-record", plus 20 pixels. The pop-up is
        // centred over the voice button and raised two rows above it.
        lWidth = iVoicePopUpList.getFont().stringWidth("Re-record")+20;

        iVoicePopUpList.setDimention((iVoiceButton.getWidth() - lWidth) / 2, iVoiceButton.getPosY()-(2*iVoicePopUpList.oneRowHeight()), lWidth, 4*iVoicePopUpList.oneRowHeight());
        iVoicePopUpList.setListType(0);
        iVoicePopUpList.setBorder(true, 0);
        // Created hidden. It becomes active only when the voice button is selected while a
        // recording is pending.
        iVoicePopUpList.setActive(false);
        iVoicePopUpList.setFocus(false);
        // Photo Button Initialization

        iPhotoButton = new OtsListBoxCtl(this);
        iPhotoButton.setSelectionColor(0xDCDCDC, 0);
        iPhotoButton.setNonSelectionColor(0xFFFFFF, 0);
        iPhotoButton.setItemTextArray(new String[]{"Add Photo"});

        iPhotoButton.setDimention(3 + iVoiceButton.getWidth() + 3, (UiController.iUiController.iScreenHeight - (2*AllDisplays.iSelf.getBannerHeight())-4), (UiController.iUiController.iScreenWidth - 10) / 2, iVoiceButton.oneRowHeight());
        iPhotoButton.setListType(2);
        iPhotoButton.setBorder(true, 0);

        // An image path kept in ChatData from an earlier visit is shown in the photo button label.
        if(hasImage()){
            iPhotoButton.insertItemAt(0, "Photo Added: " + 1);
        }
        iPhotoButton.setActive(true);

        // Icons are read from the application's resources and any failure is ignored. Later layout
        // and painting still read iUPImage's height and draw these images.
        try {
            Image temp = Image.createImage("/icons/buzzIcon.png");
            // The play icon is the left 17x15 cell of the strip and the idle icon is the cell
            // starting at x 17.
            iVoicePlayImage = Image.createImage(temp, 0, 0, 17, 15, Sprite.TRANS_NONE);
            iVoiceIdleImage = Image.createImage(temp, 17, 0, 17, 15, Sprite.TRANS_NONE);
            iPhotoImage = Image.createImage("/icons/jpg_icon.png");
            iUPImage = Image.createImage("/icons/up.png");
            iDOWNImage = Image.createImage("/icons/down.png");
            temp=null;
        } catch (Exception ex) {
        }
       
        iChatWindowWidth = UiController.iUiController.iScreenWidth - 9;
        iChatData.setiChatWindowWidth(iChatWindowWidth);
        iChatWindowXPos = 4;
        iChatWindowYPos = AllDisplays.iSelf.getBannerHeight() + 4;
        // The chat window fills the space between the top banner and the button row: screen height
        // minus two banners, the message box and the voice button.
        iChatWindowHeight = UiController.iUiController.iScreenHeight - (2 * AllDisplays.iSelf.getBannerHeight()) - iMessageBox.getHeight()-iVoiceButton.getHeight();
        // Visible line count is the height minus room for both arrows, divided by the row height,
        // minus one. For example, a 200 pixel window with 10 pixel arrows and a 15 pixel font
        // gives (200 - 20) / 20 - 1 = 8 lines.
        iNumberOfLinesInChatWindow = ((iChatWindowHeight - (2 * iUPImage.getHeight())) / (iFont.getHeight() + VGAP)) - 1;

        yPos = iChatWindowYPos + VGAP;

        //
        // 4. Add controls to panel
        //
        UiController.iUiController.iControlList.addElement(iMessageBox);
        UiController.iUiController.iControlList.addElement(iVoiceButton);
        UiController.iUiController.iControlList.addElement(iPhotoButton);
        UiController.iUiController.iControlList.addElement(iVoicePopUpList);

       
        // The screen opens in state 2 with the message box focused.
        iCurrentControl = MSG_BOX_CTL;
   
        iCurrState = 2;

        iUserNameWidth = iFont.stringWidth("Me: ");
       
        iMessageBox.setFocus(true);
        // Command set 6 carries the Clear command for a non-empty box, and set 1 is used for an
        // empty one.
        if( iMessageBox.getTextLength() > 0 ) {
            addCommands(6);
        }else{
            addCommands(1);
        }
    }

    /* *
     * @see UiNotifier.receiveController
     *
     */
    public void receiveController(Object aResponse, int pos) {

        // ChatData.receiveManager stores the incoming data and returns a code. -99 stops here
        // without repainting. Codes 1, 2 and 3 are handled below: 2 plays iReceivedVoice[0] and 3
        // opens the message in a detail form.
        int ret = iChatData.receiveManager(aResponse, pos, -1);
        if (ret == -99) {
            return;
        }
        boolean ChatOpenedfromInbox = false;
        // A PayloadData response counts as opened from the inbox. When its voice is played, focus
        // moves to the chat window.
        if (aResponse instanceof PayloadData) {
            ChatOpenedfromInbox = true;
        }
        // In state 2 the screen relayouts and acts on the code. In the recording state 5, the
        // camera view and the other views it only relayouts. During playback (CAMERA_CTL) with the
        // chat window focused, or during a fetch (16), the relayout is deferred through
        // paintAfterPlayingVoice.
        switch (iCurrState) {
            case 2:
                if (ret == 1) {
                    paintLogicManager();
                }else if(ret==2){
                    voicePlayedBy=1;
                    if (ChatOpenedfromInbox) {
                        iCurrentControl=CHAT_WINDOW_CTL;
                        iMessageBox.setFocus(false);
                    }
                    startPlaying(iChatData.iReceivedVoice[0]);
                    paintLogicManager();
                }
                else if (ret == 3) {
                    try{
                        paintLogicManager();
                        // The sender field holds text before a ';', and only that part reaches the
                        // form; "name;rest" becomes "name". Any failure while building the form is
                        // ignored.
                        String aFrom=((String)((InboxTblObject) ((ResponseObject) aResponse).iData).getField(pos, (byte) 2)).toString();
                        aFrom=aFrom.substring(0,aFrom.indexOf(";")).trim();
                        iCurrState = STATE_MESSAGE_VIEW;
                        AllDisplays.iSelf.iDefaultVoicePlay=true;
                        iMessageDetailForm = new MessageDetailForm(this, (PayloadData) ((PayloadData) ((InboxTblObject) ((ResponseObject) aResponse).iData).iPayload.elementAt(pos)),UiController.iUiController.iSettingInfo.iUserName,aFrom);
                        callPaint();
                     }catch(Exception ex){
                    }
                 }
                break;
            case 5:
                if (ret == 1) {
                    paintLogicManager();
                } else  if(ret==2){                        
                    paintLogicManager();
                }
                else if (ret == 3) {
                     paintLogicManager();
                 }
                break;
            case STATE_CAMERA_VIEW_PORT_ON:
                paintLogicManager();
                break;
            case CAMERA_CTL:
				if (ret == 1) {
                                    if (iCurrentControl == CHAT_WINDOW_CTL) {
                                            paintAfterPlayingVoice = true;
                                    } else if (iCurrentControl == VOICE_BUTTON_CTL) {
                                            paintLogicManager();
                                    }
				} else	if (ret == 2) {
                                    if (iCurrentControl == CHAT_WINDOW_CTL) {
                                            paintAfterPlayingVoice = true;
                                    } else if (iCurrentControl == VOICE_BUTTON_CTL) {
                                            paintLogicManager();
                                    }
				} else if (ret == 3) {
                                    if (iCurrentControl == CHAT_WINDOW_CTL) {
                                            paintAfterPlayingVoice = true;
                                    } else if (iCurrentControl == VOICE_BUTTON_CTL) {
                                            paintLogicManager();
                                    }
				}
				break;
            case STATE_MESSAGE_VIEW:
                paintLogicManager();
                break;
            case STATE_IMAGE_VIEW:
                paintLogicManager();
                break;
            case STATE_FILE_CHOOSER_ON:
                paintLogicManager();
                break;
            case 16:
                if (ret == 1) {
                    paintAfterPlayingVoice = true;
                } else if (ret == 2) {
                    paintAfterPlayingVoice = true;
                } else if (ret == 3) {
                    paintAfterPlayingVoice = true;
                }
                break;
        }
    }

    /**
     * This method will do the following activities
     * 1. Setup the scrollig logic
     * 2. Call paint
     */
    public void paintLogicManager() {
        //
        // 1. Scrolling logic
        //
        //
        iChatData.iCurrentPos = iChatData.iChatData.size() - 1;
        iChatData.iEndPos = iChatData.iChatData.size() - 1;
        if ((iChatData.iEndPos - iChatData.iStartPos) >= iNumberOfLinesInChatWindow) {
            iChatData.iStartPos = (iChatData.iEndPos + 1) - iNumberOfLinesInChatWindow;
            UP = true;
            DOWN = false;
        } else {
            // Also realigns a start that sits too far forward. With the start at 6, 12 lines and 8
            // visible, 11 - 6 < 8 but 12 > 8, so the start moves back to 4 to fill the window.
            if (iChatData.iChatData.size() > iNumberOfLinesInChatWindow) {
                iChatData.iStartPos = (iChatData.iEndPos + 1) - iNumberOfLinesInChatWindow;
                UP = true;
                DOWN = false;
            } else {
                // When every line fits, the start is left as it is and no arrows are drawn.
                UP = false;
                DOWN = false;
            }
        }
        // handleScrolling may change the arrow flags set above before the repaint.
        handleScrolling();
        //
        // 2. Call paint
        //
        callPaint();
    }

    public void dataManager() {
    }

    /**
     * This method will perform following action
     * 1. Setup scrolling logic
     */
    private void handleScrolling() {
        if (iChatData.iStartPos > 0) {
            UP = true;
        } else if (iChatData.iCurrentPos == 0) {
            UP = false;
        }
        if (iChatData.iCurrentPos == (iChatData.iChatData.size() - 1)) {
            DOWN = false;
        } else if (iChatData.iEndPos > -1 && iChatData.iEndPos < iChatData.iChatData.size()) {
            DOWN = true;
        }
    }

    /**
     * This method will do following
     * 1. Fetch text, voice and photo data(if have any) and
     *    add them to chat data
     * 2. Send them to the chat replier
     */
    public void sendManager() {
        // An exception aborts the send silently, leaving the chat lines and counters as they were
        // at the point of failure.
        try {
            boolean hasText=false,hasVoice=false,hasPhoto=false;
            int noOfLinesInMsgAfterWrap = 0;

            // The three flags come from the message box text, the pending recording in
            // iRecordedVoice[1] and the pending image path. When all three are empty, nothing is
            // added or sent.
            if(iMessageBox.getEncodedText().trim().length()>0){
                hasText=true;
            }
            if(iChatData.iRecordedVoice[1]!=null){
                hasVoice=true;
            } 
            if(iChatData.iImagePathData[0]!=null){
                hasPhoto=true;
            }
          
            if(!(hasText|hasVoice|hasPhoto)){
                return;
            }
            
            String[] currentString = null;


            // ChatData.rearrangeChatData is called once the counter has reached 30, before the
            // counter is raised for the new message.
            if (iChatData.iChatMessageCounter >= 30) {
                iChatData.rearrangeChatData();
            }

            //Chat Message Mapping Table
            // Fill in the name
            iChatData.iChatMessageCounter++;
            // Each message writes the row at the new counter minus one. Column 0, the sender's
            // user name, later decides whether its voice is played from the recorded or the
            // received slots.
            iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-1][0]=UiController.iUiController.iSettingInfo.iUserName;
            // Calculate the start pos value
            if(iChatData.iChatMessageCounter ==1){
                 // Column 2 is the index of the message's first chat line, and the first message
                 // starts at 0.
                 iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-1][2] = "0";
            }else{
                // A later message starts after the previous one: the previous start (column 2)
                // plus its line count (column 1). A previous message starting at 4 with 3 lines
                // gives 7.
                iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-1][2] = "" +
                         (Integer.parseInt(iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-2][1]) +
                          Integer.parseInt(iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-2][2]));
            }
            // Sender
            iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-1][3] = "Me";
            // Fill Message Type
            iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-1][4] = "" +
                    (hasText ? "T" : "") +
                    (hasVoice ? "V" : "") +
                    (hasPhoto ? "P" : "");


            // Column 4, set above, lists the parts in the order T, V, P, so text with voice gives
            // "TV"; keyPressed tests for these letters. Media messages add the marker line first
            // and then text lines without a name prefix, because paint draws the sender beside the
            // marker.
            if(hasVoice | hasPhoto)
            // Voice or Photo are attached
            {

                // Column 5 holds the voice slot index. The user's own voice always ends up in slot
                // 0, where a successful send moves the recording.
                if(hasVoice){
                    // Voice slot index
                    iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-1][5] = "0";
                }
                // Column 6 holds the attached image path, which keyPressed reads back from file
                // when an own photo line is selected.
                if(hasPhoto){
                    iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-1][6] =(iChatData.iImagePathData[0]);
                }else{
                    iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-1][6] = null;
                }
                //update iChatData and iChatMsgMappingTable


                // Voice and Photo Identifier, each on its own line
                if(hasVoice & hasPhoto ){
                    // Both markers share a single line, so a media message always has exactly one
                    // marker line.
                    iChatData.iChatData.addElement(VOICE_IDENTIFIER +" " +PHOTO_IDENTIFIER);
                    noOfLinesInMsgAfterWrap++;
                }else
                if(hasVoice){
                    iChatData.iChatData.addElement(VOICE_IDENTIFIER);
                    noOfLinesInMsgAfterWrap++;
                }else
                if(hasPhoto){
                    iChatData.iChatData.addElement(PHOTO_IDENTIFIER);
                    noOfLinesInMsgAfterWrap++;
                }

                //
                // Text data
                //
                if (hasText) {
                    // Text is wrapped to the chat window width minus 5 pixels. Column 1 then
                    // records the marker line plus the text lines, so voice with two text lines
                    // gives 3.
                    currentString=UiController.iUiController.breakStringToLines(iMessageBox.getEncodedText(), iFont, iChatWindowWidth - 5);
                    for (int i = 0; i < currentString.length; i++) {
                        iChatData.iChatData.addElement(currentString[i]);
                    }
                    noOfLinesInMsgAfterWrap=noOfLinesInMsgAfterWrap+currentString.length;
                }
                
                // String No filling
                iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter-1][1] = "" + noOfLinesInMsgAfterWrap;
            }
            // Only text data

            if (hasText & ( !hasVoice & !hasPhoto)) {

                // Voice and Photo Identifier Null
                iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter - 1][5] =null;
                // Text-only messages clear both media columns. The "Me: " prefix is wrapped
                // together with the text, because no marker line carries the sender.
                iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter - 1][6] =null;

                currentString = UiController.iUiController.breakStringToLines("Me: " + iMessageBox.getEncodedText(), iFont, iChatWindowWidth - 5);
                for (int i = 0; i < currentString.length; i++) {
                    iChatData.iChatData.addElement(currentString[i]);
                }
                noOfLinesInMsgAfterWrap = noOfLinesInMsgAfterWrap + currentString.length;

                iChatData.iChatMsgMappingTable[iChatData.iChatMessageCounter - 1][1] = "" + noOfLinesInMsgAfterWrap;
            }


            //
            // Realignment of position handled by paintlogic manager
            //
            //
            // Send to Core for transport
            //
            OutboxTblObject newRequest = new OutboxTblObject(1, 1, 7);
            // The request goes to the current replier. Each part present is copied into slot 0 of
            // the payload and flagged in iPayloadTypeBitmap: 2 for text, 1 for voice and 4 for
            // picture, the same bits TransportNotification tests.
            newRequest.iDestContacts = new String[]{iChatData.iChatReplierName};
            if(hasText){
                newRequest.iPayloadData.iText[0]=iMessageBox.getEncodedText().getBytes();
                newRequest.iPayloadData.iTextType[0]=1;
                newRequest.iPayloadData.iPayloadTypeBitmap |= 2;
            }
            if(hasVoice && iChatData.iRecordedVoice[1]!=null){
                newRequest.iPayloadData.iVoiceType[0]=4;
                newRequest.iPayloadData.iVoice[0]=iChatData.iRecordedVoice[1];
                newRequest.iPayloadData.iPayloadTypeBitmap |= 1;
            }
            if(hasPhoto && iChatData.iImagePathData[0]!=null ){
                newRequest.iPayloadData.iPic = new byte[1][];
                newRequest.iPayloadData.iPicType = new byte[1];
                newRequest.iPayloadData.iPayloadTypeBitmap |= 4;
                // Picture type is 1 for .jpg and 2 for .gif. Any other extension leaves the newly
                // allocated byte at 0. The path string, not the image data, goes into iPic.
                if(iChatData.iImagePathData[0].toLowerCase().endsWith(".jpg")){
                    newRequest.iPayloadData.iPicType[0]=1;
                } else if(iChatData.iImagePathData[0].toLowerCase().endsWith(".gif")){
                    newRequest.iPayloadData.iPicType[0]=2;
                }
                // iPic carries the image path
                newRequest.iPayloadData.iPic[0]=iChatData.iImagePathData[0].getBytes();
            }
            newRequest.iChatMessageType = CHAT_SERVER_VAL;
            // Only result 0 counts as success. On any other result, the lines just appended are
            // removed so the window shows only messages that were handed over.
            int ret = CoreController.iSelf.sendToTransport(newRequest);
            if (0 == ret) {
                //
                // Attach any button
                //
                if(hasText){
                    iMessageBox.setText(null);
                }
                // Only one own voice is kept, in slot 0 of iRecordedVoice. That is why the new
                // row's column 5 holds "0" and why paint drops the play label from older own voice
                // lines.
                if(hasVoice){
                    // Earlier own messages no longer point to a stored voice
                    for(int i=0; i<iChatData.iChatMessageCounter-1;i++){
                        if(iChatData.iChatMsgMappingTable[i][3].equalsIgnoreCase("Me")){
                            iChatData.iChatMsgMappingTable[i][5] = null;
                        }
                    }

                    // The new recording becomes the stored voice of this message
                    iChatData.iRecordedVoice[0] = null;
                    iChatData.iRecordedVoice[0] = iChatData.iRecordedVoice[1];
                    iChatData.iRecordedVoice[1] =null;
                    iVoiceButton.insertItemAt(0, "Record Voice");
                }
                if(hasPhoto){
                    iPhotoButton.insertItemAt(0, "Add Photo");
                }
                // Inputs are reset and the commands for the focused control restored.
                // commandCalled then relayouts with paintLogicManager.
                AllDisplays.iSelf.setSoftbarMiddleText(null);
                iMessageBox.setText("");
                iChatData.iImagePathData[0]=null;
                iMessageBox.setFocus(true);
                addCommandAfterMSGView();
                return;

            } else if (-4 == ret) {
                // removeUnsentMessage takes back the counted lines and the counter, so the next
                // send reuses the same table row.
                removeUnsentMessage(noOfLinesInMsgAfterWrap);
                UiController.iUiController.stopAnimation();
                AllDisplays.iSelf.showConfirmation("Your outbox is full. Please wait for sometime or you can clear your outbox.\nDo you want to clear outbox?", null, "Ok", UiController.iUiController.getWidth() - 60);
                return;
            } else // Clean up
            {
                removeUnsentMessage(noOfLinesInMsgAfterWrap);
                UiController.iUiController.stopAnimation();
                // On any other failure the screen returns to state 2 with command set 2 before the
                // busy notice appears.
                iCurrState = 2;
                addCommands(2);
                AllDisplays.iSelf.showConfirmation("Network busy !", null, "Ok", UiController.iUiController.getWidth() - 60);
                return;
            }
        } catch (Exception ex) {
        }
    }


    /**
     *  This method returns the selected message.
     * @return int: returns the current chat index of message
     */
    public int getSelectedMessage(int forIndex) {
        // Linear search for the table row whose start-line column equals forIndex, or iCurrentPos
        // when forIndex is below 0. Only a message's first line matches; a line inside a message
        // yields -1. Column 2 of each row scanned before a match is parsed as a number.
        int retVal=-1;
        for (int i = 0; i < iChatData.iChatMsgMappingTable.length; i++) {
            int temp=Integer.parseInt(iChatData.iChatMsgMappingTable[i][2]);
            if(forIndex>-1){
                if (temp == forIndex) {
                    retVal = i;
                    break;
                }
            }else{
                if (temp == iChatData.iCurrentPos) {
                    retVal = i;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Handles the transport response of a fetched inbox message.
     */
    public void TransportNotification(ResponseObject aResponse) {
        // Handles only error-free responses with response code 1 to sent operation 5, and reads
        // the first payload of the inbox data. Errors and throwables are passed to handleError
        // with false.
        boolean IsSnchronous = false;
        try {
            if (aResponse.iError == 0) {
                switch (aResponse.iResponseCode) {
                    case 1:
                        switch (aResponse.iSentOp) {
                            case 5: {
                                    InboxTblObject inboxData=null;
                                    PayloadData payLoad=null;
                                    inboxData = (InboxTblObject)aResponse.iData;
                                    payLoad=(PayloadData)inboxData.iPayload.elementAt(0);
                                    String aFrom=((String)((InboxTblObject) aResponse.iData).getField(0, (byte) 2)).toString();
                                    aFrom=aFrom.substring(0,aFrom.indexOf(";")).trim();
                                    boolean hasText=false,hasVoice=false,hasPhoto=false;

                                    // Payload bits: 2 text, 1 voice, 4 picture. A voice without a
                                    // picture, with or without text, is stored in
                                    // iReceivedVoice[2] and played at once. Any other combination
                                    // opens a MessageDetailForm in STATE_MESSAGE_VIEW.
                                    if((payLoad.iPayloadTypeBitmap & 2) > 0 ){
                                        hasText=true;
                                    }
                                    if((payLoad.iPayloadTypeBitmap & 1) > 0 ){
                                        hasVoice=true;
                                    }
                                    if((payLoad.iPayloadTypeBitmap & 4) > 0 ){
                                        hasPhoto=true;
                                    }
                                    
                                    if (hasVoice & !hasPhoto & !hasText){
                                        iChatData.iReceivedVoice[2]=((PayloadData) ((InboxTblObject) aResponse.iData).iPayload.elementAt(0)).iVoice[0];
                                        voicePlayedBy=2;
                                        startPlaying(iChatData.iReceivedVoice[2]);
                                        callPaint();
                                    }else if (hasVoice & hasText & !hasPhoto){
                                        iChatData.iReceivedVoice[2]=((PayloadData) ((InboxTblObject) aResponse.iData).iPayload.elementAt(0)).iVoice[0];
                                        voicePlayedBy=2;
                                        startPlaying(iChatData.iReceivedVoice[2]);
                                        callPaint();
                                    } else  {
                                        iCurrState = STATE_MESSAGE_VIEW;
                                        AllDisplays.iSelf.iDefaultVoicePlay=true;
                                        iMessageDetailForm = new MessageDetailForm(this, (PayloadData) ((PayloadData) ((InboxTblObject) aResponse.iData).iPayload.elementAt(0)),UiController.iUiController.iSettingInfo.iUserName,aFrom);
                                        callPaint();
                                    }
                                }

                                break;
                        }
                        break;
                }
            } else {
                handleError(IsSnchronous);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Throwable e) {
            handleError(IsSnchronous);
        }
    }

    /**
     * Shows the connection dialog and repaints only when aIsSync is true.
     */
    private void handleError(boolean aIsSync) {
        if (aIsSync) {
            UiController.iUiController.stopAnimation();
            AllDisplays.iSelf.showConfirmation("Oops, Talkspring is having trouble getting connected. Please try again or try after some time.", null, "Ok", iConfW);
            callPaint();
        }
    }


    /**
     * Asks the transport for the selected message so its voice or picture can be shown. The user's
     * own messages get a notice instead. When the request is accepted, state 16 shows loading
     * labels and offers only Cancel until the response arrives; a rejected request gets a failure
     * dialog.
     */
    public void getVoiceMessage(){
        if (iChatData.iChatMsgMappingTable[getSelectedMessage(-1)][3].equalsIgnoreCase("Me")) {
            AllDisplays.iSelf.showConfirmation("Oops! There is no voice available", null, "Ok", iConfW);
            callPaint();
            return;
        }
        OutboxTblObject newRequest = new OutboxTblObject( 1, 5, 1 );
        // The message id is parsed from column 3 of the selected row.
        newRequest.iMessageId = Integer.parseInt(iChatData.iChatMsgMappingTable[getSelectedMessage(-1)][3]) ;
        int ret = CoreController.iSelf.sendToTransport(newRequest);
         //
        // if Success
        if (ret == 0) {
            addCommands(4);
            iCurrState = 16;
            callPaint();
        } else {
            AllDisplays.iSelf.showConfirmation("Message Retreival Failed.", null, "Ok", iConfW);
            callPaint();
        }
    }
    /**
     * Key type 1 goes to keyPressed and type 3 to keyRepeated; other key types are ignored. While
     * a detail form is open, both types go to the form's keyPressed.
     */
    public void keyEvent(int aKeyCode, int aKeyType) {
        switch (aKeyType) {
            case 1:
                if(iCurrState==STATE_MESSAGE_VIEW){
                    iMessageDetailForm.keyPressed(aKeyCode);
                }else {
                    keyPressed(aKeyCode);
                }
                break;
            case 3:
                if(iCurrState==STATE_MESSAGE_VIEW){
                    iMessageDetailForm.keyPressed(aKeyCode);
                }else {
                    keyRepeated(aKeyCode);
                }
                break;
            default:break;
        }
    }

    /**
     * This method will do following functions
     * 1. Handle all Key presses
     */
    private void keyPressed(int aKeyCode) {
        // Every key first stops the ticker. In the image view, a key only closes the view and
        // returns to state 2.
        UiController.iUiController.stopTicker();
        if(iCurrState==STATE_IMAGE_VIEW){
            iCurrState=2;
            iCurrentImageOFMSG=null;
            callPaint();
            return;
        }
        int x;
        switch (aKeyCode) {
            // Digits and both delete codes edit the message box, and only in state 2. From another
            // control a digit moves focus to the message box and is typed there. Delete keys are
            // not forwarded that way, and the voice pop-up ignores both.
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
            case -8: // DELETE
            case -100: // DELETE
                if(iCurrState != 2) return;
                if (iCurrentControl == MSG_BOX_CTL) {
                    iMessageBox.keyPressed(aKeyCode);
                    // The Send softkey and command set follow the text length: set 6 with text,
                    // set 1 without.
                    if(iMessageBox.getTextLength()>0){
                        AllDisplays.iSelf.setSoftbarMiddleText("Send");
                        addCommands(6);
                    }else{
                        AllDisplays.iSelf.setSoftbarMiddleText(null);
                        addCommands(1);
                    }
                } else if (iCurrentControl != VOICE_POPUP_CTL && iCurrState==2 && aKeyCode!=-8 && aKeyCode!=-100 ) {
                    iMessageBox.setFocus(true);
                    iVoiceButton.setFocus(false);
                    iCurrentControl = MSG_BOX_CTL;
                    iMessageBox.keyPressed(aKeyCode);
                    if(iMessageBox.getTextLength()>0){
                        AllDisplays.iSelf.setSoftbarMiddleText("Send");
                        addCommands(6);
                    }else{
                        AllDisplays.iSelf.setSoftbarMiddleText(null);
                        addCommands(1);
                    }
                }

                break;
            case -5:
                //ENTER or SELECT
                 if(iCurrState==16){
                     return;
                 }
                // Select is ignored above while a fetch is pending in state 16. On the message box
                // it sends only when there is text.
                if(iCurrentControl==MSG_BOX_CTL){
                    if(iMessageBox.getTextLength()>0){
                        commandCalled("Send",null);
                    }
                }
                else if (iCurrentControl == CHAT_WINDOW_CTL) {

                    // While a voice is playing (iCurrState CAMERA_CTL), select on the chat window
                    // stops the playback through stopMedia(28).
                    if(iCurrState==CAMERA_CTL ){
                        stopMedia((byte) 28);
                        addCommands(2);
                        callPaint();
                    }else{
                    // The selected line must be a message's first line. The type letters in its
                    // column 4 decide what happens.
                    int selectedMessage=getSelectedMessage(-1);
                    boolean hasVoice = (iChatData.iChatMsgMappingTable[selectedMessage][4].indexOf("V")!=-1);
                    boolean hasPhoto =(iChatData.iChatMsgMappingTable[selectedMessage][4].indexOf("P")!=-1);
                    boolean hasText=(iChatData.iChatMsgMappingTable[selectedMessage][4].indexOf("T")!=-1);
                    // For voice only, a stored slot plays locally: from iRecordedVoice when column
                    // 0 is the current user, otherwise from iReceivedVoice. Without a slot, a line
                    // ending with the voice marker is fetched with getVoiceMessage.
                    if(hasVoice & !hasPhoto){
                        if(iChatData.iChatMsgMappingTable[selectedMessage][5]!=null){
                            voicePlayedBy=4;
                            if (iChatData.iChatMsgMappingTable[selectedMessage][0].equalsIgnoreCase(UiController.iUiController.iSettingInfo.iUserName)){
                                    startPlaying(iChatData.iRecordedVoice[Integer.parseInt(iChatData.iChatMsgMappingTable[selectedMessage][5])]);
                            }else{
                                    startPlaying(iChatData.iReceivedVoice[Integer.parseInt(iChatData.iChatMsgMappingTable[selectedMessage][5])]);
                            }

                        }else if(((String) iChatData.iChatData.elementAt(iChatData.iCurrentPos)).endsWith(VOICE_IDENTIFIER)){
                            getVoiceMessage();
                        }
                    }else if(hasPhoto & !hasVoice){
                         if(iChatData.iChatMsgMappingTable[selectedMessage][6]!=null){
                            if (iChatData.iChatMsgMappingTable[selectedMessage][0].equalsIgnoreCase(UiController.iUiController.iSettingInfo.iUserName)){
                                try{
                                    if (iChatData.iChatMsgMappingTable[selectedMessage][6] != null && iChatData.iChatMsgMappingTable[selectedMessage][6].length() > 0) {
                                        byte[] arr = DBOperation.getInstance().getFileData(iChatData.iChatMsgMappingTable[selectedMessage][6]);
                                        iCurrentImageOFMSG = Image.createImage(arr, 0, arr.length);
                                    }
                                    if(iCurrentImageOFMSG!=null){
                                        iCurrState=STATE_IMAGE_VIEW;
                                        iCurrentMessageForMSGView=selectedMessage;
                                        callPaint();
                                    }
                                    }catch(Exception ex){
                                        AllDisplays.iSelf.showConfirmation(ex.toString(), null, "Ok", UiController.iUiController.getWidth() - 60);
                                    }
                            }
                            }else {
                                getVoiceMessage();
                            }
                    }else if(hasPhoto & hasVoice){
                        if (!iChatData.iChatMsgMappingTable[selectedMessage][0].equalsIgnoreCase(UiController.iUiController.iSettingInfo.iUserName)){
                            getVoiceMessage();
                        }
                    }
                    }
                }
                else if (iCurrentControl == VOICE_BUTTON_CTL) {
                    // On the voice button, select stops a recording in state 5 or a playback,
                    // opens the pop-up when a recording is pending, and otherwise starts a
                    // recording of up to 30 seconds.
                    if (iCurrState == 5) {
                        try {
                            stopMedia((byte) 27);
                        } catch (Exception e) {
                        }
                    } else if (iCurrState == CAMERA_CTL) {
                        stopMedia((byte) 28);
                        if (iChatData.iRecordedVoice[1] != null) {
                            addCommands(5);
                        } else {
                            addCommands(2);
                        }
                        callPaint();
                    } else if (iChatData.iRecordedVoice[1] != null) {
                        iCurrentControl = VOICE_POPUP_CTL;
                        iVoicePopUpList.setActive(true);
                        iVoicePopUpList.setFocus(true);
                        addCommands(3);
                    } else {
                        startRecording((byte) 1, VOICE_RECORDING_TIME);
                    }
                }
                else if(iCurrentControl==VOICE_POPUP_CTL){
                    // The pop-up closes and focus returns to the voice button before the chosen
                    // action runs, so any commands the action sets apply to the button.
                    x=iVoicePopUpList.getSelItemIndex();
                    iVoicePopUpList.setActive(false);
                    iVoicePopUpList.setFocus(false);
                    iCurrentControl=VOICE_BUTTON_CTL;
                    switch(x){
                        case 0://send
                            commandCalled("Send",null);
                            iVoiceButton.insertItemAt(0, "Record Voice");
                            break;
                        case 1://Preview
                            voicePlayedBy=3;
                            startPlaying(iChatData.iRecordedVoice[1]);
                            break;
                        case 2://Clear
                            iChatData.iRecordedVoice[1] = null;
                            iVoiceButton.insertItemAt(0, "Record Voice");
                            addCommands(2);
                            break;
                        case 3://Re-record
                            startRecording((byte) 1, VOICE_RECORDING_TIME);
                            break;
                    }
                }
                else if(iCurrentControl==PHOTO_BUTTON_CTL){
                        // A new pop-up list is built and added to the shared control list each
                        // time the photo button is selected. Which list is built depends on
                        // whether an image is attached.
                        if (hasImage()) {

                            iPhotoPopUplistLevel2 = new OtsListBoxCtl(this);
                            iPhotoPopUplistLevel2.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                            iPhotoPopUplistLevel2.setSelectionColor(0xDCDCDC, 0);
                            iPhotoPopUplistLevel2.setNonSelectionColor(0xA69FA4, 0);
                            iPhotoPopUplistLevel2.reset();
                            iPhotoPopUplistLevel2.setItemTextArray(popUpPhotoItems2);
                            // Both photo lists are sized from "Phone Gallery" plus 10 pixels and
                            // centred over the photo button. This three-row list is raised two
                            // rows above the button row.
                            int lWidth = iPhotoPopUplistLevel2.getFont().stringWidth("Phone Gallery") + 10;

                            iPhotoPopUplistLevel2.setDimention(iPhotoButton.getPosX() + (iPhotoButton.getWidth() - lWidth) / 2, iVoiceButton.getPosY()-(2*iPhotoPopUplistLevel2.oneRowHeight()), lWidth, 3 * iPhotoPopUplistLevel2.oneRowHeight());
                            iPhotoPopUplistLevel2.setListType(0);
                            iPhotoPopUplistLevel2.setBorder(true, 0);
                            iCurrentControl = PHOTO_POPUP_LVL_2;
                            iPhotoPopUplistLevel2.setActive(true);
                            iPhotoPopUplistLevel2.setFocus(true);
                            UiController.iUiController.iControlList.addElement(iPhotoPopUplistLevel2);

                        } else {
                            iPhotoPopUplistLevel1= new OtsListBoxCtl(this);
                            iPhotoPopUplistLevel1.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                            iPhotoPopUplistLevel1.reset();
                            iPhotoPopUplistLevel1.setItemTextArray(popUpPhotoItems1);

                            int lWidth = iPhotoPopUplistLevel1.getFont().stringWidth("Phone Gallery") + 10;
                            iPhotoPopUplistLevel1.setDimention(iPhotoButton.getPosX() + (iPhotoButton.getWidth() - lWidth) / 2, iVoiceButton.getPosY()-(1*iPhotoPopUplistLevel1.oneRowHeight()), lWidth, 2 * iPhotoPopUplistLevel1.oneRowHeight());
                            iPhotoPopUplistLevel1.setListType(0);
                            iPhotoPopUplistLevel1.setSelectionColor(0xDCDCDC, 0);
                            iPhotoPopUplistLevel1.setNonSelectionColor(0xA69FA4, 0);
                            iPhotoPopUplistLevel1.setBorder(true, 0);
                            iCurrentControl = PHOTO_POPUP_LVL_1;
                            iPhotoPopUplistLevel1.setActive(true);
                            iPhotoPopUplistLevel1.setFocus(true);
                            UiController.iUiController.iControlList.addElement(iPhotoPopUplistLevel1);

                        }
                        addCommands(3);
                }
                else if(iCurrentControl==PHOTO_POPUP_LVL_1){
                    
                    int temp=iPhotoPopUplistLevel1.getSelItemIndex();
                    switch(temp){
                        case 0://Open Camera
                           startCamera((byte) 1);
                            break;
                        case 1://Phone Gallery
                           createFileExplorerScreen();
                            break;

                    }
                }
                    else if(iCurrentControl==PHOTO_POPUP_LVL_2){
                    int temp=iPhotoPopUplistLevel2.getSelItemIndex();
                    switch(temp){
                        case 0://Send
                            iPhotoPopUplistLevel2.setActive(false);
                            iPhotoPopUplistLevel2.setFocus(false);
                            iCurrentControl=PHOTO_BUTTON_CTL;
                            commandCalled("Send",null);
                            break;
                        case 1://Preview
                            try{
                            if(iChatData.iImagePathData[0]!=null){
                                byte[] arr=DBOperation.getInstance().getFileData(iChatData.iImagePathData[0]);
                                iCurrentImageOFMSG = Image.createImage(arr, 0, arr.length);
                            }
                            if(iCurrentImageOFMSG!=null){
                                iPhotoPopUplistLevel2.setActive(false);
                                iPhotoPopUplistLevel2.setFocus(false);
                                iCurrState=STATE_IMAGE_VIEW;
                                iCurrentControl=PHOTO_BUTTON_CTL;
                                iCurrentMessageForMSGView=getSelectedMessage(-1);
                                callPaint();
                            }

                            }catch(Exception ex){}
                            break;
                        case 2://Clear
                            // Clear drops only the stored path and the list, relabels the button
                            // and returns to state 2.
                            iChatData.iImagePathData[0]=null;
                            iCurrState=2;
                            iPhotoPopUplistLevel2.setFocus(false);
                            iPhotoPopUplistLevel2.setActive(false);
                            iPhotoPopUplistLevel2 = null;
                            iCurrentControl=PHOTO_BUTTON_CTL;
                            iPhotoButton.insertItemAt(0, "Add Photo");
                            addCommands(2);
                            break;
                    }
                }
                else if(iCurrentControl==CAMERA_CTL){
                    // In the camera view, select takes a snapshot and writes it as <current
                    // milliseconds>.jpg under DBOperation.iRootPhotoPath. A write result of -22
                    // leaves it unattached. Size is checked after writing as size / 1024 > 100, so
                    // 102400 bytes (100) pass and 103424 bytes (101) are refused.
                    try {
                        // Image file is named by the current time
                        byte[] data = iCamera.getSnapShot();
                        if (null != data) {

                            DBOperation dbop = DBOperation.getInstance();
                            StringBuffer buff = new StringBuffer(DBOperation.iRootPhotoPath);
                            buff.append(System.currentTimeMillis());
                            buff.append(".jpg");
                            String str = buff.toString();
                            buff = null;
                            if (dbop.writeToFile(str, data) != -22) {
                                if (dbop.getSize((byte) 1, str)/1024 > 100) {//100KB
                                    AllDisplays.iSelf.showConfirmation("Sorry Image size greater 100 Kb can not be attached", null, "Ok", UiController.iUiController.getWidth() - 60);
                                    data = null;
                                    iCamera.clean();
                                    return;
                                }
                                iChatData.iImagePathData[0] = str;
                                //update ui with image upload count
                                iPhotoButton.insertItemAt(0, "Photo Added: " + 1);
                            }
                            data = null;
                            iCamera.clean();
                        } else {
                            AllDisplays.iSelf.showConfirmation("Error! May be your disk space is low! Or permissions is set to not allowed!", null, "Ok", UiController.iUiController.getWidth() - 60);
                            return;
                        }
                    }catch(SecurityException sex){
                        AllDisplays.iSelf.showConfirmation("Permission set to not allowed, so you will not be able to use this feature. Exit and try again and press yes next time to allow. Or continue without this feature.", null, "Ok", UiController.iUiController.getWidth() - 60);
                    } catch (Exception ex) {
                    }finally{
                        // The finally block runs on every path, including the early returns. It
                        // closes the camera list and returns focus to the photo button in state 2,
                        // with commands matching whether an image is attached.
                        AllDisplays.iSelf.setSoftbarMiddleText(null);
                        iPhotoPopUplistLevel1.setFocus(false);
                        iPhotoPopUplistLevel1.setActive(false);
                        iPhotoPopUplistLevel1 = null;
                        iCurrentControl=PHOTO_BUTTON_CTL;
                        iPhotoButton.setFocus(true);
                        iCurrState=2;
                        if(hasImage()){
                            addCommands(5);
                        }else{
                            addCommands(2);
                        }
                    }
                }
                else if(iCurrentControl == FILE_CHOOSER_CTL){
                    iFileChooser.keyPressed(aKeyCode);
                }
                break;
            // Left and right switch focus between the voice and photo buttons, with set 5 when the
            // newly focused button has an attachment. In the message box, the key goes to the text
            // control.
            case -4: // LEFT / RIGHT
            case -3:
                if(iCurrState != 2) return;
                if (iCurrentControl == VOICE_BUTTON_CTL) {
                    iCurrentControl = PHOTO_BUTTON_CTL;
                    iPhotoButton.setFocus(true);
                    iVoiceButton.setFocus(false);
                    if(hasImage()){
                        addCommands(5);
                    }else{
                        addCommands(2);
                    }
                } else if (iCurrentControl == PHOTO_BUTTON_CTL) {
                    iCurrentControl = VOICE_BUTTON_CTL;
                    iVoiceButton.setFocus(true);
                    iPhotoButton.setFocus(false);
                    if(iChatData.iRecordedVoice[1]!=null){
                        addCommands(5);
                    }else{
                        addCommands(2);
                    }
                } else if (iCurrentControl == MSG_BOX_CTL) {
                    iMessageBox.keyPressed(aKeyCode);
                }
                break;
            // Down moves focus from the message box to the chat window and from either button to
            // the message box. Pop-up lists and the file chooser move their own selection.
            case -2: // DOWN
                if(iCurrState != 2 && iCurrState!=STATE_FILE_CHOOSER_ON) return;
                if (iCurrentControl == MSG_BOX_CTL) {
                    iMessageBox.setFocus(false);
                    iCurrentControl=CHAT_WINDOW_CTL;
                    addCommands(2);
                    AllDisplays.iSelf.setSoftbarMiddleText(null);
                } else if(iCurrentControl==VOICE_BUTTON_CTL || iCurrentControl==PHOTO_BUTTON_CTL){
                    iVoiceButton.setFocus(false);
                    iPhotoButton.setFocus(false);
                    iMessageBox.setFocus(true);
                    iCurrentControl=MSG_BOX_CTL;
                    if (iMessageBox.getTextLength() > 0) {
                        AllDisplays.iSelf.setSoftbarMiddleText("Send");
                        addCommands(6);
                    } else {
                        AllDisplays.iSelf.setSoftbarMiddleText(null);
                        addCommands(1);
                    }
                } else if (iCurrentControl == CHAT_WINDOW_CTL) {
                    if (iChatData.iCurrentPos < iChatData.iEndPos) {
                        iChatData.iCurrentPos++;
                    } else {
                        if (iChatData.iCurrentPos < iChatData.iChatData.size() - 1) {

                            iChatData.iCurrentPos++;
                            iChatData.iStartPos++;
                            iChatData.iEndPos++;
                        } else {
                            iVoiceButton.setFocus(true);
                            iCurrentControl = VOICE_BUTTON_CTL;
                            AllDisplays.iSelf.setSoftbarMiddleText(null);
                            if (iChatData.iRecordedVoice[1] != null) {
                                addCommands(5);
                            } else {
                                addCommands(2);
                            }
                        }
                    }
                    handleScrolling();

                } else if (iCurrentControl == VOICE_POPUP_CTL) {
                    // Pop-up lists move their own selection, and their Select and Cancel commands
                    // are set again.
                    iVoicePopUpList.keyPressed(aKeyCode);
                    addCommands(3);
                }
                else if(iCurrentControl == PHOTO_POPUP_LVL_1){
                    iPhotoPopUplistLevel1.keyPressed(aKeyCode);
                    addCommands(3);
                }
                 else if(iCurrentControl == PHOTO_POPUP_LVL_2){
                    iPhotoPopUplistLevel2.keyPressed(aKeyCode);
                    addCommands(3);
                }
                else if (iCurrentControl == FILE_CHOOSER_CTL) {                    
                    iFileChooser.keyPressed(aKeyCode);                    
                }
                break;
            // Up reverses down: from the message box to the voice button, and from either button
            // to the chat window.
            case -1: // UP
                if(iCurrState != 2 && iCurrState!=STATE_FILE_CHOOSER_ON) return;
                if(iCurrentControl == MSG_BOX_CTL){
                    iMessageBox.setFocus(false);
                    iVoiceButton.setFocus(true);
                    iCurrentControl=VOICE_BUTTON_CTL;
                    AllDisplays.iSelf.setSoftbarMiddleText(null);
                    if(iChatData.iRecordedVoice[1]!=null){
                        addCommands(5);
                    }else{
                        addCommands(2);
                    }
                } else if (iCurrentControl == VOICE_BUTTON_CTL || iCurrentControl==PHOTO_BUTTON_CTL) {
                    iVoiceButton.setFocus(false);
                    iPhotoButton.setFocus(false);
                    iCurrentControl = CHAT_WINDOW_CTL;
                    addCommands(2);
                } else if (iCurrentControl == CHAT_WINDOW_CTL) {
                    if (iChatData.iCurrentPos > iChatData.iStartPos) {
                        iChatData.iCurrentPos--;
                    } else {
                        if(iChatData.iCurrentPos>0){
                            iChatData.iCurrentPos--;
                            iChatData.iStartPos--;
                            iChatData.iEndPos--;
                        }else{
                            iMessageBox.setFocus(true);
                            iCurrentControl=MSG_BOX_CTL;
                            if(iMessageBox.getTextLength()>0){
                                AllDisplays.iSelf.setSoftbarMiddleText("Send");
                                addCommands(6);
                            }else{
                                AllDisplays.iSelf.setSoftbarMiddleText(null);
                                addCommands(1);
                            }
                        }
                    }
                    handleScrolling();

                } else if (iCurrentControl == VOICE_POPUP_CTL) {
                    iVoicePopUpList.keyPressed(aKeyCode);
                    addCommands(3);
                }
                else if(iCurrentControl == PHOTO_POPUP_LVL_1){
                    iPhotoPopUplistLevel1.keyPressed(aKeyCode);
                    addCommands(3);
                }
                 else if(iCurrentControl == PHOTO_POPUP_LVL_2){
                    iPhotoPopUplistLevel2.keyPressed(aKeyCode);
                    addCommands(3);
                } else if (iCurrentControl == FILE_CHOOSER_CTL) {
                    iFileChooser.keyPressed(aKeyCode);
                }
                break;
            // 35 is Canvas.KEY_POUND, which is passed to the message box in state 2.
            case 35:
                 if(iCurrState != 2) return;
                if (iCurrentControl == MSG_BOX_CTL) {
                    iMessageBox.keyPressed(aKeyCode);
                }
                break;
            // 42 is Canvas.KEY_STAR. It does the same as the Add smiley command for the message
            // box.
            case 42:
                if(iCurrState != 2) return;
                if (iCurrentControl == MSG_BOX_CTL) {
                    AllDisplays.iSelf.keyStarPressedOnText(iMessageBox);
                }
                break;
            default:
                break;
        }

        // Every key not returned from earlier leads to a repaint.
        callPaint();
    }

    /**
     * This method will do following functions
     * 1. Handle all Key repeatations
     * 2. Only when messge box is in focus
     */
    private void keyRepeated(int aKeyCode) {
        // Held keys reach only the message box, and only while it has focus.
        if (iCurrentControl == MSG_BOX_CTL && iMessageBox != null) {
            iMessageBox.keyRepeated(aKeyCode);
        }
    }

    /**
     * This method will do following functions
     * 1. Add commands accordingly
     */
    private void addCommands(int aWhichCmd) {
        // Maps a set number to menu labels. -1 gives one empty label while recording or playing, 1
        // and 6 serve the message box without and with text, 2 is the general set, 3 serves
        // pop-ups and 4 offers only Cancel. Set 5 moves Send to the end. Any other number passes a
        // null array.
        String[] commandArr = null;
        byte[][] style=(byte[][])null;
        switch (aWhichCmd) {
            case -1:
                commandArr = new String[]{""};
                break;
            case 1:
                commandArr = new String[]{"Send", "Go To Inbox", "Add smiley","Close Chat"};
                break;
            case 2:
                commandArr = new String[]{"Send","Go To Inbox","Close Chat"};
                break;
            case 3:
                commandArr = new String[]{"Select","Cancel"};
                break;
            case 4://Only cancel, while waiting
                commandArr = new String[]{"Cancel"};
                break;
            case 5://Voice or photo attached
                commandArr = new String[]{"Go To Inbox","Close Chat","Send"};
                break;
            case 6: //Msg box has characters
                commandArr = new String[]{"Send","Go To Inbox", "Add smiley","Close Chat","Clear"};
                break;
        }
        AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commandArr,this,style);
    }
    
    
    /**
     * Restores the commands after voice playback, based on what started it.
     */
    private void autoAddCommand(){

        // Runs when playback ends or fails. Commands are restored only if focus is on a control
        // that this kind of playback expects; a preview, for example, restores only the
        // voice-button commands.
        switch(voicePlayedBy){
            case 1: // received chat voice
                if (iCurrentControl == CHAT_WINDOW_CTL) {
                    addCommands(2);
                }else
                if(iCurrentControl==VOICE_BUTTON_CTL){
                    if( iChatData.iRecordedVoice[1]!=null ) {
                        addCommands(5);
                    } else {
                        addCommands(2);
                    }
                }else
                if ( iCurrentControl == MSG_BOX_CTL) {
                    if( iMessageBox.getTextLength() > 0 ) {
                        AllDisplays.iSelf.setSoftbarMiddleText("Send");
                        addCommands(6);
                    }else{
                        AllDisplays.iSelf.setSoftbarMiddleText(null);
                        addCommands(1);
                    }
                }
                break;
            case 2: // voice fetched from inbox
                if (iCurrentControl == CHAT_WINDOW_CTL) {
                    addCommands(2);
                }
                break;
            case 3: // preview of recorded voice
                if (iCurrentControl == VOICE_BUTTON_CTL) {
                    if (iChatData.iRecordedVoice[1] != null) {
                        addCommands(5);
                    } else {
                        addCommands(2);
                    }
                }
                 break;
            case 4: // click play
                if (iCurrentControl == CHAT_WINDOW_CTL) {
                    addCommands(2);
                }
                break;
        }
    }

    /**
     * Restores the commands for the focused control.
     */
    public void addCommandAfterMSGView(){
        // Switches on literal values: 1 is MSG_BOX_CTL, 2 VOICE_BUTTON_CTL, 3 CHAT_WINDOW_CTL and
        // 5 PHOTO_BUTTON_CTL. Any other focused control leaves the commands as they are.
        switch(iCurrentControl){
            case 1: // message box
                if(iMessageBox.getTextLength()>0){
                    AllDisplays.iSelf.setSoftbarMiddleText("Send");
                    addCommands(6);
                }else{
                    AllDisplays.iSelf.setSoftbarMiddleText(null);
                    addCommands(1);
                }
                break;
            case 2: // voice button
                 if(iChatData.iRecordedVoice[1]!=null ){
                     addCommands(5);
                 }else{
                     addCommands(2);
                 }
                break;
            case 3: // chat window
                 addCommands(2);
                break;
            case 5: // photo button
                 if(hasImage()){
                     addCommands(5);
                 }else{
                     addCommands(2);
                 }
                break;                
        }
    }

    public int getUIState() {
        return iCurrState;
    }

    /**
     * Handles menu and dialog labels. In state 2 it handles Close Chat, Go To Inbox, Send, Select,
     * Cancel and Add smiley. In other states it acts only on the time-out choices Re-Record and
     * Continue, and on an exact-case Cancel for the camera view or for a pending core operation.
     */
    public void commandCalled(String aLabel, Displayable aDisp) {

        if (iCurrState==2) {
            if (aLabel.equalsIgnoreCase("Close Chat")) {
                // Close Chat ends the conversation: ChatData is closed and removed from the
                // controller, so the next activate starts with a new one.
                UiController.iUiController.isChatActive = false;
                iChatData.close();
                UiController.iUiController.iChatData = null;
                AllDisplays.iSelf.setSoftbarMiddleText(null);

                // iAddToBackHistory is cleared around the navigation so the move is not recorded
                // in the back history, then set again afterwards.
                UiController.iUiController.iAddToBackHistory = false;
                if (FromChatOnGrid) {
                    FromChatOnGrid = false;
                    UiController.iUiController.updateBackHistory((byte) 2);
                    UiController.iUiController.nextScreen(3, new Byte((byte) 24));
                } else {
                    goBack();
                }
                UiController.iUiController.iAddToBackHistory = true;
            } else if (aLabel.equalsIgnoreCase("Go To Inbox")) {
                FromChatOnGrid = false;
                // Go To Inbox keeps the draft text in ChatData, and addComponent puts it back when
                // the screen returns.
                iChatData.iMsgBoxData = iMessageBox.getText();
                AllDisplays.iSelf.setSoftbarMiddleText(null);

                UiController.iUiController.iAddToBackHistory = false;
                UiController.iUiController.updateBackHistory((byte) 2);
                UiController.iUiController.nextScreen(4, new Byte((byte) 1));
                UiController.iUiController.iAddToBackHistory = true;
                return;
            } else if (aLabel.equalsIgnoreCase("Send")) {

                    sendManager();
                    // sendManager only appends lines. paintLogicManager then scrolls to them and
                    // repaints.
                    paintLogicManager();
            } else
            if(aLabel.equalsIgnoreCase("Select")){
                // Select replays a select key press for whichever control has focus.
                keyEvent(-5,1);
            }else// Cancel
            if(aLabel.equalsIgnoreCase("Cancel")){
                if(iCurrentControl==VOICE_POPUP_CTL){
                    iVoicePopUpList.setActive(false);
                    iVoicePopUpList.setFocus(false);
                    iCurrentControl=VOICE_BUTTON_CTL;
                    if(iChatData.iRecordedVoice[1]!=null){
                        addCommands(5);
                     }else{
                        addCommands(2);
                     }
                    callPaint();
                }else
                if(iCurrentControl==PHOTO_POPUP_LVL_1 || iCurrentControl==PHOTO_POPUP_LVL_2)
                {
                    // Either photo list is closed and dropped; the photo button builds a new one
                    // next time it is selected.
                    OtsListBoxCtl templist=null;
                    if(iCurrentControl==PHOTO_POPUP_LVL_1){
                        templist=iPhotoPopUplistLevel1;
                        iPhotoPopUplistLevel1=null;
                    }else{
                        templist=iPhotoPopUplistLevel2;
                        iPhotoPopUplistLevel2=null;
                    }
                    templist.setActive(false);
                    templist.setFocus(false);
                    iPhotoButton.setActive(true);
                    iPhotoButton.setFocus(true);

                    iCurrentControl=PHOTO_BUTTON_CTL;
                    if(hasImage()){
                        addCommands(5);
                    }else{
                        addCommands(2);
                    }
                    templist=null;
                    callPaint();
                }
            }else if (aLabel.equalsIgnoreCase("Add smiley")) {
                if (iCurrentControl == MSG_BOX_CTL) {
                    AllDisplays.iSelf.keyStarPressedOnText(iMessageBox);
                    callPaint();
                }
            }
        } else if(aLabel.equals("Re-Record")) {
            // The time-out choices are valid only in state 7 or 27. Re-Record drops the recording
            // and restores state 2 first, because startRecording refuses to start in any other
            // state.
            if( iCurrState == 27
             || iCurrState == 7 ) {

                 iCurrState = 2;
                 iChatData.iRecordedVoice[1] = null;
                 addCommands(2);
				startRecording( (byte) 1, VOICE_RECORDING_TIME );
                 callPaint();
                return;
            }
        }else if(aLabel.equals("Continue")) {
            // Continue keeps the recording and returns to state 2 with commands for it.
            if(iCurrState == 7
               || iCurrState == 27 ) {
                iCurrState = 2;
                if(iChatData.iRecordedVoice[1]!=null){
                   addCommands(5);
                }else{
                   addCommands(2);
                 }
                 callPaint();
            }
        } else if (aLabel.equals("Cancel")) {
            // In the camera view, Cancel cleans up the camera and its menu list. In other states
            // it calls cancelOperation on the core, returns to state 2 and runs any relayout that
            // receiveController deferred.
            if (iCurrState == STATE_CAMERA_VIEW_PORT_ON) {
                //stop camera and clean up
                iCamera.clean();
                iCurrentControl=PHOTO_BUTTON_CTL;
                AllDisplays.iSelf.setSoftbarMiddleText(null);
                iPhotoPopUplistLevel1.setFocus(false);
                iPhotoPopUplistLevel1.setActive(false);
                iPhotoPopUplistLevel1 = null;
                iPhotoButton.setFocus(true);
                iCurrentControl=PHOTO_BUTTON_CTL;
                iCurrState=2;
                addCommands(2);
                callPaint();
            }
            else {
            CoreController.iSelf.cancelOperation();
            iCurrState = 2;
            addCommands(2);
                if (paintAfterPlayingVoice) {
                    paintAfterPlayingVoice = false;
                    paintLogicManager();
                }
            }
        }
    }


    /**
     * Draws one chat line with each smiley code replaced by its icon. Every EmotIconUI code is
     * searched for, the matches are sorted by position, and combinedLine is filled with
     * alternating text pieces and images that are drawn left to right from x. A two-character code
     * at index 3 of an 11-character line yields characters 0 to 2, the icon, then characters 5 to
     * 10.
     */
    public void paintTextWithSmily(Graphics g, String textLine,int x,int y) {
        // Each row records one match: its position in the line, the drawn width of the code, the
        // icon index and the code length. There is room for 30 matches.
        int[][] smilyPosInText = new int[30][4];
        int count = -1;
        int searchPos = 0;
        try{
          // Icons are loaded once and cached in EmotIconUI, and a loading failure is ignored. The
          // code array is read again on every call.
          if(EmotIconUI.imgArray==null){
            EmotIconUI.imgArray=(Vector)EmotIconUI.getSmilyImageArray(true,null);
          }
        }catch(Exception e){}
        EmotIconUI.smilyCodes = EmotIconUI.getSmilyCodeArray();
        combinedLine = new Vector<Object>(1,1);
        for (int i = 0; i < EmotIconUI.smilyCodes.length; i++) {
            searchPos = 0;

            // Finds every occurrence of the current code, resuming just after each match. The loop
            // ends when indexOf returns -1 or when the resume point reaches the line's last
            // character.
            while (searchPos != -1) {
                searchPos = textLine.indexOf(EmotIconUI.smilyCodes[i], searchPos);


                if (searchPos == -1) {
                    continue;
                }

                count++;
                smilyPosInText[count][0] = searchPos; //pos in messsage
                smilyPosInText[count][1] = iFont.stringWidth(EmotIconUI.smilyCodes[i]); //width of smilyCode
                smilyPosInText[count][2] = i; //index of icon in imgArray and smilyCodes.
                smilyPosInText[count][3] = EmotIconUI.smilyCodes[i].length();
                searchPos = searchPos + EmotIconUI.smilyCodes[i].length();

                if(searchPos >= textLine.length()-1){
                    break;
                }
            }

        }

        // Sort smilyPosInText

        for (int i = 0; i <= count; i++) {

            // Exchange sort by position that swaps all four columns together, so each row stays
            // consistent.
            for (int j = i; j <= count; j++) {

                if (smilyPosInText[i][0] > smilyPosInText[j][0]) {

                    int temp = 0;
                    temp = smilyPosInText[j][0];
                    smilyPosInText[j][0] = smilyPosInText[i][0];
                    smilyPosInText[i][0] = temp;
                    temp = smilyPosInText[j][1];
                    smilyPosInText[j][1] = smilyPosInText[i][1];
                    smilyPosInText[i][1] = temp;
                    temp = smilyPosInText[j][2];
                    smilyPosInText[j][2] = smilyPosInText[i][2];
                    smilyPosInText[i][2] = temp;
                    temp = smilyPosInText[j][3];
                    smilyPosInText[j][3] = smilyPosInText[i][3];
                    smilyPosInText[i][3] = temp;
                }
            }
        }
        String substr = null, substr2 = null;
        if (count >= 0) {
            for (int i = 0; i <= count; i++) {

                // The text before each icon runs from the end of the previous match to this one.
                // Only the last match also adds the rest of the line after it, and empty pieces
                // are skipped.
                if (i == 0) {
                    substr = textLine.substring(0, smilyPosInText[i][0]);
                    if(i==count){
                        substr2 = textLine.substring(smilyPosInText[i][0]+smilyPosInText[i][3],textLine.length());
                    }
                } else if (i == count) {
                    substr = textLine.substring(smilyPosInText[i - 1][0] + smilyPosInText[i - 1][3], smilyPosInText[i][0]);
                    if( (smilyPosInText[i][0]+smilyPosInText[i][3]) < textLine.length() ) {
                        substr2 = textLine.substring(smilyPosInText[i][0] + smilyPosInText[i][3], textLine.length());
                    }
                } else {
                    substr = textLine.substring(smilyPosInText[i - 1][0] + smilyPosInText[i - 1][3], smilyPosInText[i][0]);
                }

                if (substr != null && !substr.equals("")) {
                    combinedLine.addElement(substr);
                }
                combinedLine.addElement(EmotIconUI.imgArray.elementAt(smilyPosInText[i][2]));
                if (i == count && substr2!=null && !substr2.equals("")) {
                    combinedLine.addElement(substr2);
                }
                substr2=null;
                substr = null;
            }
        } else {
            combinedLine.addElement(textLine);
        }
        Enumeration e = combinedLine.elements();
        int newx = x, newy = y;
        int fontheight = iFont.getHeight();
        // Text is drawn on a baseline 3 pixels above the row's bottom. Icons are bottom-aligned to
        // the row, with one pixel of space before each.
        while (e.hasMoreElements()) {
            Object ob = e.nextElement();
            if (ob instanceof String) {
                g.drawString((String)ob,newx,y+fontheight-3, Graphics.BASELINE|Graphics.LEFT);
                newx+= iFont.stringWidth((String)ob);
            } else {
                g.drawImage((Image)ob, newx+1, newy+fontheight, Graphics.BOTTOM|Graphics.LEFT);
                newx=newx+((Image)ob).getWidth()+1;
            }
        }
    }

    /* *
     * Starts recording voice and schedules the recording time limit.
     * @param task Lets application know type of call done.
     * @param duration will be the time in sec for maximum recording time.
     * @return 0 when recording started, -1 otherwise.
     */
    private int startRecording(byte task, int duration) {
        // Recording may start only from state 2; in any other state -1 is returned and nothing
        // changes.
        if( 2 != iCurrState ) {
            return -1;
        }

        try {

            iChatData.iRecordedVoice[1] = null;

            // On success the menu is emptied, the middle softkey becomes Stop, and a Timer runs
            // OtsSchedularTask after duration seconds. The screen then enters state 5, which the
            // voice button and progressCompleted test for.
            int ret = UiController.iUiController.iMedia.startRecording("audio");
            if (0 == ret) {      //success
                addCommands(-1);
                AllDisplays.iSelf.setSoftbarMiddleText("Stop");
                iVoiceButton.insertItemAt(0, "Recording...");
                iTimer = new Timer();
                iTimer.schedule(new OtsSchedularTask(this, new Byte(TASK_RECORD_TIMOUT)), duration * 1000);
                iChatData.iRecordedVoice[1] = null;
                iVoiceButton.enableSelectedColorChange(true);

                iCurrState = 5;
                return 0;

            } else if (0 == ret) {
                return -1;
            } else {
                // Any other media result shows a permission dialog and keeps state 2 with no
                // pending recording.
                AllDisplays.iSelf.showConfirmation("Permission set to not allowed, so you will not be able to use this feature. Exit and try again and press yes next time to allow. Or continue without this feature.", null, "Ok", iConfW);
                iChatData.iRecordedVoice[1] = null;
                iCurrState = 2;
                callPaint();
            }
        } catch (SecurityException ex) {
        } catch (Exception ex) {
        }
        return -1;

    }

    /* *
     * executeTask from Super interface
     * @see OtsSchedularListener
     * Called by the scheduler when the recording time limit is reached.
     */
    public void executeTask(Object aParam) {
        // The timer runs this method on its own thread. The Byte parameter is unboxed for the
        // switch, and runExecuted is set before stopping so that stopMedia keeps the state
        // progressCompleted chose.
        switch ((Byte) aParam) {

            case TASK_RECORD_TIMOUT:
                runExecuted = true;
                progressCompleted();
                break;
            default:
                break;
        }
    }

    /* *
     * If recording time out has been reached, recording has to be stopped and
     * asked for re-recording or continue with what has been recorded.
     */
    private synchronized void progressCompleted() {

        // Only a recording still in state 5 is stopped: state 7 is set first, then stopMedia(27)
        // stops the media and cancels the timer, then the dialog is shown. It is synchronized with
        // stopMedia because the timer thread and key handling can both stop a recording.
        if( 5 == iCurrState ) {
            try {
                iCurrState = 7;
                stopMedia( (byte) 27 );
            } catch (Exception ex) {}
            handleMediaOverflow();
        }
        return;
    }

    /* *
     * Asks what to do with a recording that reached the time limit.
     */
    private void handleMediaOverflow() {

        // Shows the time-out dialog, whose Re-Record and Continue labels come back through
        // commandCalled, only in state 7. mediaHandler also calls it when the recording buffer
        // arrives.
        if(7 == iCurrState) {
            AllDisplays.iSelf.showConfirmation("Recording timeout! You can continue with this recording or clear and re-record.", "Re-Record", "Continue", iConfW);
                return;
        }

        return;
    }

    /**
     * Stops the current recording or playback.
     * @param aState
     */
    private synchronized void stopMedia(byte aState) {
        // aState becomes the new state unless the time-limit path has already set one. 27 is
        // passed when stopping a recording and 28 when stopping a playback. Each stop clears the
        // middle softkey and disables enableSelectedColorChange, and 27 also replaces iTimer with
        // cancelTimer's result.
        try {
            
            // State was already set when the timer fired
            if(runExecuted) {
               runExecuted = false;
            }else {
               iCurrState = aState;
            }

            AllDisplays.iSelf.setSoftbarMiddleText(null);
            UiController.iUiController.iMedia.stopMedia();
            iVoiceButton.enableSelectedColorChange(false);
            if( 27 == aState ) {
                iTimer = cancelTimer( iTimer );
            }
        }catch(SecurityException sex){
            // KVM permission not set
            iChatData.iRecordedVoice[1] = null;
            // When the platform refuses the stop, the pending recording is dropped and the screen
            // returns to state 2 with commands for the focused control.
            iCurrState = 2;
            if (iCurrentControl == CHAT_WINDOW_CTL) {
                addCommands(2);
            } else if(iCurrentControl == VOICE_BUTTON_CTL) {
                if (iChatData.iRecordedVoice[1] != null) {
                    addCommands(5);
                } else {
                    addCommands(2);
                }                
            }
            AllDisplays.iSelf.showConfirmation("Permission Not Set", null, "Ok", iConfW);
         }
        catch (Throwable err) {
            iChatData.iRecordedVoice[1] = null;
            AllDisplays.iSelf.showConfirmation("Premission Not Set", null, "Ok", iConfW);
        }
    }

    /**
     * Plays a voice buffer with fixed playback parameters. On success the menu is emptied, Stop is
     * shown and iCurrState becomes CAMERA_CTL, which paint and select treat as playback in
     * progress; a preview also relabels the voice button. A null buffer only gets a notice, and
     * mediaHandler later ends playback.
     */
    private void startPlaying(byte[] voice){
        try {
            if (voice != null) {

                int ret = UiController.iUiController.iMedia.startPlaying(voice, ClientProperty.iSelf.iPlayEncoding, 8000, 16, 1);
                if (ret == 0) {
                    addCommands(-1);
                    AllDisplays.iSelf.setSoftbarMiddleText("Stop");
                    iCurrState = CAMERA_CTL;
                    if(voicePlayedBy==3){
                        iVoiceButton.insertItemAt(0,"Playing...");
                    }
                } else {
                    AllDisplays.iSelf.showConfirmation("Sorry, cannot play voice. Speakers may be used by another application or your phone may be in silent mode!", null, "Ok", iConfW);
                    autoAddCommand();
                }
            } else {
                AllDisplays.iSelf.showConfirmation("Oops! There is no voice available", null, "Ok",iConfW);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Receives media events as numeric codes. While a detail form is shown, the form gets them
     * instead and this screen is left alone.
     */
    public void mediaHandler(int aEvent){
        if(iCurrState==STATE_MESSAGE_VIEW){
            iMessageDetailForm.mediaHandler(aEvent);
            return;
        }

        StringBuffer voiceTag = null;
        long duration = 0;
             AllDisplays.iSelf.setSoftbarMiddleText( null );
            try {
                switch (aEvent) {
                    // -19 only releases the media buffer, without a repaint.
                    case -19:
                        UiController.iUiController.iMedia.releaseBuffer();
                        return;
                    // -12 delivers a finished recording. Buffers under 500 bytes are discarded,
                    // the button shows the duration or "Record Voice" again, and in state 7 the
                    // time-out dialog follows.
                    case -12:
                        iChatData.iRecordedVoice[1] = UiController.iUiController.iMedia.getRecordBuffer();
                        if ((null != iChatData.iRecordedVoice[1]) && (500 > iChatData.iRecordedVoice[1].length)) {
                            iChatData.iRecordedVoice[1] = null;
                        }
                        UiController.iUiController.iMedia.releaseBuffer();
                        duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding, iChatData.iRecordedVoice[1]);
                        if (0 != duration) {
                            voiceTag = new StringBuffer(CoreController.iSelf.time2String(duration));
                            voiceTag.append(" sec ");
                            voiceTag.append("Recorded");
                        } else {
                            voiceTag = new StringBuffer("Record Voice");
                        }
                        iVoiceButton.insertItemAt(0, voiceTag.toString());
                        voiceTag = null;
                        handleMediaOverflow();
                        return;
                    case 0:
                        // Outside states 27 and 7, event 0 ends a playback. A preview relabels the
                        // voice button with the recording's duration, a deferred relayout runs,
                        // commands are restored from voicePlayedBy and the screen returns to state
                        // 2.
                        if ((iCurrState != 27) && (iCurrState != 7)) {
                            if (voicePlayedBy==3) {
                                duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding, iChatData.iRecordedVoice[1]);
                                if (0 == duration) {
                                    voiceTag = new StringBuffer();
                                    voiceTag.append("Record Voice");
                                    iVoiceButton.insertItemAt(0, voiceTag.toString());
                                    voiceTag = null;
                                    iCurrState=2;
                                    return;
                                }
                                voiceTag = new StringBuffer(CoreController.iSelf.time2String(duration));
                                voiceTag.append(" sec ");
                                iVoiceButton.insertItemAt(0, voiceTag.toString());
                            }
                            if(paintAfterPlayingVoice){
                                paintAfterPlayingVoice=false;
                                paintLogicManager();
                            }
                            autoAddCommand();
                            iCurrState = 2;
                            callPaint();
                            break;
                        }
                        // In state 27 or 7, event 0 ends a recording and is handled like -12. In
                        // state 7 the menu stays empty and the state is kept for the dialog's
                        // choices. After a manual stop, state 2 returns only if the voice button
                        // has focus.
                        iChatData.iRecordedVoice[1] = UiController.iUiController.iMedia.getRecordBuffer();
                        if ((null != iChatData.iRecordedVoice[1]) && (500 > iChatData.iRecordedVoice[1].length)) {
                            iChatData.iRecordedVoice[1] = null;
                        }
                        UiController.iUiController.iMedia.releaseBuffer();
                        duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding, iChatData.iRecordedVoice[1]);
                        if (0 != duration) {
                            voiceTag = new StringBuffer(CoreController.iSelf.time2String(duration));
                            voiceTag.append(" sec ");
                            iVoiceButton.insertItemAt(0, voiceTag.toString());
                            if (iCurrState == 7) {
                                addCommands(-1);
                            } else if (iCurrentControl == VOICE_BUTTON_CTL) {
                                if (iChatData.iRecordedVoice[1] != null) {
                                    addCommands(5);
                                } else {
                                    addCommands(2);
                                }
                                iCurrState = 2;
                            }
                            voiceTag = null;
                            callPaint();
                            break;
                        } else {
                            // A zero duration means nothing usable was recorded, so the pending
                            // recording is dropped and the default commands return.
                            voiceTag = new StringBuffer();
                            voiceTag.append("Record Voice");
                            iVoiceButton.insertItemAt(0, voiceTag.toString());
                            voiceTag = null;
                            iChatData.iRecordedVoice[1] = null;
                            iCurrState = 2;
                            addCommands(2);
                            callPaint();
                            return;
                        }
                    default:
                        // Any other event first releases the buffer, restores commands and sets
                        // state 2. After that, -14 is finished like the end of a playback and -13
                        // reports a failed recording.
                        UiController.iUiController.iMedia.releaseBuffer();
                        autoAddCommand();
                        iCurrState = 2;
                        if(iCurrState==CAMERA_CTL){
                            callPaint();
                            return;
                        }
                        if (aEvent == -14) {
                            if (voicePlayedBy==3) {
                                duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding, iChatData.iRecordedVoice[1]);
                                if (0 == duration) {
                                    voiceTag = new StringBuffer();
                                    voiceTag.append("Record Voice");
                                    iVoiceButton.insertItemAt(0, voiceTag.toString());
                                    voiceTag = null;
                                    iCurrState=2;
                                    return;
                                }
                                voiceTag = new StringBuffer(CoreController.iSelf.time2String(duration));
                                voiceTag.append(" sec ");
                                iVoiceButton.insertItemAt(0, voiceTag.toString());
                            }
                            if(paintAfterPlayingVoice){
                                paintAfterPlayingVoice=false;
                                paintLogicManager();
                            }
                            autoAddCommand();
                            iCurrState = 2;
                        } else if (aEvent == -13) {
                            voiceTag = new StringBuffer();
                            voiceTag.append("Record Voice");
                            iVoiceButton.insertItemAt(0, voiceTag.toString());
                            voiceTag = null;
                            iCurrState = 2;
                            autoAddCommand();
                            AllDisplays.iSelf.showConfirmation("Recording failed, make sure your phone is not in Silent profile",null, "Ok", iConfW);
                        }
                        break;
                }
            }catch(Throwable ex) {
                // A throwable leaves without the final repaint.
                return;
            }
        callPaint();
    }

    /**
     * Sets the message box commands again from its current text length; nothing changes unless the
     * box has focus.
     */
    public void WildCharTyped(){
         if (iCurrentControl == MSG_BOX_CTL) {
                if (iMessageBox.getTextLength() > 0) {
                    AllDisplays.iSelf.setSoftbarMiddleText("Send");
                    addCommands(6);
                } else {
                    AllDisplays.iSelf.setSoftbarMiddleText(null);
                    addCommands(1);
                }
            }
    }
	public void noteCallback( boolean aNoteActiveStatus ) {
    }

   /**
    * Pops the back history and navigates to that entry; a null entry goes to screen 0. An entry
    * containing '#' but not "gm:" carries a screen number between the first and last '#' and a
    * byte after the last, so "x#4#1" calls nextScreen(4, 1), and a parse failure is ignored. Any
    * other entry goes to gotoScreenNameHandler.
    */
   public void goBack(){
        String str=UiController.iUiController.updateBackHistory((byte) 2);

        // Go back to the previous screen
        if(str==null){
            UiController.iUiController.nextScreen(0,null);
        }else if(str.indexOf('#')!=-1 && str.indexOf("gm:")==-1){
            try{
            UiController.iUiController.nextScreen(Integer.parseInt(str.substring(str.indexOf('#')+1,str.lastIndexOf('#'))),
            new Byte(Byte.parseByte(str.substring(str.lastIndexOf('#')+1))));
            }catch(Exception ex){}
        }else{
            UiController.iUiController.gotoScreenNameHandler(str,null,null,null,0);
        }
    }


    /**
     * Removes the lines of the last message that could not be sent.
     */
    private void removeUnsentMessage(int aLines) {
        // Removes aLines lines from the end of the chat vector and lowers the message counter. The
        // table row is left in place and is overwritten by the next send, which writes the same
        // row.
        for (int i = 0; i < aLines; i++) {
            iChatData.iChatData.removeElementAt(iChatData.iChatData.size() - 1);
        }
        iChatData.iChatMessageCounter--;
    }

    /**
     * @return true if an image is attached
     */
    private boolean hasImage(){
        // True as soon as any path slot is non-null; sendManager itself reads only slot 0.
        boolean retVal=false;
        for (int i = 0; i < iChatData.iImagePathData.length; i++) {
            if(iChatData.iImagePathData[i]!=null){
                retVal=true;
                break;
            }
        }
        return retVal;
    }


    /**
     * This method will do following functions
     * 1. create camera ui
     */
    private void startCamera(byte aCameraType) {

		// MIDlet.checkPermission returns 0 when the file write permission is denied. In that case
		// the camera is not opened, and a dialog explains how to allow it.
		if (UiController.iUiController.iParent.checkPermission("javax.microedition.io.Connector.file.write") == 0) {
			iCurrState = 2;
			AllDisplays.iSelf.showConfirmation("Permission set to not allowed! To use this feature, Exit application and open options -> Application access -> Data access -> Add and edit data -> \"Then Select Ask every time\". \nOr press \"Continue\" to go without this feature.", null, "Ok", UiController.iUiController.getWidth() - 60);
			iCurrState = 2;
			callPaint();
			return;
		}

        // Any earlier camera is cleaned up before a new full-screen OtsVideo is started. A
        // non-zero start result leaves the screen in state 2.
        if (null != iCamera) {
            iCamera.clean();
        }
        iCamera = null;
        iCamera = new OtsVideo();
        iCamera.setDimension(0, 0, UiController.iUiController.iScreenWidth, UiController.iUiController.iScreenHeight);
        int retval = iCamera.startCamera(this, aCameraType);
        if (0 != retval) {
            iCurrState = 2;
            return ;
        }

        // Only camera type 1 enters the view-port state, with Click on the middle softkey and
        // Cancel as the only command. Select then arrives with CAMERA_CTL focused and takes the
        // snapshot.
        switch (aCameraType) {
            case 1:
                AllDisplays.iSelf.setSoftbarMiddleText("Click");
                addCommands(4);
                iCurrState = STATE_CAMERA_VIEW_PORT_ON;
                iCurrentControl = CAMERA_CTL;
                break;
        }
        callPaint();
    }
//======================= File Selection Interface =======================//

    /**
     * This method will do following functions
     * 1. create the file chooser for pictures
     * 2. catch exceptions to handle security exception
     */
    private void createFileExplorerScreen(){
         // State and focus move to the chooser before it starts, and the camera and gallery list
         // is dropped; fileSelected ends this mode. If the start fails, focus goes back to the
         // photo button.
         try{                        
            iCurrState = STATE_FILE_CHOOSER_ON;
            iCurrentControl = FILE_CHOOSER_CTL;
            iPhotoPopUplistLevel1.setFocus(false);
            iPhotoPopUplistLevel1.setActive(false);
            iPhotoPopUplistLevel1=null;
            iFileChooser = new OtsFileChooser(this);
            iFileChooser.setFileType(1);
            iFileChooser.startFileChooser();
         }catch(SecurityException ex){
             iCurrentControl=PHOTO_BUTTON_CTL;
             AllDisplays.iSelf.showConfirmation("Permission set to not allowed! Try again and press \"Yes\" next time to allow.", null, "Ok", UiController.iUiController.getWidth() - 60);
         }catch(Exception ex){
             iCurrentControl=PHOTO_BUTTON_CTL;
         }
    }

    /**
     * Event 6 means the camera cannot be used: it is stopped with stopVideoPlayRecord and the
     * screen returns to state 2 with a dialog.
     */
    public void videoEvent(byte aEvent, Object aEventData){
        switch (aEvent) {
            case 1:
                iCurrState = 39;
                addCommands(10);
                break;
            case 6:
				iCurrState = 2;
				AllDisplays.iSelf.setSoftbarMiddleText(null);
				if (iCamera != null) {
					iCamera.stopVideoPlayRecord();
				}
				AllDisplays.iSelf.showConfirmation("Sorry, your camera is not accessible due to low memory or low battery! So charge your phone and re-start the application.", null, "Ok", UiController.iUiController.getWidth() - 60);
				addCommands(2);
				callPaint();
				break;
        }
    }

	/**
	 * Runs when the chooser closes. Focus and state go back to the photo button and state 2 before
	 * any check. A cancel restores the default commands, and a file over 100 KB by size / 1024 >
	 * 100 is refused. Otherwise its path becomes the attachment in slot 0.
	 */
	public void fileSelected(boolean aIsCanceled, String aSelFilePath, int aFileSize) {
            iCurrentControl = PHOTO_BUTTON_CTL;
            iCurrState = 2;
            iFileChooser = null;
            if (aIsCanceled) { //file not selected or any error happend while selecting
                callPaint();
                addCommands(2);
                return;
            }

            if (DBOperation.getInstance().getSize((byte) 1, aSelFilePath)/1024 > 100) {
                AllDisplays.iSelf.showConfirmation("Sorry Image size greater 100 Kb can not be attached", null, "Ok", UiController.iUiController.getWidth() - 60);
                return;
            }
            iChatData.iImagePathData[0] = aSelFilePath;
            iPhotoButton.insertItemAt(0, "Photo Added: " + 1);
            addCommands(5);
            callPaint();
	}

    /**
     * Sets iCurrState directly, without changing commands, focus or the repaint.
     */
    public void setState(byte aState) {
        iCurrState=aState;
    }
}
