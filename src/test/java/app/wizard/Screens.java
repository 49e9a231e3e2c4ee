package app.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import dominio.utilitarios.ErrorDialog;

// Test support for the wizard's screen tests: find windows and components, click buttons, wait on the event thread,
// answer the modal dialogs.
class Screens {

	static void click(Container c, String text) {
		// Runs inline on the event thread and through invokeAndWait elsewhere, so it works from
		// the test thread and from answerDialogs.
		Runnable r = () -> {
			for (AbstractButton b : all(c, AbstractButton.class))
				if (text.equals(b.getText())) {
					b.doClick();
					return;
				}
			// No button with exactly that text fails the test instead of silently doing nothing.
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
		// The window is looked up again after await. One closed in between gives null.
		return showingOrNull(type);
	}

	static void await(BooleanSupplier condition) throws Exception {
		// 600 tries, 100 ms apart: about a minute before "tempo esgotado".
		for (int i = 0; i < 600; i++) {
			boolean[] ok = new boolean[1];
			// The condition is evaluated on the event thread, so it reads Swing state from the
			// thread that changes it.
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

	// Answers the modal dialogs until interrupted: notes message boxes and error dialogs, picks the first row of a RecordSelectDialog.
	// A dialog is answered on the pass after the one that first sees it showing: the program shows some from its worker
	// threads, and one closed while that thread is still opening it can leave the thread waiting for good.
	static void answerDialogs(List<String> messages) {
		Set<Window> seen = new HashSet<Window>();
		while (!Thread.currentThread().isInterrupted()) {
			try {
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows()) {
						// seen only grows. A dialog still showing is therefore handled again on
						// every later pass.
						if (!w.isShowing() || seen.add(w))
							continue;
						JOptionPane pane = w instanceof JDialog ? find((Container) w, JOptionPane.class) : null;
						if (w instanceof ErrorDialog) {
							messages.add(text(w));
							// click runs inline here, since this code is already on the event
							// thread.
							click(w, "OK");
						} else if (w instanceof RecordSelectDialog) {
							JTable rows = find((Container) w, JTable.class);
							rows.setRowSelectionInterval(0, 0);
							// A double click (click count 2) on the selected first row picks it.
							rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
						} else if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
							messages.add(String.valueOf(pane.getMessage()));
							pane.setValue(JOptionPane.OK_OPTION);
						}
					}
				});
				// The sleep sits outside invokeAndWait so the event thread stays free between
				// passes.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	// The texts of a window's labels and text components, a line each
	static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component x : all(c, Component.class))
			if (x instanceof JLabel || x instanceof JTextComponent)
				sb.append(x instanceof JLabel ? ((JLabel) x).getText() : ((JTextComponent) x).getText()).append('\n');
		return sb.toString();
	}
}
