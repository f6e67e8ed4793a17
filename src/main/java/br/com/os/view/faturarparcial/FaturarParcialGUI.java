/*
 * Bills part of a service order. The window shows the zero-padded order number, the order's net
 * total, the amount already billed (queried from the DAO) and the remaining difference. The user
 * picks an account and an origin account, either in combos filled from ContaDAO or through the
 * search views, and types a value. registrarFaturamento checks the value against the remaining
 * amount and inserts a TituloFinanceiro. With the generated code it then inserts the
 * OrdemServicoFinanceiro link and refreshes the figures. The constructor sets up the DAOs before
 * the components and setResources, because setResources already queries them.
 */
package br.com.os.view.faturarparcial;

import br.com.biblioteca.BibliotecaBigDecimal;
import br.com.biblioteca.BibliotecaComponents;
import br.com.financeiro.infra.beans.Conta;
import br.com.financeiro.infra.beans.TituloFinanceiro;
import br.com.financeiro.infra.dao.ContaDAO;
import br.com.financeiro.infra.dao.TituloFinanceiroDAO;
import br.com.os.infra.beans.OrdemServico;
import br.com.os.infra.beans.OrdemServicoFinanceiro;
import br.com.os.infra.dao.OrdemServicoDAO;
import br.com.os.infra.dao.OrdemServicoFinanceiroDAO;
import br.com.os.view.OrdemServicoView;
import br.com.os.view.faturarparcial.selecao.FaturarParcialContaOrigemSelecaoView;
import br.com.os.view.faturarparcial.selecao.FaturarParcialContaSelecaoView;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.swing.JFrame;

/**
 * Faturamento parcial de uma ordem de serviço: cada faturamento gera um título financeiro e o
 * vínculo dele com a ordem (ORDEM_SERVICO_FINANCEIRO), até o total líquido da ordem.
 */
public class FaturarParcialGUI extends JFrame {

