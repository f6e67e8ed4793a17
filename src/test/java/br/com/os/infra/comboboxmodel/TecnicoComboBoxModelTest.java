/*
 * Runs the same checks against the technician combo model that the process-type model gets. Adding
 * selects the newest item, removing the selected item falls back to the first one, and clear
 * leaves an empty model with no selection. Every change is recorded through a ListDataListener as
 * type:index0..index1 text in eventos, and the test compares that text with the expected sequence.
 */
package br.com.os.infra.comboboxmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import br.com.systech.classes.beans.Cliente;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

class TecnicoComboBoxModelTest {

    /**
     * Four technicians built as Cliente beans with codes 4 to 7. The tests compare selections by
     * identity with assertSame, so the model must hand back these same objects.
     */
    private final Cliente diego = new Cliente(4, "Diego Rocha", true);
    private final Cliente eduardo = new Cliente(5, "Eduardo Alves", true);
    private final Cliente fabio = new Cliente(6, "Fábio Nunes", true);
    private final Cliente gabi = new Cliente(7, "Gabi Reis", true);
    /** Eventos recebidos: tipo (0 alterado, 1 incluído, 2 removido) e intervalo. */
    private final List<String> eventos = new ArrayList<>();

    private TecnicoComboBoxModel modelo(Cliente... itens) {
        // A new ArrayList gives the model a resizable list, because List.of returns an immutable
        // one.
        TecnicoComboBoxModel modelo = new TecnicoComboBoxModel(new ArrayList<>(List.of(itens)));
        modelo.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { anotar(e); }
            public void intervalRemoved(ListDataEvent e) { anotar(e); }
            public void contentsChanged(ListDataEvent e) { anotar(e); }
        });
        return modelo;
    }

    private void anotar(ListDataEvent e) {
        // The type is 0 for a content change, 1 for an insertion and 2 for a removal. Selection
        // changes report -1..-1.
        eventos.add(e.getType() + ":" + e.getIndex0() + ".." + e.getIndex1());
    }

    private static List<Object> itens(TecnicoComboBoxModel modelo) {
        List<Object> itens = new ArrayList<>();
        for (int i = 0; i < modelo.getSize(); i++) {
            itens.add(modelo.getElementAt(i));
        }
        return itens;
    }

    @Test
    void incluiSelecionaEAvisa() {
        TecnicoComboBoxModel modelo = modelo(diego);
        modelo.add(eduardo);
        assertSame(eduardo, modelo.getSelectedItem());
        modelo.addList(List.of(fabio, gabi));
        assertSame(gabi, modelo.getSelectedItem());
        assertEquals(List.of(diego, eduardo, fabio, gabi), itens(modelo));
        modelo.setSelectedIndex(1);
        // add yields an insertion at 1..1 and a change, and addList yields one insertion for 2..3
        // and a change. setSelectedIndex(1) contributes the fifth event.
        assertEquals(List.of("1:1..1", "0:-1..-1", "1:2..3", "0:-1..-1", "0:-1..-1"), eventos);
        assertSame(eduardo, modelo.getSelectedItem());
    }

    @Test
    void removeOSelecionadoELimpaEAvisa() {
        TecnicoComboBoxModel modelo = modelo(diego, eduardo, fabio);
        modelo.setSelectedIndex(1);
        // Clears the events from construction and the first selection, so the list starts with the
        // removal.
        eventos.clear();
        modelo.remove();
        assertEquals(List.of(diego, fabio), itens(modelo));
        // Index 1 was selected and removed, so the first item becomes the selection.
        assertSame(diego, modelo.getSelectedItem());
        assertEquals(List.of(ListDataEvent.INTERVAL_REMOVED + ":1..1", "0:-1..-1"), eventos);
        modelo.clear();
        assertEquals(0, modelo.getSize());
        assertNull(modelo.getSelectedItem());
        // Skips the two events from remove. clear reports a single removal of both remaining rows,
        // 0..1, and then the selection change to null.
        assertEquals(List.of(ListDataEvent.INTERVAL_REMOVED + ":0..1", "0:-1..-1"), eventos.subList(2, 4));
        TecnicoComboBoxModel unico = modelo(eduardo);
        // A one-item model emptied by remove has no selection left.
        unico.remove();
        assertEquals(0, unico.getSize());
        assertNull(unico.getSelectedItem());
    }

}
