/*
 * Holds the wizard's shared state: the chosen mode, the connection name and session, the company
 * lists, the configured tables, and the exclusion and export flags and paths. Every constructor
 * stores itself in the static instance, so the windows read whichever object was built last.
 * Company selections are written to and read from files through EmpresaStore.
 */
package app.wizard;

import static dominio.licenca.AppPaths.AppSession;

import java.awt.Rectangle;
import java.util.Vector;

import dominio.banco.Conexao;
import dominio.licenca.Empresa;
import dominio.licenca.EmpresaStore;

public class AppState implements AppConstants {
	private String connectionName = "";
	private int mode;
	private Conexao session = null;
	private Vector<Empresa> companies;

	private Vector<String> configuredTables;

	private EmpresaStore selection;
	private Rectangle bounds = null;
	/**
	 * Set by each constructor; the windows reach the state only through this field, so it must be
	 * assigned before any of them is created.
	 */
	public static AppState instance;
	private boolean tablesLoaded = false;

	private boolean autoRun;
	private boolean honorariosExcluded;
	private boolean protocoloExcluded;
	private boolean pontoExcluded;
	private boolean exportPayroll;
	private boolean exportAccounting;
	private boolean exportWriting;

	private String targetPath;
	private String sourcePath;
	private String outputPath;

	/**
	 * Sets the defaults (mode 1, no auto-run, empty lists) and then opens the chooser window at
	 * once. The instance is assigned first because that window reads AppState.instance in its
	 * constructor.
	 */
	public AppState() {
		instance = this;
		setConfiguredTables(new Vector<>());
		setSelection(new EmpresaStore());

		clearCompanies();
		setAutoRun(false);
		setMode(1);
		new ActionChooserWindow().setVisible(true);
	}

	/**
	 * Same defaults as the no-argument constructor, but with the given mode and without opening
	 * any window.
	 */
	public AppState(int i) {
		instance = this;
		setConfiguredTables(new Vector<>());

		setSelection(new EmpresaStore());

		clearCompanies();
		setAutoRun(false);
		setMode(i);
	}

	public void showChooser() {
		// The constructor assigns ActionChooserWindow.instance, which is then used to show the
		// window or, under launch mode 3, to skip it by calling goNext directly.
		new ActionChooserWindow();
		if (AppSession.getLaunchMode() == 3) {
			ActionChooserWindow.instance.setVisible(false);
			ActionChooserWindow.instance.goNext();
		} else {
			ActionChooserWindow.instance.setVisible(true);
		}
	}

	public void reset() {
		setTablesLoaded(false);
		clearCompanies();
		setHonorariosExcluded(false);
		setProtocoloExcluded(false);
		// Unlike the other two exclusion flags, the ponto flag resets to true.
		setPontoExcluded(true);
		setConnectionName("");
	}

	public void clearCompanies() {
		setCompanies(new Vector<Empresa>());
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String s) {
		connectionName = s;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int i) {
		mode = i;
	}

	public Conexao getSession() {
		return session;
	}

	public void setSession(Conexao c) {
		session = c;
	}

	public Vector<Empresa> getCompanies() {

		return companies;
	}

	public void setCompanies(Vector<Empresa> v) {
		companies = v;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle r) {
		bounds = r;
	}

	public boolean isTablesLoaded() {
		return tablesLoaded;
	}

	public void setTablesLoaded(boolean b) {
		tablesLoaded = b;
	}

	public Vector<String> getConfiguredTables() {
		return configuredTables;
	}

	public void setConfiguredTables(Vector<String> v) {
		configuredTables = v;
	}

	public EmpresaStore getSelection() {
		return selection;
	}

	public void setSelection(EmpresaStore t) {
		selection = t;
	}

	public boolean isHonorariosExcluded() {
		return honorariosExcluded;
	}

	public void setHonorariosExcluded(boolean b) {
		honorariosExcluded = b;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(String s) {
		outputPath = s;
	}

	public boolean isAutoRun() {
		return autoRun;
	}

	public void setAutoRun(boolean b) {
		autoRun = b;
	}

	public boolean isProtocoloExcluded() {
		return protocoloExcluded;
	}

	public void setProtocoloExcluded(boolean b) {
		protocoloExcluded = b;
	}

	public boolean isPontoExcluded() {
		return pontoExcluded;
	}

	public void setPontoExcluded(boolean b) {
		pontoExcluded = b;
	}

	public boolean isExportPayroll() {
		return exportPayroll;
	}

	public void setExportPayroll(boolean b) {
		exportPayroll = b;
	}

	public boolean isExportAccounting() {
		return exportAccounting;
	}

	public void setExportAccounting(boolean b) {
		exportAccounting = b;
	}

	public boolean isExportWriting() {
		return exportWriting;
	}

	public void setExportWriting(boolean b) {
		exportWriting = b;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String s) {
		targetPath = s;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String s) {
		sourcePath = s;
	}

	/**
	 * Replaces the current selection with a store loaded from path s; always returns 1.
	 */
	public int applySelection(String s) {
		EmpresaStore d = new EmpresaStore();
		d.load(s);
		setSelection(d);
		return 1;
	}

	public int collectSelection() {
		// One store is reused for two saves: first the selected companies go to the selection
		// path, then the full company list goes to the session file path. Always returns 1.
		EmpresaStore d = new EmpresaStore();
		d.setEmpresas(getSelection().getEmpresas());
		d.save(AppSession.getSelectionPath());
		d.setEmpresas(getCompanies());
		d.save(AppSession.getFilePath());
		return 1;
	}

	/**
	 * Linear scan of the companies by code; an empty list gives false.
	 */
	public boolean containsCode(int i) {
		for (int index = 0; index < getCompanies().size(); index++)
			if (getCompanies().get(index).getCodigo() == i)
				return true;
		return false;

	}
}
