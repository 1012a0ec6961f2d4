package edu.iastate.cs228.game.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Finds and drives the components of the real windows. */
class Swing {
    private static final List<Window> seen = new ArrayList<>();

    /** Runs on the event thread and waits for it. */
    static <T> T edt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread())
            return call.call();
        Object[] result = new Object[1];
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null)
            throw thrown[0];
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Waits up to ms for the call to give something other than null or false. */
    static <T> T waitFor(String what, long ms, Callable<T> call) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            T t = edt(call);
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            Thread.sleep(50);
        }
        return fail("timed out waiting for " + what);
    }

    /** Waits for a showing window, not seen before, with the given title. */
    static Window window(String titleStart) throws Exception {
        Window w = waitFor(titleStart, 10000, () -> {
            for (Window each : Window.getWindows())
                if (each.isShowing() && !seen.contains(each) && title(each).startsWith(titleStart))
                    return each;
            return null;
        });
        seen.add(w);
        return w;
    }

    static String title(Window w) {
        return w instanceof Frame ? ((Frame) w).getTitle() : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "";
    }

    /** Opens the game window as the jar's main class does. */
    static GalaxyCommander open(String... args) throws Exception {
        GalaxyCommander.main(args);
        return (GalaxyCommander) window("Galaxy Commander");
    }

    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof JMenu)
                found.addAll(all(((JMenu) c).getPopupMenu(), type));
            else if (c instanceof Container)
                found.addAll(all((Container) c, type));
        }
        return found;
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (T t : all(root, type))
            if (test.test(t))
                return t;
        return null;
    }

    static <T extends Component> T find(Container root, Class<T> type) {
        return find(root, type, t -> true);
    }

    static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Clicks later, for buttons that open a modal dialog. */
    static void clickLater(Container root, String text) {
        SwingUtilities.invokeLater(() -> button(root, text).doClick());
    }

    static void click(Container root, String text) throws Exception {
        edt(() -> {
            button(root, text).doClick();
            return null;
        });
    }

    /** The text of the first label that starts with the given caption. */
    static String label(Container root, String caption) throws Exception {
        return edt(() -> {
            JLabel l = find(root, JLabel.class, x -> x.getText() != null && x.getText().startsWith(caption));
            return l == null ? null : l.getText();
        });
    }

    static void closeAll() throws Exception {
        edt(() -> {
            Arrays.stream(Window.getWindows()).forEach(Window::dispose);
            return null;
        });
    }

    interface Action {
        void run() throws Exception;
    }

    /** The status the action passes to System.exit, which is turned into an exception meanwhile. */
    static Integer exitStatus(Action action) {
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            action.run();
        } catch (Exception expected) {
        } finally {
            System.setSecurityManager(null);
        }
        return noExit.status;
    }

    /** A security manager that turns System.exit into an exception and records the status. */
    private static class NoExit extends SecurityManager {
        volatile Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int s) {
            status = s;
            throw new SecurityException("exit " + s);
        }
    }
}
