/*
 * Reuses the client list window as a picker for an OrdemServicoGUI. selecionaCliente reads the
 * chosen row's code, loads that client through the inherited clienteDAO, rebuilds the order
 * window's combo, selects the client there and closes this window.
 */
package br.com.os.view;

import br.com.systech.view.gui.Main;
import br.com.systech.view.gui.clientefornecedor.ClienteView;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;

public class ClienteViewSelect extends ClienteView {

    private OrdemServicoGUI ordemServicoGUI;

    public ClienteViewSelect(Main main) {
        super(main);
    }

    /**
     * Sets up the window with an empty GroupLayout; the 800 by 420 minimum size outweighs the
     * 523-wide gap when pack sizes the frame, and setLocationRelativeTo(null) centres it on
     * screen.
     */
    private void initComponents() {

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Clientes");
        this.setMinimumSize(new Dimension(800, 420));
        this.setResizable(false);

        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 523, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 420, Short.MAX_VALUE)
        );

        this.pack();
        this.setLocationRelativeTo(null);
    }

    public void selecionaCliente() {
        // getSelectedRow returns -1 when no row is selected, so the user is warned and the window
        // stays open.
        if (super.tabela.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Por favor, selecione um cliente!");
        } else {
            // Finds the column by the field name "codigo" rather than a fixed index, so the lookup
            // follows the table model's column order.
            String id = super.getTableValue(super.tabela.getSelectedRow(), super.clienteTableModel.getColumnIndex("codigo"));
            cliente = clienteDAO.get(id);
            // Clears the combo, refills it, then selects the client; setOrdemServicoGUI must have been
            // called before, or this throws NullPointerException.
            this.ordemServicoGUI.resetComboDestinatario();
            this.ordemServicoGUI.setComboDestinatario();
            this.ordemServicoGUI.setClienteAoCombo(cliente);
            this.dispose();
        }
    }

    public void setOrdemServicoGUI(OrdemServicoGUI ordemServicoGUI) {
        this.ordemServicoGUI = ordemServicoGUI;
    }
}
