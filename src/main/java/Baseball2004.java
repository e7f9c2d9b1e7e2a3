/*
 * MIDlet entry point: the first startApp shows the intro splash, and later calls resume the game
 * canvas that the splash creates. startSplashThread runs run on its own thread, which shows the
 * final screen for two seconds and then ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Baseball2004 extends MIDlet implements Runnable
{

    public Display display;
    public BaseballCanvas gameCanvas;
    /**
     * True until the first startApp, so only that first call shows the intro screen.
     */
    public boolean firstStart;

    public Baseball2004() {
        firstStart = true;
        display = Display.getDisplay(this);
    }

    public final void startApp()
        throws MIDletStateChangeException
    {
        if(firstStart) {
            display.setCurrent(SplashScreen.createIntroScreen(this));
            firstStart = false;
        } else
        {
            // Reached when the splash thread calls startApp again after createGameCanvas, and on
            // each later resume after a pause.
            gameCanvas.showNotify();
            display.setCurrent(gameCanvas);
        }
    }

    public final void createGameCanvas() {
        gameCanvas = new BaseballCanvas(this);
    }

    public final void pauseApp() {
        gameCanvas.hideNotify();
        notifyPaused();
    }

    public final void destroyApp(boolean flag)
    {
        notifyDestroyed();
    }

    public final void startSplashThread() {
        (new Thread(this)).start();
    }

    /**
     * Sleeps on its own thread, so the final screen is painted while the wait runs.
     */
    public final void run() {
        display.setCurrent(SplashScreen.createFinalScreen());
        try {
            Thread.sleep(2000L);
        }
        catch(InterruptedException e) { }
        destroyApp(true);
    }
}
