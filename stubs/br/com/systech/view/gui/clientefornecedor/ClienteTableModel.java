/* Stand-in for the absent ERP's client table model: columns codigo ("Código") and nome ("Nome"). */
package br.com.systech.view.gui.clientefornecedor;

import br.com.systech.classes.beans.Cliente;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ClienteTableModel extends AbstractTableModel {

    private static final String[] COLUNAS = {"codigo", "nome"};
    private static final String[] DESCRICAO_COLUNAS = {"Código", "Nome"};

    private final List<Cliente> clientes;

    public ClienteTableModel(List<Cliente> clientes) {
        this.clientes = clientes;
    }

    @Override
    public int getRowCount() {
        return clientes.size();
    }

    @Override
    public int getColumnCount() {
        return COLUNAS.length;
    }

    @Override
    public String getColumnName(int coluna) {
        return DESCRICAO_COLUNAS[coluna];
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        Cliente cliente = clientes.get(linha);
        return coluna == 0 ? cliente.getCodigo() : cliente.getNome();
    }

    // Index of the column with that field name, or -1.
    public int getColumnIndex(String campo) {
        return Arrays.asList(COLUNAS).indexOf(campo);
    }
}
