/* Stand-in for the absent ERP's account list window: a table of CONTA with "Selecionar" calling selecionar(). */
package br.com.financeiro.view.conta;

import br.com.financeiro.infra.beans.Conta;
import br.com.financeiro.infra.dao.ContaDAO;
import br.com.systech.view.gui.Main;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class ContaView extends JFrame {

    // Model column 0 holds the account code, column 1 the description.
    protected JTable tabela;

    public ContaView(Main main) {
        DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Código", "Descrição"}, 0) {
            @Override
            public boolean isCellEditable(int linha, int coluna) {
                return false;
            }
        };
        for (Conta conta : new ContaDAO().listar()) {
            modelo.addRow(new Object[]{conta.getCodigo(), conta.getDescricao()});
        }
        tabela = new JTable(modelo);
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabela.setAutoCreateRowSorter(true);
        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && tabela.rowAtPoint(e.getPoint()) != -1) {
                    selecionar();
                }
            }
        });
        JButton botaoSelecionar = new JButton("Selecionar");
        botaoSelecionar.addActionListener(e -> selecionar());

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(botaoSelecionar);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(tabela), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Contas");
        setSize(600, 400);
        setLocationRelativeTo(null);
    }

    // Overridden by the selecting subclasses.
    public void selecionar() {
    }
}
