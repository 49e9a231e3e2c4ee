/*
 * Main window of the export/import wizard. The constructor builds a frame with absolute
 * positioning and picks its title and icon from the launch mode and test mode. It then stores
 * callbacks that send back, next and cancel to this frame. Back and next just return 1. Cancel,
 * which the window's close box also reaches, asks for confirmation, stops any running session held
 * in AppState and disposes the frame. launch creates and shows the frame on the Swing event
 * thread.
 */
package app.wizard;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import dominio.licenca.ExportImportSupportResources;
import dominio.licenca.AppPaths.AppSession;
import dominio.telas.BaseFrame;
import prileren.RulesLoader;

public class MainFrame extends BaseFrame implements ExportImportSupportResources {

	public MainFrame() {

		initComponents();
		// app type 3 is the support utility
		if (AppSession.getLaunchMode() == 3) {
			updateSupportTitle();
		} else {

			String title = "Exemplo Exporta/Importa v3.5";
			// An empty version string leaves the base title as it is; any other value is appended
			// after " - ".
			String rulesVersion = getRulesVersion();
			if (!rulesVersion.equalsIgnoreCase(""))
				title = title + " - " + rulesVersion;
			if (AppSession.isTestMode())
				title = title + " - Modo Teste";
			setWindowTitle(title);
		}
		String windowIcon = "";
		// In launch mode 3 the icon is read from a PNG file in the session's base directory,
		// joined with a backslash; other modes load the GIF through the toolkit as a file path.
		if (AppSession.getLaunchMode() == 3) {
			windowIcon = AppSession.getBaseDirectory() + "\\" + "UtilitarioExportacaoSuporte.png";
			setIconImage((new ImageIcon(windowIcon)).getImage());
		} else {
			setWindowIcon("PrileRen.gif");
		}
		// getCallbacks hands out this object, which forwards to goBack, goNext and
		// cancelWithClose, so changing those methods changes what the wizard does.
		setCallbacks(createCallbacks());
	}

	public String getRulesVersion() {
		return new RulesLoader().getRulesVersion();
	}

	public void updateSupportTitle() {

		String str;
		// Mode 1 selects the export wording; any other value gets the import wording.
		if (AppState.instance.getMode() == 1)
			str = "Exportar Informa\u00e7\u00f5es para Apoio do Suporte";
		else
			str = "Importar Informa\u00e7\u00f5es para Apoio do Suporte";
		if (AppSession.isTestMode())
			str = str + " - Modo Teste";
		setWindowTitle(str);
	}

	public void setWindowTitle(String s) {
		setTitle(s);
	}

	public void setWindowIcon(String s) {
		setIconImage(getToolkit().getImage(s));
	}

	private WizardCallbacks createCallbacks() {
		return new WizardCallbacks() {

			@Override
			public int back() {
				return goBack();
			}

			@Override
			public int next() {
				return goNext();
			}

			@Override
			public int cancel() {
				return cancelWithClose();
			}
		};
	}

	public int goBack() {
		return 1;
	}

	public int goNext() {
		return 1;
	}

	public int cancelWithClose() {
		return confirmCancel(true);
	}

	/**
	 * Stops the session only when one exists and reports itself running; the result is 1 in every
	 * case.
	 */
	public int abortOperation() {

		if (AppState.instance.getSession() != null)
			if (AppState.instance.getSession().isRunning()) {
				AppState.instance.getSession().stop();
			}
		return 1;
	}

	/**
	 * Returns 0 when the user answers Yes, after aborting the session and, if close is true,
	 * disposing the frame. Returns 1 for No or when the dialog is closed without an answer.
	 */
	public int confirmCancel(boolean close) {

		String message;
		if (AppSession.getLaunchMode() == 3) {
			if (AppState.instance.getMode() == 1)
				message = "Deseja cancelar a exporta\u00e7\u00e3o das informa\u00e7\u00f5es para apoio do suporte?";
			else
				message = "Deseja cancelar a importa\u00e7\u00e3o das informa\u00e7\u00f5es do cliente para an\u00e1lise?";
		} else {
			message = "Deseja cancelar o processo?";
		}

		if (JOptionPane.showConfirmDialog(null, message, "Aviso", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			abortOperation();
			if (close)
				dispose();
			return 0;
		} else {
			return 1;
		}
	}

	private void initComponents() {
		getContentPane().setLayout(null);
		// The close box does nothing by itself; windowClosing sends it through cancelWithClose, so
		// the frame closes only after the user confirms.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(null);
		addWindowListener(new WindowAdapter() {

			public void windowClosed(WindowEvent evt) {
				onWindowClosed(evt);
			}

			public void windowClosing(WindowEvent evt) {
				onWindowClosing(evt);
			}
		});
		pack();
	}

	private void onWindowClosed(WindowEvent evt) {
	}

	private void onWindowClosing(WindowEvent evt) {
		cancelWithClose();
	}

	public static void launch(String args[]) {
		EventQueue.invokeLater(new Runnable() {

			public void run() {
				MainFrame main = new MainFrame();
				main.setVisible(true);
			}
		});
	}

	public WizardCallbacks getCallbacks() {
		return callbacks;
	}

	public void setCallbacks(WizardCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	private WizardCallbacks	callbacks;
}
