/*
 * Main window that lists service orders from OrdemServicoDAO in a sortable, single-selection
 * table. New opens OrdemServicoGUI with an empty OrdemServico. Alterar and Faturar parcial first
 * reload the selected order from the database by its code, then open OrdemServicoGUI or
 * FaturarParcialGUI with it. The windows it opens can reach the window's DAO and the Main
 * reference through its getters.
 */
package br.com.os.view;

import br.com.biblioteca.BibliotecaComponents;
import br.com.os.infra.beans.OrdemServico;
import br.com.os.infra.dao.OrdemServicoDAO;
import br.com.os.infra.tablemodel.OrdemServicoTableModel;
import br.com.os.view.faturarparcial.FaturarParcialGUI;
import br.com.systech.view.gui.Main;

import javax.swing.JFrame;

/**
 * Lista das ordens de serviço, de onde se abre o cadastro (novo ou alteração) e o faturamento
 * parcial.
 */
public class OrdemServicoView extends JFrame {

    /**
     * Not used here; it is passed on through getMain, which FaturarParcialGUI uses to open its
     * account selection views.
     */
    private final Main main;
    /**
     * A single DAO instance, created here and also used by FaturarParcialGUI through
     * getOrdemServicoDAO.
     */
    private final OrdemServicoDAO ordemServicoDAO;
    private final OrdemServicoTableModel ordemServicoTableModel;

    public OrdemServicoView(Main main) {
        this.main = main;
        this.ordemServicoDAO = new OrdemServicoDAO();
        this.ordemServicoTableModel = new OrdemServicoTableModel();
        initComponents();
        BibliotecaComponents.setIcon(this);
        // Loading runs after initComponents because the table model is bound to the JTable there.
        carregarDados();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        scroll = new javax.swing.JScrollPane();
        tabela = new javax.swing.JTable();
        novo = new javax.swing.JButton();
        alterar = new javax.swing.JButton();
        faturarParcial = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Ordens de Serviço");
        setMinimumSize(new java.awt.Dimension(989, 500));

        tabela.setModel(ordemServicoTableModel);
        // With the auto row sorter, view order can differ from model order, so reads go through
        // convertRowIndexToModel.
        tabela.setAutoCreateRowSorter(true);
        tabela.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scroll.setViewportView(tabela);

        novo.setText("Novo");
        novo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                novoActionPerformed(evt);
            }
        });

        alterar.setText("Alterar");
        alterar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                alterarActionPerformed(evt);
            }
        });

        faturarParcial.setText("Faturar parcial");
        faturarParcial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                faturarParcialActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scroll)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(novo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(alterar)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(faturarParcial)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scroll, javax.swing.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(novo)
                    .addComponent(alterar)
                    .addComponent(faturarParcial))
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    // Nova ordem
    private void novoActionPerformed(java.awt.event.ActionEvent evt) {
        // The third argument is false here and true when altering an existing order.
        new OrdemServicoGUI(this, new OrdemServico(), false).setVisible(true);
    }

    // Alterar ordem
    private void alterarActionPerformed(java.awt.event.ActionEvent evt) {
        // Null means no row was selected; the user has already been warned.
        OrdemServico ordemServico = getOrdemServicoSelecionada();
        if (ordemServico != null) {
            new OrdemServicoGUI(this, ordemServico, true).setVisible(true);
        }
    }

    // Faturar parcial
    private void faturarParcialActionPerformed(java.awt.event.ActionEvent evt) {
        OrdemServico ordemServico = getOrdemServicoSelecionada();
        if (ordemServico != null) {
            new FaturarParcialGUI(this, ordemServico).setVisible(true);
        }
    }
    // </editor-fold>

    /**
     * Carrega do banco a ordem inteira da linha selecionada, ou avisa e devolve null sem seleção.
     */
    private OrdemServico getOrdemServicoSelecionada() {
        // -1 is JTable's value for no selected row.
        if (tabela.getSelectedRow() == -1) {
            BibliotecaComponents.alert(this, "Por favor, selecione um registro!");
            return null;
        }
        // The code is read from the model row under the sorted view row (for example view row 0
        // may be model row 5), using the column looked up by the name "codigo".
        Object codigo = ordemServicoTableModel.getValueAt(tabela.convertRowIndexToModel(tabela.getSelectedRow()), ordemServicoTableModel.getColumnIndex("codigo"));
        // The code is passed as a String, so the opened window gets the order read from the
        // database rather than the data shown in the table row.
        return ordemServicoDAO.get(String.valueOf(codigo));
    }

    public void carregarDados() {
        // The full DAO list is handed to the table model; this method is public, so other code can
        // trigger a reload.
        ordemServicoTableModel.addList(ordemServicoDAO.listar());
    }

    public OrdemServicoDAO getOrdemServicoDAO() {
        return ordemServicoDAO;
    }

    public Main getMain() {
        return main;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Fields">
    // Variables declaration - do not modify
    private javax.swing.JButton alterar;
    private javax.swing.JButton faturarParcial;
    private javax.swing.JButton novo;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTable tabela;
    // End of variables declaration
    // </editor-fold>
}
