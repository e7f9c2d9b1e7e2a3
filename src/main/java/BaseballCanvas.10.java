// What is left of this piece after the merge: its methods stand in BaseballCanvas.java, and so
// do its fields, each declared there once. These are its declarations that BaseballCanvas.java
// holds under another name or form. The build does not compile this file.
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas
	extends Canvas
	implements Runnable
{
	public static boolean foulFlag = false;
	static public int FONT_LEFT	= 1,
					  FONT_CENTER	= 2,
					  FONT_RIGHT	= 3;
}
