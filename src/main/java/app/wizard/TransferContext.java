/*
 * Carries the data a RecordSelectDialog works with: the table, columns, label, session and
 * selected value, plus the owner frame and modality used to build that dialog.
 */
package app.wizard;

import java.awt.Frame;
import java.util.Vector;

import dominio.banco.Conexao;
import prileren.ColumnInfo;
import prileren.TableRef;

public class TransferContext {
	private TableRef table;
	private Vector<ColumnInfo> columns;
	private String label;

	private RecordSelectDialog worker;

	private Frame frame;
	private Conexao session;
	private boolean modal;

	private Object selectedValue;

	public TransferContext(Frame frame, boolean modal) {
		setFrame(frame);
		setModal(modal);
	}

	/**
	 * Passes the frame and modal flag set by the constructor, together with this context itself;
	 * calling again replaces the previous worker.
	 */
	public void createWorker() {
		worker = new RecordSelectDialog(getFrame(), isModal(), this);
	}

	public TableRef getTable() {
		return table;
	}

	public void setTable(TableRef p) {
		table = p;
	}

	public Vector<ColumnInfo> getColumns() {
		return columns;
	}

	public void setColumns(Vector<ColumnInfo> v) {
		columns = v;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String s) {
		label = s;
	}

	public Frame getFrame() {
		return frame;
	}

	public void setFrame(Frame f) {
		frame = f;
	}

	public boolean isModal() {
		return modal;
	}

	public void setModal(boolean b) {
		modal = b;
	}

	public Conexao getSession() {
		return session;
	}

	public void setSession(Conexao c) {
		session = c;
	}

	public Object getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(Object o) {
		selectedValue = o;
	}
}
