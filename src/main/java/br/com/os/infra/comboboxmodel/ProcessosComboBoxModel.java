/*
 * Backs a Swing combo box with a list of TipoOrdemServico and one selected entry. The list passed
 * in is held and changed in place, not copied. Each mutator changes the list first, then fires the
 * matching list event, then moves the selection, so listeners see the new rows before the
 * selection change.
 */
package br.com.os.infra.comboboxmodel;

import br.com.os.infra.beans.TipoOrdemServico;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class ProcessosComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

    private List<TipoOrdemServico> lista;
    private TipoOrdemServico selectedItem;

    private static final int FIRSTINDEX = 0;

    /**
     * The list must be non-null; when it has entries index 0 starts selected, otherwise the
     * selection stays null.
     */
    public ProcessosComboBoxModel(List<TipoOrdemServico> lista) {
        this.lista = lista;
        if (!this.lista.isEmpty()) {
            setSelectedItem(this.lista.get(FIRSTINDEX));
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
        // Only a TipoOrdemServico or null passes the cast, and null clears the selection. The
        // -1,-1 range is how Swing's DefaultComboBoxModel reports a selection change.
        this.selectedItem = (TipoOrdemServico) anItem;
        this.fireContentsChanged(this, -1, -1);
    }

    public void setSelectedIndex(int index) {
        this.setSelectedItem(this.lista.get(index));
    }

    public void add(TipoOrdemServico tipoOrdemServico) {
        this.lista.add(tipoOrdemServico);
        this.fireIntervalAdded(this, this.getSize() - 1, this.getSize() - 1);
        this.setSelectedItem(this.lista.get(this.getSize() - 1));
    }

    public void addList(List<TipoOrdemServico> tiposOrdemServico) {
        // The old size is taken first because it is the first new row: 3 entries plus 2 added fire
        // 3..4 and select index 4.
        int primeiraLinha = this.getSize();
        this.lista.addAll(tiposOrdemServico);
        this.fireIntervalAdded(this, primeiraLinha, primeiraLinha + tiposOrdemServico.size() - 1);
        this.setSelectedItem(this.lista.get(this.getSize() - 1));
    }

    public void remove() {
        int linha = this.lista.indexOf(this.getSelectedItem());
        this.lista.remove(this.getSelectedItem());
        this.fireIntervalRemoved(this, linha, linha);
        // After removal the first entry is selected, or nothing when the list is now empty.
        this.setSelectedItem(this.lista.isEmpty() ? null : this.lista.get(FIRSTINDEX));
    }

    public void clear() {
        // Read before clearing, since the size is 0 afterwards: 5 entries fire the range 0..4.
        int ultimaLinha = this.getSize() - 1;
        this.lista.clear();
        this.fireIntervalRemoved(this, FIRSTINDEX, ultimaLinha);
        this.setSelectedItem(null);
    }

}
