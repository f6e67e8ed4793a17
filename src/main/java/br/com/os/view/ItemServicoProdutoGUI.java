/*
 * Edits one line of a service order, either a service or a product, picked from a combo filled
 * with the full list returned by the parent's getProdutoDAO().listar(); the list is not filtered
 * by the servico flag. Quantity, unit value and discount share one document listener that calls
 * calcularTotais, so the gross and net fields refresh as the user types, and picking an item
 * copies its sale price into the unit value. On OK, confirmar validates the input and builds a
 * fresh ItemServicoProduto. It then appends that item to the parent's service or product table
 * model, or replaces row linha, asks the parent to recompute its totals and disposes the dialog.
 * In view-only mode every input is disabled and OK is hidden, so confirmar cannot run.
 */
package br.com.os.view;

import br.com.biblioteca.BibliotecaBigDecimal;
import br.com.biblioteca.BibliotecaComponents;
import br.com.os.infra.beans.ItemServicoProduto;
import br.com.os.infra.tablemodel.ItemServicoProdutoTableModel;
import br.com.systech.classes.beans.Produto;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Diálogo de inclusão, alteração ou visualização de um item (serviço ou produto) da ordem de
 * serviço.
 */
public class ItemServicoProdutoGUI extends javax.swing.JDialog {

    // <editor-fold defaultstate="collapsed" desc="private Fields">
    private final OrdemServicoGUI ordemServicoGUI;
    /**
     * Item em alteração/visualização; null quando é um item novo.
     */
    private final ItemServicoProduto itemServicoProduto;
    /**
     * Item number written into the item that is built; for an existing item the delegating
     * constructor takes it from the item itself.
     */
    private final int item;
    /**
     * Row of the parent's table model that confirmar replaces when editing; new items pass -1,
     * which is never read because they go through addRow.
     */
    private final int linha;
    /**
     * When false the dialog only displays the item: setResources disables the inputs and hides OK.
     */
    private final boolean isAlterar;
    /**
     * Selects the title and labels, the parent table model the item goes to, and the value stored
     * with setServico.
     */
    private final boolean servico;
    /**
     * Filled once in setResources; the combo holds this model so that loading and the index-based
     * selection in selecionarProduto act on the same list.
     */
    private final DefaultComboBoxModel<Produto> produtoComboBoxModel = new DefaultComboBoxModel<>();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    /**
     * Novo item.
     */
    public ItemServicoProdutoGUI(OrdemServicoGUI parent, int item, boolean modal, boolean servico) {
        // A new item has no source object and no row, and always opens in edit mode (isAlterar
        // true).
        this(parent, null, item, -1, modal, true, servico);
    }

    /**
     * Item existente: isAlterar true permite alterar, false apenas visualiza.
     */
    public ItemServicoProdutoGUI(OrdemServicoGUI parent, ItemServicoProduto itemServicoProduto, int linha, boolean modal, boolean isAlterar, boolean servico) {
        // The item number comes from the existing item, so passing null here throws a
        // NullPointerException before the dialog is built.
        this(parent, itemServicoProduto, itemServicoProduto.getItem(), linha, modal, isAlterar, servico);
    }

