/*
 * Runs the main menu screen: a 3x3 grid of icons cut from one strip image, a status label above
 * it, a notification bar below it, and two list sub-screens for search and chat that replace the
 * grid. Key input goes from keyEvent to keyPressed, which acts only while iCurrState is 2 and
 * branches on iCurrPage; choosing a grid cell runs keyFirePressedHome, which hands off to
 * UiController.nextScreen. Timers post OtsSchedularTask objects carrying a Byte code back into
 * executeTask, which toggles blink flags and repaints, or simulates a log-off reply after 30
 * seconds. Transport replies reach TransportNotification, which completes log-off, opens a fetched
 * notification, or shows connection errors. iCurrPage and iSelected are static, so every instance
 * shares them.
 */
package ui;

import control.OtsLevelCtl;
import control.OtsListBoxCtl;
import control.OtsSchedularListener;
import control.OtsSchedularTask;

import core.CoreController;
import core.UiController;

import engine.HttpEngine;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.ClientProperty;
import util.InboxTblObject;
import util.OutboxTblObject;
import util.PayloadData;
import util.ResponseObject;

public class GridUI extends UiNotifier implements CustomCommandListener, OtsSchedularListener{
	//---------------Manage row &column 
	private  final byte PROFILE=0;
	private  final byte MYPAGE=1;
	private  final byte ONLINE_SEARCH=2;
	private  final byte FRIENDS=3;
	private  final byte INBOX=4;
	private  final byte COMMUNITY=5;
	private  final byte MEDIA=6;
	private  final byte MESSENGER=7;
	private  final byte FUNSTUFF=8;
	/**
	 * Page codes kept in iCurrPage. activate also accepts them wrapped in a Byte, and any other
	 * Byte value falls back to HOME.
	 */
	public static final byte PRE_HOME=10;
	public static final byte HOME=11;
	public static final byte EXT_SEARCH=12;
	public static final byte EXT_CHAT=13;
	/**
	 * Value of iCurrState while the "search for friends" confirmation is open; the Yes and No
	 * handlers in commandCalled branch on it.
	 */
	public static final byte STATE_SEARCH_ALERT=15;
	/**
	 * Badge drawn at the top-right corner of a grid cell whose bit is set in iAgentUpdateInfo.
	 * showScreen(HOME) loads it once, and close clears it.
	 */
	private Image iUpdateIcon;
	/**
	 * The nine cell images, stored row by row, so cell (row r, column c) is at index c + 3*r;
	 * paint skips the grid while this is null.
	 */
	private Image[] iGridImages;
	/**
	 * Holds at most one task at a time: either the 200 ms badge blink or the 30 second sign-out
	 * fallback. Every schedule call cancels the previous task first.
	 */
	private Timer timer;
	/**
	 * Drives the colour blinking of the notification bar. It is stopped whenever a grid item or
	 * the notification itself is opened.
	 */
	private Timer iNotificationTimer;
	private OtsLevelCtl iUserLabel;
	/**
	 * Grid labels. keyFirePressedHome copies entries 9, 4, 1 and 6 into messageFrom when it opens
	 * an agent-backed cell.
	 */
	private String[] iGridText;
	public static String messageFrom;
	
	/**
	 * Selected grid cell, 0..8, or -1 while focus is on the notification bar below the grid.
	 * showScreen reloads it from UiController.iSelected.
	 */
	private static int iSelected=0;
	/**
	 * Cell that had focus before the down key moved focus onto the notification bar; the up key
	 * restores it.
	 */
	private int iPrevSelected=0;
	private int iImageWidth;//--width of the image
	private int iImageHeight;//--hieght of the image
	private int iRowImageCount;//--row in which we want to show the image
	private int iColumnImageCount;//--column in which we want to show
	private int iStartXPos;//--This is starting X position from where ewe render the image
	private int iStartYPos;//--This is Starting  Y position from where ewe render the image
	private int iHorizontalMargin;//--This is horizontal margine between two image
	private int iverticalMargin;//--This is vertical margine between two image
	
	/**
	 * Screen state checked by keyPressed: 2 accepts keys, 3 means a note is showing, 14 means a
	 * grid item is opening, 16 means a notification fetch is pending, 30 means a log-off is
	 * pending, and 15 is the search alert.
	 */
	public  byte iCurrState;
	public static byte iCurrPage;//Indicates Curr Page
	
	/**
	 * Flipped on each BLINK_TAB tick. When it is false, paint draws the badge 2 px lower, so the
	 * badge appears to bounce.
	 */
	private boolean iBlinkUpdateIcon=true;
	/**
	 * Task codes wrapped in a Byte for OtsSchedularTask, which delivers them back into
	 * executeTask.
	 */
	private final byte BLINK_TAB = 1;	
	private final byte SIGN_OUT = 2;	
	private final byte BLINK_NEW_MSG = 3;	
	private final byte BLINK_NEW_NOTI = 4;	
	private boolean iBlinkForNewMsg;
	/**
	 * Alternates the notification bar between its two colour pairs on each BLINK_NEW_NOTI tick.
	 */
	private boolean iNoti;
	
	//-----Menu List
	private OtsListBoxCtl iPreHomeList;
	/**
	 * Holds whichever list was built last: the search or chat sub-screen list, or the notification
	 * bar on the home page.
	 */
	private OtsListBoxCtl iList;
	
	//---Current x and y positions
	private int iSelectedX;
	private int iSelectedY;
	
	/**
	 * Drops the grid images and stops the badge timer. showScreen(HOME) must rebuild the grid
	 * before it can be drawn again, because paint returns early on HOME while iGridImages is null.
	 */
	public void close(){
		if(null != iGridImages){
			for(int i=0;i< iGridImages.length;i++){
				iGridImages[i]=null;
			}
		}
		 iGridImages=null;
		//---stop blinking and clear it
		iBlinkUpdateIcon=false;
		iUpdateIcon=null;
		timer=cancelTimer(timer);
	}
	/**
	 * Entry point for this screen. A Byte page code picks which screen to build, and anything else
	 * shows the home grid. The method then deletes the "synctable" record store and starts badge
	 * blinking if any update bit is set. Exceptions are swallowed, so a failure silently skips the
	 * remaining steps.
	 */
	public void activate(Object aObj){
		try{
					
			if(null != aObj && aObj instanceof Byte){
					//parsing the byte object as type
				byte tab = ((Byte)aObj).byteValue();
				switch (tab) {
					case PRE_HOME:
						showScreen(PRE_HOME);
						break;
					case EXT_SEARCH:
						createSubScreen(EXT_SEARCH);
						break;
					case EXT_CHAT:
						createSubScreen(EXT_CHAT);
						break;
					default:
						{
						showScreen(HOME);
						break;
					}
				}
			}
			else{
				showScreen(HOME);//show home screen by default
			}
			
			
			//delete record from store
			CoreController.iSelf.deleteRecordStore("synctable");
			if(UiController.iUiController.iAgentUpdateInfo>0){
				blinkUpdateIcon((byte)BLINK_TAB);
			}
		}catch(Exception exception){
		}
	}
	
	
	/**
	 * initialize things needed for user status
	 */
	private void initForUserStatus() {
		// The font is set first because both the status string and the label height are computed
		// from it. The label spans the full screen width just below the banner.
		iUserLabel.setFont(0,1,8);
		iUserLabel.setParameter(UiController.iUiController.createUserStatusString(iUserLabel.getFont()),0, (byte)2, true, false, false);
		iUserLabel.setDimention(0, AllDisplays.iSelf.getBannerHeight(), UiController.iUiController.iScreenWidth, 
				iUserLabel.getFont().getHeight());
	}
	
