import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs Baseball2004 in the MicroEmulator without a display, on the phone of phone/device.xml and
 * an in-memory record store, and loads it through the emulator's own MIDlet class loader as the
 * start does. The game's classes therefore belong to that loader, and the tests reach their
 * fields and methods by name.
 */
public final class Phone {

    public static final int UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, SELECT = 20, SOFT1 = 21, SOFT2 = 22, STAR = 42,
            POUND = 35;

    private Phone() {
    }

    /** Starts the emulator and the MIDlet, and waits for the main menu. */
    public static void start() {
        new Thread(() -> Headless.main(new String[] {"--device", "phone/device.xml", "Baseball2004"})).start();
        waitForMenu();
    }

    /** Starts a new copy of the MIDlet, with classes and statics of its own, in the same emulator. */
    public static void restart() throws Exception {
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object old = MIDletBridge.getCurrentMIDlet();
        ((Common) instance.get(null)).initMIDlet(true);
        waitFor("a new MIDlet", () -> midlet() != null && midlet() != old);
        waitForMenu();
    }

    public static void waitForMenu() {
        waitFor("the main menu", () -> canvas() != null && i("gameState") == 2 && i("frameTick") > 1);
    }

    /** The running Baseball2004, or null while the emulator shows something else. */
    public static MIDlet midlet() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m != null && m.getClass().getName().equals("Baseball2004") ? m : null;
    }

    public static Object canvas() {
        MIDlet m = midlet();
        return m == null ? null : field(m.getClass(), "gameCanvas", m);
    }

    public static Displayable shown() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    public static Class<?> game() {
        return canvas().getClass();
    }

    /** Sends a key to the canvas through the emulator, as the phone's button does. */
    public static void key(int... codes) {
        for (int code : codes) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
            sleep(120);
        }
    }

    /** Presses the key again while the game drops it, as it does while a phase change is pending. */
    public static void keyUntil(int code, java.util.function.BooleanSupplier done) {
        for (int tries = 0; !done.getAsBoolean(); tries++) {
            if (tries == 10) {
                throw new AssertionError("key " + code + " had no effect");
            }
            key(code);
            sleep(tries * 40);
        }
    }

    /**
     * Holds the game loop while setup changes the game's fields as a play would have left them,
     * then lets it run on into the given phase.
     */
    public static void hold(Runnable setup, int phase) {
        set("hidden", true);
        sleep(300);
        setup.run();
        // a phase the game never has, so that the next frame enters the given one afresh
        set("phase", -2);
        set("nextPhase", phase);
        set("hidden", false);
        waitFor("phase " + phase, () -> i("phase") == phase || i("nextPhase") != phase);
    }

    /** Waits until the game has run n more frames. */
    public static void frames(int n) {
        for (int k = 0; k < n; k++) {
            int tick = i("frameTick"), state = i("gameState"), phase = i("phase");
            waitFor("a frame", () -> i("frameTick") != tick || i("gameState") != state || i("phase") != phase);
        }
    }

    public static Object get(String name) {
        return field(game(), name, null);
    }

    public static int i(String name) {
        return (Integer) get(name);
    }

    public static boolean b(String name) {
        return (Boolean) get(name);
    }

    /** Element of an array field: at("scores", 1), at("runners", 2, 0). */
    public static int at(String name, int... index) {
        Object a = get(name);
        for (int k : index) {
            a = Array.get(a, k);
        }
        return (Integer) a;
    }

    public static void set(String name, Object value) {
        try {
            field(game(), name).set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void put(String name, int value, int... index) {
        Object a = get(name);
        for (int k = 0; k < index.length - 1; k++) {
            a = Array.get(a, index[k]);
        }
        Array.setInt(a, index[index.length - 1], value);
    }

    /** Calls a method of the canvas with int or boolean arguments. */
    public static Object call(String name, Object... args) {
        for (Method m : game().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(canvas(), args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static Object field(Class<?> type, String name, Object owner) {
        try {
            return field(type, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> type, String name) {
        try {
            return type.getField(name);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
