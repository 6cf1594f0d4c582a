/*
 * Describes one markup tag by its type, start prefix, start suffix and end text, plus whether it
 * takes attributes and is paired; an end tag is kept as a Tag of its own. The text parts are
 * StringBuffers, so the setters append rather than replace.
 */
package rtml;

class Tag //Ending Tag is treated as new Tag
{

	public byte iTagType;
	StringBuffer iTagStartPrefix = new StringBuffer();
	StringBuffer iTagStartSuffix = new StringBuffer();
	StringBuffer iTagEnd         = new StringBuffer();
	public boolean iCanContainAttributes;
	public boolean iIsPairedTag;

	public Tag()
	{
	}

	/**
	 * Appends, so two calls join their strings; e.g. "<" then "b" reads back as "<b".
	 */
	public void setTagStartPrefix(String aStr)
	{
		iTagStartPrefix.append(aStr);
	}

	public void setTagEnd(String aStr)
	{
		iTagEnd.append(aStr);
	}

	public void canContainAttributes(boolean aOption)
	{
		iCanContainAttributes = aOption;
	}

	public void setPairedOption(boolean aOption)
	{
		iIsPairedTag = aOption;
	}

	public void setTagType(byte aType)
	{
		iTagType = aType;
	}

	/**
	 * Appends like the other text setters and returns 0 unconditionally.
	 */
	public int setTagStartSuffix(String aStr)
	{
		iTagStartSuffix.append(aStr);
		return 0;
	}

	protected String getTagStartPrefix()
	{  
		return iTagStartPrefix.toString();
	}

	public String getTagStartSuffix()
	{
		return iTagStartSuffix.toString();
	}

	public String getTagEnd()
	{
		return iTagEnd.toString();
	}

	protected boolean isPairedTag()
	{
		return iIsPairedTag;
	}

	public byte getTagType()
	{
		return iTagType;
	}
}
