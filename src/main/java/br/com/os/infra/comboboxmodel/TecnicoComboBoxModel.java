/*
 * Feeds a Swing combo box from a list of Cliente and tracks the selected one. Mutations go
 * straight to the list given to the constructor, which getTecnicos hands back as the same
 * instance. After each change the list event is fired before the selection is moved.
 */
package br.com.os.infra.comboboxmodel;

import br.com.systech.classes.beans.Cliente;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class TecnicoComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

    private List<Cliente> lista;
    private Cliente selectedItem;

    private final static int FIRSTINDEX = 0;

    /**
     * The list must not be null; a non-empty one starts with its first entry selected.
     */
    public TecnicoComboBoxModel(List<Cliente> lista) {
        this.lista = lista;
        if (!this.lista.isEmpty()) {
            this.setSelectedItem(this.lista.get(FIRSTINDEX));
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
        // Anything other than a Cliente fails the cast, while null is accepted and clears the
        // selection; the -1,-1 range marks a selection change, as in DefaultComboBoxModel.
        this.selectedItem = (Cliente) anItem;
        this.fireContentsChanged(this, -1, -1);
    }

    public void setSelectedIndex(int index) {
        this.setSelectedItem(this.lista.get(index));
    }

    public void add(Cliente newTecnico) {
        this.lista.add(newTecnico);
        // The new row is the last one, so both ends of the interval are size-1, and that row
        // becomes the selection.
        this.fireIntervalAdded(this, this.getSize() - 1, this.getSize() - 1);
        this.setSelectedItem(this.lista.get(this.getSize() - 1));
    }

    public void addList(List<Cliente> newList) {
        // The old size marks where the appended rows begin: with 4 entries and 3 new ones, rows
        // 4..6 are announced and index 6 is selected.
        int primeiraLinha = this.getSize();
        this.lista.addAll(newList);
        this.fireIntervalAdded(this, primeiraLinha, primeiraLinha + newList.size() - 1);
        this.setSelectedItem(this.lista.get(this.getSize() - 1));
    }

    public void remove() {
        // Removes by equals on the current selection, then reselects index 0, or nothing when
        // nothing remains.
        int linha = this.lista.indexOf(this.getSelectedItem());
        this.lista.remove(this.getSelectedItem());
        this.fireIntervalRemoved(this, linha, linha);
        this.setSelectedItem(this.lista.isEmpty() ? null : this.lista.get(FIRSTINDEX));
    }

    public void clear() {
        // Must be taken before clear(), which leaves the size at 0; 2 entries give the removed
        // range 0..1.
        int ultimaLinha = this.getSize() - 1;
        this.lista.clear();
        this.fireIntervalRemoved(this, FIRSTINDEX, ultimaLinha);
        this.setSelectedItem(null);
    }

    /**
     * Returns the live backing list, so edits made through it skip the model's events.
     */
    public List<Cliente> getTecnicos() {
        return lista;
    }

}
