package dominio.telas;

import javax.swing.JFrame;

// Common base of the program's frames
public class BaseFrame extends JFrame {

	// Frame set-up, called right after initComponents: program icon (unless the frame set its own), centred on screen
	public void initFrame() {
		if (getIconImage() == null) {
			setIconImage(getToolkit().getImage("PrileRen.gif"));
		}
		setLocationRelativeTo(null);
	}

	public void showWindow() {
		// Centred again on every show, since the size may have changed after initFrame.
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
