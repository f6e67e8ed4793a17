/*
 * Checks that the process-type combo model selects each item it adds, moves the selection to the
 * first item when the selected one is removed, and ends empty with no selection after clear. It
 * also checks that every change reaches the list listeners with the expected event type and index
 * range. Each test builds a fresh model over the given types and attaches a listener that writes
 * every event into the shared eventos list as type:index0..index1 text. The expected lists can
 * then be compared as plain strings.
 */
package br.com.os.infra.comboboxmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import br.com.os.infra.beans.TipoOrdemServico;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

class ProcessosComboBoxModelTest {

    private final TipoOrdemServico orcamento = new TipoOrdemServico(0, "ORÇAMENTO");
    private final TipoOrdemServico aberta = new TipoOrdemServico(1, "ABERTA");
    private final TipoOrdemServico fechada = new TipoOrdemServico(2, "FECHADA");
    private final TipoOrdemServico cancelada = new TipoOrdemServico(3, "CANCELADA");
    /** Eventos recebidos: tipo (0 alterado, 1 incluído, 2 removido) e intervalo. */
    private final List<String> eventos = new ArrayList<>();

    private ProcessosComboBoxModel modelo(TipoOrdemServico... itens) {
        // The items are put in a new ArrayList, so the model receives a resizable list instead of
        // the immutable one List.of returns.
        ProcessosComboBoxModel modelo = new ProcessosComboBoxModel(new ArrayList<>(List.of(itens)));
        modelo.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { anotar(e); }
            public void intervalRemoved(ListDataEvent e) { anotar(e); }
            public void contentsChanged(ListDataEvent e) { anotar(e); }
        });
        return modelo;
    }

    private void anotar(ListDataEvent e) {
        // Event types are the ListDataEvent constants: 0 CONTENTS_CHANGED, 1 INTERVAL_ADDED, 2
        // INTERVAL_REMOVED. A selection change shows up as 0:-1..-1.
        eventos.add(e.getType() + ":" + e.getIndex0() + ".." + e.getIndex1());
    }

    private static List<Object> itens(ProcessosComboBoxModel modelo) {
        List<Object> itens = new ArrayList<>();
        for (int i = 0; i < modelo.getSize(); i++) {
            itens.add(modelo.getElementAt(i));
        }
        return itens;
    }

    @Test
    void incluiSelecionaEAvisa() {
        ProcessosComboBoxModel modelo = modelo(orcamento);
        modelo.add(aberta);
        assertSame(aberta, modelo.getSelectedItem());
        modelo.addList(List.of(fechada, cancelada));
        assertSame(cancelada, modelo.getSelectedItem());
        assertEquals(List.of(orcamento, aberta, fechada, cancelada), itens(modelo));
        modelo.setSelectedIndex(1);
        // Five events in order. add inserts at 1..1 and then reports the new selection. addList
        // inserts 2..3 as one interval followed by one selection change. setSelectedIndex adds the
        // last change.
        assertEquals(List.of("1:1..1", "0:-1..-1", "1:2..3", "0:-1..-1", "0:-1..-1"), eventos);
        assertSame(aberta, modelo.getSelectedItem());
    }

    @Test
    void removeOSelecionadoELimpaEAvisa() {
        ProcessosComboBoxModel modelo = modelo(orcamento, aberta, fechada);
        modelo.setSelectedIndex(1);
        // Drops the events from building the model and from the first selection, so only the
        // removal and clear are checked.
        eventos.clear();
        modelo.remove();
        assertEquals(List.of(orcamento, fechada), itens(modelo));
        // The removed item was the selected one at index 1, and the selection falls back to index
        // 0.
        assertSame(orcamento, modelo.getSelectedItem());
        assertEquals(List.of(ListDataEvent.INTERVAL_REMOVED + ":1..1", "0:-1..-1"), eventos);
        modelo.clear();
        assertEquals(0, modelo.getSize());
        assertNull(modelo.getSelectedItem());
        // Positions 2 and 3 hold the events from clear, after the two from remove: one removal
        // spanning both remaining items, 0..1, then a selection change.
        assertEquals(List.of(ListDataEvent.INTERVAL_REMOVED + ":0..1", "0:-1..-1"), eventos.subList(2, 4));
        ProcessosComboBoxModel unico = modelo(aberta);
        // Removing the only item leaves nothing to select, so the selection must become null.
        unico.remove();
        assertEquals(0, unico.getSize());
        assertNull(unico.getSelectedItem());
    }

}
