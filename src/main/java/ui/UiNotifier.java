package ui;

import control.OtsItemCtl;

import core.UiController;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

import util.ResponseObject;

/**
 * 
 * Represent the state of UI. It will execute the logic of each state.
 * 
 */
public abstract class UiNotifier {
	
	/**
	 * Values passed as aType to keyEvent: pressed, released or held down and repeating.
	 */
	public static final int KEYTYPEPRESSED = 1;
	public static final int KEYTYPERELEASED = 2;
	public static final int KEYTYPEREPEATED = 3;
	
	/**
	 * @param ag
	 */
	public void paint(Graphics ag) {
		
	}
	
	public void keyEvent(int aKey,int aType){
		
	}
	
	
	/**
	 * Repaints only the given rectangle, always through the shared UiController, which owns the
	 * canvas.
	 */
	public final void callPaint(int aX,int aY,int ax, int ay) {
		UiController.iUiController.repaint(aX,aY,ax,ay);
	}
	
	public void hideNotify(){
		
	}
	public void showNotify(){
		
	}
	
	public final void callPaint() {
		UiController.iUiController.callPaint();
	}

	/**
	 * @param aGraphics
	 */
	protected final void drawBG(Graphics aGraphics) {
		// Clears the whole screen to white so nothing drawn by the previous state stays visible.
		aGraphics.setColor(0xFFFFFF);
		aGraphics.fillRect(0, 0, UiController.iUiController.iScreenWidth, UiController.iUiController.iScreenHeight);
	}
	
	protected final void drawControls(Graphics aGraphics){
		if(null==UiController.iUiController.iControlList)
			return;
		int regControlCount = UiController.iUiController.iControlList.size();
		for (int i = 0; i < regControlCount; i++) {
			// Each control paints in its own try, so one failing control does not stop the rest;
			// null entries are skipped.
			try {
				OtsItemCtl otsItemCtl = (OtsItemCtl)UiController.iUiController.iControlList.elementAt(i);
				if (null != otsItemCtl) {
					otsItemCtl.paint(aGraphics);
				}
			}catch(Exception e){}
		}
	}
	/**
	 * @param aItem
	 */
	public abstract void activate(Object aItem);
	
	public  void AlertCallBack(){};

	public void mediaHandler(int moveMFromFocus) {
		
	}

	public void TransportNotification(ResponseObject aTransportNotification) {
	}

	public void close() {
		
	}
	
	public void WildCharTyped(){
		
	}

	public void networkStateChanged(int aNewState,int aSentOp) {
		
		
	}
	public void networkStateChanged(int aNewState,String aStr) {
	
	}
	public abstract int getUIState();

	public void setUIState(byte aState) {
	}

	/**
	 * 
	 * @param aIsAlert
	 */
	public abstract void noteCallback(boolean aIsAlert);
	
	/**
	 * will notify new status to here. 
	 * @param aNewStatus
	 */
	 public void menuStatusChanged(boolean aNewStatus){
	 }
	 
	 /**
	  * Cancels the given timer if there is one.
	  * @param aTimer
	  * @return always null, so the caller can clear its reference
	  */
	protected Timer cancelTimer(Timer aTimer){
		 if(null!=aTimer){
			 aTimer.cancel();
		 }
		 return null;
	 }

	 /**
	  * it will update phone's menu.
	  */
	public  void updateMenuItems(){
			
	 }
   
}
