package rtml;

/**
 * Rectangle given by position and size, with an equality test that allows a small height
 * difference.
 */
class TRect
{
    public int rectX;
    public int rectY;
    public int rectWidth;
    public int rectHeight;

    TRect(int x, int y, int w, int h)
    {
        rectX      = x;
        rectY      = y;
        rectWidth  = w;
        rectHeight = h;
    }

    /**
     * Matches x, y and width exactly but also accepts the other rectangle being 2 taller;
     * a.equals(b) holds for heights 20 and 22, but b.equals(a) does not. A non-TRect argument
     * throws ClassCastException.
     */
    public boolean equals(Object o)
    {
        if (o != null)
        {
            if(rectX == ((TRect)o).rectX && rectY == ((TRect)o).rectY && rectWidth == ((TRect)o).rectWidth &&
                    (rectHeight == ((TRect)o).rectHeight ||rectHeight+2 == ((TRect)o).rectHeight))
                return true;
            else
                return false;
        }
        else
        {
            return false;
        }
    }
}
