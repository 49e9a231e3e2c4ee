package dominio.janelas;

import java.awt.Frame;

import javax.swing.JDialog;

// Common base of the program's dialogs, shown centred on their owner
public class BaseDialog extends JDialog {

	public BaseDialog(Frame parent, boolean modal) {
		super(parent, modal);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Centred again on every show, so it follows an owner that has moved.
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}
}
