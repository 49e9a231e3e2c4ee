package dominio.utilitarios;

import java.awt.Image;

import javax.swing.JFrame;

// Stand-in owner for a dialog whose parent frame is hidden (ErrorDialog.toVisibleFrame); never shown itself
public class HostFrame extends JFrame {

	public HostFrame(String title, Image icon) {
		// Sets the title and icon without sizing or showing the frame.
		super(title);
		setIconImage(icon);
	}
}
