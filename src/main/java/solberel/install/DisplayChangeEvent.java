/*
 * Value object passed to DisplayChangeListeners, holding the display a navigation started from
 * plus one of the BACK, NEXT or FINISH codes.
 */
package solberel.install;

public class DisplayChangeEvent
{
	public static int BACK = 0;
	public static int NEXT = 1;
    public static int FINISH = 2;

	private Object source = null;
	private int type = BACK;

    public DisplayChangeEvent(Object source, int type) 
	{
		this.source = source;
		this.type = type;
	}

	public Object getSource() { return source; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
    /**
     * Any type other than BACK and FINISH reads as "NEXT".
     */
    private String getStringType() { return (type == BACK ? "BACK" : type == FINISH ? "FINISH" : "NEXT"); }

	public String toString()
	{
        String retstr = "";
		// toString assumes the source is a DisplayPanelInterface and returns an empty string when
		// it is null.
		if (source != null)
		{
		    DisplayPanelInterface src = (DisplayPanelInterface)source;
            retstr = "Source: [" + src.getName() + "," + src.getDescription() + "] " + "Type: [" + getStringType() + "]";
        } 
        return retstr;
	}
}
