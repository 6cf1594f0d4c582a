package control;

import javax.microedition.lcdui.Graphics;

import ui.UiNotifier;

public class OtsScrollBar  extends OtsItemCtl {
	public final static byte SCROLL_DOWN=1; 
	public final static byte SCROLL_UP=2; 
	public final static byte SCROLL_TOP=3; 
	public final static byte SCROLL_BOTTOM=4; 

	private int iTotalRecCount; 
	
	private int iScrollPtrX;
	private int iScrollPtrY;
	private int iScrollPtrHeight;
/**
 * The setDimention of scroll Item must be called after this function so that currentrecord position will be retained at same position.  
 * @param aParent
 */
	public OtsScrollBar(UiNotifier aParent) {
		super();
		iBgColor=0xFFFFFF;
		iIsBorder=true;
		iParent=aParent;
	}

	public void close() {

	}

	public void paint(Graphics g) {
		if (!iIsActive)
			return;
		// Fills the bar, then draws the pointer over it and the border last.
		g.setColor(iBgColor);
		g.fillRect(iX,iY,iDx,iDy);
		g.drawRect(iX,iY,iDx,iDy);
		g.setColor(0x575656);
		g.fillRect(iScrollPtrX, iScrollPtrY, iDx, iScrollPtrHeight);
		
		g.setColor(iBorderColor);
		g.drawRect(iX,iY,iDx,iDy);
	}

	public void setDimention(int aX, int aY, int aDx, int aDy) {
		super.setDimention(aX, aY, aDx, aDy);
		calculatePtsHeight();
		this.iScrollPtrX =aX;
		this.iScrollPtrY =aY;
	}
	/**
	 * The pointer height is the bar height per record, at least 8. For example, 100 / 8 gives 12.
	 * With no records the height is left unchanged.
	 */
	public void calculatePtsHeight(){
		if (iTotalRecCount > 0) {
			int lHeight = Math.abs(iDy / iTotalRecCount);
			if (lHeight < 8)
				lHeight = 8;			
			iScrollPtrHeight = lHeight;		
		}
	}

	/**
	 * aCurrRecIndex is 1-based, and 1 puts the pointer at the top. For example, iDy 100, pointer
	 * 12, index 4 of 8 gives 50% and an offset of 44.
	 */
	public void updateScrollBarPointer(byte aAction, int aCurrRecIndex) {
		int incerFactor=0, currRecIndex;
		int lRecPercentage=0;
		currRecIndex=aCurrRecIndex;
		if(currRecIndex == 1) {
			incerFactor = 0;
		} else if (iTotalRecCount > 0) {		
			lRecPercentage=((currRecIndex) * 100) / (iTotalRecCount);
			incerFactor=(((iDy- iScrollPtrHeight ) * lRecPercentage) / 100);					
		}
		switch (aAction) {
		case SCROLL_DOWN: // scrollbar down	To increment Record			
			// When the offset reaches the end of the bar, the pointer is held at the bottom.
			if (iY + incerFactor < iY + iDy) {
				iScrollPtrY =  iY + incerFactor;			
			} else {
				// keep the pointer at the bottom end of the bar
				iScrollPtrY = iY + iDy - iScrollPtrHeight;
			}
			break;
		
		case SCROLL_UP:// scrollbar up	 To decrement Record
			if (iScrollPtrY - incerFactor > iY) {
				iScrollPtrY = iY + incerFactor;			
			} else {				
				iScrollPtrY = iY;
			}
			break;
		
		case SCROLL_TOP: // scroll on top
			iScrollPtrY = iY;
			break;
		
		case SCROLL_BOTTOM: // scroll on bottom
			iScrollPtrY = iY + iDy - iScrollPtrHeight;
			break;
		}
		// Repaints only the bar area through the parent.
		callPaint();
	}
	
	public void setTotalRecordCount(int aCount) {
		this.iTotalRecCount = aCount;
		calculatePtsHeight();
	}
	/**
	 * The pointer height is not recalculated here; setDimention or setTotalRecordCount does that.
	 */
	public void setParam(int aTotRecCount,boolean aIsActive){
		this.iTotalRecCount = aTotRecCount;
		this.iIsActive=aIsActive;
	} 
	
}
