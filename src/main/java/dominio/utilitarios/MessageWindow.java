/*
 * Shows a fixed-size, always-on-top window with a title and a centred message, and the constructor
 * displays it itself.
 */
package dominio.utilitarios;

import dominio.telas.BaseFrame;

public class MessageWindow extends BaseFrame {
    private javax.swing.JLabel messageLabel;

    public MessageWindow(String titulo,String mensagem) {
        // initComponents must run first because it creates messageLabel, which the next lines fill
        // in.
        initComponents();
        setTitle(titulo);
        messageLabel.setText(mensagem);
        showWindow();
    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        messageLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        // A disabled frame takes no keyboard or mouse input, so the window only displays the
        // message.
        setEnabled(false);
        setResizable(false);

        messageLabel.setFont(new java.awt.Font("Microsoft Sans Serif", java.awt.Font.PLAIN, 11));
        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Placeholder text, which the constructor replaces.
        messageLabel.setText("jLabel1");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label stretches with the width from a preferred 299 pixels between default gaps.
        // Vertically it sits 38 pixels below the top, with at least 39 pixels below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(messageLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(38, 38, 38)
                .add(messageLabel)
                .addContainerGap(39, Short.MAX_VALUE))
        );
        pack();
    }

}
