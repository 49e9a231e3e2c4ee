/*
 * First wizard step: shows an ExportModePanel inside a WizardPanel so the user picks a mode, then
 * hands off to OdbcConnectionFrame. The mode is read from and written back to the shared
 * AppState.instance. The window stores itself in the static instance field so AppState.showChooser
 * can reach it after construction.
 */
package app.wizard;

import static dominio.licenca.AppPaths.AppSession;

import java.awt.EventQueue;

public class ActionChooserWindow extends MainFrame {
	public ExportModePanel selector;

	public static ActionChooserWindow instance;
	private WizardPanel content;

	public ActionChooserWindow() {
		// initLayout must run first because it creates content, which the following lines use.
		initLayout();
		instance = this;
		initFrame();
		selector = new ExportModePanel();
		content.setBackVisible(false);
		content.setCallbacks(getCallbacks());
		content.addPanel(selector);
		content.setMainMessage("Escolha a opção desejada");
		content.setAuxMessage("Qual ação será executada ?");
		// Auto-run forces mode 2 only once, because the flag is cleared; later choosers fall back
		// to the stored mode.
		if (AppState.instance.isAutoRun()) {
			selector.setMode(2);
			AppState.instance.setAutoRun(false);
		} else {
			selector.setMode(AppState.instance.getMode());
		}
	}

	private void initLayout() {
		content = new WizardPanel();
		setResizable(false);
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(content, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
						org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(content, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
		pack();
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new ActionChooserWindow().setVisible(true);
			}
		});
	}

	@Override
	public int goNext() {
		AppState.instance.setMode(selector.getMode());
		OdbcConnectionFrame next = new OdbcConnectionFrame();
		// The next frame takes this window's bounds so the wizard stays in place; under launch
		// mode 3 it stays hidden and advances by itself.
		next.setBounds(getBounds());
		if (AppSession.getLaunchMode() == 3) {
			next.setVisible(false);
			next.goNext();
		} else
			next.setVisible(true);
		dispose();
		return 1;
	}
}
