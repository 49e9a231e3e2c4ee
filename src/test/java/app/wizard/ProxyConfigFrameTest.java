/*
 * Opens the proxy settings screen from the chooser, fills it in and saves it. It then checks what
 * lands in a per-test registry file and that reopening the screen shows the same values. A second
 * case shows that a manual proxy with no address is refused and nothing is written. setUp creates
 * the registry file and an AppState on the event thread. open, answer, button and field drive the
 * screen and dismiss its dialogs. tearDown disposes every window so the next test starts with
 * none.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// "Conexão internet" of the chooser (GUI: runs under Xvfb). Settings land in a temporary registry file.
public class ProxyConfigFrameTest {
	private File registry;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new file holding only the header line. stubs.registry points the
		// program at that file.
		registry = File.createTempFile("registry", ".reg");
		Files.write(registry.toPath(), "Windows Registry Editor Version 5.00\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("stubs.registry", registry.getPath());
		// open() later clicks a button on ActionChooserWindow.instance, so that instance must
		// exist once this AppState has been built.
		SwingUtilities.invokeAndWait(() -> new AppState());
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void gravaEReabreProxyManualComUsuario() throws Exception {
		ProxyConfigFrame frame = open();
		SwingUtilities.invokeAndWait(() -> {
			// Both options are clicked first. The private address, port, user and password fields
			// are then set directly through reflection.
			button(frame, "Configuração manual").doClick();
			button(frame, "Informar usuário").doClick();
			((JTextField) field(frame, "addressField")).setText("127.0.0.1");
			((JSpinner) field(frame, "portSpinner")).setValue(3128);
			((JTextField) field(frame, "userField")).setText("usuario");
			((JTextField) field(frame, "passwordField")).setText("segredo1");
		});
		// Gravar goes through answer, so the confirmation dialog is closed and its text returned.
		assertTrue(answer(() -> button(frame, "Gravar").doClick()).startsWith("Configurações de proxy salvas com sucesso."));
		String saved = new String(Files.readAllBytes(registry.toPath()), StandardCharsets.UTF_8);
		// The saved section must hold the address, Tipo_proxy 2 and a Pw entry.
		assertTrue(saved, saved.contains("[HKEY_CURRENT_USER\\SOFTWARE\\Domínio Sistemas Ltda.\\ExpImp]")
				&& saved.contains("\"HTTP\"=\"127.0.0.1\"") && saved.contains("\"Tipo_proxy\"=\"2\"") && saved.contains("\"Pw\"="));
		// The typed password never appears in plain text in the file.
		assertFalse(saved, saved.contains("segredo1"));
		// Once the frame is saved, the chooser is enabled again.
		SwingUtilities.invokeAndWait(() -> assertTrue(ActionChooserWindow.instance.isEnabled()));

		// A second open builds the screen again from the registry. The password must come back
		// exactly as typed.
		ProxyConfigFrame again = open();
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(button(again, "Configuração manual").isSelected());
			assertTrue(button(again, "Informar usuário").isSelected());
			assertEquals("127.0.0.1", ((JTextField) field(again, "addressField")).getText());
			assertEquals(3128, ((JSpinner) field(again, "portSpinner")).getValue());
			assertEquals("usuario", ((JTextField) field(again, "userField")).getText());
			assertEquals("segredo1", ((JTextField) field(again, "passwordField")).getText());
		});
	}

	@Test
	public void recusaProxyManualSemEndereco() throws Exception {
		ProxyConfigFrame frame = open();
		SwingUtilities.invokeAndWait(() -> button(frame, "Configuração manual").doClick());
		// With manual chosen and no address, saving shows this error. The screen stays open and
		// the file gets no ExpImp section.
		assertEquals("Endereço ou porta inválida.", answer(() -> button(frame, "Gravar").doClick()));
		assertTrue(frame.isShowing());
		assertFalse(new String(Files.readAllBytes(registry.toPath()), StandardCharsets.UTF_8).contains("ExpImp"));
	}

	// The chooser's "Conexão internet" button, as the user opens the screen
	private static ProxyConfigFrame open() throws Exception {
		// invokeAndWait returns only after the click handler has run, so the new frame is already
		// among the frames searched below.
		SwingUtilities.invokeAndWait(() -> button(ActionChooserWindow.instance, "Conexão internet").doClick());
		for (Frame f : Frame.getFrames())
			if (f instanceof ProxyConfigFrame && f.isShowing())
				return (ProxyConfigFrame) f;
		throw new AssertionError("ProxyConfigFrame não abriu");
	}

	// Runs the action on the event thread, closing the message dialogs it shows; returns the first one's text
	private static String answer(Runnable action) throws Exception {
		// A one-element array lets the answerer lambda hand back the first message.
		String[] message = new String[1];
		Thread answerer = new Thread(() -> {
			// Polls every 50 ms. Only the first message is kept, but every dialog found is
			// disposed.
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
					if (pane != null) {
						if (message[0] == null)
							message[0] = String.valueOf(pane.getMessage());
						SwingUtilities.invokeLater(w::dispose);
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answerer.start();
		// The action runs on the event thread and blocks while a modal dialog is up, until the
		// answerer disposes it. The interrupt and join come after, so message[0] is settled before
		// it is read.
		SwingUtilities.invokeAndWait(action);
		answerer.interrupt();
		answerer.join();
		return message[0];
	}

	private static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, text);
	}

	private static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// With text null, the first component of the type is returned. With a text, the
			// component is cast to AbstractButton, so only buttons should be searched by text.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static Object field(ProxyConfigFrame frame, String name) {
		try {
			// Reads a private field by name. A wrong name surfaces as an AssertionError.
			java.lang.reflect.Field f = ProxyConfigFrame.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(frame);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
