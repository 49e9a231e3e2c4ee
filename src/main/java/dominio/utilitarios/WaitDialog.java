package dominio.utilitarios;

import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

// "Aguarde..." dialog without buttons: the caller shows it, a worker thread disposes it when done
public class WaitDialog extends JDialog {
	private JLabel messageLabel;
	/**
	 * Set only by dispose(). Once set, setVisible(true) does nothing, so a show that comes after
	 * the dispose cannot reopen the dialog.
	 */
	private boolean closed = false;

	public WaitDialog(String title, String message, Frame owner, boolean modal) {
		super(owner, title, modal);
		messageLabel = new JLabel(message, SwingConstants.CENTER);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(30, 20, 30, 20));
		getContentPane().add(messageLabel);
		// The user cannot close it from the window frame. Only dispose() removes it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
	}

	// A dialog already disposed is not shown again (a modal one would never close)
	@Override
	public void setVisible(boolean visible) {
		if (visible && closed) {
			return;
		}
		super.setVisible(visible);
	}

	// Runs on the event thread, so a dispose from the worker comes after the dialog is shown
	@Override
	public void dispose() {
		// When called off the event thread, the dispose is queued behind any pending show and the
		// call returns at once without waiting.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					dispose();
				}
			});
			return;
		}
		closed = true;
		super.dispose();
	}
}
