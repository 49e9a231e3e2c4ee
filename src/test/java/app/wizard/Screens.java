package app.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

// Test support for the wizard's screen tests: find windows and components, click buttons, wait on the event thread.
class Screens {

	static void click(Container c, String text) {
		Runnable r = () -> {
			for (AbstractButton b : all(c, AbstractButton.class))
				if (text.equals(b.getText())) {
					b.doClick();
					return;
				}
			throw new AssertionError("botão " + text);
		};
		try {
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Window showingOrNull(Class<?> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return w;
		return null;
	}

	static Window showing(Class<?> type) throws Exception {
		await(() -> showingOrNull(type) != null);
		return showingOrNull(type);
	}

	static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			boolean[] ok = new boolean[1];
			SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
			if (ok[0])
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("tempo esgotado");
	}

	static <T> T find(Container c, Class<T> type) {
		List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}
}
