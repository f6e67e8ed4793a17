/* Stand-in for the absent ERP's payment type combo model; the first entry starts selected. */
package br.com.nfe.classes.comboboxmodel;

import br.com.nfe.classes.beans.TipoPagamento;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class TipoPagamentoComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

    private final List<TipoPagamento> lista;
    private TipoPagamento selectedItem;

    public TipoPagamentoComboBoxModel(List<TipoPagamento> lista) {
        this.lista = lista;
        if (!this.lista.isEmpty()) {
            this.setSelectedItem(this.lista.get(0));
        }
    }

    @Override
    public Object getElementAt(int index) {
        return this.lista.get(index);
    }

    @Override
    public int getSize() {
        return this.lista.size();
    }

    @Override
    public Object getSelectedItem() {
        return this.selectedItem;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        this.selectedItem = (TipoPagamento) anItem;
        // Same notice as DefaultComboBoxModel, so the combo repaints its selection.
        this.fireContentsChanged(this, -1, -1);
    }

    public List<TipoPagamento> getListTipoPagamento() {
        return lista;
    }
}
