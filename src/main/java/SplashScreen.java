/*
 * Splash canvas in two modes. The intro mode slides a ball image across on its own thread, then
 * has the MIDlet build the game canvas and calls startApp, which shows the game. The final mode is
 * static: it adds a text image and a hint image and starts no thread. paint reads slideX, which
 * run lowers, to decide how much of the ball shows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public class SplashScreen extends Canvas implements Runnable
{

    public boolean finalScreen;
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public int slideX;
    public int imageLeft;
    public int imageTop;
    public int clipRight;
    public int imageHeight;
    public Image backgroundImage;
    public Image ballImage;
    public Image hintImage;
    public Image textImage;
    public Baseball2004 midlet;
    public static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Starting the thread here begins the slide at once; run calls back into midlet, so midlet
     * must be non-null in this mode.
     */
    public static Canvas createIntroScreen(Baseball2004 midlet) {
        SplashScreen splashScreen = new SplashScreen(midlet, false);
        (new Thread(splashScreen)).start();
        return splashScreen;
    }

    public static Canvas createFinalScreen() {
        SplashScreen splashScreen = new SplashScreen(null, true);
        // Marks the screen as static: the hint image is drawn and no slide happens
        splashScreen.slideX = Integer.MIN_VALUE;
        return splashScreen;
    }

    private SplashScreen(Baseball2004 midlet, boolean finalScreen) {
        width = getWidth();
        // Layout uses a fixed height of 204 pixels, so centerY is 102.
        height = 204;
        centerX = width >> 1;
        centerY = height >> 1;
        slideX = width;
        setFullScreenMode(true);
        try {
            backgroundImage = Image.createImage("/mforma/mf0");
            ballImage = Image.createImage("/mforma/mf1");
            hintImage = Image.createImage("/mforma/mf1.png");
            textImage = Image.createImage("/mforma/mf2.png");
        } catch(Exception exception) {}
        imageHeight = ballImage.getHeight();
        imageTop = centerY - (imageHeight >> 1);
        imageLeft = centerX - (ballImage.getWidth() >> 1);
        // With width 176 and a ball 100 pixels wide: centerX 88, imageLeft 38, clipRight 128.
        clipRight = (imageLeft + ballImage.getWidth()) - 10;
        this.finalScreen = finalScreen;
        this.midlet = midlet;
    }

    public final void run()
    {
        slideX = width;
        repaint();

	// slideX drops 6 pixels every 80 ms. From width 176 it takes 33 steps, about 2.6 seconds, to
	// fall below -20.
	while (slideX >= -20)
        {
		try
                {
			Thread.sleep(80L);
		}
		catch (InterruptedException e)
                {
		}
		// Repaints only the band holding the ball image.
		repaint(0, imageTop, width, imageHeight);
		slideX -= 6;
	}
        // createGameCanvas runs on this thread, so the time spent building the game is counted
        // toward the one-second minimum.
        long startTime = System.currentTimeMillis();
        midlet.createGameCanvas();
        long elapsed = System.currentTimeMillis() - startTime;
        // Keep the splash visible for at least one second after loading
        if (elapsed < 1000L)
        {
          try
          {
            Thread.sleep(1000L - elapsed);
          }
          catch (InterruptedException e) {
          }
        }
        try
        {
          // firstStart is already false, so this call resumes and displays the new game canvas.
          midlet.startApp();
        }
	catch (MIDletStateChangeException e) { }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.drawImage(backgroundImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
        if(finalScreen) {
            g.setColor(0xffffff);

            g.setFont(font);
            // Subtraction binds tighter than shift, so x centres the image: (width - imageWidth) /
            // 2. y is 204 - 25 = 179.
            g.drawImage(textImage, width - textImage.getWidth() >> 1, height - (centerY >> 2), 0);
            if (slideX == Integer.MIN_VALUE)
              g.drawImage(hintImage, width - hintImage.getWidth() >> 1, centerY >> 2, 0);
        }
        g.setClip(0, imageTop, width, imageHeight);
        // While slideX is at or right of imageLeft, the centred ball shows only from slideX + 38
        // to clipRight, and a 40-pixel strip of the ball is drawn at slideX. Once slideX passes
        // left of imageLeft, the whole ball is drawn centred.
        if(slideX >= imageLeft) {
            g.clipRect(slideX + 38, imageTop, clipRight - (slideX + 38), imageHeight);
            g.drawImage(ballImage, centerX, imageTop, Graphics.HCENTER | Graphics.TOP);
            g.setClip(0, imageTop, width, imageHeight);
            g.clipRect(slideX, imageTop, 40, imageHeight);
            g.drawImage(ballImage, slideX, imageTop, Graphics.TOP | Graphics.LEFT);
        } else
            g.drawImage(ballImage, centerX, imageTop, Graphics.HCENTER | Graphics.TOP);
    }

}
