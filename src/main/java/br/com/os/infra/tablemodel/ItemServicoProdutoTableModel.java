/*
 * Adapts a list of ItemServicoProduto beans to a Swing JTable, one row per item and six columns.
 * Cell values are read by reflection: each entry of colunas names a declared field of the bean,
 * and processRetornColumn turns that field's value into display text. The arrays descricaoColunas,
 * colunas and types are matched by index. Each method that changes rows edits or replaces the
 * backing list and then fires a full data-changed event so the table redraws.
 */
package br.com.os.infra.tablemodel;

import br.com.biblioteca.Biblioteca;
import br.com.biblioteca.BibliotecaBigDecimal;
import br.com.biblioteca.BibliotecaDatas;
import br.com.os.infra.beans.ItemServicoProduto;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.stream.IntStream;

import javax.swing.table.AbstractTableModel;

public class ItemServicoProdutoTableModel extends AbstractTableModel {

    /**
     * Backing rows; addList assigns the caller's list itself, so getList and any outside edits act
     * on this same object.
     */
    private List<ItemServicoProduto> itemservicoprodutos = new ArrayList<>();

    private final String[] descricaoColunas = {
        "Produto", "Quantidade", "Valor unitário", "Desconto",
        "Total bruto", "Total líquido"
    };
    /**
     * Each entry must match a field name declared on ItemServicoProduto exactly, or the reflective
     * lookup fails and the cell gets null.
     */
    private final String[] colunas = {
        "codigo_produto", "quantidade", "valor_venda", "desconto",
        "valor_total_bruto", "valor_total_liquido"
    };
    private final Map<String, String> colunaParaDescricao = new HashMap<>();
    Class[] types = new Class[]{
        String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class,
        BigDecimal.class, BigDecimal.class
    };

    public ItemServicoProdutoTableModel() {
        // Uses colunas.length to index descricaoColunas too, so both arrays must keep the same
        // length and order.
        for (int i = 0; i < colunas.length; i++) {
            colunaParaDescricao.put(colunas[i], descricaoColunas[i]);
        }
    }

    @Override
    public Class<?> getColumnClass(int i) {
        return types[i];
    }

    @Override
    public String getColumnName(int i) {
        return descricaoColunas[i];
    }

    @Override
    public int getRowCount() {
        return this.itemservicoprodutos.size();
    }

    @Override
    public int getColumnCount() {
        return this.colunas.length;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        ItemServicoProduto itemservicoproduto = this.itemservicoprodutos.get(linha);

        return processRetornColumn(coluna, itemservicoproduto);
    }

    private Object processRetornColumn(int coluna, ItemServicoProduto itemservicoproduto) throws IllegalArgumentException, SecurityException {
        try {
            // The field is looked up by name on every cell read; setAccessible lets private fields
            // be read.
            Field field = ItemServicoProduto.class.getDeclaredField(colunas[coluna]);
            field.setAccessible(true);
            if (field.getType().isEnum()) {
                return Biblioteca.verifica(field.get(itemservicoproduto)).orElse("");
            }
            // A Class prints as text like "class java.math.BigDecimal", so contains matches on the
            // qualified type name.
            String type = field.getType().toString();
            if (type.contains("java.math.BigDecimal")) {
                return BibliotecaBigDecimal.bigDecimalToStringOrZero((BigDecimal) field.get(itemservicoproduto));
            } else if (type.contains("java.time.LocalDateTime")) {
                return Biblioteca.verifica(BibliotecaDatas.format((LocalDateTime) field.get(itemservicoproduto), "dd/MM/yyyy")).orElse("");
            } else {
                return Biblioteca.verifica(field.get(itemservicoproduto)).orElse("");
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing field or denied access only prints the stack trace, and control then
            // reaches the null return below.
            e.printStackTrace();
        }

        return null;
    }

    public int getColumnIndex(String columnName) {
        // Linear search over the field names, for example "desconto" gives 3 and an unknown name
        // gives -1.
        OptionalInt indexOptional = IntStream.range(0, colunas.length)
                .filter(i -> colunas[i].equals(columnName))
                .findFirst();

        return indexOptional.isPresent() ? indexOptional.getAsInt() : -1;
    }

    public void addRow(ItemServicoProduto itemservicoproduto) {
        this.itemservicoprodutos.add(itemservicoproduto);
        this.fireTableDataChanged();
    }

    public void addList(List<ItemServicoProduto> itemservicoprodutoList) {
        this.itemservicoprodutos = itemservicoprodutoList;
        this.fireTableDataChanged();
    }

    public void setRow(int indexItem, ItemServicoProduto item) {
        // Both set and remove throw IndexOutOfBoundsException for an index outside 0 to size-1,
        // before any event fires.
        this.itemservicoprodutos.set(indexItem, item);
        this.fireTableDataChanged();
    }

    public void removeRow(int index) {
        this.itemservicoprodutos.remove(index);
        this.fireTableDataChanged();
    }

    public List<ItemServicoProduto> getList() {
        return this.itemservicoprodutos;
    }

    public Map<String, String> getColunaParaDescricao() {
        return colunaParaDescricao;
    }

    /**
     * Forces a full redraw without touching the list, for rows from getList that were edited in
     * place.
     */
    public void carregarMudancas() {
        this.fireTableDataChanged();
    }

}
