/*
 * Presents OrdemServico beans as JTable rows with thirteen columns. Each cell is fetched by
 * reflection from the bean field named in colunas at that column's index, with BigDecimal values
 * passed to BibliotecaBigDecimal, LocalDateTime values formatted as dd/MM/yyyy and other values
 * passed through verifica with an empty-string fallback. The constructor maps each field name to
 * its header, and getColumnIndex lets callers find a column by field name instead of by position.
 */
package br.com.os.infra.tablemodel;

import br.com.biblioteca.Biblioteca;
import br.com.biblioteca.BibliotecaBigDecimal;
import br.com.biblioteca.BibliotecaDatas;
import br.com.os.infra.beans.OrdemServico;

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

public class OrdemServicoTableModel extends AbstractTableModel {

    /**
     * Replaced wholesale by addList, so the model then holds the caller's list rather than a copy.
     */
    private List<OrdemServico> ordemservicos = new ArrayList<>();

    private final String[] descricaoColunas = {
        "Código", "Numero", "Cliente", "Técnico", "Status",
        "Data de Emissão", "Prazo", "Data de Saída", "Total líquido", "Total bruto",
        "Serviços", "Produtos", "Defeito/Problema"
    };
    /**
     * Field names of OrdemServico in display order; they must stay aligned by index with
     * descricaoColunas and types.
     */
    private final String[] colunas = {
        "codigo", "numero", "codigo_cliente", "codigo_tecnico", "codigo_tipo_ordem_servico",
        "data_emissao", "data_prazo", "data_saida", "valor_total_liquido", "valor_total_bruto",
        "valor_total_servicos", "valor_total_produtos", "defeito_problema"
    };
    private final Map<String, String> colunaParaDescricao = new HashMap<>();
    /**
     * One entry per column, matching the values that processRetornColumn returns: money and dates
     * as text, client, technician and status as their beans.
     */
    Class[] types = new Class[]{
        Integer.class, String.class, Object.class, Object.class, Object.class,
        String.class, String.class, String.class, String.class, String.class,
        String.class, String.class, String.class
    };

    public OrdemServicoTableModel() {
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
        return this.ordemservicos.size();
    }

    @Override
    public int getColumnCount() {
        return this.colunas.length;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        OrdemServico ordemservico = this.ordemservicos.get(linha);

        return processRetornColumn(coluna, ordemservico);
    }

    private Object processRetornColumn(int coluna, OrdemServico ordemservico) throws IllegalArgumentException, SecurityException {
        try {
            // If a name here is not declared on OrdemServico, NoSuchFieldException is caught below
            // and the cell value is null.
            Field field = OrdemServico.class.getDeclaredField(colunas[coluna]);
            field.setAccessible(true);
            // Enum fields are handled before the type-name checks and shown through verifica,
            // falling back to an empty string.
            if (field.getType().isEnum()) {
                return Biblioteca.verifica(field.get(ordemservico)).orElse("");
            }
            String type = field.getType().toString();
            if (type.contains("java.math.BigDecimal")) {
                return BibliotecaBigDecimal.bigDecimalToStringOrZero((BigDecimal) field.get(ordemservico));
            } else if (type.contains("java.time.LocalDateTime")) {
                // Date and time fields keep only the day, month and year, as in 05/03/2024.
                return Biblioteca.verifica(BibliotecaDatas.format((LocalDateTime) field.get(ordemservico), "dd/MM/yyyy")).orElse("");
            } else {
                return Biblioteca.verifica(field.get(ordemservico)).orElse("");
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getColumnIndex(String columnName) {
        // Returns the first matching index, for example "data_prazo" gives 6, and -1 when no field
        // has that name.
        OptionalInt indexOptional = IntStream.range(0, colunas.length)
                .filter(i -> colunas[i].equals(columnName))
                .findFirst();

        return indexOptional.isPresent() ? indexOptional.getAsInt() : -1;
    }

    public void addRow(OrdemServico ordemservico) {
        // Appends at the end, then fires a full data-changed event rather than a single-row
        // insert.
        this.ordemservicos.add(ordemservico);
        this.fireTableDataChanged();
    }

    public void addList(List<OrdemServico> ordemservicoList) {
        this.ordemservicos = ordemservicoList;
        this.fireTableDataChanged();
    }

    public List<OrdemServico> getList() {
        return this.ordemservicos;
    }

    public Map<String, String> getColunaParaDescricao() {
        return colunaParaDescricao;
    }

}