    // <editor-fold defaultstate="collapsed" desc="private Fields">
    private OrdemServicoView ordemServicoView;
    /**
     * The total comes from this object as received and is never reloaded; only the billed amount
     * is re-queried.
     */
    private OrdemServico ordemServico;
    /**
     * The list window's DAO, used here only for getValorParcial.
     */
    private OrdemServicoDAO ordemServicoDAO;
    private OrdemServicoFinanceiroDAO ordemServicoFinanceiroDAO;
    private TituloFinanceiroDAO tituloFinanceiroDAO;
    private ContaDAO contaDAO;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public FaturarParcialGUI(OrdemServicoView ordemServicoView, OrdemServico ordemServico) {
        // The DAOs must exist before setResources fills the combos and values.
        initComponentsDAO(ordemServicoView);
        this.ordemServico = ordemServico;
        initComponents();
        setResources();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        numero = new javax.swing.JTextField();
        valorTotal = new javax.swing.JTextField();
        valorFaturado = new javax.swing.JTextField();
        valorRestante = new javax.swing.JTextField();
        cbConta = new javax.swing.JComboBox<>();
        buscarConta = new javax.swing.JButton();
        cbContaOrigem = new javax.swing.JComboBox<>();
        buscarContaOrigem = new javax.swing.JButton();
        valor = new javax.swing.JTextField();
        faturar = new javax.swing.JButton();
        fechar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Faturar parcial");
        setResizable(false);

        jLabel1.setText("Número");

        jLabel2.setText("Valor total");

        jLabel3.setText("Valor faturado");

        jLabel4.setText("Valor restante");

        jLabel5.setText("Conta");

        jLabel6.setText("Conta de origem");

        jLabel7.setText("Valor");

        // The four upper fields are output only, written by setResources and atualizarValores.
        numero.setEditable(false);
        numero.setName("numero"); // NOI18N

        valorTotal.setEditable(false);
        valorTotal.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        valorTotal.setName("valorTotal"); // NOI18N

        valorFaturado.setEditable(false);
        valorFaturado.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        valorFaturado.setName("valorFaturado"); // NOI18N

        valorRestante.setEditable(false);
        valorRestante.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        valorRestante.setName("valorRestante"); // NOI18N

        cbConta.setName("cbConta"); // NOI18N

        buscarConta.setText("Buscar");
        buscarConta.setName("buscarConta"); // NOI18N
        buscarConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buscarContaActionPerformed(evt);
            }
        });

        cbContaOrigem.setName("cbContaOrigem"); // NOI18N

        buscarContaOrigem.setText("Buscar");
        buscarContaOrigem.setName("buscarContaOrigem"); // NOI18N
        buscarContaOrigem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buscarContaOrigemActionPerformed(evt);
            }
        });

        // Free text, parsed only when Faturar is pressed.
        valor.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        valor.setName("valor"); // NOI18N

        faturar.setText("Faturar");
        faturar.setName("faturar"); // NOI18N
        faturar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                faturarActionPerformed(evt);
            }
        });

        fechar.setText("Fechar");
        fechar.setName("fechar"); // NOI18N
        fechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fecharActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6)
                    .addComponent(jLabel7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(numero, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorFaturado, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorRestante, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cbConta, javax.swing.GroupLayout.PREFERRED_SIZE, 260, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buscarConta))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cbContaOrigem, javax.swing.GroupLayout.PREFERRED_SIZE, 260, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buscarContaOrigem))
                    .addComponent(valor, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(faturar)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fechar)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(numero, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(valorTotal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(valorFaturado, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(valorRestante, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(cbConta, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(buscarConta))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(cbContaOrigem, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(buscarContaOrigem))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(valor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(faturar)
                    .addComponent(fechar))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        setLocationRelativeTo(null);
    }

    // Buscar conta
    private void buscarContaActionPerformed(java.awt.event.ActionEvent evt) {
        // The selection view gets the Main window and this window.
        new FaturarParcialContaSelecaoView(ordemServicoView.getMain(), this).setVisible(true);
    }

    // Buscar conta de origem
    private void buscarContaOrigemActionPerformed(java.awt.event.ActionEvent evt) {
        new FaturarParcialContaOrigemSelecaoView(ordemServicoView.getMain(), this).setVisible(true);
    }

    // Faturar
    private void faturarActionPerformed(java.awt.event.ActionEvent evt) {
        registrarFaturamento();
    }

    // Fechar
    private void fecharActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
    // </editor-fold>

    private void initComponentsDAO(OrdemServicoView ordemServicoView) {
        this.ordemServicoView = ordemServicoView;
        this.ordemServicoDAO = ordemServicoView.getOrdemServicoDAO();
        this.ordemServicoFinanceiroDAO = new OrdemServicoFinanceiroDAO();
        this.tituloFinanceiroDAO = new TituloFinanceiroDAO();
        this.contaDAO = new ContaDAO();
    }

    private void setResources() {
        // Zero-pads the code to nine digits, so code 42 shows as 000000042; the same text goes
        // into the title's description.
        numero.setText(String.format("%09d", ordemServico.getCodigo()));
        // Both combos are filled and left with no selection.
        resetarComboConta();
        resetarComboContaOrigem();
        atualizarValores();
        BibliotecaComponents.setIcon(this);
    }

    /**
     * Grava um faturamento parcial: o título financeiro e, com o código gerado, o vínculo com a
     * ordem. Nada é gravado se o valor ou as contas forem inválidos.
     */
    private void registrarFaturamento() {
        // Null (empty or unparsable text), zero and negative values are all rejected.
        BigDecimal valorFaturar = BibliotecaBigDecimal.stringToBigDecimal(valor.getText());
        if (valorFaturar == null || valorFaturar.compareTo(BigDecimal.ZERO) <= 0) {
            BibliotecaComponents.alert(this, "Informe um valor maior que zero!");
            return;
        }
        // The remaining amount is recomputed with a fresh database query on every click. Example:
        // total 100.00 and billed 60.00 leave 40.00, so 40.00 is accepted and 40.01 is rejected.
        if (valorFaturar.compareTo(getTotal().subtract(getFaturado())) > 0) {
            BibliotecaComponents.alert(this, "O valor não pode ser maior que o restante!");
            return;
        }
        // A combo left at index -1 returns null.
        Conta conta = (Conta) cbConta.getSelectedItem();
        if (conta == null) {
            BibliotecaComponents.alert(this, "Selecione a conta!");
            return;
        }
        Conta contaOrigem = (Conta) cbContaOrigem.getSelectedItem();
        if (contaOrigem == null) {
            BibliotecaComponents.alert(this, "Selecione a conta de origem!");
            return;
        }

        // One timestamp is shared by the title and its link.
        LocalDateTime agora = LocalDateTime.now();

        TituloFinanceiro titulo = new TituloFinanceiro();
        titulo.setDescricao("Faturamento parcial da OS " + numero.getText());
        titulo.setValor(valorFaturar);
        titulo.setConta(conta);
        titulo.setConta_origem(contaOrigem);
        titulo.setData_emissao(agora);
        // A returned code of 0 is treated as a failed insert, so the method stops before writing
        // the link or refreshing the fields.
        int codigoTitulo = tituloFinanceiroDAO.inserir(titulo);
        if (codigoTitulo == 0) {
            return;
        }
        // The generated code is set on the title so the link below refers to the stored record.
        titulo.setCodigo(codigoTitulo);

        OrdemServicoFinanceiro ordemServicoFinanceiro = new OrdemServicoFinanceiro();
        ordemServicoFinanceiro.setCodigo_titulo_financeiro(titulo);
        ordemServicoFinanceiro.setCodigo_ordem_servico(ordemServico);
        ordemServicoFinanceiro.setData_emissao(agora);
        ordemServicoFinanceiro.setValor_pago(valorFaturar);
        // The link records the billed value as valor_pago for this order.
        ordemServicoFinanceiroDAO.inserir(ordemServicoFinanceiro);

        // The refresh queries the database again so the new amount appears in the billed figure,
        // and the value field is cleared for the next entry.
        atualizarValores();
        valor.setText("");
    }

    /**
     * Remaining is total minus billed; 100.00 − 60.00 shows 40.00.
     */
    private void atualizarValores() {
        BigDecimal total = getTotal();
        BigDecimal faturado = getFaturado();
        valorTotal.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(total));
        valorFaturado.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(faturado));
        valorRestante.setText(BibliotecaBigDecimal.bigDecimalToStringOrZero(total.subtract(faturado)));
    }

    /**
     * A null net total counts as zero, and then any positive value exceeds the remaining amount
     * and is rejected.
     */
    private BigDecimal getTotal() {
        BigDecimal total = ordemServico.getValor_total_liquido();
        return total != null ? total : BigDecimal.ZERO;
    }

    /**
     * Sum of earlier partial billings from the DAO; null counts as zero.
     */
    private BigDecimal getFaturado() {
        BigDecimal faturado = ordemServicoDAO.getValorParcial(ordemServico);
        return faturado != null ? faturado : BigDecimal.ZERO;
    }

    /**
     * Public, so it can be called from outside to reload the account list.
     */
    public void resetarComboConta() {
        resetarCombo(cbConta);
    }

    public void resetarComboContaOrigem() {
        resetarCombo(cbContaOrigem);
    }

    /**
     * Clears the combo and refills it from the database, so any current selection is lost; index
     * -1 forces a new choice.
     */
    private void resetarCombo(javax.swing.JComboBox<Conta> combo) {
        combo.removeAllItems();
        for (Conta conta : contaDAO.listar()) {
            combo.addItem(conta);
        }
        combo.setSelectedIndex(-1);
    }

    public void setarContaAoCombo(Conta conta) {
        setarConta(cbConta, conta);
    }

    public void setarContaAoComboOrigem(Conta conta) {
        setarConta(cbContaOrigem, conta);
    }

    /**
     * A null account is ignored. Matching is by code, the first match is selected, and an unknown
     * code leaves the selection unchanged.
     */
    private void setarConta(javax.swing.JComboBox<Conta> combo, Conta conta) {
        if (conta == null) {
            return;
        }
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).getCodigo() == conta.getCodigo()) {
                combo.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Exposes the window's ContaDAO to callers.
     */
    public ContaDAO getContaDAO() {
        return contaDAO;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Fields">
    // Variables declaration - do not modify
    private javax.swing.JButton buscarConta;
    private javax.swing.JButton buscarContaOrigem;
    private javax.swing.JComboBox<Conta> cbConta;
    private javax.swing.JComboBox<Conta> cbContaOrigem;
    private javax.swing.JButton faturar;
    private javax.swing.JButton fechar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JTextField numero;
    private javax.swing.JTextField valor;
    private javax.swing.JTextField valorFaturado;
    private javax.swing.JTextField valorRestante;
    private javax.swing.JTextField valorTotal;
    // End of variables declaration
    // </editor-fold>
}
