/* Stand-in for the absent ERP's client list window; changeView() turns it into a picker calling selecionaCliente(). */
package br.com.systech.view.gui.clientefornecedor;

import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.dao.ClienteDAO;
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

public class ClienteView extends JFrame {

    protected JTable tabela;
    protected ClienteTableModel clienteTableModel;
    protected Cliente cliente;
    protected ClienteDAO clienteDAO;

    private final JButton selecionar = new JButton("Selecionar");
    private boolean modoSelecao;

    public ClienteView(Main main) {
        clienteDAO = new ClienteDAO();
        clienteTableModel = new ClienteTableModel(clienteDAO.listarClientes());
        tabela = new JTable(clienteTableModel);
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns stay in model order, so getTableValue can take a model column index.
        tabela.getTableHeader().setReorderingAllowed(false);
        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (modoSelecao && e.getClickCount() == 2 && tabela.rowAtPoint(e.getPoint()) != -1) {
                    selecionaCliente();
                }
            }
        });
        selecionar.setVisible(false);
        selecionar.addActionListener(e -> selecionaCliente());

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(selecionar);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(tabela), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Clientes");
        setSize(800, 420);
        setLocationRelativeTo(null);
    }

    public String getTableValue(int row, int column) {
        return String.valueOf(tabela.getValueAt(row, column));
    }

    // Picker mode: shows "Selecionar"; the button and a double click call selecionaCliente().
    public void changeView() {
        modoSelecao = true;
        selecionar.setVisible(true);
    }

    // Overridden by the selecting subclasses.
    public void selecionaCliente() {
    }
}
