/*
 * Draws a line of text followed by dots that move one step to the right on each tick, as a busy
 * indicator, with an optional bracketed second line above it. Calling setActive starts a
 * java.util.Timer that schedules an OtsSchedularTask for this object every 200 ms; each
 * executeTask call advances counter and asks the parent to repaint. Clear-screen mode covers the
 * whole screen, otherwise only the text box. iIsActive gates painting, while the timer alone
 * drives the animation.
 */
package control;

import core.UiController;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.UiNotifier;

public class OtsAnimation extends OtsItemCtl implements OtsSchedularListener
{
    private Timer iTimer;
    /**
     * Tick count; its value modulo 3 picks the dot offset.
     */
    private int counter;
    private String iTextToShow;
    private String iSecTextToShow;
    private boolean iClearScreen;
    Image iTransparent;
    private boolean iFullScreen;

    
    public void close()
    {
        iTimer = cancelTimer(iTimer);
    }

    /**
     * Paints the component
     * 
     * @param g
     */
    public void paint(Graphics g)
    {
        if(!iIsActive)
            return;
        
        g.setColor(iBgColor);
        // In clear-screen mode iDx and iDy hold the screen size, so filling from the origin blanks
        // the whole screen.
        if(iClearScreen)
        {
            g.fillRect(0, 0, iDx , iDy);
            g.setColor(0);
        }
        else
        {
            g.fillRect(iX, iY, iDx, iDy);
            g.setColor(0);
        }
        g.setFont(iFont);
        
        // The text is never null here, because the constructor stores an empty string for null and
        // setText ignores null.
        StringBuffer buff = new StringBuffer(iTextToShow);
        // The dot suffix gets 0, 1 or 2 leading spaces, so the dots step right and wrap back every
        // third tick.
        switch(counter%3)
        {
            case 0:
            {
                buff.append("..");
            }
            break;
            
            case 1:
            {
                buff.append(" ..");
            }
            break;
            
            case 2:
            {
                buff.append("  ..");
            }
            break;
        }
        
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.drawString(buff.toString(), iX,iY, 20);

        if(iSecTextToShow != null)
        {
            // Face 64 is Font.FACE_PROPORTIONAL.
            g.setFont(Font.getFont(64, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Centred on the screen one font height above the main text; anchor 17 is Graphics.TOP
            // | Graphics.HCENTER.
            g.drawString("["+iSecTextToShow+"]",(UiController.iUiController.iScreenWidth/2), 
                         iY -iFont.getHeight(), 17);
        }
            
        buff = null;
     }
    
    public void showFullScreen(boolean aFull)
    {
        this.iFullScreen = aFull;
    }

        
    public void callPaint()
    {
        // This must match the area that paint fills: the whole screen in clear-screen mode,
        // otherwise just this control's rectangle.
        if(iClearScreen)
        {
            iParent.callPaint();   
        }
        else
        {
            iParent.callPaint(iX,iY,iDx,iDy);
        }
    }

    /**
     * Start and stop the timer of repaint
     * 
     * @param aActive
     */

    public void setActive(boolean aActive, boolean aClearScreen)
    {
        iClearScreen = aClearScreen;
        // Size the area before starting the timer, so the first repaint covers the right region.
        if(aClearScreen)
        {
            iDx = UiController.iUiController.iScreenWidth;
            iDy = UiController.iUiController.iScreenHeight;
        }
        else
        {
            iDx = getWidth();
            iDy = this.iFont.getHeight();    
        }
        // This overload is the only one that sets iIsActive; the single-argument one only starts
        // or stops the timer.
        iIsActive = aActive;
        setActive(aActive);        
    }

    public void setActive(boolean aIsActive)
    {
        // Any running timer is cancelled first, so repeated activation never leaves two timers
        // ticking.
        iTimer = cancelTimer(iTimer);
        if(aIsActive)
        {
            iTimer = new Timer();
            iTimer.schedule(new OtsSchedularTask(this,null), 0, 200);
        }
    }
    
    public void executeTask(Object aParam)
    {
        counter++;
        callPaint();    
    }
    
    public int getWidth()
    {
        // Measured with the widest suffix, two spaces plus dots, so all three animation phases fit
        // in the same box.
        return (iFont.stringWidth(iTextToShow+"  .."));
    }

    /**
     * Sets the text to show and updates the width
     * 
     * @param aTextToShow
     */
    public void setText(String aTextToShow)
    {
        if(null != aTextToShow)
        {
            iTextToShow  = aTextToShow;
            iDx=getWidth();
        }
    }

    public void updateAnimation(String aUpdateStr)
    {
        if(null != aUpdateStr)
            this.iSecTextToShow= aUpdateStr;
    }

    
    /**
     * Constructor
     * 
     * @param aParent
     */
    public OtsAnimation(UiNotifier aParent , String aTextToShow) 
    {
        this.iParent = aParent;
        if(null != aTextToShow)
            this.iTextToShow = aTextToShow;
        else
            this.iTextToShow = "";
        iFont = Font.getFont(64, Font.STYLE_BOLD, Font.SIZE_MEDIUM);        
    }
}
