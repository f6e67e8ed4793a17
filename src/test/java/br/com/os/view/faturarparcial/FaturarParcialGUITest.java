/*
 * Tests partial invoicing of a 300,00 service order. Each test opens the order list, selects the
 * order and clicks "Faturar parcial". It then picks a destination and an origin account, either
 * through the selection windows or straight in the combos, and enters an amount. The checks cover
 * the invoiced and remaining totals on the form, plus the TITULO_FINANCEIRO and
 * ORDEM_SERVICO_FINANCEIRO rows that are written. The helpers share the open FaturarParcialGUI in
 * gui, so abrir must run before the others.
 */
package br.com.os.view.faturarparcial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.financeiro.infra.beans.Conta;
import br.com.financeiro.view.conta.ContaView;
import br.com.os.TesteBase;
import br.com.os.view.OrdemServicoView;
import br.com.os.view.faturarparcial.selecao.FaturarParcialContaOrigemSelecaoView;
import br.com.os.view.faturarparcial.selecao.FaturarParcialContaSelecaoView;
import br.com.systech.view.gui.Main;

import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FaturarParcialGUITest extends TesteBase {

    private FaturarParcialGUI gui;

    @BeforeEach
    void gravarOrdem() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO (CODIGO, NUMERO, CODIGO_EMPRESA, CODIGO_CLIENTE, CODIGO_TIPO_PAGAMENTO, CODIGO_TIPO_ORDEM_SERVICO,"
                + " DATA_EMISSAO, DATA_PRAZO, VALOR_TOTAL_LIQUIDO) VALUES (900, '000000900', 1, 2, 1, 0,"
                + " '2026-12-01 10:00:00', '2026-12-05 10:00:00', 300.00)");
    }

    @Test
    void faturaParteComContasEscolhidasNasSelecoes() throws Exception {
        abrir();
        // Fresh order: total 300,00, nothing invoiced yet, so all 300,00 remains.
        assertEquals(List.of("000000900", "300,00", "0,00", "300,00"),
                List.of(texto("numero"), texto("valorTotal"), texto("valorFaturado"), texto("valorRestante")));
        escolherNaSelecao("buscarConta", FaturarParcialContaSelecaoView.class, 3);
        escolherNaSelecao("buscarContaOrigem", FaturarParcialContaOrigemSelecaoView.class, 1);
        assertEquals(List.of(3, 1), List.of(contaEscolhida("cbConta"), contaEscolhida("cbContaOrigem")));

        faturar("100,50");

        assertTrue(semMensagem());
        // Remaining drops by the amount invoiced: 300,00 - 100,50 = 199,50.
        assertEquals(List.of("100,50", "199,50"), List.of(texto("valorFaturado"), texto("valorRestante")));
        assertEquals(1, contar("SELECT COUNT(*) FROM TITULO_FINANCEIRO"));
        // The emission-time bound ties the title to this run, and its code is reused to find the
        // link row.
        long titulo = contar("SELECT CODIGO FROM TITULO_FINANCEIRO WHERE VALOR = 100.50 AND CODIGO_CONTA = 3"
                + " AND CODIGO_CONTA_ORIGEM = 1 AND DESCRICAO LIKE '%000000900%' AND DATA_EMISSAO > LOCALTIMESTAMP - INTERVAL '2 minutes'");
        assertEquals(1, contar("SELECT COUNT(*) FROM ORDEM_SERVICO_FINANCEIRO WHERE CODIGO_TITULO_FINANCEIRO = ? AND CODIGO_ORDEM_SERVICO = 900"
                + " AND VALOR_PAGO = 100.50 AND DATA_EMISSAO > LOCALTIMESTAMP - INTERVAL '2 minutes'", (int) titulo));
    }

    @Test
    void segundoFaturamentoSomaAoPrimeiro() throws Exception {
        abrir();
        // Both accounts are set again before each pass, so the second invoice does not depend on
        // what the combos hold after the first.
        for (String valor : List.of("100,00", "150,00")) {
            escolherConta("cbConta", 2);
            escolherConta("cbContaOrigem", 1);
            faturar(valor);
        }

        assertTrue(semMensagem());
        assertEquals(List.of("250,00", "50,00"), List.of(texto("valorFaturado"), texto("valorRestante")));
        assertEquals(2, contar("SELECT COUNT(*) FROM TITULO_FINANCEIRO"));
        // The join on equal value checks that each link row carries its own title's amount, not
        // merely that two rows exist.
        assertEquals(2, contar("SELECT COUNT(*) FROM ORDEM_SERVICO_FINANCEIRO f JOIN TITULO_FINANCEIRO t"
                + " ON t.CODIGO = f.CODIGO_TITULO_FINANCEIRO AND t.VALOR = f.VALOR_PAGO WHERE f.CODIGO_ORDEM_SERVICO = 900"));
        // 100,00 + 150,00 = 250, leaving 50,00 of the 300,00.
        assertEquals(250, contar("SELECT SUM(VALOR_PAGO) FROM ORDEM_SERVICO_FINANCEIRO WHERE CODIGO_ORDEM_SERVICO = 900"));
    }

    @Test
    void recusaValorInvalidoOuContaFaltandoSemGravar() throws Exception {
        // This earlier invoice has no title, so the form opens with 250,00 invoiced and 50,00
        // remaining, and the count checks at the end stay at their starting values.
        executar("INSERT INTO ORDEM_SERVICO_FINANCEIRO (CODIGO_ORDEM_SERVICO, DATA_EMISSAO, VALOR_PAGO) VALUES (900, '2026-12-02 10:00:00', 250.00)");
        abrir();
        assertEquals(List.of("250,00", "50,00"), List.of(texto("valorFaturado"), texto("valorRestante")));
        escolherConta("cbConta", 3);
        escolherConta("cbContaOrigem", 1);

        // 50,01 is one cent above the 50,00 remaining. The next three inputs are zero, negative
        // and empty, which share the same warning.
        recusar("50,01", "restante");
        recusar("0,00", "maior que zero");
        recusar("-10,00", "maior que zero");
        recusar("", "maior que zero");
        escolherConta("cbConta", 0);
        recusar("50,00", "Selecione a conta!");
        escolherConta("cbConta", 3);
        escolherConta("cbContaOrigem", 0);
        recusar("50,00", "conta de origem");

        // Each refused attempt left the database and the totals untouched.
        assertEquals(0, contar("SELECT COUNT(*) FROM TITULO_FINANCEIRO"));
        assertEquals(1, contar("SELECT COUNT(*) FROM ORDEM_SERVICO_FINANCEIRO"));
        assertEquals(List.of("250,00", "50,00"), List.of(texto("valorFaturado"), texto("valorRestante")));
    }

    @Test
    void selecionarSemLinhaAvisaENaoMudaAConta() {
        abrir();
        escolherConta("cbConta", 2);
        escolherConta("cbContaOrigem", 2);
        Map.of("buscarConta", FaturarParcialContaSelecaoView.class, "buscarContaOrigem", FaturarParcialContaOrigemSelecaoView.class)
                .forEach((buscar, tipo) -> {
                    clicarBotao(buscar);
                    ContaView selecao = esperarJanela(tipo);
                    clicar(selecao.getContentPane(), "Selecionar");
                    fecharMensagem("selecione um registro");
                    // After the warning the selection window stays open, so the test disposes it
                    // itself before the next button.
                    assertTrue(noEdt(selecao::isShowing));
                    noEdt(selecao::dispose);
                });
        assertEquals(List.of(2, 2), List.of(contaEscolhida("cbConta"), contaEscolhida("cbContaOrigem")));
    }

    /** Abre a lista, seleciona a ordem e clica em "Faturar parcial". */
    private void abrir() {
        OrdemServicoView lista = noEdt(() -> new OrdemServicoView(new Main()));
        noEdt(() -> lista.setVisible(true));
        JTable tabela = campo(lista, "tabela");
        // The first row is order 900, the single order inserted in this setup.
        noEdt(() -> tabela.setRowSelectionInterval(0, 0));
        clicar(lista.getContentPane(), "Faturar parcial");
        gui = esperarJanela(FaturarParcialGUI.class);
    }

    /** "Buscar", a tabela ordenada do maior código ao menor, a linha da conta e "Selecionar". */
    private void escolherNaSelecao(String buscar, Class<? extends ContaView> tipo, int codigo) {
        clicarBotao(buscar);
        ContaView selecao = esperarJanela(tipo);
        JTable tabela = componente(selecao, JTable.class, t -> true);
        noEdt(() -> {
            // With a default row sorter, the first toggle sorts column 0 ascending and the second
            // descending.
            tabela.getRowSorter().toggleSortOrder(0);
            tabela.getRowSorter().toggleSortOrder(0);
            for (int i = 0; i < tabela.getRowCount(); i++) {
                // The code is boxed to Integer for equals, so this only matches if column 0 holds
                // Integer values.
                if (tabela.getValueAt(i, 0).equals(codigo)) {
                    tabela.setRowSelectionInterval(i, i);
                }
            }
        });
        clicar(selecao.getContentPane(), "Selecionar");
        // A valid choice closes the selection window.
        assertFalse(noEdt(selecao::isShowing));
    }

    /** Escolhe no combo a conta de código dado (CONTA 1..3 na ordem), ou nenhuma com 0. */
    private void escolherConta(String combo, int codigo) {
        // Code 3 selects index 2. Code 0 gives index -1, which clears the selection and leaves the
        // combo with no item.
        noEdt(() -> ((JComboBox<?>) campo(gui, combo)).setSelectedIndex(codigo - 1));
    }

    private int contaEscolhida(String combo) {
        return noEdt(() -> {
            Conta conta = (Conta) ((JComboBox<?>) campo(gui, combo)).getSelectedItem();
            // No selection reads as 0, matching the 0 that escolherConta uses for "none".
            return conta == null ? 0 : conta.getCodigo();
        });
    }

    private void faturar(String valor) {
        noEdt(() -> ((JTextField) campo(gui, "valor")).setText(valor));
        clicarBotao("faturar");
    }

    private void recusar(String valor, String aviso) {
        faturar(valor);
        fecharMensagem(aviso);
    }

    private void clicarBotao(String nome) {
        AbstractButton botao = campo(gui, nome);
        // The click goes through depois. recusar relies on control returning here while the
        // warning dialog is still open, so fecharMensagem can close it.
        depois(botao::doClick);
    }

    private String texto(String nome) {
        return noEdt(() -> ((JTextField) campo(gui, nome)).getText());
    }
}