    /**
     * Every field is assigned before initComponents, which reads servico for the title and labels.
     * setResources runs afterwards because it needs both the components and itemServicoProduto.
     */
    private ItemServicoProdutoGUI(OrdemServicoGUI parent, ItemServicoProduto itemServicoProduto, int item, int linha, boolean modal, boolean isAlterar, boolean servico) {
        super(parent, modal);
        this.ordemServicoGUI = parent;
        this.itemServicoProduto = itemServicoProduto;
        this.item = item;
        this.linha = linha;
        this.isAlterar = isAlterar;
        this.servico = servico;
        initComponents();
        setResources();
        setLocationRelativeTo(parent);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        produto = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        quantidade = new javax.swing.JFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        valorUnitario = new javax.swing.JFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        desconto = new javax.swing.JFormattedTextField();
        jLabel5 = new javax.swing.JLabel();
        totalBruto = new javax.swing.JFormattedTextField();
        jLabel6 = new javax.swing.JLabel();
        totalLiquido = new javax.swing.JFormattedTextField();
        ok = new javax.swing.JButton();
        cancelar = new javax.swing.JButton();

        // Closing the window disposes it like Cancel and Esc do, without changing the parent.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(servico ? "Item de serviço" : "Item de produto");
        setResizable(false);

        jLabel1.setText(servico ? "Serviço:" : "Produto:");

        // The combo uses the shared model so setResources can add items to it after construction.
        produto.setModel(produtoComboBoxModel);
        produto.setName("produto"); // NOI18N
        produto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                produtoActionPerformed(evt);
            }
        });

        jLabel2.setText("Quantidade:");

        // PERSIST keeps whatever text was typed when focus leaves, so valorOuZero and confirmar
        // always parse the raw text the user sees.
        quantidade.setFocusLostBehavior(javax.swing.JFormattedTextField.PERSIST);
        quantidade.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        quantidade.setName("quantidade"); // NOI18N

        jLabel3.setText("Valor unitário:");

        valorUnitario.setFocusLostBehavior(javax.swing.JFormattedTextField.PERSIST);
        valorUnitario.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        valorUnitario.setName("valorUnitario"); // NOI18N

        jLabel4.setText("Desconto:");

        desconto.setFocusLostBehavior(javax.swing.JFormattedTextField.PERSIST);
        desconto.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        desconto.setName("desconto"); // NOI18N

        jLabel5.setText("Total bruto:");

        // Both totals are output only; calcularTotais is the only code that writes them.
        totalBruto.setEditable(false);
        totalBruto.setFocusLostBehavior(javax.swing.JFormattedTextField.PERSIST);
        totalBruto.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        totalBruto.setName("totalBruto"); // NOI18N

        jLabel6.setText("Total líquido:");

        totalLiquido.setEditable(false);
        totalLiquido.setFocusLostBehavior(javax.swing.JFormattedTextField.PERSIST);
        totalLiquido.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        totalLiquido.setName("totalLiquido"); // NOI18N

        ok.setText("OK");
        ok.setName("ok"); // NOI18N
        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okActionPerformed(evt);
            }
        });

        cancelar.setText("Cancelar");
        cancelar.setName("cancelar"); // NOI18N
        cancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)
                            .addComponent(jLabel5)
                            .addComponent(jLabel6))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(produto, 0, 360, Short.MAX_VALUE)
                            .addComponent(quantidade, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(valorUnitario, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(desconto, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(totalBruto, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(totalLiquido, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(ok, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(produto, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(quantidade, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(valorUnitario, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(desconto, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(totalBruto, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(totalLiquido, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ok)
                    .addComponent(cancelar))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    // Selecionar serviço/produto
    private void produtoActionPerformed(java.awt.event.ActionEvent evt) {
        // The selection is null whenever the index is -1, for example right after setResources
        // clears it.
        Produto selecionado = (Produto) produto.getSelectedItem();
        // The unit value is overwritten only when the product has a sale price. This handler also
        // fires on programmatic selection, which is why setResources writes the stored values
        // after selecionarProduto.
        if (selecionado != null && selecionado.getValor_venda() != null) {
            valorUnitario.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(selecionado.getValor_venda()));
        }
        // Recomputes even when no price was copied, so clearing the selection still refreshes the
        // totals.
        calcularTotais();
    }

    // OK
    private void okActionPerformed(java.awt.event.ActionEvent evt) {
        confirmar();
    }

    // Cancelar
    private void cancelarActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
    // </editor-fold>

    /**
     * Carrega os serviços/produtos, preenche os campos com o item recebido (se houver) e ajusta o
     * modo somente leitura.
     */
    private void setResources() {
        // Products are read from the database each time the dialog is built, so catalog changes
        // show up on the next opening.
        for (Produto p : ordemServicoGUI.getProdutoDAO().listar()) {
            produtoComboBoxModel.addElement(p);
        }
        // Starts with no selection so the user must choose; the action listener fires with a null
        // item and only recalculates.
        produto.setSelectedIndex(-1);

        // A single listener serves all three editable fields, so any insertion or removal in any
        // of them recomputes both totals immediately.
        DocumentListener recalcular = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                calcularTotais();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                calcularTotais();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                calcularTotais();
            }
        };
        quantidade.getDocument().addDocumentListener(recalcular);
        valorUnitario.getDocument().addDocumentListener(recalcular);
        desconto.getDocument().addDocumentListener(recalcular);

        // A new item starts with quantity 1, unit value 0 and discount 0, so the totals show 0
        // until a product is picked.
        if (itemServicoProduto == null) {
            quantidade.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(BigDecimal.ONE));
            valorUnitario.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(BigDecimal.ZERO));
            desconto.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(BigDecimal.ZERO));
        } else {
            // Selects the combo entry by product code; if no entry matches, the combo stays empty
            // and the stored values below are still shown.
            selecionarProduto(itemServicoProduto.getCodigo_produto());
            // Depois da seleção, que preenche o valor unitário com o preço de venda do cadastro.
            quantidade.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(itemServicoProduto.getQuantidade()));
            valorUnitario.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(itemServicoProduto.getValor_venda()));
            desconto.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(itemServicoProduto.getDesconto()));
        }
        // An explicit final recalculation, so the totals match the finished field values whatever
        // the listeners did during loading.
        calcularTotais();

        // In edit mode Enter triggers OK from any field.
        if (isAlterar) {
            getRootPane().setDefaultButton(ok);
        } else {
            // View mode disables the combo and the three inputs and hides OK, so the only way out
            // is Cancel (relabelled), Esc or the window close.
            produto.setEnabled(false);
            for (JFormattedTextField campo : new JFormattedTextField[]{quantidade, valorUnitario, desconto}) {
                campo.setEditable(false);
                campo.setEnabled(false);
            }
            ok.setVisible(false);
            cancelar.setText("Fechar");
        }
        // Esc is bound in both modes and always just disposes.
        setEsc(getRootPane());
    }

    /**
     * O item lido do banco guarda só o resumo do produto (código e descrição), por isso a seleção
     * é feita pelo código.
     */
    private void selecionarProduto(Produto produtoItem) {
        // A null product leaves the combo unselected, so confirmar would ask for a choice.
        if (produtoItem == null) {
            return;
        }
        // Compares codes rather than objects because the stored item holds only a summary Produto;
        // the first match wins and ends the search.
        for (int i = 0; i < produtoComboBoxModel.getSize(); i++) {
            if (produtoComboBoxModel.getElementAt(i).getCodigo() == produtoItem.getCodigo()) {
                produto.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Empty or unparsable text counts as zero, so the totals can be computed while the user is
     * still typing.
     */
    private static BigDecimal valorOuZero(JFormattedTextField campo) {
        BigDecimal valor = BibliotecaBigDecimal.stringToBigDecimal(campo.getText());
        return valor == null ? BigDecimal.ZERO : valor;
    }

    /**
     * Rounds to two places HALF_UP. Example: quantity 3 × unit 10.005 = 30.015, gross 30.02;
     * discount 5 gives net 25.02. Nothing limits the discount, so net can be negative.
     */
    private void calcularTotais() {
        BigDecimal bruto = valorOuZero(quantidade).multiply(valorOuZero(valorUnitario)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal liquido = bruto.subtract(valorOuZero(desconto)).setScale(2, RoundingMode.HALF_UP);
        totalBruto.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(bruto));
        totalLiquido.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(liquido));
    }

    /**
     * Valida, monta o item e o inclui (ou substitui na linha) na tabela de serviços ou de
     * produtos, recalcula os totalizadores da ordem e fecha.
     */
    private void confirmar() {
        // Null means no product is selected.
        Produto selecionado = (Produto) produto.getSelectedItem();
        if (selecionado == null) {
            BibliotecaComponents.alert(this, "Selecione o serviço ou produto!");
            return;
        }
        // Quantity is parsed without the zero fallback, so empty or unparsable text is rejected
        // along with zero and negative values. Unit value and discount fall back to zero.
        BigDecimal qtd = BibliotecaBigDecimal.stringToBigDecimal(quantidade.getText());
        if (qtd == null || qtd.signum() <= 0) {
            BibliotecaComponents.alert(this, "A quantidade deve ser maior que zero!");
            return;
        }
        BigDecimal venda = valorOuZero(valorUnitario);
        // Unit cost is not editable here; it comes from the selected product's catalog entry, and
        // a missing cost counts as zero.
        BigDecimal custo = selecionado.getValor_custo() == null ? BigDecimal.ZERO : selecionado.getValor_custo();
        BigDecimal valorDesconto = valorOuZero(desconto);
        // Gross is recomputed with the same formula as calcularTotais rather than read back from
        // the display field.
        BigDecimal bruto = qtd.multiply(venda).setScale(2, RoundingMode.HALF_UP);

        // A new object is built every time. For an existing item it keeps the record code and the
        // order code, so the row still points to the same stored record; new items leave both
        // unset.
        ItemServicoProduto novo = new ItemServicoProduto();
        if (itemServicoProduto != null) {
            novo.setCodigo(itemServicoProduto.getCodigo());
            novo.setCodigo_ordem_servico(itemServicoProduto.getCodigo_ordem_servico());
        }
        novo.setItem(item);
        novo.setCodigo_empresa(ordemServicoGUI.getEmpresa());
        novo.setCodigo_produto(selecionado);
        novo.setQuantidade(qtd);
        novo.setValor_custo(custo);
        novo.setValor_venda(venda);
        // Total cost uses the same rounding; quantity 2 × cost 4.333 = 8.666 becomes 8.67.
        novo.setValor_total_custo(qtd.multiply(custo).setScale(2, RoundingMode.HALF_UP));
        novo.setValor_total_bruto(bruto);
        novo.setDesconto(valorDesconto);
        novo.setValor_total_liquido(bruto.subtract(valorDesconto).setScale(2, RoundingMode.HALF_UP));
        // This dialog always writes a zero surcharge and status true, and stamps the current time
        // even when editing an existing item.
        novo.setAcrescimo(BigDecimal.ZERO);
        novo.setStatus(true);
        novo.setServico(servico);
        novo.setData_emissao(LocalDateTime.now());

        // servico decides which of the parent's two tables receives the item.
        ItemServicoProdutoTableModel tableModel = servico ? ordemServicoGUI.getTableModelServico() : ordemServicoGUI.getTableModelProdutos();
        // New items are appended; existing ones replace the row at linha as the caller gave it.
        if (itemServicoProduto == null) {
            tableModel.addRow(novo);
        } else {
            tableModel.setRow(linha, novo);
        }
        // The parent recomputes its order totals after the table changes and before the dialog
        // closes.
        ordemServicoGUI.calculaTotalizadores();
        dispose();
    }

    private void setEsc(JRootPane rootPane) {
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever field has focus.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
        rootPane.getActionMap().put("ESCAPE", new AbstractAction("ESCAPE") {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Fields">
    // Variables declaration - do not modify
    private javax.swing.JButton cancelar;
    private javax.swing.JFormattedTextField desconto;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JButton ok;
    private javax.swing.JComboBox<Produto> produto;
    private javax.swing.JFormattedTextField quantidade;
    private javax.swing.JFormattedTextField totalBruto;
    private javax.swing.JFormattedTextField totalLiquido;
    private javax.swing.JFormattedTextField valorUnitario;
    // End of variables declaration
    // </editor-fold>
}