	/**
	 * Draws the background first, then stops early in two cases: the home grid is not built yet,
	 * or a loading animation is running, in which case the animation is drawn alone.
	 */
	public void paint(Graphics g){
		drawBG(g);
		g.setColor(0);
		if(iCurrPage==HOME  && iGridImages== null){
			return;	
		}
		if(UiController.iUiController.iAnimation!=null){
				UiController.iUiController.iAnimation.paint(g);
				return;
		}
		switch (iCurrPage) {
		
			
			case HOME:
				int i,j;
				// Each cell sits at start + (margin + size) * index. For example, with 40 px
				// cells, 30 px margins and a start of 30, column 2 lands at x = 30 + 70*2 = 170.
				for(i=0;i<iRowImageCount;i++){
					for(j=0;j<iColumnImageCount;j++){
						g.drawImage(iGridImages[j+iColumnImageCount*i],
										iStartXPos+(iHorizontalMargin+iImageWidth)*j,
										iStartYPos+(iverticalMargin+iImageHeight)*i, Graphics.TOP|Graphics.LEFT);
						// Update bits map to cells as follows: 0x01 to cell 0, 0x02 to cell 1,
						// 0x10 to cell 4, 0x04 to cell 6, 0x20 or 0x40 to cell 7, and 0x08 to cell
						// 8. The badge is anchored TOP|RIGHT at the cell's right edge, so it sits
						// inside the cell's corner.
						if(iUpdateIcon!=null && i==0 && (j+iColumnImageCount*i)==0){
						if((UiController.iUiController.iAgentUpdateInfo&0x01)>0){
							if(iBlinkUpdateIcon){
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i, Graphics.TOP|Graphics.RIGHT);
							}	
							else{
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i+2, Graphics.TOP|Graphics.RIGHT);
							}	
						}
						}						
						if(iUpdateIcon!=null && i==0 && (j+iColumnImageCount*i)==1){
						if((UiController.iUiController.iAgentUpdateInfo&0x02)>0){
							if(iBlinkUpdateIcon){
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i, Graphics.TOP|Graphics.RIGHT);
							}	
							else{
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i+2, Graphics.TOP|Graphics.RIGHT);
							}	
						}						
						}	
						if(iUpdateIcon!=null && i==2 && (j+iColumnImageCount*i)==6){
						if((UiController.iUiController.iAgentUpdateInfo&0x04)>0){
							if(iBlinkUpdateIcon){
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i, Graphics.TOP|Graphics.RIGHT);
							}	
							else{
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i+2, Graphics.TOP|Graphics.RIGHT);
							}	
						}						
						}
						
						if(iUpdateIcon!=null && i==1 && (j+iColumnImageCount*i)==4){
						if((UiController.iUiController.iAgentUpdateInfo&0x10)>0){
							if(iBlinkUpdateIcon){
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i, Graphics.TOP|Graphics.RIGHT);
							}	
							else{
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i+2, Graphics.TOP|Graphics.RIGHT);
							}	
						}						
						}
						
						if(iUpdateIcon!=null && i==2 && (j+iColumnImageCount*i)==8){
						if((UiController.iUiController.iAgentUpdateInfo&0x08)>0){
							if(iBlinkUpdateIcon){
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i, Graphics.TOP|Graphics.RIGHT);
							}	
							else{
								g.drawImage(iUpdateIcon,
												iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
												iStartYPos+(iverticalMargin+iImageHeight)*i+2, Graphics.TOP|Graphics.RIGHT);
							}	
						}						
						}
						// Cell 7 shows the badge when either of two bits is set.
						if(iUpdateIcon!=null && i==2 && (j+iColumnImageCount*i)==7){
							if((UiController.iUiController.iAgentUpdateInfo & 0x20) > 0 || 
									(UiController.iUiController.iAgentUpdateInfo & 0x40) >0){
								if(iBlinkUpdateIcon){
									g.drawImage(iUpdateIcon,
													iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
													iStartYPos+(iverticalMargin+iImageHeight)*i, Graphics.TOP|Graphics.RIGHT);
								}	
								else{
									g.drawImage(iUpdateIcon,
													iStartXPos+(iHorizontalMargin+iImageWidth)*j+iImageWidth,
													iStartYPos+(iverticalMargin+iImageHeight)*i+2, Graphics.TOP|Graphics.RIGHT);
							}	
						}						
						}						
					}
				}
				//mark a rectangle around the selcted menu
				iSelectedX=iStartXPos+(iHorizontalMargin+iImageWidth)*getCurrentColumn(iSelected);
				iSelectedY=iStartYPos+(iverticalMargin+iImageHeight)*getCurrentRow(iSelected);
				if(iSelected>-1){
					g.setColor(0xFA0E00);
					// Two rounded rectangles one pixel apart give the highlight a 2 px border
					// around the cell.
					g.drawRoundRect(iSelectedX-1,iSelectedY-1,iImageWidth+2,iImageHeight+2,10,10);
					g.drawRoundRect(iSelectedX,iSelectedY,iImageWidth,iImageHeight,10,10);
				}
				break;
			
			// The search list is painted alone and the method returns, so no other controls are
			// drawn on this page. The chat page goes through default instead and is drawn by
			// drawControls.
			case EXT_SEARCH:	
				iList.paint(g);
				return;
			default:
				break;
		}
		drawControls(g);
		
		if(iCurrPage==HOME){
			try{
				// The mute icon is loaded from its resource on every home repaint while the volume
				// is 0. A load failure only leaves the icon out.
				if(0==UiController.iUiController.iMedia.getVolume()){
					g.drawImage(Image.createImage("/icons/Mute.png"),2,27,Graphics.TOP|Graphics.LEFT);
				}
			}catch(Exception ex){}
		}
		
		
	}
	
	/**
	 * Builds the home layout. The control list is cleared, then the status label is added, and the
	 * notification bar is added last in createNotificationButton, which fixes their drawing order.
	 */
	private void initHomeScreen(int aType){
		try{
			switch (aType) {
				case HOME:
					 Image aGidImage = Image.createImage("/icons/home.png");
					 int totalGrids=9;
					 
					 UiController.iUiController.iControlList.removeAllElements();
					 //-----Show user status
					 if(iUserLabel==null){
					 		iUserLabel=new OtsLevelCtl(this);
					 } 
					 UiController.iUiController.iControlList.addElement(iUserLabel);
					 UiController.iUiController.iCardNameStr.removeAllElements();
					 //initialize for user status
					 initForUserStatus();
					 //--size of the image is divided by total size of the grid
					 iImageWidth=aGidImage.getWidth()/totalGrids;
					 iImageHeight=aGidImage.getHeight();
					 iGridImages=new Image[totalGrids];
					 for(int i=0;i<totalGrids;i++){
					 	iGridImages[i]=Image.createImage(aGidImage,iImageWidth* i,0,iImageWidth,iImageHeight,0);
					 }
					// Vertical space for the grid is the screen height minus two banner heights
					// and three label heights.
					int lHeighToDisplayGrid=UiController.iUiController.iScreenHeight-
												(2*AllDisplays.iSelf.getBannerHeight())-
																		(3*iUserLabel.getHeight());//withoutsoftbar 
					 iRowImageCount=3;//3 lines horizontal
					 iColumnImageCount=3;//3 line vertical					 				 
					 
					 // addCommands(0) tells the menu the volume is already muted, so the menu
					 // offers "Unmute" instead of "Mute".
					 if(0 == UiController.iUiController.iMedia.getVolume()){
				      	addCommands(0);
				      }
					  else{
					  	addCommands(1);
					  }
					  iSelected=UiController.iUiController.iSelected;
					 // calculate horizontal and vertical margin between two images
					 iHorizontalMargin=(UiController.iUiController.iScreenWidth - (this.iImageWidth * iColumnImageCount))/4;
					 iverticalMargin=(lHeighToDisplayGrid- (this.iImageHeight * this.iRowImageCount))/4;
					 iStartXPos=iSelectedX=iHorizontalMargin;
					 // The grid starts below two banners and the status label, plus one vertical
					 // gap.
					 iStartYPos=iSelectedY=2*AllDisplays.iSelf.getBannerHeight()+iUserLabel.getHeight()+iverticalMargin;					
					 //-----create notification button
					 createNotificationButton();
					break;
				case PRE_HOME:
					break;
			}
			
			// Keys are accepted only after the layout is complete. An IOException from loading the
			// image jumps past this line and leaves the state unchanged.
			iCurrState = 2;
			callPaint();
		}catch(IOException ex){
		}
		
	}

	/**
	 * Replaces the grid with a list page and sets iCurrPage as part of the switch. Search items
	 * are one banner tall; chat items are two banners tall because each item also shows a
	 * secondary line.
	 */
	public void createSubScreen(int aType) {
		UiController.iUiController.iControlList.removeAllElements();
		iList=new OtsListBoxCtl(this);
		iList.setSelectionColor(0x00F04923, 0);
		iList.setNonSelectionColor(0x00A69FA4, 0);
		iList.setActive(true);
		iList.setVerticalMargin(AllDisplays.iSelf.getBannerHeight()/2);
		iList.setListType(2);
		iList.setFont(0,1,8);
		switch (iCurrPage= (byte)aType) {
			
			case GridUI.EXT_SEARCH:	
				UiController.iUiController.iIsRTMLOpen =false;
				AllDisplays.iSelf.iSingleTabTitle = "Search";
				iList.setItemTextArray(new String[]{"Online Users","My Friends on RockeTalk","Advanced User Search", "Community Search"});
				iList.setDimention(10, 2*AllDisplays.iSelf.getBannerHeight(), 
						UiController.iUiController.iScreenWidth-20, 
						UiController.iUiController.iScreenHeight - 2*AllDisplays.iSelf.getBannerHeight());
				iList.setItemHeight(AllDisplays.iSelf.getBannerHeight());
				break;
			case GridUI.EXT_CHAT:	
				AllDisplays.iSelf.iSingleTabTitle = "IM+";
				iList.setItemTextArray(new String[]{"RockeTalk Chat", "Send Free MMS", "IM Messengers"});
				iList.setSecondaryText(new String[]{"Voice, Text and Picture Chat","Anywhere, Any Contact","Yahoo,Gtalk,MSN,AOL,ICQ"});
				iList.setDimention(10, 2 *AllDisplays.iSelf.getBannerHeight(), 
						UiController.iUiController.iScreenWidth-20, 
						UiController.iUiController.iScreenHeight - 2*AllDisplays.iSelf.getBannerHeight());
				iList.setItemHeight(2*AllDisplays.iSelf.getBannerHeight());
				break;
		}
		iList.setFocus(true);
		// Restores the last chosen item. keyPressed stores the chosen index in iSelectedButton,
		// and showScreen(HOME) resets it to 0.
		iList.setSel(UiController.iUiController.iSelectedButton);
		UiController.iUiController.iControlList.addElement(iList);
		addCommands(aType);
		iCurrState = 2;
	}
	
	/**
	 * Builds the one-item bar near the bottom of the screen, inset 20 px on each side and one and
	 * a half banners tall, starting with a placeholder item.
	 */
	public void createNotificationButton(){
		iList=new OtsListBoxCtl(this);
		iList.setItemTextArray(new String[]{"No new notification"});
		iList.setSelectionColor(0x00FFAC00, 0);
		iList.setNonSelectionColor(0x00A69FA4, 0);
		iList.setActive(true);
		iList.setDimention(20, 
				UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight() -10,
				UiController.iUiController.iScreenWidth - 40 , AllDisplays.iSelf.getBannerHeight()*3/2);
		iList.setActive(true);
		iList.setItemHeight(AllDisplays.iSelf.getBannerHeight());
		iList.setListType(2);
		iList.setFont(0,1,8);
		// A pending notification is inserted ahead of the placeholder. Its blink timer, at 500 ms,
		// replaces any running one so that only one blinks.
		if(UiController.iUiController.iNotificationMessage != null && UiController.iUiController.iNotificationMessage.length()>0){
			 iList.insertItemAt(0,UiController.iUiController.iNotificationMessage);
			 iNotificationTimer = cancelTimer(iNotificationTimer);
			 iNotificationTimer = new Timer();
			 iNotificationTimer.schedule(new OtsSchedularTask(this, new Byte(BLINK_NEW_NOTI)), 0, 500);
		 }
		
		UiController.iUiController.iControlList.addElement(iList);
	}
	
	
	/**
	 * Key type 1 is a press and type 3 is a repeat. Repeats are forwarded only for the four
	 * direction codes, so holding the select key never re-triggers a selection.
	 */
	public void keyEvent(int aKeyCode, final int aKeyType){
		switch (aKeyType) {
			case 1://pressed
				keyPressed(aKeyCode);
				break;
			
			case 3://repeated
				switch(aKeyCode){
					case -4:
					case -3:
					case -2:
					case -1:
						keyPressed(aKeyCode);
						break;
				}
				break;
		}
	}
	
	/**
	 * Does nothing unless iCurrState is 2, so keys are ignored during loading, log-off, notes and
	 * the search alert. The direction codes, as the navigation below treats them, are -1 up, -2
	 * down, -3 left and -4 right; -5 is select.
	 */
	private void keyPressed(int aKeyCode){
		try{
			if(2 != iCurrState)return;
			switch (iCurrPage) {
			
					case PRE_HOME:
						switch (aKeyCode) {
								case -5://Maps to ok Soft Key
									// An index outside 0..2 falls through to the default branch,
									// which passes the key on to the list.
									switch (iPreHomeList.getSelItemIndex()) {
										case 0:
											UiController.iUiController.iSelNumberText = "Rocket<a:Rocket>";
											UiController.iUiController.nextScreen(6,new Integer(VoiceToVoice.PLAY_ROCKET));	
											return;
										case 1:
											AllDisplays.iSelf.setSoftbarMiddleText(null);
											UiController.iUiController.nextScreen(3, new Byte((byte)22));
											return;
										case 2:
											showScreen(HOME);
											return;
										default:
											break;
									}
										
								default:
									iPreHomeList.keyPressed(aKeyCode);
									iPreHomeList.callPaint();
								break;
							}
						break;
					
					case GridUI.HOME:
						switch (aKeyCode) {
									case -5://Maps to ok Soft Key
										// With focus on the notification bar, select queues a
										// fetch request. A return of 0 means it was queued: the
										// state becomes 16 and a loading animation runs until
										// TransportNotification sees the op 12 reply. A return of
										// -2 restores the menu and reports that the network is
										// busy.
										if(iSelected==-1){
											OutboxTblObject newRequest = new OutboxTblObject(1, 12, 56);
											int ret = CoreController.iSelf.sendToTransport(newRequest);
											if(ret == 0){
												AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{"Cancel"},this,(byte[][])null);
												iCurrState = 16;
												iNotificationTimer = cancelTimer(iNotificationTimer);
												UiController.iUiController.startAnimation("Loading",true);
												callPaint();
											} else if(-2 == ret){
												//call didnot happened
												addCommands(HOME);
												AllDisplays.iSelf.showConfirmation("Network busy !", null,
														"Ok", UiController.iUiController.iScreenWidth - 60);
											}
											return;
										}else{
											keyFirePressedHome();	
										}
										
										break;
										
									case -2://2
										if(iSelected==-1) return;
										// Down from the bottom row (cells 6..8) moves focus onto
										// the notification bar and remembers the cell; from any
										// other row it moves down one row, for example from 4 to
										// 7.
										switch(iSelected){
										case 6 :
										case 7 :
										case 8 :
											iList.setFocus(true);
											iPrevSelected=iSelected;
											iSelected=-1;
											break;
										default :
											if(iSelected<6)
												iSelected+=3;
										}
										break;
									case -4://6
										if(iSelected==-1) return;
										// Right does nothing in the right column (cells 2, 5, 8),
										// so the selection never wraps to the next row.
										if((iSelected==2) || (iSelected==5) ||(iSelected==8))return;
										if (iSelected<8)iSelected++;
										break;
									case -3://4
										if(iSelected==-1) return;
										// Left does nothing in the left column (cells 0, 3, 6).
										if((iSelected==0) || (iSelected==3) ||(iSelected==6))return;
										if (iSelected > 0)iSelected--;
										break;
									
									case -1:
										// Up from the notification bar returns focus to the
										// remembered cell and takes focus away from the bar.
										if(iSelected==-1) {
											iSelected = iPrevSelected;
											iPrevSelected=-1;
											iList.setFocus(false);
											break;
										}
										
										if(iSelected >= 0 && iSelected <= 2){
											return;
										}
										
										if(iSelected > 2)
											iSelected-=3;
										break;
								}
									
						break;
						
					case EXT_SEARCH:	
						switch (aKeyCode) {
							case -5:
								UiController.iUiController.iCurrSubUi = EXT_SEARCH;
								// The chosen index is saved in iSelectedButton before navigating,
								// so createSubScreen can reselect it when the user comes back.
								switch (UiController.iUiController.iSelectedButton = iList.getSelItemIndex()) {
									case 0:
										UiController.iUiController.nextScreen(3,new Byte((byte)22));
										return;
									case 1:
										UiController.iUiController.nextScreen(3,new Byte((byte)3));
										UiController.iUiController.iAddToBackHistory = false;
										return;
									case 2:
										UiController.iUiController.nextScreen(3,new Byte((byte)4));
										return;
									case 3:
										UiController.iUiController.nextScreen(3,new Byte((byte)-2));
										return;
								}
								return;
						
							default:
								iList.keyPressed(aKeyCode);
								break;
						}

						break;
					case EXT_CHAT:	
						switch(aKeyCode){
							case -5:
								UiController.iUiController.iCurrSubUi = EXT_CHAT;
								switch (UiController.iUiController.iSelectedButton = iList.getSelItemIndex()) {
									case 0:
										// The first chat item goes to the running chat screen when
										// a chat is already active, and otherwise opens a new chat
										// screen.
										if(UiController.iUiController.isChatActive){
											UiController.iUiController.nextScreen(15,null);
										}
										else
										UiController.iUiController.nextScreen(3, new Byte((byte)24));
										return;
									case 1:
										UiController.iUiController.nextScreen(3,new Byte((byte)23));
										return;
									case 2:
										UiController.iUiController.nextScreen(13,null);
										return;
								}
								return;
						
							default:
								iList.keyPressed(aKeyCode);
								break;
						}						
				}
				// Repaints after navigation; the branches above that leave this screen return
				// before reaching this line.
				callPaint();
		}catch(Exception ex){
		}
		
	}
	
	/**
	 * Opens the selected cell. State 14 makes keyPressed ignore keys until stopAnimation restores
	 * state 2 at the end, and the blank menu hides the commands meanwhile. The selection is saved
	 * in UiController.iSelected, so returning home restores the highlight.
	 */
	private void keyFirePressedHome()throws Exception{
		 PayloadData payloadData;
	 	iCurrState = 14;
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{" "},this,(byte[][])null);
		AllDisplays.iSelf.iDefaultVoicePlay = true;
		startAnimation();
		iNotificationTimer = cancelTimer(iNotificationTimer);
		switch (UiController.iUiController.iSelected = (byte)iSelected) {
			case 0:
				 // Agent-backed cells (0, 1, 6, 8) fill a PayloadData for a named agent and open
				 // screen 4 with it. Each one clears its own update bit; for example, 0x05 & ~0x01
				 // leaves 0x04, so only cell 6 keeps its badge.
				 payloadData = new PayloadData();
				 UiController.iUiController.getPayloadOfAgent(payloadData,"featureuser",null);
				 UiController.iUiController.iPayloadData = payloadData;
				 messageFrom = iGridText[9];
				 UiController.iUiController.iRecordStat = false;
				 UiController.iUiController.nextScreen(4,new Byte((byte)4));
				 UiController.iUiController.iAgentUpdateInfo = UiController.iUiController.iAgentUpdateInfo & (~0x01);
				break;
			case 1:	
				 AllDisplays.iSelf.iDefaultVoicePlay = false;
				 payloadData = new PayloadData();
				 UiController.iUiController.getPayloadOfAgent(payloadData,"mypagemgr",null);
				 UiController.iUiController.iPayloadData = payloadData;
				 messageFrom = iGridText[4];
				 UiController.iUiController.iRecordStat = false;
				 UiController.iUiController.nextScreen(4,new Byte((byte)4));
				 UiController.iUiController.iAgentUpdateInfo = UiController.iUiController.iAgentUpdateInfo & (~0x02);
			  break;
			case 2:	
				 createSubScreen(EXT_SEARCH);
				 
			  break;
			case 3:	
				UiController.iUiController.nextScreen(3,null);
							
			  break;
			case 4:	
				UiController.iUiController.nextScreen(4,new Byte((byte)1));
				UiController.iUiController.iAgentUpdateInfo = UiController.iUiController.iAgentUpdateInfo & (~0x10);
			  break;
			case 5:	
				UiController.iUiController.nextScreen(3,new Byte((byte)2));	
				UiController.iUiController.iRecordStat = true;
			  break;
			case 6:	
				 payloadData = new PayloadData();
				 UiController.iUiController.getPayloadOfAgent(payloadData,"MediaStuffMgr",null);
				 UiController.iUiController.iPayloadData = payloadData;
				 messageFrom = iGridText[1];
				 UiController.iUiController.iRecordStat = false;
				 UiController.iUiController.nextScreen(4,new Byte((byte)4));
				 UiController.iUiController.iAgentUpdateInfo = UiController.iUiController.iAgentUpdateInfo & (~0x04);
			  break;
			 case 7:
			 	createSubScreen(EXT_CHAT);
			 	UiController.iUiController.iAgentUpdateInfo = UiController.iUiController.iAgentUpdateInfo & (~0x20);
			 	break;
			 	
			case 8:	
				 payloadData = new PayloadData();
				 UiController.iUiController.getPayloadOfAgent(payloadData,"funstuff",null);
				 UiController.iUiController.iPayloadData = payloadData;
				 messageFrom = iGridText[6];
				AllDisplays.iSelf.iDefaultVoicePlay = true;
				 UiController.iUiController.iRecordStat = false;
				 UiController.iUiController.nextScreen(4,new Byte((byte)4));	
				 UiController.iUiController.iAgentUpdateInfo = UiController.iUiController.iAgentUpdateInfo & (~0x08);
			  break;
		}
		
		stopAnimation();
		// iRecordStat is false while the agent screens open and is always set back to true here.
		UiController.iUiController.iRecordStat = true;
	}
		
	/**
	 * Menu commands are matched by exact label text, so these strings must match the ones built in
	 * addCommands and the confirmation dialogs. Each handled label returns, and exceptions are
	 * swallowed.
	 */
	public void commandCalled(String label, Displayable dis){
		try{
			
			if(label.equals("Invite to RockeTalk")){
				// Back history is enabled only for this one navigation and disabled again right
				// after it.
				UiController.iUiController.iAddToBackHistory = true;
				UiController.iUiController.nextScreen(3,new Byte((byte)8));
				UiController.iUiController.iAddToBackHistory = false;
				return;
			}
			
			if(label.equals("Send Free MMS")){
				UiController.iUiController.nextScreen(3,new Byte((byte)23));
				return;
			}
			if(label.equals("Skip")){
				activate(new Byte(HOME));
				return;
			}
			if(label.equals("Back")){
				activate(new Byte(HOME));
				return;
			}
			if(label.equals("Select")){
				keyPressed(-5);
				return;
			}
			
			if(label.equals("Play Rocket Launch")){
				// Rate limit: the elapsed milliseconds since the last send are compared with
				// iRocketTime[1] seconds. For example, a value of 300 allows a new send after
				// 300000 ms, and the message then reads "5 minutes" because of integer division.
				if((System.currentTimeMillis() - UiController.iUiController.iRocketSentTime) >   UiController.iUiController.iRocketTime[1]*1000)
				{
				      UiController.iUiController.iSelNumberText = "Rocket<a:Rocket>";
		              UiController.iUiController.nextScreen(6,new Integer(VoiceToVoice.PLAY_ROCKET));
		              return;
				}
				AllDisplays.iSelf.showConfirmation( "You just used this feature. Please try again after "+UiController.iUiController.iRocketTime[1]/60+" minutes!" , null, 
													"Ok", UiController.iUiController.iScreenWidth - 60);
				return;
			}
			
			if(label.equals("Search online user")){
				UiController.iUiController.nextScreen(3,new Byte((byte)22));
				return;
			}
			if(label.equals("Advanced User Search")){
				UiController.iUiController.nextScreen(3,new Byte((byte)4));
				return;
			}
			// Mutes and rebuilds the menu so the same slot now reads "Unmute"; the repaint shows
			// the mute icon.
			if(label.equals("Mute")){
				 UiController.iUiController.iMedia.setVolume((byte)0);
				 //now add commands again
				 addCommands(0);//parameter indicates that this is adding command after Mute
				 //show mute mark
				 callPaint();
				 return;
			}
			
			if(label.equals("Home")){
				UiController.iUiController.nextScreen(0,null);
				return;
			}
			
			if(label.equals("Unmute")){
				 UiController.iUiController.iMedia.setVolume((byte)100);
				  //now add commands again
				 addCommands(1);//paratmeter indicates that this is adding command after unmute
				 return;
			}
			
			if(label.equals("Log Off")){
				checkForLogoffOrExit((byte)1);
				return;
			}
			
			if(label.equals("Exit")){
				checkForLogoffOrExit((byte)2);
				return;
			}
			
			if(label.equals("Settings")){
				UiController.iUiController.nextScreen(7,null);
				return;
			}
			
			if(label.equals("Edit my profile")){
				 UiController.iUiController.nextScreen(7,new Byte((byte)76));			
				return;
			}
			
			if(label.equals("RockeTalk Help")){
				 if(!UiController.iUiController.iAgentTable.contains("AG.HELP")){
					 UiController.iUiController.iAgentTable.put("a:help", 
							 					"RockeTalk Help");
				 }
				 UiController.iUiController.iSelNumberText = "RockeTalk Help";
				 UiController.iUiController.nextScreen(6,null);
				return;
			}
		
			if(label.equals("About")){
				StringBuffer buf = new StringBuffer("RockeTalk");
				buf.append(" version ");
				// Shows the last five characters of the client version with underscores turned
				// into dots; for example, "..1_2_3" displays as "1.2.3".
				buf.append(ClientProperty.iSelf.iClientVer.substring(ClientProperty.iSelf.iClientVer.length() -
						5).replace('_', '.'));
				buf.append('\n');
				buf.append('\n');
				buf.append("This product includes TinyLine software developed by Sam Rivers (http://www.tinyline.com/).");
				AllDisplays.iSelf.showConfirmation(buf.toString(),null, 
					"Ok", UiController.iUiController.getWidth() - 60);
				return;
			}
			
			if(label.equals("Go To Inbox")){
				UiController.iUiController.nextScreen(4,null);
				return;
			}
			// Aborts the transport operation, stops the badge timer and any animation, and
			// rebuilds the home grid.
			if(label.equals("Cancel")){
				CoreController.iSelf.cancelOperation();
					timer =cancelTimer(timer);
				stopAnimation();
				showScreen(HOME);
				return;
			}
			
			if(label.equals("Back")){
				showScreen(HOME);
				return;
			}
			
			if(label.equals("Yes")){
				// Outside the search alert, "Yes" answers the log-off/exit dialog. State 30 marks
				// the log-off as pending, and a SIGN_OUT task scheduled for 30 seconds later
				// completes it through executeTask if the server reply has not arrived first.
				// iExitApp (1 = log off, 2 = exit) picks the request sent.
				if(iCurrState != STATE_SEARCH_ALERT){
				iCurrState = 30;
				timer =cancelTimer(timer);
				timer = new Timer();
				timer.schedule(
						new OtsSchedularTask(this, new Byte((byte)2)),
							30000);
				if(2 == UiController.iUiController.iExitApp){
					UiController.iUiController.sendLogOffRequest(2);
				}
				else if(1 == UiController.iUiController.iExitApp){
				   UiController.iUiController.sendLogOffRequest(1);
				}
			  }else{
			  	// Within the search alert, "Yes" clears the registration flag and opens the friend
			  	// search.
			  	UiController.iUiController.fromRegistration = false;
			  	UiController.iUiController.nextScreen(3,new Byte((byte)27));
			  }
					return;
			}
			if(label.equals("No")){
				if(iCurrState == STATE_SEARCH_ALERT){
					iCurrState = 2;
					UiController.iUiController.iSelNumberText = null;
					UiController.iUiController.fromRegistration = false;
					callPaint();
					return;
				}
				else if(0 !=UiController.iUiController.iExitApp){
					CoreController.iSelf.setNetActive(true);
					CoreController.iSelf.startRefresh();
					UiController.iUiController.iExitApp = 0;
					callPaint();
					return;
				}
			}
		}catch(Exception exception){
			
		}
				
	}
	
	
	/**
	 * In state 8, op 21 blanks the back label. For any other state, only op 2 refreshes the status
	 * label and repaints; all other ops are ignored.
	 */
	public void networkStateChanged(int aNewState, final int aSentOp) {		
		switch (aNewState) {
			case 8:
				if(21 ==aSentOp){
					AllDisplays.iSelf.iBackStr=" ";
					AllDisplays.iSelf.repaintSoftBar();
				}				
				return;
			default:
				if(2 !=aSentOp)return;
				try{
					if(iUserLabel!=null)
						iUserLabel.setText(UiController.iUiController.createUserStatusString(iUserLabel.getFont()));
				}catch(Exception cc){}
				callPaint();
				return;
		}
	}
	
	/**
	 * Returning to state 2 here is what re-enables key handling after each loading step.
	 */
	private void stopAnimation()
	{
		UiController.iUiController.stopAnimation();
		iCurrState =  2;
	}
	
	public void TransportNotification(ResponseObject aResponse){
		try{
			// Finishes a pending log-off, whether the real op 21 reply arrived or executeTask
			// delivered its synthetic one. In exit mode the app closes; otherwise session flags
			// are reset, the server URLs are restored from the client properties, the login screen
			// (1) opens, and any chat session is closed.
			if(30 == iCurrState &&
				aResponse.iSentOp==21){
				if(2 == UiController.iUiController.iExitApp){
					UiController.iUiController.closeApp();
					return;
				}
				
				CoreController.iSelf.stopNetworkActivity();
				UiController.iUiController.iAgentUpdateInfo=0;
				UiController.iUiController.iSettingInfo.iIsRemembered=false;
				UiController.iUiController.iSelected=0;
				HttpEngine.getInstance().changePrimaryURL(ClientProperty.iSelf.iWebAddress);
				HttpEngine.getInstance().changeSecondaryURL(ClientProperty.iSelf.iFallBackWebAddress);
				UiController.iUiController.iNotificationMessage = null;
				UiController.iUiController.iParent.setLoginInvisibleStatus(false);
				UiController.iUiController.iLoginAsInvisible = false;
				UiController.iUiController.contactsUploaded = false;
				UiController.iUiController.iRocketSentTime = 0;
				UiController.iUiController.nextScreen(1,null);
				
				if(UiController.iUiController.iChatData !=null ){
					UiController.iUiController.iChatData.close();
					UiController.iUiController.iChatData = null;
					UiController.iUiController.isChatActive = false;
				}
				
				return;
			}
			if(0 == aResponse.iError){
				// A successful registration (op 2) marks the client as registered.
				if(aResponse.iSentOp==2){
					UiController.iUiController.setRegistered(true);
				}
				//close connection
				if(aResponse.iSentOp==21){
					stopAnimation();
					
					// State 31 on an op 21 reply closes the app; in every case the state then
					// returns to 2.
					if(31 == iCurrState)
						UiController.iUiController.closeApp();

					iCurrState  = 2 ;
					return;
				}
				
				//-------------------------------
				if(aResponse.iSentOp!=21 || 30 == iCurrState){
					if(aResponse.iSentOp==2){
						// After registration, the contact table is deleted and the status label is
						// rebuilt.
						if(CoreController.iSelf.isRegistered()){
							CoreController.iSelf.
							deleteRecordStore("contact_tbl");
							iUserLabel.setText(UiController.iUiController.createUserStatusString(iUserLabel.getFont()));
							callPaint();
						}
					}
					else{				
						if(aResponse.iSentOp==12){
							stopAnimation();
			
							switch (aResponse.iResponseCode) {
								case 1:
									// Response code 1 carries the notification: its first payload
									// becomes the current one and the sender is shortened at '@',
									// so "user@host" becomes "user". The screen then opens, and
									// the pending notification text is cleared.
									InboxTblObject inboxData = (InboxTblObject) aResponse.iData ;
									inboxData.addAgentMessage(aResponse,2,true,0,inboxData.iItemCount);
									UiController.iUiController.iPayloadData = (PayloadData)inboxData.iPayload.elementAt(0);
									messageFrom = (String)((InboxTblObject) aResponse.iData).
															getField(0,(byte)2);
									
										if(messageFrom.indexOf('@')!=-1){
											messageFrom = messageFrom.substring(0,messageFrom.indexOf('@'));
									}													
										stopAnimation();
										UiController.iUiController.iRecordStat = false;
										UiController.iUiController.iNotificationMessage = null;
										UiController.iUiController.nextScreen(4,new Byte((byte)4));
										UiController.iUiController.iRecordStat = true;
										UiController.iUiController.iAddToBackHistory = true;
										UiController.iUiController.iSyncProfile = true;
									
										callPaint();
									
									return;

							default:
								// Any other response code restores the menu and shows a connection
								// error.
								addCommands(HOME);
								AllDisplays.iSelf.showConfirmation("Oops, RockeTalk is having trouble getting connected. Please try again or try after some time.", null, 
										"Ok", UiController.iUiController.getWidth() - 60);
								return;
							}
						}
					}
				}
			}
			else if( -8 == aResponse.iError){
				// Error -8 is treated as a connection failure. The menu is restored only if a
				// notification fetch was pending (state 16).
				if(iCurrState == 16){
					stopAnimation();
					addCommands(HOME);
				}
				CoreController.iSelf.stopNetworkActivity();
				AllDisplays.iSelf.showConfirmation("Oops, RockeTalk is having trouble getting connected. Please try again or try after some time.", null, 
						"Ok", UiController.iUiController.getWidth() - 60);
			}
			// After any reply that does not return early, badge blinking restarts while any update
			// bit is set.
			if(UiController.iUiController.iAgentUpdateInfo>0){
				iBlinkUpdateIcon = true;
				blinkUpdateIcon((byte)BLINK_TAB);
			}
		
			// When a notification is now pending on the home page, it is added to the bar and
			// blinks at 600 ms.
			if((iCurrPage == HOME) && iList != null && UiController.iUiController.iNotificationMessage != null){
				 iList.insertItemAt(0,UiController.iUiController.iNotificationMessage);
				 iList.setNonSelectionColor(0x00556B2F, 0x00FFFFFF);
				 iNotificationTimer = cancelTimer(iNotificationTimer);
				 iNotificationTimer = new Timer();
				 iNotificationTimer.schedule(new OtsSchedularTask(this, new Byte(BLINK_NEW_NOTI)), 0, 600);
			 }
		}catch(Exception ex){}		
	}
	
	/**
	 * Builds the menu for iCurrPage. On HOME, val 0 means the volume is muted, so the third entry
	 * reads "Unmute"; any other val keeps "Mute". The HOME branch returns directly, while the
	 * other pages reach the single call at the end.
	 */
	private void addCommands(int val){
		String[] commands=null;
		byte[][] style= null;
		switch (iCurrPage) {
			case HOME:
					commands = new String[]{"Invite to RockeTalk","Send Free MMS","Mute","Play Rocket Launch","Settings",
											"Edit my profile","About","RockeTalk Help","Log Off","Exit"};
					switch (val) {
						case 0:
							commands[2] = "Unmute";
							AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commands,this,style);
							return;
						default:
							AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commands,this,style);
							return;
					}												
			
			case PRE_HOME:
				commands=new String[]{"Skip"};
				AllDisplays.iSelf.setSoftbarMiddleText("Select");
				break;
				
			case EXT_SEARCH:
				commands = new String[]{"Select","Back" };
				break;
				
			case EXT_CHAT:
				commands = new String[]{"Select","Back" };
				break;				
		}
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commands,this,style);
	}
	
	
	/**
	 * The animation is added to the control list, and paint draws it alone while iAnimation is
	 * set.
	 */
	private void startAnimation(){
		UiController.iUiController.startAnimation("Loading",true);
		UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
		callPaint();
	}
	
	/**
	 * Moves only between states 2 and 3, so a note shown during loading or log-off leaves those
	 * states untouched. Keys are ignored while the state is 3.
	 */
	public void noteCallback(final boolean aNoteActiveStatus) {
		if(aNoteActiveStatus){
			if(2 == iCurrState){
				iCurrState = 3;
			}
		} else {
			if(3 == iCurrState){
				iCurrState = 2;
			}
		}
	}
	/**
	 * iCurrPage is set first because initHomeScreen and addCommands both read it. IOExceptions are
	 * caught inside.
	 */
	private void showScreen(byte aWhichScreen)throws IOException{
		AllDisplays.iSelf.setSoftbarMiddleText(null);
		try{
			iCurrPage=aWhichScreen;
			switch (aWhichScreen) {
					
				case HOME:
					// Going home clears the shared navigation data in UiController and restores
					// the last grid selection from it.
					messageFrom = null;
					MessageDetailForm.iOpenType = 0;
					UiController.iUiController.iSelectedButton = 0;
					UiController.iUiController.resetData();
					if(this.iUpdateIcon == null){
						this.iUpdateIcon = Image.createImage("/icons/updateIcon.png");
					}
					UiController.iUiController.iCurrSubUi = 0;
					UiController.iUiController.iFromInbox=false;
					iSelected=UiController.iUiController.iSelected;
					iGridText = new String[]{"Inbox","Media Gallery","Messenger","Friends","My Page","Meet people",
											"Fun Zone","Search"," Communities","What's Hot"};
					AllDisplays.iSelf.iSingleTabTitle = "RockeTalk";
					initHomeScreen(HOME);
					// After registration, a Yes/No prompt opens. State 15 is set after
					// initHomeScreen has set 2, so keys stay blocked until the prompt is answered.
					if(UiController.iUiController.fromRegistration){
						AllDisplays.iSelf.showConfirmation("Do you want to search for friends on RockeTalk?","Yes","No",UiController.iUiController.getWidth() - 60);
						iCurrState = STATE_SEARCH_ALERT;
					}
					// The ticker is started unless the current ticker text equals the default
					// welcome text.
					if(UiController.iUiController.iTickerMessage != null && UiController.iUiController.iTickerMessage.
							equalsIgnoreCase("    RockeTalk - When text is not enough, have fun with your friends with Voice, Pictures & Videos.")){
					}else
						UiController.iUiController.startTicker(this,null,0,2 * AllDisplays.iSelf.getBannerHeight());
					break;
				case PRE_HOME:
					initHomeScreen(PRE_HOME);	
					break;
				
			}
		}catch(IOException ioex){}
		
		
		
	}
	
	
	/**
	 * Maps a cell index to its row, matching index/3 for 0..8; for example, 7 gives row 2. Any
	 * value outside 0..8 gives 0.
	 */
	private int getCurrentRow(int aSelected){
		byte row=0;
		if (aSelected < 3) {
			row=0;
		}
		else if((aSelected > 2) && (aSelected <6)){
			row=1;
		}
		else if((aSelected >5 )&& (aSelected<9)){
			row=2;
		}
		return row;
	}
	
	/**
	 * Maps a cell index to its column, matching index%3 for 0..8; for example, 7 gives column 1.
	 * Any value outside 0..8 gives 0.
	 */
	private int getCurrentColumn(int aSelected){
		byte row=0;
		if ((aSelected == 0) || (aSelected == 3) || (aSelected == 6)) row=0;
		else if((aSelected == 1) || (aSelected == 4) || (aSelected == 7))row=1;
		else if((aSelected == 2) || (aSelected == 5) || (aSelected == 8))row=2;
		
		return row;
	}
	 
	 public int getUIState(){
	 	return iCurrState;
	 }
	 
	 /**
	  * Called from the timer tasks with the Byte code they were created with. BLINK_TAB flips the
	  * badge offset and repaints the whole screen; BLINK_NEW_NOTI swaps the bar's colours and
	  * repaints only the bar's rectangle.
	  */
	 public void executeTask(Object aParam) {
		byte task = ((Byte) aParam).byteValue();
		switch (task) {
			case BLINK_TAB:
				 iBlinkUpdateIcon = !iBlinkUpdateIcon;
				 callPaint(0,0,UiController.iUiController.iScreenWidth,UiController.iUiController.iScreenHeight);
				break;
			case SIGN_OUT:	
				{
					 // Builds a synthetic op 21 reply so TransportNotification completes the
					 // log-off as if the server had answered.
					 ResponseObject rs = new ResponseObject();
					 rs.iSentOp = 21;
					 UiController.iUiController.contactsUploaded = false;
					 TransportNotification(rs);
				}
				break;
				
			case BLINK_NEW_MSG:
				iBlinkForNewMsg = !iBlinkForNewMsg;
				break;
				
			case BLINK_NEW_NOTI:
				if(iNoti) iList.setNonSelectionColor(0x00FFAC00, 0);
				else iList.setNonSelectionColor(0x00556B2F, 0x00FFFFFF);
				iNoti =!iNoti; 
				callPaint(iList.getPosX(),iList.getPosY(),iList.getWidth(),iList.getHeight());
				break;
		}
	}
	 
	 /**
	  * Stops network activity, records the action (1 = log off, 2 = exit) in iExitApp for the
	  * Yes/No handlers and TransportNotification, and asks for confirmation with a summary of
	  * pending work.
	  */
	 private void checkForLogoffOrExit(byte aAction) {
	 	CoreController.iSelf.stopNetworkActivity();
	 	UiController.iUiController.iExitApp = aAction;
	 	AllDisplays.iSelf.showConfirmation(getLogOffStatus(aAction),"Yes","No", 
    								UiController.iUiController.getWidth() - 60);
	 }
	 
	/**
	 * Counts outbox records with op 1 as pending messages, and those with op 7 or 8 as pending
	 * deletes. For example, 2 messages and 1 delete give "2  message(s) pending!  and Delete
	 * operation(s) are pending which may get lost.Select yes to logout". If an exception occurs,
	 * whatever text was built so far is returned.
	 */
	private String getLogOffStatus(int aAction) {
		StringBuffer str = new StringBuffer();
		try{
			OutboxTblObject obj = new OutboxTblObject(10);
			obj.getRecords(true,-1,"outbox_tbl",false);
			
			//count pending attachemtn
			int vTovCount=0,delCount =0 ;
			for(int i = 0; i < obj.iInOutCount; i++ ){
				if(obj.iOp[i] == 1) vTovCount++;
			}
			
			for(int i = 0; i < obj.iInOutCount; i++ ){
				if(
					7 == obj.iOp[i] ||
					8 == obj.iOp[i]
				) delCount++;
			}
			
			if(vTovCount > 0){
				str.append(vTovCount);
				str.append(' ');
				str.append(" message(s) pending! ");
			}
			if(0 < delCount ){
				if(0 < vTovCount){
					str.append(' ');
					str.append("and");
					str.append(' ');
				}
				str.append("Delete operation(s) are pending which may get lost.");
			}
			
			if(aAction == 1)
				str.append("Select yes to logout");
			else	
	    		str.append("Select 'Yes' to exit the application! ");
			obj = null;
		}catch(Exception e){}
	    return str.toString();
	}
	/**
	 * Starts a repeating blink task that fires immediately and then every 200 ms, after cancelling
	 * whatever task the shared timer held.
	 */
	private void blinkUpdateIcon(byte aByte){
		try{
			timer =cancelTimer(timer);
			timer = new Timer();
			timer.schedule(new OtsSchedularTask(this, new Byte(aByte)),
						0, 200);
		}catch(Exception ex){	}
		
	}
	
	/**
	 * Returns the page code, which is static and therefore shared by every instance.
	 */
	public byte getICurrPage() {
		return iCurrPage;
	}
	
	
}
