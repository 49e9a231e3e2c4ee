package app.wizard;

import java.awt.Frame;
import java.util.Vector;

import dominio.banco.Conexao;
import prileren.ColumnInfo;
import prileren.TableRef;

public class TransferContext {
	private TableRef profile;
	private Vector<ColumnInfo> items;
	private String label;

	private RecordSelectDialog worker;

	private Frame frame;
	private Conexao session;
	private boolean ready;

	private Object data;

	public TransferContext(Frame frame, boolean ready) {
		setFrame(frame);
		setReady(ready);
	}

	public void createWorker() {
		worker = new RecordSelectDialog(getFrame(), isReady(), this);
	}

	public TableRef getProfile() {
		return profile;
	}

	public void setProfile(TableRef p) {
		profile = p;
	}

	public Vector<ColumnInfo> getItems() {
		return items;
	}

	public void setItems(Vector<ColumnInfo> v) {
		items = v;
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

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean b) {
		ready = b;
	}

	public Conexao getSession() {
		return session;
	}

	public void setSession(Conexao c) {
		session = c;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object o) {
		data = o;
	}
}
