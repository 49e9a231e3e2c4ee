/*
 * Form panel that asks for three text values, an origin serial, a destination serial and a key,
 * each a label beside a text field under an introductory line. The getters return the fields'
 * current text and the setters replace it with no validation, so callers decide when the values
 * are read and whether they are acceptable.
 */
package app.wizard;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import dominio.telas.BasePanel;

public class SerialDataPanel extends BasePanel {

	public SerialDataPanel() {
		initComponents();
	}

	/**
	 * All components are created before the layout is built, because the GroupLayout groups below
	 * reference them directly.
	 */
	private void initComponents() {

		introLabel = new JLabel();
		keyField = new JTextField();
		keyLabel = new JLabel();
		destinationSerialField = new JTextField();
		originSerialField = new JTextField();
		destinationSerialLabel = new JLabel();
		originSerialLabel = new JLabel();

		// A 1-pixel top line in the look-and-feel "window" colour separates the form from whatever
		// sits above it.
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));

		introLabel.setText("Para prosseguir \u00e9 necess\u00e1rio informar os seguintes dados:");

		keyLabel.setText("Chave");

		destinationSerialLabel.setText("N\u00ba s\u00e9rie destino");

		originSerialLabel.setText("N\u00ba s\u00e9rie origem");

		GroupLayout panelLayout = new GroupLayout(this);
		setLayout(panelLayout);
		// Horizontally the intro label sits alone with a stretchable gap of at least 100 after it.
		// Below it, a column holding the two serial labels is followed by a column of the three
		// fields, each preferring 300 pixels and growing with the panel. The key label sits
		// directly in the outer group at the leading edge rather than in the label column, so its
		// field's left edge is still set by the wider serial labels.
		panelLayout
				.setHorizontalGroup(panelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								panelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												panelLayout
														.createParallelGroup(GroupLayout.LEADING)
														.add(
																panelLayout
																		.createSequentialGroup()
																		.add(introLabel)
																		.addPreferredGap(LayoutStyle.RELATED, 100,
																				Short.MAX_VALUE))
														.add(
																GroupLayout.TRAILING,
																panelLayout
																		.createSequentialGroup()
																		.add(
																				panelLayout
																						.createParallelGroup(GroupLayout.LEADING)
																						.add(destinationSerialLabel)
																						.add(originSerialLabel))
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(
																				panelLayout
																						.createParallelGroup(GroupLayout.LEADING)
																						.add(
																								GroupLayout.TRAILING,
																								keyField,
																								GroupLayout.DEFAULT_SIZE,
																								300, Short.MAX_VALUE)
																						.add(
																								GroupLayout.TRAILING,
																								destinationSerialField,
																								GroupLayout.DEFAULT_SIZE,
																								300, Short.MAX_VALUE)
																						.add(
																								GroupLayout.TRAILING,
																								originSerialField,
																								GroupLayout.DEFAULT_SIZE,
																								300, Short.MAX_VALUE)))
														.add(keyLabel)).addContainerGap()));
		// Vertically: container gap, intro label, a fixed 21-pixel gap, then the origin,
		// destination and key rows in that order, each label baseline-aligned with its field, and
		// a bottom gap of at least 181 pixels that takes any extra height.
		panelLayout
				.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.LEADING).add(
						panelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(introLabel)
								.add(21, 21, 21)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(originSerialLabel)
												.add(originSerialField, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(destinationSerialLabel)
												.add(destinationSerialField, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(keyLabel)
												.add(keyField, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(181, Short.MAX_VALUE)));
	}

	/**
	 * Returns the field's text as typed, without trimming.
	 */
	public String getOriginSerial() {
		return originSerialField.getText();
	}

	public String getDestinationSerial() {
		return destinationSerialField.getText();
	}

	public String getKey() {
		return keyField.getText();
	}

	public void setOriginSerial(String serial) {
		originSerialField.setText(serial);
	}

	public void setDestinationSerial(String serial) {
		destinationSerialField.setText(serial);
	}

	public void setKey(String serial) {
		keyField.setText(serial);
	}

	private JLabel		originSerialLabel;
	private JLabel		destinationSerialLabel;
	private JLabel		keyLabel;
	private JLabel		introLabel;
	private JTextField	keyField;
	private JTextField	destinationSerialField;
	private JTextField	originSerialField;
}
