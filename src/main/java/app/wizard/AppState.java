package app.wizard;

import static dominio.licenca.AppPaths.AppSession;

import java.awt.Rectangle;
import java.util.Vector;

import dominio.banco.Conexao;
import dominio.licenca.Empresa;
import dominio.licenca.EmpresaStore;

public class AppState implements AppConstants {
	private String message = "";
	private int mode;
	private Conexao session = null;
	private Vector<Empresa> companies;

	private Vector<String> errors;

	private EmpresaStore selection;
	private Rectangle bounds = null;
	public static AppState instance;
	private boolean busy = false;

	private boolean autoRun;
	private boolean ready;
	private boolean cancelled;
	private boolean closing;
	private boolean exporting;
	private boolean tableSelected;
	private boolean validated;

	private String targetPath;
	private String sourcePath;
	private String outputPath;

	public AppState() {
		instance = this;
		setErrors(new Vector<>());
		setSelection(new EmpresaStore());

		clearCompanies();
		setAutoRun(false);
		setMode(1);
		new ActionChooserWindow().setVisible(true);
	}

	public AppState(int i) {
		instance = this;
		setErrors(new Vector<>());

		setSelection(new EmpresaStore());

		clearCompanies();
		setAutoRun(false);
		setMode(i);
	}

	public void showChooser() {
		new ActionChooserWindow();
		if (AppSession.getLaunchMode() == 3) {
			ActionChooserWindow.instance.setVisible(false);
			ActionChooserWindow.instance.goNext();
		} else {
			ActionChooserWindow.instance.setVisible(true);
		}
	}

	public void reset() {
		setBusy(false);
		clearCompanies();
		setReady(false);
		setCancelled(false);
		setClosing(true);
		setMessage("");
	}

	public void clearCompanies() {
		setCompanies(new Vector<Empresa>());
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String s) {
		message = s;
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

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean b) {
		busy = b;
	}

	public Vector<String> getErrors() {
		return errors;
	}

	public void setErrors(Vector<String> v) {
		errors = v;
	}

	public EmpresaStore getSelection() {
		return selection;
	}

	public void setSelection(EmpresaStore t) {
		selection = t;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean b) {
		ready = b;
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

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean b) {
		cancelled = b;
	}

	public boolean isClosing() {
		return closing;
	}

	public void setClosing(boolean b) {
		closing = b;
	}

	public boolean isExporting() {
		return exporting;
	}

	public void setExporting(boolean b) {
		exporting = b;
	}

	public boolean isTableSelected() {
		return tableSelected;
	}

	public void setTableSelected(boolean b) {
		tableSelected = b;
	}

	public boolean isValidated() {
		return validated;
	}

	public void setValidated(boolean b) {
		validated = b;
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

	public int applySelection(String s) {
		EmpresaStore d = new EmpresaStore();
		d.load(s);
		setSelection(d);
		return 1;
	}

	public int collectSelection() {
		EmpresaStore d = new EmpresaStore();
		d.setEmpresas(getSelection().getEmpresas());
		d.save(AppSession.getSelectionPath());
		d.setEmpresas(getCompanies());
		d.save(AppSession.getFilePath());
		return 1;
	}

	public boolean containsCode(int i) {
		for (int index = 0; index < getCompanies().size(); index++)
			if (((Empresa) getCompanies().get(index)).getCodigo() == i)
				return true;
		return false;

	}
}
